package com.ixsario.roucaishen.command;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import cn.jpush.android.api.JPushInterface;

import com.ixsario.roucaishen.entity.User;
import com.ixsario.roucaishen.utils.JpushUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The application: holds the session (user and account state), the preferences, the image loader,
 * the QQ/WeChat share registrations and JPush, and keeps the open activities for AppExit.
 */
public class MyApplication extends Application {
	/** QQ and WeChat app ids (placeholders). */
	private static final String QQ_APP_ID = "QQ_APP_ID";
	private static final String WX_APP_ID = "WX_APP_ID";
	private static final String PREFS_NAME = "roucaishen";

	public static User user;
	public static boolean IsPassValidate;
	public static int iCredit;
	public static String sAddress;
	public static String sOrgName;
	/** 1 when a repayment is due (set by push, cleared after paying). */
	public static int pay;
	public static String szImei;
	public static SharedPreferences mSharedPreferences;
	public static SharedPreferences.Editor editor;
	/** Load pictures only on Wi-Fi. */
	public static boolean isWifi;
	public static ImageLoader loader;
	public static QQAuth mQQAuth;
	public static IWXAPI api;

	private static Context appContext;
	private static final List<Activity> activityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		mSharedPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editor = mSharedPreferences.edit();
		isWifi = mSharedPreferences.getBoolean("isWifi", false);
		szImei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		if (szImei == null) {
			szImei = mSharedPreferences.getString("szImei", null);
			if (szImei == null) {
				szImei = UUID.randomUUID().toString().replace("-", "");
				editor.putString("szImei", szImei);
				editor.commit();
			}
		}
		// The server's picture paths are relative: they are read from IP_URL.
		BaseImageDownloader downloader = new BaseImageDownloader(this) {
			@Override
			protected InputStream getStreamFromOtherSource(String imageUri, Object extra) throws IOException {
				return getStreamFromNetwork(ConfigUrl.IP_URL + imageUri, extra);
			}
		};
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		loader = ImageLoader.getInstance();
		loader.init(new ImageLoaderConfiguration.Builder(this)
				.imageDownloader(downloader).defaultDisplayImageOptions(options).build());
		mQQAuth = QQAuth.createInstance(QQ_APP_ID, appContext);
		api = WXAPIFactory.createWXAPI(appContext, WX_APP_ID, true);
		api.registerApp(WX_APP_ID);
		JPushInterface.init(this);
	}

	public static void addActivity(Activity activity) {
		for (int i = activityList.size() - 1; i >= 0; i--) {
			if (activityList.get(i).isFinishing()) {
				activityList.remove(i);
			}
		}
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/** Finishes every registered activity that is still open. */
	public static void AppExit() {
		for (Activity activity : activityList) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityList.clear();
	}

	public static void stopPush() {
		JPushInterface.stopPush(appContext);
	}

	/** Resumes push and targets it at the logged-in user (alias = user ID). */
	public static void openReciveMsg() {
		JPushInterface.resumePush(appContext);
		if (user != null) {
			new JpushUtil(appContext).setAlias(String.valueOf(user.ID));
		}
	}
}
