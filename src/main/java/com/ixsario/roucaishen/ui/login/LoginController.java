/*
 * Hosts the login and register screens as two tabs, each switched by its own button. Creating it
 * stops push, and the back key exits the app only on a second press within two seconds.
 */
package com.ixsario.roucaishen.ui.login;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

@SuppressWarnings("deprecation")
public class LoginController extends TabActivity implements View.OnClickListener{

	/**
	 * ViewUtils.inject fills these fields in onCreate, so initView must run after it.
	 */
	@ViewInject(R.id.btn_choose_login)
	private Button chooseLogin;
	@ViewInject(R.id.btn_choose_register)
	private Button chooseRegister;
	private TabHost mTabHost;
	private long exitTime = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);
		MyApplication.addActivity(this);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		
		//当跳转到登录界面后停止推送
		MyApplication.stopPush();
		
		// Login is added first (index 0) and register second (index 1); onClick relies on these
		// indexes.
		mTabHost = getTabHost();
		TabHost.TabSpec login = mTabHost.newTabSpec("login");
		login.setIndicator("login").setContent(new Intent(this,LoginActivity.class));
		mTabHost.addTab(login);
		
		TabHost.TabSpec register = mTabHost.newTabSpec("register");
		register.setIndicator("register").setContent(new Intent(this,RegisterActivity.class));
		mTabHost.addTab(register);
		
		chooseLogin.setOnClickListener(this);
		chooseRegister.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_choose_login:
			mTabHost.setCurrentTab(0);
			break;
		case R.id.btn_choose_register:
			mTabHost.setCurrentTab(1);
			break;

		default:
			break;
		}
		
	}
	
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Because exitTime starts at 0, the first press always shows the toast. For a press at
			// time t, a second press at t+1500 exits, while one at t+2500 shows the toast again
			// and resets the timer.
			if ((System.currentTimeMillis() - exitTime) > 2000) { 
				UIHelper.showToast(LoginController.this, "再按一次退出程序",false);
				exitTime = System.currentTimeMillis();
			} else {
				MyApplication.AppExit(); 
			}
			// Returning true consumes back in both branches, so the default back behaviour never
			// runs.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
