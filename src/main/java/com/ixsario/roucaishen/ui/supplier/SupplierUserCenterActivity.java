/*
 * Supplier personal center screen: it shows the logged-in user's name, organisation name, balance,
 * code and avatar, and links to the balance, order, evaluation, verification, message, settings,
 * partner and referral screens. onCreate injects the views and, only when MyApplication.user is
 * set, wires the helper and click listeners through initView. onResume refetches the profile each
 * time the screen is shown. successCallback parses the reply into a PersonCenterEntity, writes the
 * user name back into MyApplication.user and fills the views. Back must be pressed twice within
 * two seconds to exit the app.
 */
package com.ixsario.roucaishen.ui.supplier;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * 供应商中心
 * 
 */
public class SupplierUserCenterActivity extends BaseActivity implements
		View.OnClickListener,HttpUtilHelper.HttpUtilHelperCallback{
	@ViewInject(R.id.tv_personal_center_balance_manager)
	private TextView tv_personal_center_balance_manager;
	@ViewInject(R.id.tv_personal_center_order)
	private TextView tv_personal_center_order;
	@ViewInject(R.id.tv_personal_center_exit)
	private TextView tv_personal_center_exit;
	@ViewInject(R.id.view_line)
	private View view_line;
	@ViewInject(R.id.tv_personal_center_msg_center)
	private TextView tv_personal_center_msg_center;
	@ViewInject(R.id.tv_personal_center_yanzheng)
	private TextView tv_personal_center_yanzheng;
	@ViewInject(R.id.tv_personal_center_setting)
	private TextView tv_personal_center_setting;
	@ViewInject(R.id.tv_personal_center_pingjia)
	private TextView tv_personal_center_pingjia;
	@ViewInject(R.id.ll2)
	private LinearLayout ll2;
	@ViewInject(R.id.tv_personal_center_hezuoshanghu)
	private TextView tv_personal_center_hezuoshanghu;
	@ViewInject(R.id.tv_personal_center_tuijian)
	private TextView tv_personal_center_tuijian;
	@ViewInject(R.id.tv_personal_center_username)
	private TextView tv_personal_center_username;
	@ViewInject(R.id.tv_personal_center_resturantname)
	private TextView tv_personal_center_resturantname;
	@ViewInject(R.id.tv_personal_center_balance)
	private TextView tv_personal_center_balance;
	@ViewInject(R.id.tv_personal_center_coding)
	private TextView tv_personal_center_coding;
	@ViewInject(R.id.tv_personal_center_edit)
	private TextView tv_personal_center_edit;
	@ViewInject(R.id.iv_personal_center_icon)
	private ImageView iv_personal_center_icon;
	private UtilProgressDialog dialog;
	private HttpUtilHelper utilHelper;
	/**
	 * Copied from MyApplication.user.ID in onCreate and again in each onResume, and sent as the ID
	 * of the profile request.
	 */
	private int iSupplierID;
	private PersonCenterEntity mPersonCenterEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_personal_center);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		// Without a logged-in user, initView is skipped, so the helper, dialog and listeners are
		// not created; onResume makes the same check before it uses the helper.
		if(MyApplication.user!=null){
			iSupplierID=MyApplication.user.ID;
			initView();
		}
	}

	private void initView() {
		this.setTitle("个人中心");
		this.hideLeftBtn();
		utilHelper=new HttpUtilHelper(this, this);
		dialog=new UtilProgressDialog(this, false);
		// The second row and its divider are hidden, and the verification entry is relabelled to
		// 修改资质验证.
		ll2.setVisibility(View.GONE);
		view_line.setVisibility(View.GONE);
		tv_personal_center_yanzheng.setText("修改资质验证");
		tv_personal_center_exit.setOnClickListener(this);
		tv_personal_center_balance_manager.setOnClickListener(this);
		tv_personal_center_order.setOnClickListener(this);
		tv_personal_center_tuijian.setOnClickListener(this);
		tv_personal_center_pingjia.setOnClickListener(this);
		tv_personal_center_edit.setOnClickListener(this);
		tv_personal_center_yanzheng.setOnClickListener(this);
		tv_personal_center_msg_center.setOnClickListener(this);
		tv_personal_center_setting.setOnClickListener(this);
		tv_personal_center_hezuoshanghu.setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		// Refreshes the profile each time the screen becomes visible, including the first time
		// after onCreate.
		if(MyApplication.user!=null){
			iSupplierID=MyApplication.user.ID;
			getPersonCenterData();
		}
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		Intent toActivity;
		switch (v.getId()) {
		// Logout clears the shared user and stops push before opening the login screen, then
		// finishes this screen so Back does not return here.
		case R.id.tv_personal_center_exit:
			toActivity = new Intent(this, LoginController.class);
			MyApplication.user = null;
			MyApplication.stopPush();
			startActivity(toActivity);
			finish();
			break;
		case R.id.tv_personal_center_balance_manager:
			toActivity = new Intent(this, SupplierBalanceManagerActivity.class);
			startActivity(toActivity);
			break;
		case R.id.tv_personal_center_order:
			toActivity = new Intent(this, SupplierOrderActivity.class);
			startActivity(toActivity);
			break;
		case R.id.tv_personal_center_tuijian:
			toActivity = new Intent(this, ResturantTuiJianBonusActivity.class);
			startActivity(toActivity);
			break;
		case R.id.tv_personal_center_pingjia:
			toActivity = new Intent(this, SupplierEvaluationActivity.class);
			toActivity.putExtra("type", 0);
			startActivity(toActivity);
			break;
		case R.id.tv_personal_center_edit:
			toActivity = new Intent(this, ResturantEditPersonInfoActivity.class);
			startActivity(toActivity);
			break;
		case R.id.tv_personal_center_yanzheng:
			toActivity=new Intent(this,SupplierYanZhengActivity.class);
			startActivity(toActivity);
			break;
		case R.id.tv_personal_center_msg_center:
			toActivity=new Intent(this,ResturantMsgCenterActivity.class);
			startActivity(toActivity);
			break;
		case R.id.tv_personal_center_setting:
			toActivity=new Intent(this,SettingActivity.class);
			startActivity(toActivity);
			break;
		case R.id.tv_personal_center_hezuoshanghu:
			toActivity=new Intent(this,ResturantHeZuoShangHuActivity.class);
			startActivity(toActivity);
			break;
		default:
			break;
		}
	}
	
	public void getPersonCenterData(){
		// Sends {"ID": "<id>"} with the ID as a JSON string under request tag 0, which
		// successCallback matches; the dialog stays up until either callback closes it.
		String sInput="{\"ID\": \""+iSupplierID+"\"}";
		utilHelper.doCommandHttp(false, ConfigUrl.Client_IndexPerCeter, sInput,
				ConfigUrl.DoCommand, 0);
		dialog.showDialog();
	}
	
	@Override
	public void successCallback(int tab, String result) {
		dialog.closeDialog();
		switch (tab) {
		case 0:
			try {
				JSONObject json=new JSONObject(result);
				mPersonCenterEntity=new PersonCenterEntity();
				mPersonCenterEntity.sUserName=json.getString("sUserName");
				// The fetched user name is written into the shared user object, so code that reads
				// MyApplication.user sees the current value.
				MyApplication.user.sUserName=mPersonCenterEntity.sUserName;
				mPersonCenterEntity.sName=json.getString("sName");
				mPersonCenterEntity.dCanUseBalance=json.getDouble("dCanUseBalance");
				// isNull is true both for an absent key and for a JSON null, so either case yields
				// a null code, which is shown below as still under review.
				mPersonCenterEntity.sCode=json.isNull("sCode")?null:json.getString("sCode");
				// Trimmed before the Utils.hasText check and before it is handed to the image
				// loader.
				mPersonCenterEntity.sPic=json.getString("sPic").trim();
				
				// When the MyApplication.isWifi flag is set, the avatar is downloaded only on a
				// Wi-Fi connection, and the launcher icon is shown on mobile data; when the flag
				// is clear, the avatar is downloaded on any connection. In every branch an empty
				// picture falls back to the launcher icon.
				if(MyApplication.isWifi){
					if(CheckWifiConnect.isWifi(SupplierUserCenterActivity.this)){
						//wifi连接
						if(Utils.hasText(mPersonCenterEntity.sPic)){
							MyApplication.loader.displayImage(mPersonCenterEntity.sPic, iv_personal_center_icon);
						}else{
							DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher, iv_personal_center_icon);
						}
					}else{
						//移动网络
						DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher, iv_personal_center_icon);
					}
				}else{
					//可以加载图片
					if(Utils.hasText(mPersonCenterEntity.sPic)){
						MyApplication.loader.displayImage(mPersonCenterEntity.sPic, iv_personal_center_icon);
					}else{
						DefaultDisplayImage.DisplayImage(R.drawable.ic_launcher, iv_personal_center_icon);
					}
				}
				
				tv_personal_center_username.setText(mPersonCenterEntity.sUserName);
				tv_personal_center_resturantname.setText(mPersonCenterEntity.sName);
				tv_personal_center_balance.setText("当前余额: ￥"+Utils.setTwocount(mPersonCenterEntity.dCanUseBalance));
				//编码为空时显示审核中
				if(mPersonCenterEntity.sCode==null){
					tv_personal_center_coding.setText("编码: 审核中");
				}else{
					tv_personal_center_coding.setText("编码: "+mPersonCenterEntity.sCode);
				}
				
			} catch (JSONException e) {
				// Every field is read before any view is changed, so a parse error leaves the
				// views as they were, though the user name may already have been copied into
				// MyApplication.user.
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
	 * Time of the last Back press that showed the exit toast; 0 means there has been none yet, so
	 * the first press always shows the toast.
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of Back is handled here. A press more than 2000 ms after the recorded
		// one shows the toast and records the time, and a press within 2000 ms exits the app. For
		// example, after a toast at 10000 ms, a press at 11500 ms gives 1500 ≤ 2000 and exits,
		// while a press at 12500 ms gives 2500 and shows the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (System.currentTimeMillis() - exitTime > 2000) {
				UIHelper.showToast(this, "再按一次退出程序", false);
				exitTime = System.currentTimeMillis();
			} else {
				MyApplication.AppExit();
			}
			// Returning true consumes Back, so the default handling never finishes this screen.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
