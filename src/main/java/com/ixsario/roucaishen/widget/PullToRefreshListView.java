/*
 * Puts a ListView inside the pull-to-refresh layout; its two checks tell the base class when a
 * drag at the top or bottom edge may start a refresh.
 */
package com.ixsario.roucaishen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A pull-to-refresh ListView. The list has an empty header row, so item positions start at 1.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context, attrs);
		// The list is built from the widget's attributes, so it would take the widget's id too;
		// this id replaces it and leaves the layout id to the widget alone.
		list.setId(android.R.id.list);
		// The header is added at creation, before any setAdapter call, so every item position is
		// one higher than its adapter index.
		list.addHeaderView(new View(context), null, false);
		return list;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		// An empty list is always ready; otherwise the first row must be in sight with its top not
		// above the top padding.
		return list.getChildCount() == 0 || (list.getFirstVisiblePosition() == 0
				&& list.getChildAt(0).getTop() >= list.getListPaddingTop());
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int n = list.getChildCount();
		// Ready only when the last item is in sight and its bottom sits inside the bottom padding.
		return n == 0 || (list.getLastVisiblePosition() >= list.getCount() - 1
				&& list.getChildAt(n - 1).getBottom() <= list.getHeight() - list.getListPaddingBottom());
	}
}
