/*
 * Settings screen that clears the app cache, switches message notifications and the "isWifi"
 * option, opens the feedback and about screens, and checks connectivity. Each switch lives in two
 * places: in memory (the static isMsg here and MyApplication.isWifi) and under the "isMsg" and
 * "isWifi" keys in MyApplication.mSharedPreferences. initView copies the saved values into memory
 * and onto the checkboxes. onClick flips the in-memory flag and the checkbox. Any real change of a
 * checkbox reaches onCheckedChanged, the one place in this file that writes the preferences and
 * starts or stops push.
 */
package com.ixsario.roucaishen.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.utils.DataCleanManager;
import com.ixsario.roucaishen.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 
 * @describe: 应用程序设置
 * 
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	@ViewInject(R.id.setting_clearcache)
	private Button setting_clearcache;
	@ViewInject(R.id.setting_setpicture)
	private RelativeLayout setting_setpicture;
	@ViewInject(R.id.ck_setpicture)
	private CheckBox ck_setpicture;
	@ViewInject(R.id.setting_setmsg)
	private RelativeLayout setting_setmsg;
	@ViewInject(R.id.ck_setmsg)
	private CheckBox ck_setmsg;
	@ViewInject(R.id.setting_suggestion_back)
	private Button setting_suggestion_back;
	@ViewInject(R.id.setting_netdiacrisis)
	private Button setting_netdiacrisis;
	@ViewInject(R.id.setting_about)
	private Button setting_about;

	/**
	 * Static, so the value is shared by every instance of this screen; initView reloads it from
	 * the preferences each time the screen is created.
	 */
	private static boolean isMsg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_setting);
		MyApplication.addActivity(this);
		// Must come after setContentLayout: the annotated fields are looked up in the content set
		// above, and initView dereferences all of them.
		ViewUtils.inject(this);
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		setTitle("APP设置");
		setting_clearcache.setOnClickListener(this);
		setting_setmsg.setOnClickListener(this);
		ck_setmsg.setOnClickListener(this);
		setting_suggestion_back.setOnClickListener(this);
		setting_netdiacrisis.setOnClickListener(this);
		setting_setpicture.setOnClickListener(this);
		ck_setpicture.setOnClickListener(this);
		setting_about.setOnClickListener(this);

		// Listeners are registered before the saved states are applied below. If a saved state
		// differs from the checkbox's current one, onCheckedChanged fires, rewrites the same key
		// and calls openReciveMsg or stopPush.
		ck_setmsg.setOnCheckedChangeListener(this);
		ck_setpicture.setOnCheckedChangeListener(this);

		// Missing keys default to messages on and "isWifi" off, so with no saved keys ck_setmsg
		// ends checked and ck_setpicture unchecked.
		isMsg = MyApplication.mSharedPreferences.getBoolean("isMsg", true);
		MyApplication.isWifi = MyApplication.mSharedPreferences.getBoolean(
				"isWifi", false);
		if (isMsg) {
			ck_setmsg.setChecked(isMsg);
		} else {
			ck_setmsg.setChecked(isMsg);
		}
		if (MyApplication.isWifi) {
			ck_setpicture.setChecked(MyApplication.isWifi);
		} else {
			ck_setpicture.setChecked(MyApplication.isWifi);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_clearcache:
			DataCleanManager.cleanInternalCache(this);
			UIHelper.showToast(this, "应用程序缓存已清除！", false);
			break;
		// Tapping the row and tapping the checkbox run the same toggle: flip isMsg, mirror it on
		// ck_setmsg and show a toast. The setChecked call is what leads onCheckedChanged to save
		// the choice.
		case R.id.setting_setmsg:
			if (!isMsg) {
				isMsg = true;
				ck_setmsg.setChecked(true);
				UIHelper.showToast(this, "接收消息提醒！", false);
			} else {
				isMsg = false;
				ck_setmsg.setChecked(false);
				UIHelper.showToast(this, "取消消息提醒！", false);
			}
			break;
		case R.id.ck_setmsg:
			if (!isMsg) {
				isMsg = true;
				ck_setmsg.setChecked(true);
				UIHelper.showToast(this, "接收消息提醒！", false);
			} else {
				isMsg = false;
				ck_setmsg.setChecked(false);
				UIHelper.showToast(this, "取消消息提醒！", false);
			}
			break;
		case R.id.setting_suggestion_back:
			Intent intent = new Intent(this,CustomerServiceActivity.class);
			intent.putExtra("title", "意见反馈");
			startActivity(intent);
			break;
		case R.id.setting_netdiacrisis:
			// Only the application context of the passed activity is used.
			if(isNetworkAvailable(this)){
				UIHelper.showToast(this, "网络正常！", false);
			}else{
				UIHelper.showToast(this, "网络不可用！", false);
			}
			break;
		// Same toggle as the message row, without a toast; the preference is written in
		// onCheckedChanged.
		case R.id.setting_setpicture:
			if (!MyApplication.isWifi) {
				MyApplication.isWifi = true;
				ck_setpicture.setChecked(true);
			} else {
				MyApplication.isWifi = false;
				ck_setpicture.setChecked(false);
			}
			break;
		case R.id.ck_setpicture:
			if (!MyApplication.isWifi) {
				MyApplication.isWifi = true;
				ck_setpicture.setChecked(true);
			} else {
				MyApplication.isWifi = false;
				ck_setpicture.setChecked(false);
			}
			break;
		case R.id.setting_about:
			UIHelper.startIntent(this, AboutUsActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * Returns true as soon as any entry from getAllNetworkInfo is CONNECTED. Returns false when
	 * the service is missing, the array is null or empty, or no entry is connected. E.g. with
	 * mobile DISCONNECTED at index 0 and wifi CONNECTED at index 1, both entries are printed and
	 * the loop returns true at index 1.
	 */
	public boolean isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return false;
		} else {
			// 获取NetworkInfo对象
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					System.out.println(i + "===状态==="
							+ networkInfo[i].getState());
					System.out.println(i + "===类型==="
							+ networkInfo[i].getTypeName());
					// 判断当前网络状态是否为连接状态
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Runs only when a checkbox's checked state actually changes, whether from a tap, onClick or
	 * initView. Each branch saves with commit(), which writes synchronously. MyApplication.isWifi
	 * itself is not changed here.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.ck_setmsg:
			if (isChecked) {
				MyApplication.openReciveMsg();
				MyApplication.editor.putBoolean("isMsg", true);
				MyApplication.editor.commit();
			} else {
				MyApplication.stopPush();
				MyApplication.editor.putBoolean("isMsg", false);
				MyApplication.editor.commit();
			}
			break;
		case R.id.ck_setpicture:
			if (isChecked) {
				MyApplication.editor.putBoolean("isWifi", true);
				MyApplication.editor.commit();
			} else {
				MyApplication.editor.putBoolean("isWifi", false);
				MyApplication.editor.commit();
			}
			break;
		}
	}
	
}
