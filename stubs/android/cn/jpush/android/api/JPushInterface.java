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
	public static boolean initialized, debugMode, stopped, resumed;
	public static String alias;
	public static Set<String> tags;

	public static void init(Context context) {
		initialized = true;
	}

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}

	public static void onResume(Context context) {
		resumed = true;
	}

	public static void onPause(Context context) {
		resumed = false;
	}

	/** A null alias or null tags leave that part unchanged; the callback gets code 0 on the main thread. */
	public static void setAliasAndTags(Context context, final String newAlias, final Set<String> newTags,
			final TagAliasCallback callback) {
		if (newAlias != null)
			alias = newAlias;
		if (newTags != null)
			tags = newTags;
		new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, newAlias, newTags));
	}
}
