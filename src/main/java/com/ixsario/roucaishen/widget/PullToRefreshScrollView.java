/*
 * Puts a ScrollView inside the pull-to-refresh layout; children added to the widget go into the
 * ScrollView, and its scroll offset decides when an edge pull may start.
 */
package com.ixsario.roucaishen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

/**
 * A pull-to-refresh ScrollView; the child written inside the widget's tag goes into the ScrollView.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {
	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView scroll = new ScrollView(context, attrs);
		scroll.setId(View.NO_ID);
		return scroll;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The base class adds its header, view and footer through super.addView, so only children
		// from the layout reach this override; a ScrollView holds one direct child.
		getRefreshableView().addView(child, index, params);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scroll = getRefreshableView();
		View child = scroll.getChildAt(0);
		// For example, a 1000 px child in a 400 px view is ready from scrollY 600; a child shorter
		// than the view is ready at any offset.
		return child == null || scroll.getScrollY() >= child.getHeight() - scroll.getHeight();
	}
}
