package com.ixsario.roucaishen.host;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host configuration: lets the framework's own TabActivity, TabHost and LocalActivityManager run,
 * so the tabs of the login screen and of the four role main screens start their activities.
 * Listed in robolectric.properties, so every test and the start command use them.
 */
public class RealTabHostShadows {

    /** No implementation of its own: the real ActivityGroup code runs. */
    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ParentActivity {
    }

    /** No implementation of its own: the real TabActivity code runs. */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ParentActivity {
    }

    /** No implementation: the real TabHost code runs. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /** No implementation: the real TabSpec code runs. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** A tab's activity gets its TabActivity as parent from the real field. */
    @Implements(Activity.class)
    public static class ParentActivity extends ShadowActivity {
        @RealObject
        private Activity realActivity;

        @Implementation
        @Override
        public Activity getParent() {
            Activity parent = super.getParent();
            return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
        }
    }

    /** On sdk 34+ the real check needs the system context, which Robolectric leaves null. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false, minSdk = 34)
    public static class NoSdkSandbox {
        @Implementation
        public static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
