/*
 * Wraps CustomDialog.Builder to show a two-button dialog and forwards each press to a
 * CustomDialogCallback. The builder is created once in the constructor and reused. Every
 * showCustomDialog call sets the title, message and both buttons again, then creates and shows a
 * new dialog.
 */
package com.ixsario.roucaishen.utils;

import android.content.Context;
import android.content.DialogInterface;

import com.ixsario.roucaishen.widget.CustomDialog;

/*
 * 针对自定义对话框的封装文件
 */

public class UtilCustomDialog
{
	private CustomDialog.Builder ibuilder;
	private Context context;
	private CustomDialogCallback mCallback;
	public UtilCustomDialog(Context context, CustomDialogCallback callback)
	{
		this.context = context;
		this.mCallback = callback;
		ibuilder = new CustomDialog.Builder(this.context);
	}
	
	public void showCustomDialog(String title,String message,String positiveButton,String negativeButton)
	{
		ibuilder.setTitle(title);// 设置标题
		ibuilder.setMessage(message);// 设置内容
		// 设置确定的提示信息
		ibuilder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// The callback runs before the dialog is dismissed.
				mCallback.confirmCallback();
				dialog.dismiss();
			}

		});
		// 设置取消的 提示信息
		ibuilder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				mCallback.cancelCallback();
				dialog.dismiss();
			}
		});
		// A new dialog is created on each call from the reused builder, so earlier dialogs are not
		// reused.
		ibuilder.create().show();

	}
	public interface CustomDialogCallback
	{
		void confirmCallback();
		void cancelCallback();
	}
}
