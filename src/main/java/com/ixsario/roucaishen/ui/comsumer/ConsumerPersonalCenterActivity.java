/*
 * Shows the logged-in consumer's personal center and lets the user move from it to the related
 * screens. Each time the screen resumes with a user set, it posts the user ID to the IndexPerCeter
 * command. Request tab 0 then fills the name, balance, code and avatar views. The click handler
 * starts a different screen for each menu row, and the exit row clears the shared session and
 * returns to login. initView must run before getPersonCenterData, because it creates the HTTP
 * helper and the dialog that the request and both callbacks use.
 */
package com.ixsario.roucaishen.ui.comsumer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.ConfigUrl;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.entity.PersonCenterEntity;
import com.ixsario.roucaishen.ui.BaseActivity;
import com.ixsario.roucaishen.ui.SettingActivity;
import com.ixsario.roucaishen.ui.login.LoginController;
import com.ixsario.roucaishen.ui.resturant.ResturantEditPersonInfoActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantHeZuoShangHuActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantMsgCenterActivity;
import com.ixsario.roucaishen.ui.resturant.ResturantTuiJianBonusActivity;
import com.ixsario.roucaishen.utils.CheckWifiConnect;
import com.ixsario.roucaishen.utils.DefaultDisplayImage;
import com.ixsario.roucaishen.utils.HttpUtilHelper;
import com.ixsario.roucaishen.utils.UIHelper;
import com.ixsario.roucaishen.utils.UtilProgressDialog;
import com.ixsario.roucaishen.widget.internal.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

public class ConsumerPersonalCenterActivity extends BaseActivity implements
		View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback {

	@ViewInject(R.id.tv_consumer_personal_center_exit)
	private TextView tv_consumer_personal_center_exit;

	@ViewInject(R.id.tv_consumer_personal_center_edit)
	private TextView tv_consumer_personal_center_edit;

	@ViewInject(R.id.tv_consumer_personal_center_consume)
	private TextView tv_consumer_personal_center_consume;

	@ViewInject(R.id.tv_consumer_personal_center_pingjia)
	private TextView tv_consumer_personal_center_pingjia;

	@ViewInject(R.id.tv_consumer_personal_center_msg_center)
	private TextView tv_consumer_personal_center_msg_center;

	@ViewInject(R.id.tv_consumer_personal_center_hezuoshanghu)
	private TextView tv_consumer_personal_center_hezuoshanghu;

	@ViewInject(R.id.tv_consumer_personal_center_setting)
	private TextView tv_consumer_personal_center_setting;

	@ViewInject(R.id.tv_consumer_personal_center_balance_manager)
	private TextView tv_consumer_personal_center_balance_manager;

	@ViewInject(R.id.tv_consumer_personal_center_tuijian)
	private TextView tv_consumer_personal_center_tuijian;

	@ViewInject(R.id.iv_consumer_personal_center_icon)
	private ImageView iv_consumer_personal_center_icon;

	@ViewInject(R.id.tv_consumer_personal_center_username)
	private TextView tv_consumer_personal_center_username;

	@ViewInject(R.id.tv_consumer_personal_center_balance)
	private TextView tv_consumer_personal_center_balance;

	@ViewInject(R.id.tv_consumer_personal_center_coding)
	private TextView tv_consumer_personal_center_coding;

	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	/**
	 * Copied from MyApplication.user.ID in onCreate and again in onResume, so each request uses
	 * the user who is current at that moment.
	 */
	private int iClientID;
	/**
	 * Replaced with a fresh object on each successful tab-0 response and never reset on error.
	 */
	private PersonCenterEntity mPersonCenterEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_consumer_personal_center);
		MyApplication.addActivity(this);
		// Must come after setContentLayout so the views exist, and before initView, which attaches
		// listeners to them.
		ViewUtils.inject(this);
		// With no user, initView is skipped, so no listeners, helper or dialog are set up.
		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			initView();
		}

	}

	private void initView() {
		setTitle("个人中心");
		hideLeftBtn();
		// The activity is both context and callback, so results return to successCallback or
		// errorCallback with the tab number passed to doCommandHttp.
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this, false);
		tv_consumer_personal_center_exit.setOnClickListener(this);
		tv_consumer_personal_center_balance_manager.setOnClickListener(this);
		tv_consumer_personal_center_consume.setOnClickListener(this);
		tv_consumer_personal_center_tuijian.setOnClickListener(this);
		tv_consumer_personal_center_pingjia.setOnClickListener(this);
		tv_consumer_personal_center_edit.setOnClickListener(this);
		tv_consumer_personal_center_msg_center.setOnClickListener(this);
		tv_consumer_personal_center_setting.setOnClickListener(this);
		tv_consumer_personal_center_hezuoshanghu.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		// Fetching on resume rather than once in onCreate means the name and balance are reloaded
		// after returning from the edit, balance or other screens.
		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			getPersonCenterData();
		}

		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_consumer_personal_center_exit:
			// The user is cleared and push stopped before login starts. finish removes this
			// screen, so back from login does not return to it.
			Intent login = new Intent(this, LoginController.class);
			MyApplication.user = null;
			MyApplication.stopPush();
			startActivity(login);
			finish();
			break;
		case R.id.tv_consumer_personal_center_edit:
			Intent editinfo = new Intent(this,
					ResturantEditPersonInfoActivity.class);
			startActivity(editinfo);
			break;
		case R.id.tv_consumer_personal_center_balance_manager:

			Intent balance_manager = new Intent(this,
					ConsumerBalanceManagerActivity.class);
			startActivity(balance_manager);
			break;
		case R.id.tv_consumer_personal_center_consume:
			Intent xiaofe_jilu = new Intent(this,
					ConsumerConsumptionRecordActivity.class);
			startActivity(xiaofe_jilu);
			break;

		case R.id.tv_consumer_personal_center_tuijian:
			Intent tuijian = new Intent(this, ResturantTuiJianBonusActivity.class);
			startActivity(tuijian);
			break;
		case R.id.tv_consumer_personal_center_pingjia:
			Intent pingjia = new Intent(this, ConsumerEvaluationActivity.class);
			startActivity(pingjia);
			break;
		case R.id.tv_consumer_personal_center_msg_center:
			Intent msg_center = new Intent(this, ResturantMsgCenterActivity.class);
			startActivity(msg_center);
			break;
		case R.id.tv_consumer_personal_center_setting:
			Intent setting = new Intent(this, SettingActivity.class);
			startActivity(setting);
			break;

		case R.id.tv_consumer_personal_center_hezuoshanghu:
			Intent hezuoshanghu = new Intent(this, ResturantHeZuoShangHuActivity.class);
			startActivity(hezuoshanghu);
			break;
		}
	}

	/**
	 * 查询个人中心埴充
	 */
	public void getPersonCenterData() {

		// The body is built by concatenation and the ID is sent as a JSON string, e.g. ID 42 gives
		// {"ID": "42"}. Tab 0 routes the reply to case 0 of successCallback.
		String sInput = "{\"ID\": \"" + iClientID + "\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.Client_IndexPerCeter,
				sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}

	@Override
	public void successCallback(int tab, String result) {
		// The dialog is closed before parsing, so it goes away even when the JSON is malformed.
		dialog.closeDialog();
		switch (tab) {
		// 获取IndexPerCeter信息
		case 0:
			try {
				JSONObject jsonObject = new JSONObject(result);
				mPersonCenterEntity = new PersonCenterEntity();
				mPersonCenterEntity.sUserName = jsonObject
						.getString("sUserName");
				// Writes the returned name back into the shared MyApplication.user, so this
				// changes app-wide state, not just this screen.
				MyApplication.user.sUserName = mPersonCenterEntity.sUserName;
				mPersonCenterEntity.dCanUseBalance = jsonObject
						.getDouble("dCanUseBalance");
				// A JSON null sCode becomes Java null, which is shown later as the under-review
				// label. A missing sUserName, dCanUseBalance or sPic key makes getString or
				// getDouble throw, and the remaining views are left unchanged.
				mPersonCenterEntity.sCode = jsonObject.isNull("sCode") ? null : jsonObject.getString("sCode");
				mPersonCenterEntity.sPic = jsonObject.getString("sPic");

				// With the isWifi switch on, the network image is loaded only on a Wi-Fi
				// connection and only when sPic has text. For example, switch on, mobile data and
				// sPic set gives the default icon. With the switch off, the network image loads
				// whenever sPic has text.
				if (MyApplication.isWifi) { // 在wifi开关打开下
					if (CheckWifiConnect.isWifi(this)) { // 判断是否是wifi连接下
						if (Utils.hasText(mPersonCenterEntity.sPic)) { // 加载网络图片
							MyApplication.loader
									.displayImage(
											mPersonCenterEntity.sPic,
											iv_consumer_personal_center_icon);
						} else { // 加载默认图片
							DefaultDisplayImage.DisplayImage(
									R.drawable.ic_launcher,
									iv_consumer_personal_center_icon);
						}
					} else { // 加载默认图片
						DefaultDisplayImage.DisplayImage(
								R.drawable.ic_launcher,
								iv_consumer_personal_center_icon);
					}
				} else { // 开关没有打开,直接加载网络图片
					if (Utils.hasText(mPersonCenterEntity.sPic)) {
						MyApplication.loader.displayImage(mPersonCenterEntity.sPic,
							iv_consumer_personal_center_icon);
					} else {
						DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher,
								iv_consumer_personal_center_icon);
					}
				}
				tv_consumer_personal_center_username
						.setText(mPersonCenterEntity.sUserName);
				tv_consumer_personal_center_balance.setText("当前余额: ￥ "
						+ Utils.setTwocount(mPersonCenterEntity.dCanUseBalance));
				if(mPersonCenterEntity.sCode==null){
					tv_consumer_personal_center_coding.setText("编码: 审核中");
				} else {
					tv_consumer_personal_center_coding.setText("编码: "+mPersonCenterEntity.sCode);
				}

			} catch (JSONException e) {
				// Parse errors are only printed, so the screen keeps whatever it showed before.
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		// A failed request only closes the dialog, and no message is shown to the user.
		dialog.closeDialog();
	}

	/**
	 * Time of the last back press that showed the toast. Starting at 0 makes the first press
	 * always show the toast.
	 */
	private long exitTime = 0;

	/**
	 * 连续点击两次退出程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getAction() == KeyEvent.ACTION_DOWN) {

			// For example, a press at 10000 ms shows the toast and stores 10000. A press at 11500
			// ms (1500 ms later) calls AppExit, while one at 12500 ms would show the toast again.
			// Returning true stops the default back handling from finishing this screen.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				UIHelper.showToast(this, "再按一次退出程序", false);
				exitTime = System.currentTimeMillis();
			} else {
				MyApplication.AppExit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}
}
