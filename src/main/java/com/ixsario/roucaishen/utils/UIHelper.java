package com.ixsario.roucaishen.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.Toast;

/**
 * Small UI helpers: toasts, starting a screen, the app version and debug logging.
 */
public class UIHelper {
	/** isLong chooses Toast.LENGTH_LONG. */
	public static void showToast(Context context, String msg, boolean isLong) {
		Toast.makeText(context, msg, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public static void startIntent(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** The versionName of the app ("" when it cannot be read). */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	public static void systemOut(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
