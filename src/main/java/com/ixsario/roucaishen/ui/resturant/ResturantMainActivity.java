/*
 * Hosts the home, shopping cart and personal center activities as tabs of a TabHost whose own tab
 * bar is hidden. Three layouts act as bottom buttons that switch tabs and swap the press and
 * unpress backgrounds. An int extra picks the starting tab. The tab host and buttons are exposed
 * through static fields. onDestroy clears them only if they still belong to this instance.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.MyApplication;
import com.ixsario.roucaishen.utils.UIHelper;

public class ResturantMainActivity extends TabActivity implements View.OnClickListener{
	
	/**
	 * From the "userCenter" extra: 1 opens tab 2, 2 opens tab 1, and 0 or any other value stays on
	 * tab 0.
	 */
	private int userCenter;
	
	/**
	 * These fields are static, so they hold the tab host and buttons of the most recently created
	 * instance until that instance is destroyed.
	 */
	public static TabHost tabHost;
	public static LinearLayout rb_01, rb_02,rb_03;
	
	/** 退出时间 **/
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		MyApplication.addActivity(this);
		
		userCenter = getIntent().getIntExtra("userCenter", 0);
		
		initview();
	}
	
	/**
	 * 页面初始化
	 */
	private void initview() {
		
		tabHost = this.getTabHost();
		// The built-in tab bar is hidden, so the rb_ layouts are the only controls that switch
		// tabs.
		tabHost.getTabWidget().setVisibility(View.GONE);
		
		Intent intent01 = new Intent(this, ResturantHomePageActivity.class);
		TabHost.TabSpec tabSpec01 = tabHost.newTabSpec("TAB01").setIndicator("TAB01").setContent(intent01);
		
		// The order tabs are added fixes the indices 0, 1 and 2 used by every setCurrentTab call.
		tabHost.addTab(tabSpec01);
		
		Intent intent02 = new Intent(this, ResturantShoppingCarActivity.class);
		TabHost.TabSpec tabSpec02 = tabHost.newTabSpec("TAB02").setIndicator("TAB02").setContent(intent02);
		tabHost.addTab(tabSpec02);
		
		Intent intent03 = new Intent(this,ResturantPersonalCenterActivity.class);
		TabHost.TabSpec tabSpec03 = tabHost.newTabSpec("TAB03").setIndicator("TAB03").setContent(intent03);
		tabHost.addTab(tabSpec03);
				
		rb_01 = (LinearLayout)findViewById(R.id.rb_01);
		rb_02 = (LinearLayout) findViewById(R.id.rb_02);
		rb_03 = (LinearLayout) findViewById(R.id.rb_03);
		
		rb_01.setOnClickListener(this);
		rb_02.setOnClickListener(this);
		rb_03.setOnClickListener(this);
		
		// 页面跳转进入后默认选中界面
		if (userCenter == 1) {
			// The backgrounds are set by hand to match the chosen tab; for other values the
			// layout's own backgrounds are left untouched.
			tabHost.setCurrentTab(2);
			rb_01.setBackgroundResource(R.drawable.img_unpress);
			rb_02.setBackgroundResource(R.drawable.img_unpress);
			rb_03.setBackgroundResource(R.drawable.img_press);
		} else if (userCenter == 2) {
			tabHost.setCurrentTab(1);
			rb_01.setBackgroundResource(R.drawable.img_unpress);
			rb_02.setBackgroundResource(R.drawable.img_press);
			rb_03.setBackgroundResource(R.drawable.img_unpress);
		}

		
	}

	/**
	 * 底部按钮设置点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 点击首页切换到首页界面
			case R.id.rb_01:
				// Each case highlights its own button and unpresses the other two, so exactly one
				// button looks selected.
				tabHost.setCurrentTab(0);
				rb_01.setBackgroundResource(R.drawable.img_press);
				rb_02.setBackgroundResource(R.drawable.img_unpress);
				rb_03.setBackgroundResource(R.drawable.img_unpress);
				break;
				
			// 点击购物车切换到购物车界面
			case R.id.rb_02:
				tabHost.setCurrentTab(1);
				rb_01.setBackgroundResource(R.drawable.img_unpress);
				rb_02.setBackgroundResource(R.drawable.img_press);
				rb_03.setBackgroundResource(R.drawable.img_unpress);
				break;
				
			// 点击个人中心切换到个人中心界面
			case R.id.rb_03:
				tabHost.setCurrentTab(2);
				rb_01.setBackgroundResource(R.drawable.img_unpress);
				rb_02.setBackgroundResource(R.drawable.img_unpress);
				rb_03.setBackgroundResource(R.drawable.img_press);
				break;

			default:
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// The comparison stops the destruction of an older instance from clearing the static
		// fields that a newer instance has already filled.
		if (tabHost == getTabHost()) {
			tabHost = null;
			rb_01 = null;
			rb_02 = null;
			rb_03 = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Same two-press rule as the home screen: a second press within 2000 ms calls AppExit,
			// otherwise a toast is shown and the time is recorded.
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
