/*
 * Restaurant-side personal center. On every resume it posts the logged-in client's ID to the
 * server, then fills the user name, restaurant name, balance, code and avatar from the JSON reply.
 * Each of its menu rows opens another screen. Setup in onCreate and the refresh in onResume both
 * depend on MyApplication.user being set, and the user ID is re-read from it before each request.
 * The progress dialog opened by a request is closed by whichever of successCallback or
 * errorCallback runs; logging out clears the shared user, and two back presses within two seconds
 * exit the app.
 */
package com.ixsario.roucaishen.ui.resturant;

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

public class ResturantPersonalCenterActivity extends BaseActivity implements View.OnClickListener, HttpUtilHelper.HttpUtilHelperCallback{

	/**
	 * Created in initView with this activity as its callback target, so replies arrive in
	 * successCallback or errorCallback.
	 */
	private HttpUtilHelper utilHelper;
	private UtilProgressDialog dialog;
	/**  用户ID*/
	private int iClientID;
	/**
	 * Replaced by each successful reply and read only while that reply is bound to the views.
	 */
	private PersonCenterEntity mPersonCenterEntity;
	
	/**用户头像*/
	@ViewInject(R.id.iv_personal_center_icon)private ImageView iv_personal_center_icon;
	/**用户登陆名*/
	@ViewInject(R.id.tv_personal_center_username)private TextView tv_personal_center_username;
	/**餐厅名字*/
	@ViewInject(R.id.tv_personal_center_resturantname)private TextView tv_personal_center_resturantname;
	/**当前余额*/
	@ViewInject(R.id.tv_personal_center_balance)private TextView tv_personal_center_balance;
	/**余额管理*/
	@ViewInject(R.id.tv_personal_center_balance_manager)private TextView tv_personal_center_balance_manager;
	/**编码*/
	@ViewInject(R.id.tv_personal_center_coding)private TextView tv_personal_center_coding;
	
	/**我的订单*/
	@ViewInject(R.id.tv_personal_center_order)private TextView tv_personal_center_order;
	/**购买记录*/
	@ViewInject(R.id.tv_personal_center_goumaijilu)private TextView tv_personal_center_goumaijilu;
	/**财务记录*/
	@ViewInject(R.id.tv_personal_center_caiwujilu)private TextView tv_personal_center_caiwujilu;
	/**推荐有奖*/
	@ViewInject(R.id.tv_personal_center_tuijian)private TextView tv_personal_center_tuijian;
	/**餐厅评价*/
	@ViewInject(R.id.tv_personal_center_pingjia)private TextView tv_personal_center_pingjia;
	/**编辑信息*/
	@ViewInject(R.id.tv_personal_center_edit)private TextView tv_personal_center_edit;
	/**餐厅资质验证*/
	@ViewInject(R.id.tv_personal_center_yanzheng)private TextView tv_personal_center_yanzheng;
	/**消息中心*/
	@ViewInject(R.id.tv_personal_center_msg_center)private TextView tv_personal_center_msg_center;
	/**合作商户*/
	@ViewInject(R.id.tv_personal_center_hezuoshanghu)private TextView tv_personal_center_hezuoshanghu;
	/**设置*/
	@ViewInject(R.id.tv_personal_center_setting)private TextView tv_personal_center_setting;
	
	/**底部退出按钮*/
	@ViewInject(R.id.tv_personal_center_exit)private TextView tv_personal_center_exit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentLayout(R.layout.activity_personal_center);
	    MyApplication.addActivity(this);
	    ViewUtils.inject(this);
	    // Without a logged-in user the rows get no listeners and the helper and dialog are not
	    // created; onResume applies the same check before requesting data.
	    if (MyApplication.user != null) {
	    	iClientID = MyApplication.user.ID;
	    	initView();
	    }
	}

	private void initView(){
		setTitle("个人中心");
		hideLeftBtn();
		
		utilHelper = new HttpUtilHelper(this, this);
		dialog = new UtilProgressDialog(this , false);
		/*注册按钮监听*/
		tv_personal_center_exit.setOnClickListener(this);
		tv_personal_center_balance_manager.setOnClickListener(this);
		tv_personal_center_order.setOnClickListener(this);
		tv_personal_center_goumaijilu.setOnClickListener(this);
		tv_personal_center_caiwujilu.setOnClickListener(this);
		tv_personal_center_tuijian.setOnClickListener(this);
		tv_personal_center_pingjia.setOnClickListener(this);
		tv_personal_center_edit.setOnClickListener(this);
		tv_personal_center_yanzheng.setOnClickListener(this);
		tv_personal_center_msg_center.setOnClickListener(this);
		tv_personal_center_setting.setOnClickListener(this);
		tv_personal_center_hezuoshanghu.setOnClickListener(this);
	}
	
	/*onResume获取后台数据*/
	@Override
	protected void onResume() {
		// Runs each time the screen returns to the foreground, so the balance and profile are
		// fetched again after coming back from any screen opened below. The ID is re-read in case
		// the shared user changed in the meantime.
		if (MyApplication.user != null) {
			iClientID = MyApplication.user.ID;
			getPersonCenterData();
		}
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_personal_center_exit:
			Intent login = new Intent(ResturantPersonalCenterActivity.this, LoginController.class);
			// The shared user is cleared and push is stopped before the login screen starts.
			// finish() then drops this center from the back stack.
			MyApplication.user = null;
			MyApplication.stopPush();
			startActivity(login);
			finish();
			break;

		case R.id.tv_personal_center_balance_manager:
			Intent balance_manager = new Intent(ResturantPersonalCenterActivity.this, ResturantBalanceManagerActivity.class);
			startActivity(balance_manager);
			
			break;

		case R.id.tv_personal_center_order:
			Intent my_order = new Intent(ResturantPersonalCenterActivity.this, ResturantOrderActivity.class);
			startActivity(my_order);
			break;
			
		case R.id.tv_personal_center_goumaijilu:
			Intent goumai_jilu = new Intent(ResturantPersonalCenterActivity.this, ResturantGouMaiRecordActivity.class);
			startActivity(goumai_jilu);
			break;
			
		case R.id.tv_personal_center_caiwujilu:
			Intent caiwu_jilu = new Intent(ResturantPersonalCenterActivity.this, ResturantCaiWuRecordActivity.class);
			startActivity(caiwu_jilu);
			break;
			
		case R.id.tv_personal_center_tuijian:
			Intent tuijian = new Intent(ResturantPersonalCenterActivity.this, ResturantTuiJianBonusActivity.class);
			startActivity(tuijian);
			break;
			
		case R.id.tv_personal_center_pingjia:
			Intent pingjia = new Intent(ResturantPersonalCenterActivity.this, ResturantEvaluationActivity.class);
			startActivity(pingjia);
			break;
			
		case R.id.tv_personal_center_edit:
			Intent editinfo = new Intent(ResturantPersonalCenterActivity.this, ResturantEditPersonInfoActivity.class);
			startActivity(editinfo);
			break;
			
		case R.id.tv_personal_center_yanzheng:
			Intent yanzheng = new Intent(ResturantPersonalCenterActivity.this, ResturantYanZhengActivity.class);
			startActivity(yanzheng);
			break;
			
		case R.id.tv_personal_center_msg_center:
			Intent msg_center = new Intent(ResturantPersonalCenterActivity.this, ResturantMsgCenterActivity.class);
			startActivity(msg_center);
			break;
			
		case R.id.tv_personal_center_setting:
			Intent setting = new Intent(ResturantPersonalCenterActivity.this, SettingActivity.class);
			startActivity(setting);
			break;
		case R.id.tv_personal_center_hezuoshanghu:
			Intent hezuoshanghu = new Intent(ResturantPersonalCenterActivity.this, ResturantHeZuoShangHuActivity.class);
			startActivity(hezuoshanghu);
			break;

		default:
			break;
		}
		
	}
	
	/**获取个人中心数据*/
	public void getPersonCenterData(){
		// The ID is sent as a JSON string: for example, ID 42 gives {"ID": "42"}.
		String sInput = "{\"ID\": \"" + iClientID + "\"}";
		// The trailing 0 is the tab value that successCallback handles in case 0.
		utilHelper.doCommandHttp(false, ConfigUrl.Client_IndexPerCeter, sInput, ConfigUrl.DoCommand, 0);
		dialog.showDialog();	
	}

	@Override
	public void successCallback(int tab, String result) {
		// The dialog is closed before parsing, so a malformed reply still dismisses it.
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				// getString and getDouble throw JSONException on a missing key, which skips every
				// view update below. By then MyApplication.user.sUserName may already have been
				// overwritten.
				JSONObject jsonObject = new JSONObject(result);
				mPersonCenterEntity = new PersonCenterEntity();
				/*用户登陆名*/
				mPersonCenterEntity.sUserName = jsonObject.getString("sUserName");
				// Copies the fetched login name into the shared user object, where any other code
				// reading MyApplication.user will see it.
				MyApplication.user.sUserName = mPersonCenterEntity.sUserName;
				/*餐厅名字*/
				mPersonCenterEntity.sName = jsonObject.getString("sName");
				/*获取当前余额*/
				mPersonCenterEntity.dCanUseBalance = jsonObject.getDouble("dCanUseBalance");
				/*获取编码*/
				mPersonCenterEntity.sCode = jsonObject.isNull("sCode") ? null : jsonObject.getString("sCode");
				/*餐厅头像*/
				mPersonCenterEntity.sPic = jsonObject.getString("sPic");
				/*查看是否是WIFI连接,进一步获取图片*/
				if (MyApplication.isWifi) {
					// When the shared isWifi flag is set, the remote avatar loads only if
					// CheckWifiConnect reports a Wi-Fi connection; otherwise the launcher icon is
					// shown. When the flag is clear, the avatar loads over any connection.
					if (CheckWifiConnect.isWifi(ResturantPersonalCenterActivity.this)) {
						// When Utils.hasText rejects sPic, the launcher icon is shown instead,
						// both in this branch and in the one below.
						if (Utils.hasText(mPersonCenterEntity.sPic)){
							MyApplication.loader.displayImage(mPersonCenterEntity.sPic, iv_personal_center_icon);
						}else {
							DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher, iv_personal_center_icon);
						}
					} else {
						DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher, iv_personal_center_icon);
					}
				} else {
					if (Utils.hasText(mPersonCenterEntity.sPic)){
						MyApplication.loader.displayImage(mPersonCenterEntity.sPic, iv_personal_center_icon);
					}else {
						DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher, iv_personal_center_icon);
					}
				}
				/*data binding*/
				tv_personal_center_username.setText(mPersonCenterEntity.sUserName);
				tv_personal_center_resturantname.setText(mPersonCenterEntity.sName);
				tv_personal_center_balance.setText("当前余额: ￥  " + Utils.setTwocount(mPersonCenterEntity.dCanUseBalance));
				/*判断编码是否为空并显示*/
				if (mPersonCenterEntity.sCode == null) {
					// A JSON null sCode was mapped to Java null above and is shown as under
					// review; any other value is shown as given.
					tv_personal_center_coding.setText("编码: 审核中");
				} else
				tv_personal_center_coding.setText("编码: " + mPersonCenterEntity.sCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void errorCallback(int tab) {
		dialog.closeDialog();
	}
	
	/**
	 * Holds the time of the last back press that showed the exit hint. Its start value of 0 puts
	 * the first press far more than two seconds away.
	 */
	private long exitTime = 0;
	/*两秒内连按两次返回键退出程序*/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if((keyCode==event.KEYCODE_BACK)&&(event.getAction()==KeyEvent.ACTION_DOWN)){
			// Example: a first press at t=10000 ms gives 10000 - 0 > 2000, so the hint shows and
			// exitTime becomes 10000. A second press at 11500 gives 1500, which exits through
			// MyApplication.AppExit, while a press after 12000 just restarts the window.
			if((System.currentTimeMillis()-exitTime) > 2000){
				UIHelper.showToast(ResturantPersonalCenterActivity.this, "再按一次退出程序", false);
				exitTime = System.currentTimeMillis();
			}else{
				MyApplication.AppExit();
			}
			// Returning true consumes the back press in both branches, so the default back
			// handling never closes this screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	

}
