/*
 * An EditText that shows a clear icon in its right compound-drawable slot only while it is focused
 * and not empty, and clears its text when a tap ends on that icon. Focus changes and text changes
 * both call updateClearIcon, which keeps the other three compound drawables as they are.
 */
package com.ixsario.roucaishen.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ixsario.roucaishen.R;

/**
 * An EditText showing a clear icon on the right while it has focus and text; tapping the icon
 * clears the text.
 */
public class ClearEditText extends EditText {
	private Drawable mClearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Context.getDrawable requires API level 21 or later. setBounds is needed because
		// setCompoundDrawables draws with the bounds as given.
		mClearDrawable = context.getDrawable(R.drawable.et_del);
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Slot 2 is the right drawable. Its area spans x from getWidth() - getTotalPaddingRight()
		// to getWidth() - getPaddingRight(), that is, the icon plus its drawable padding.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getTotalPaddingRight()
				&& event.getX() <= getWidth() - getPaddingRight()) {
			// Clearing the text triggers onTextChanged, which then hides the icon.
			setText("");
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	private void updateClearIcon() {
		// onTextChanged already runs while EditText's constructor sets the first text.
		if (mClearDrawable == null) {
			return;
		}
		Drawable[] d = getCompoundDrawables();
		setCompoundDrawables(d[0], d[1], hasFocus() && length() > 0 ? mClearDrawable : null, d[3]);
	}
}
