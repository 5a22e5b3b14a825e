/*
 * Consumer main screen holding two tabs, home and personal center, each an embedded activity, with
 * two custom layouts acting as tab buttons. onCreate reads the userCenter extra so that callers
 * can open straight on the personal tab. Clicks switch the tab and swap the pressed and unpressed
 * backgrounds of the two buttons. The tab host and buttons are kept in static fields, which
 * onDestroy clears.
 */
package com.ixsario.roucaishen.ui.comsumer;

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

/**
 * 
 * 功能：底部标签管理
 */
public class ConsumerMainActivity extends TabActivity implements
		View.OnClickListener {

	private long exitTime = 0;
	/**
	 * Static, so other screens can switch tabs. These fields keep references to this activity's
	 * views until it is destroyed.
	 */
	public static LinearLayout rb_01, rb_02;
	public static TabHost tabHost;
	/**
	 * 1 selects the personal center tab at start; any other value, including the default 0, leaves
	 * the home tab.
	 */
	private int userCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题栏
		setContentView(R.layout.activity_consumer_main);
		MyApplication.addActivity(this);
		userCenter = this.getIntent().getIntExtra("userCenter", 0);
		initview();

	}

	/**
	 * 
	 * 方法：初始化数据
	 */

	private void initview() {
		tabHost = this.getTabHost();
		// 主页
		Intent intent1 = new Intent(this, ConsumerHomePageActivity.class);
		TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("TAB01").setIndicator("TAB01").setContent(intent1);
		// Tabs are added in order, so index 0 is home and index 1 is personal center, matching the
		// setCurrentTab calls.
		tabHost.addTab(tabSpec1);
		// 我的
		Intent intent2 = new Intent(this, ConsumerPersonalCenterActivity.class);
		TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("TAB02").setIndicator("TAB02").setContent(intent2);
		tabHost.addTab(tabSpec2);
		rb_01 = (LinearLayout) findViewById(R.id.rb_01);
		rb_02 = (LinearLayout) findViewById(R.id.rb_02);
		rb_01.setOnClickListener(this);
		rb_02.setOnClickListener(this);
		// Backgrounds are changed here only for the personal tab; for the home tab the buttons
		// keep the backgrounds from the layout.
		if(userCenter == 1){
			tabHost.setCurrentTab(1);
			rb_01.setBackgroundResource(R.drawable.img_unpress);
			rb_02.setBackgroundResource(R.drawable.img_press);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_01:// 主页
			tabHost.setCurrentTab(0);
			rb_01.setBackgroundResource(R.drawable.img_press);
			rb_02.setBackgroundResource(R.drawable.img_unpress);
			break;
		case R.id.rb_02:// 我的
			tabHost.setCurrentTab(1);
			rb_01.setBackgroundResource(R.drawable.img_unpress);
			rb_02.setBackgroundResource(R.drawable.img_press);
			break;
		}

	}
	@Override
	protected void onDestroy() {
		// The static fields are cleared only if they still belong to this instance, so a newer
		// main screen created before this one is destroyed keeps its references.
		if (tabHost == getTabHost()) {
			tabHost = null;
			rb_01 = null;
			rb_02 = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Same double-press rule as the home tab: a second back press within 2000 ms of the
			// hint exits the app, and a later one shows the hint again.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				UIHelper.showToast(ConsumerMainActivity.this, "再按一次退出程序",false);
				exitTime = System.currentTimeMillis();
			} else {
				MyApplication.AppExit();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

}
