/*
 * Stand-in for the JPush Android client SDK (push service; the client SDK is not served): the
 * action and extra names of the push broadcasts MyReceiver handles, and the client calls the app
 * makes, which keep their state here. Pushes reach the app as ordinary broadcasts of these actions.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

	/** The client's state, read by tests. */
	public static boolean stopped;
	public static String alias;

	public static void init(Context context) {
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** A null alias leaves the alias unchanged; the callback gets code 0 on the main thread. */
	public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
			final TagAliasCallback callback) {
		if (newAlias != null)
			alias = newAlias;
		new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, newAlias, newTags));
	}
}
