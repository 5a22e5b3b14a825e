package com.ixsario.roucaishen.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixsario.roucaishen.utils.UIHelper;

/**
 * Hands the "Address" extra to a map app as a geo: query; without one the address is shown in a
 * toast. The screen closes at once.
 */
public class MapNavigationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String address = getIntent().getStringExtra("Address");
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address))));
		} catch (ActivityNotFoundException e) {
			UIHelper.showToast(this, "没有可用的地图应用，地址：" + address, true);
		}
		finish();
	}
}
