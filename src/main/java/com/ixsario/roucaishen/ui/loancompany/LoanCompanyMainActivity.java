/*
 * Hosts three tab pages for the loan company side: home, order grabbing and the personal center. A
 * custom bottom bar switches them instead of the TabHost indicators. The userCenter intent extra
 * picks the starting tab. Every switch also sets the pressed drawable on the three bar items so
 * the bar matches the current tab.
 */
package com.ixsario.roucaishen.ui.loancompany;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.MyApplication;

public class LoanCompanyMainActivity extends TabActivity implements View.OnClickListener {

	private TabHost tabHost;

	/** 底部 */
	private LinearLayout ll_bottom_btn01, ll_bottom_btn03, ll_qiang;
	private RelativeLayout rl_bottom_btn02;

	private int userCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_supplier_homepage);

		// 退出应用程序时的关闭栈杀掉app
		MyApplication.addActivity(LoanCompanyMainActivity.this);

		// 1 opens the personal center tab, 2 the grab order tab, and 0 or any other value leaves
		// the TabHost on its first tab.
		userCenter = getIntent().getIntExtra("userCenter", 0);

		initview();
	}

	/** 初始化 */
	private void initview() {
		tabHost = getTabHost();

		// 首页
		Intent intent1 = new Intent(this, LoanCompanyHomeActivity.class);
		// Tabs are added in this order, so their indexes 0, 1 and 2 are what every setCurrentTab
		// call in this class refers to.
		TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("TAB01").setIndicator("TAB01")
				.setContent(intent1);
		tabHost.addTab(tabSpec1);

		// 抢单
		Intent intent2 = new Intent(this, LoanCompanyGrabOrderActivity.class);
		TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("TAB02").setIndicator("TAB02")
				.setContent(intent2);
		tabHost.addTab(tabSpec2);

		// 我的
		Intent intent3 = new Intent(this, LoanCompanyPersonalCenterActivity.class);
		TabHost.TabSpec tabSpec3 = tabHost.newTabSpec("TAB03").setIndicator("TAB03")
				.setContent(intent3);
		tabHost.addTab(tabSpec3);

		// 底部
		ll_bottom_btn01 = (LinearLayout) findViewById(R.id.ll_bottom_btn01);
		rl_bottom_btn02 = (RelativeLayout) findViewById(R.id.rl_bottom_btn02);
		ll_bottom_btn03 = (LinearLayout) findViewById(R.id.ll_bottom_btn03);
		// ll_qiang only receives the highlight for tab 1, while clicks for that tab come from
		// rl_bottom_btn02.
		ll_qiang = (LinearLayout) findViewById(R.id.ll_qiang);

		ll_bottom_btn01.setOnClickListener(this);
		rl_bottom_btn02.setOnClickListener(this);
		ll_bottom_btn03.setOnClickListener(this);

		// For example userCenter 2 selects index 1 and highlights ll_qiang; for other values no
		// background is set here and the bar keeps its layout defaults.
		if (userCenter == 1) {
			tabHost.setCurrentTab(2);
			ll_bottom_btn01.setBackgroundResource(R.drawable.img_unpress);
			ll_qiang.setBackgroundResource(R.drawable.img_unpress);
			ll_bottom_btn03.setBackgroundResource(R.drawable.img_press);
		} else if (userCenter == 2) {
			tabHost.setCurrentTab(1);
			ll_bottom_btn01.setBackgroundResource(R.drawable.img_unpress);
			ll_qiang.setBackgroundResource(R.drawable.img_press);
			ll_bottom_btn03.setBackgroundResource(R.drawable.img_unpress);
		}

	}

	@Override
	public void onClick(View v) {
		// Each case selects one tab, then marks that item pressed and the other two unpressed, so
		// exactly one bar item is highlighted after a click.
		switch (v.getId()) {
		case R.id.ll_bottom_btn01:
			tabHost.setCurrentTab(0);
			ll_bottom_btn01.setBackgroundResource(R.drawable.img_press);
			ll_qiang.setBackgroundResource(R.drawable.img_unpress);
			ll_bottom_btn03.setBackgroundResource(R.drawable.img_unpress);
			break;
		case R.id.rl_bottom_btn02:
			tabHost.setCurrentTab(1);
			ll_bottom_btn01.setBackgroundResource(R.drawable.img_unpress);
			ll_qiang.setBackgroundResource(R.drawable.img_press);
			ll_bottom_btn03.setBackgroundResource(R.drawable.img_unpress);
			break;
		case R.id.ll_bottom_btn03:
			tabHost.setCurrentTab(2);
			ll_bottom_btn01.setBackgroundResource(R.drawable.img_unpress);
			ll_qiang.setBackgroundResource(R.drawable.img_unpress);
			ll_bottom_btn03.setBackgroundResource(R.drawable.img_press);
			break;

		default:
			break;
		}

	}

}
