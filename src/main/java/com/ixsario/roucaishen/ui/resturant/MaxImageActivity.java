/*
 * Shows one image full screen, loaded from the "url" intent extra through the shared
 * MyApplication.loader, and closes itself when the image is tapped.
 */
package com.ixsario.roucaishen.ui.resturant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.command.MyApplication;

public class MaxImageActivity extends Activity implements View.OnClickListener {

	private ImageView max_img;
	private String img_url;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_maximage);
		// The URL is read before init runs, because init passes img_url straight to displayImage.
		img_url = getIntent().getStringExtra("url");
		init();
	}

	private void init() {
		max_img = (ImageView) findViewById(R.id.max_img);
		max_img.setOnClickListener(this);
		MyApplication.loader.displayImage(img_url, max_img);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.max_img:
			this.finish();
			break;
		}
		
	}

}
