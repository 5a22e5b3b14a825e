/*
 * Registers this device's JPush alias or tag set. setAlias and setTag validate their input and
 * post a message to mHandler, which calls JPushInterface.setAliasAndTags on the application
 * context with the callback matching the message. When JPush reports code 6002, that callback
 * reposts the same message after 60 seconds if a network is connected. The request therefore
 * repeats until another code arrives or the device is offline. Static helpers check connectivity,
 * post toasts from any thread to the main looper, and hold the validation pattern.
 */
package com.ixsario.roucaishen.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JpushUtil
{
	private Context context;
	public JpushUtil(Context context)
	{
		super();
		this.context = context;
	}
	protected static final String TAG = "roucaishen";
	/**
	 * Message what-codes that let mHandler tell alias requests from tag requests, including
	 * delayed retries.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

/*
 * 极光推送的设置别名
 */
	public void setAlias(String alias)
	{
		// A null alias or one that fails validation is dropped without any log or message.
		if (null != alias)
		{
			if (!JpushUtil.isValidTagAndAlias(alias))
			{
			}
			else
			{
				// Routing through the handler lets the timeout retry reuse the same message path.
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS,
						alias));
			}
		}
	}
/*
 * 极光推送设置标签
 */
	public void setTag(String tagTxt)
	{
		if (null != tagTxt)
		{
			// ","隔开的多个 转换成 Set
			String[] sArray = tagTxt.split(",");
			// LinkedHashSet keeps input order and drops repeats, so "a,b,a" becomes [a, b].
			Set<String> tagSet = new LinkedHashSet<String>();
			for (String sTagItme : sArray)
			{
				if (!JpushUtil.isValidTagAndAlias(sTagItme))
				{
					// One invalid tag aborts the whole call and nothing is sent.
					return;
				}
				tagSet.add(sTagItme);
			}
			// 调用JPush API设置Tag
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
		}
	}
	/**
	 * Built with no Looper argument, the Handler binds to the thread constructing JpushUtil, so
	 * that thread must have a Looper.
	 */
	private final Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case MSG_SET_ALIAS:
					// 调用 JPush 接口来设置别名。
					JPushInterface.setAliasAndTags(
							context.getApplicationContext(), (String) msg.obj,
							null, mAliasCallback);
					break;
				case MSG_SET_TAGS:
					// 调用 JPush 接口来设置标签。
					JPushInterface.setAliasAndTags(
							context.getApplicationContext(), null,
							(Set<String>) msg.obj, mTagsCallback);
					break;
			}
		};
	};
	private final TagAliasCallback mTagsCallback = new TagAliasCallback()
	{

		@Override
		public void gotResult(int code, String tags, Set<String> set)
		{
			String logs;
			switch (code)
			{
				case 0:
					logs = "Set tag and alias success";
					Log.i(TAG, logs);
					break;

				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i(TAG, logs);
					if (JpushUtil.isConnected(context.getApplicationContext()))
					{
						// 延迟 60 秒来调用 Handler 设置标签
						mHandler.sendMessageDelayed(
								mHandler.obtainMessage(MSG_SET_TAGS, set),
								1000 * 60);
					}
					else
					{
						Log.i(TAG, "No network");
					}
					break;

				// Any other code is only logged, with no retry.
				default:
					logs = "Failed with errorCode = " + code;
					Log.e(TAG, logs);
			}

		}

	};
	private final TagAliasCallback mAliasCallback = new TagAliasCallback()
	{

		@Override
		public void gotResult(int code, String alias, Set<String> set)
		{
			String logs;
			switch (code)
			{
				case 0:
					logs = "Set tag and alias success";
					Log.i(TAG, logs);
					break;

				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i(TAG, logs);
					if (JpushUtil.isConnected(context.getApplicationContext()))
					{
						// 延迟 60 秒来调用 Handler 设置别名
						mHandler.sendMessageDelayed(
								mHandler.obtainMessage(MSG_SET_ALIAS, alias),
								1000 * 60);
					}
					else
					{
						Log.i(TAG, "No network");
					}
					break;
				default:
					logs = "Failed with errorCode = " + code;
					Log.e(TAG, logs);
			}
		}

	};
	public static boolean isConnected(Context context)
	{
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conn.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected.
		return (info != null && info.isConnected());
	}
	public static void showToast(final String toast,
			final Context context)
	{
		/*
		 * 在主线程的 Looper 上显示吐司
		 * */
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			public void run()
			{
				// Toast needs a Looper on its thread, so it is shown on the main Looper.
				Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}
	// 校验Tag Alias 只能是数字,英文字母,中文,下划线和减号
	public static boolean isValidTagAndAlias(String s)
	{
		// Because of {0,} the empty string also matches, and the trailing hyphen in the class is
		// literal; a space or comma fails, so "a b" gives false. The pattern is recompiled on each
		// call.
		Pattern p = Pattern.compile("^[\u4e00-\u9fa50-9a-zA-Z_-]{0,}$");
		Matcher m = p.matcher(s);
		return m.matches();
	}
}
