/*
 * A dialog in the CustomDialog style that can only be made through its Builder. The Builder
 * collects a title, a message and two button texts with listeners; create inflates the
 * customdialog layout and wires both buttons. Each button calls its listener with the dialog and
 * BUTTON_POSITIVE or BUTTON_NEGATIVE; neither one dismisses the dialog itself, so a listener must
 * do that.
 */
package com.ixsario.roucaishen.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixsario.roucaishen.R;

/**
 * A frameless dialog with a title, a message and a confirm and a cancel button.
 */
public class CustomDialog extends Dialog {

	/**
	 * Private, so instances come only from Builder.create.
	 */
	private CustomDialog(Context context) {
		super(context, R.style.CustomDialog);
	}

	public static class Builder {
		private final Context context;
		/**
		 * Values left unset stay null, and TextView.setText(null) shows empty text.
		 */
		private String title, message, positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog from the current settings, so one Builder can create
		 * several dialogs.
		 */
		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			View layout = LayoutInflater.from(context).inflate(R.layout.customdialog, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			((TextView) layout.findViewById(R.id.message)).setText(message);
			bind(dialog, (Button) layout.findViewById(R.id.confirm_btn), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			bind(dialog, (Button) layout.findViewById(R.id.cancel_btn), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private static void bind(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null listener makes the button do nothing, and the dialog stays open.
					if (listener != null) {
						listener.onClick(dialog, which);
					}
				}
			});
		}
	}
}
