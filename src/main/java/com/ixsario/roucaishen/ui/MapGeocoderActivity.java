/*
 * Gets one location fix for the user to confirm. After the permission check it takes a cached fix
 * from an enabled provider, or asks for a single new one. It turns the fix into an address line
 * with Geocoder and shows that on the button. A tap on the button returns the fix only once
 * location has been set. Any pending update is removed when the activity is destroyed.
 */
package com.ixsario.roucaishen.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.IOException;
import java.util.List;

/**
 * 标记位置: finds the device's current location and its address; tapping the shown address returns
 * "Longitude", "Latitude" (double) and "locationName" (String). Going back returns no data.
 */
public class MapGeocoderActivity extends BaseActivity implements View.OnClickListener,
		LocationListener {

	@ViewInject(R.id.mapView)
	private Button mapView;// 当前位置，点击确认

	private Location location;
	private String locationName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_map_location);
		ViewUtils.inject(this);
		setTitle("标记位置");
		mapView.setOnClickListener(this);
		// Asks only when neither fine nor coarse location is granted, since either one is enough
		// here. Below API 23 the permissions are granted at install time, so it locates at once.
		if (Build.VERSION.SDK_INT >= 23
				&& checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION,
					android.Manifest.permission.ACCESS_COARSE_LOCATION }, 1);
		} else {
			locate();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// One granted permission is enough to locate. An empty result array, as when the request
		// is interrupted, falls through to the failure message.
		for (int result : grantResults) {
			if (result == PackageManager.PERMISSION_GRANTED) {
				locate();
				return;
			}
		}
		mapView.setText("未获取到当前位置");
		UIHelper.showToast(this, "没有定位权限，无法获取当前位置", false);
	}

	/**
	 * Uses the last known location of any enabled provider; without one it asks the network (or
	 * else the GPS) provider for a single fix.
	 */
	private void locate() {
		LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
		List<String> providers = manager.getProviders(true);
		// Providers are tried in the order getProviders returns them, and the first cached fix
		// found is used, however old it is.
		for (String provider : providers) {
			Location last = manager.getLastKnownLocation(provider);
			if (last != null) {
				onLocationChanged(last);
				return;
			}
		}
		if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			// With a null looper the fix is delivered on the calling thread's looper, here the
			// main thread, so onLocationChanged can update the button directly.
			manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, this, null);
		} else if (providers.contains(LocationManager.GPS_PROVIDER)) {
			manager.requestSingleUpdate(LocationManager.GPS_PROVIDER, this, null);
		} else {
			mapView.setText("未获取到当前位置");
			UIHelper.showToast(this, "无法获取当前位置，请开启定位后重试", false);
		}
	}

	@Override
	public void onLocationChanged(Location l) {
		location = l;
		// The coordinates serve as the fallback name. For example, latitude 31.2 and longitude
		// 121.5 give "31.2,121.5", which is kept when the geocoder returns no address line or
		// throws.
		locationName = l.getLatitude() + "," + l.getLongitude();
		try {
			List<Address> addresses = new Geocoder(this).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty() && addresses.get(0).getAddressLine(0) != null) {
				locationName = addresses.get(0).getAddressLine(0);
			}
		} catch (IOException e) {
			// Without a geocoder the coordinates stand for the address.
			e.printStackTrace();
		}
		mapView.setText("当前位置：" + locationName + "\n点击确认");
	}

	@Override
	protected void onDestroy() {
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (location == null) {
			UIHelper.showToast(this, "未获取到当前位置", false);
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("Longitude", location.getLongitude());
		intent.putExtra("Latitude", location.getLatitude());
		intent.putExtra("locationName", locationName);
		setResult(RESULT_OK, intent);
		finish();
	}
}
