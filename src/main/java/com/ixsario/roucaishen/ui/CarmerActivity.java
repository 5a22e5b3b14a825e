package com.ixsario.roucaishen.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.ixsario.roucaishen.R;
import com.ixsario.roucaishen.utils.UIHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照选择框: takes a photo with the camera app, saves it as a JPEG in the app's files directory
 * and returns its path in the "protraitPath" extra. Cancelling finishes without data, which the
 * callers skip.
 */
public class CarmerActivity extends Activity implements View.OnClickListener {

	private static final int TAKE_PHOTO = 1;

	@ViewInject(R.id.btn_take_photo)
	private Button btn_take_photo;
	@ViewInject(R.id.btn_cancel)
	private Button btn_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cramer);
		ViewUtils.inject(this);
		btn_take_photo.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:// 拍照
			try {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
			} catch (ActivityNotFoundException e) {
				UIHelper.showToast(this, "没有可用的相机", false);
			}
			break;
		case R.id.btn_cancel:// 取消
			finish();
			break;
		}
	}

	/**
	 * The camera app returns the picture as the Bitmap extra "data"; it is written to a new file
	 * so that an upload still reading an earlier picture is not disturbed.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && data != null) {
			Bitmap photo = (Bitmap) data.getParcelableExtra("data");
			if (photo != null) {
				File file = new File(getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg");
				try (FileOutputStream out = new FileOutputStream(file)) {
					photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
					Intent result = new Intent();
					result.putExtra("protraitPath", file.getAbsolutePath());
					setResult(RESULT_OK, result);
				} catch (IOException e) {
					UIHelper.showToast(this, "图片保存失败", false);
				}
			}
		}
		finish();
	}
}
