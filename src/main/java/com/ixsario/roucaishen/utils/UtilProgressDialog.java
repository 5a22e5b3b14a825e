package com.ixsario.roucaishen.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixsario.roucaishen.R;

/**
 * The loading dialog shown while a request runs. The boolean tells whether Back may cancel it.
 */
public class UtilProgressDialog {
	private Context context;
	private Dialog dialog;

	public UtilProgressDialog(Context context, boolean cancelable) {
		this.context = context;
		dialog = new Dialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.text);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(false);
		((TextView) dialog.findViewById(R.id.id_tv_loadingmsg)).setText("正在加载中...");
	}

	public void showDialog() {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		if (!dialog.isShowing()) {
			dialog.show();
			ImageView image = (ImageView) dialog.findViewById(R.id.loadingImageView);
			((AnimationDrawable) image.getBackground()).start();
		}
	}

	/** Safe when the dialog was never shown, is already closed or its screen has gone. */
	public void closeDialog() {
		if (dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}
}
