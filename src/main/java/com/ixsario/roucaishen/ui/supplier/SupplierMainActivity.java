/*
 * Supplier main screen: a TabActivity that hosts three activities as tabs (home at index 0, grab
 * orders at 1, user center at 2) with a custom bottom bar. The userCenter intent extra picks the
 * starting tab: 1 opens the user center and 2 opens grab orders. Any other value leaves the first
 * tab current with the layout's default backgrounds. Each bottom-bar click switches the tab and
 * marks exactly one of three backgrounds as pressed.
 */
package com.ixsario.roucaishen.ui.supplier;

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

public class SupplierMainActivity extends TabActivity implements
		View.OnClickListener {
	private TabHost tabHost;
	private LinearLayout ll_bottom_btn01;
	private LinearLayout ll_bottom_btn03;
	private RelativeLayout rl_bottom_btn02;
	private LinearLayout ll_qiang;

	/**
	 * Read from the "userCenter" extra, 0 when absent.
	 */
	private int userCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws, so this call has to stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_supplier_homepage);
		MyApplication.addActivity(this);// 将活动加入Activity管理集合中
		Intent intent = getIntent();
		userCenter = intent.getIntExtra("userCenter", 0);
		initview();
	}

	private void initview() {
		tabHost = getTabHost();
		Intent intent01 = new Intent(SupplierMainActivity.this,
				SupplierHomeActivity.class);
		// Tab order matters, because the setCurrentTab indexes below and in onClick assume home,
		// grab orders and user center in this order.
		TabHost.TabSpec tabSpec01 = tabHost.newTabSpec("TAB01").setIndicator("TAB01")
				.setContent(intent01);
		tabHost.addTab(tabSpec01);

		Intent intent02 = new Intent(SupplierMainActivity.this,
				SupplierGrabOrderActivity.class);
		TabHost.TabSpec tabSpec02 = tabHost.newTabSpec("TAB02").setIndicator("TAB02")
				.setContent(intent02);
		tabHost.addTab(tabSpec02);

		Intent intent03 = new Intent(SupplierMainActivity.this,
				SupplierUserCenterActivity.class);
		TabHost.TabSpec tabSpec03 = tabHost.newTabSpec("TAB03").setIndicator("TAB03")
				.setContent(intent03);
		tabHost.addTab(tabSpec03);

		ll_bottom_btn01 = (LinearLayout) findViewById(R.id.ll_bottom_btn01);
		rl_bottom_btn02 = (RelativeLayout) findViewById(R.id.rl_bottom_btn02);
		ll_bottom_btn03 = (LinearLayout) findViewById(R.id.ll_bottom_btn03);
		// ll_qiang is only used for its background: rl_bottom_btn02 receives the click for the
		// grab-orders tab, while ll_qiang shows the pressed state.
		ll_qiang = (LinearLayout) findViewById(R.id.ll_qiang);
		ll_bottom_btn01.setOnClickListener(this);
		rl_bottom_btn02.setOnClickListener(this);
		ll_bottom_btn03.setOnClickListener(this);
		/*
		 * 如果是从供应商个人中心过来的 userCenter = 1 显示为个人中心页面 如果是抢购
		 * userCenter = 2 显示为抢单页面
		 */
		if (userCenter == 1) {
			// Index 2 is the user-center tab, added third above.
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
		switch (v.getId()) {
		// Each case sets the tab and all three backgrounds, so the highlight always matches the
		// current tab, even after the userCenter start-up choice.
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
		}
	}
}
