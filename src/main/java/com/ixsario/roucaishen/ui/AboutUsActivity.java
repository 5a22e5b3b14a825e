/*
 * Shows a titled about page whose text reports the installed app's version name, read from
 * PackageManager.
 */
package com.ixsario.roucaishen.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.ixsario.roucaishen.R;

public class AboutUsActivity extends BaseActivity {
    private TextView tv_version;
    private String version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_aboutus);
        initView();
    }

    private void initView() {
        setTitle("关于我们");


        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText("当前版本号：" + getVersion());

    }

    /**
     * Looks up this package's PackageInfo with no extra flags and caches versionName in the field.
     * If the lookup throws, the last cached value is returned, which is null when no lookup has
     * yet succeeded.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return version;
        }
    }
}
