package com.ixsario.roucaishen.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixsario.roucaishen.R;

/**
 * A vertical layout holding a refreshable view between a header and a footer text. Dragging down
 * while the view shows its start (or up while it shows its end) by more than 60dp and letting go
 * starts a refresh: the listener is called and the text shows until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls refresh; the order is that of the ptrMode attribute's values. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private final TextView mHeader, mFooter;
	private final int mTouchSlop, mReleaseDistance;
	private Mode mMode;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	private float mDownY;
	/** 1 while pulling from the start, -1 from the end, 0 otherwise. */
	private int mPull;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		mMode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, Mode.PULL_FROM_START.ordinal())];
		a.recycle();
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mReleaseDistance = (int) (60 * getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeader = (TextView) inflater.inflate(R.layout.pull_to_refresh_header_vertical, this, false);
		mFooter = (TextView) inflater.inflate(R.layout.pull_to_refresh_header_vertical, this, false);
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
		mRefreshableView = createRefreshableView(context, attrs);
		// The inner view is made from the same attributes; the widget alone is shown or hidden.
		mRefreshableView.setVisibility(VISIBLE);
		super.addView(mHeader, -1, mHeader.getLayoutParams());
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(mFooter, -1, mFooter.getLayoutParams());
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/** Ends the refresh (or does nothing when none is running). */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mPull = 0;
		mHeader.setVisibility(GONE);
		mFooter.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Taking the down event lets a pull start where no child handles touches (an empty view).
		return track(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
	}

	/** Follows a touch; true while a pull is under way. */
	private boolean track(MotionEvent ev) {
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = 0;
			return false;
		case MotionEvent.ACTION_MOVE:
			if (mPull == 0 && !mRefreshing && Math.abs(dy) > mTouchSlop) {
				boolean start = mMode == Mode.PULL_FROM_START || mMode == Mode.BOTH;
				boolean end = mMode == Mode.PULL_FROM_END || mMode == Mode.BOTH;
				if (dy > 0 && start && isReadyForPullStart()) {
					mPull = 1;
				} else if (dy < 0 && end && isReadyForPullEnd()) {
					mPull = -1;
				}
			}
			if (mPull != 0) {
				boolean release = dy * mPull >= mReleaseDistance;
				if (mPull > 0) {
					show(mHeader, release ? R.string.pull_to_refresh_release_label
							: R.string.pull_to_refresh_pull_label);
				} else {
					show(mFooter, release ? R.string.pull_to_refresh_from_bottom_release_label
							: R.string.pull_to_refresh_from_bottom_pull_label);
				}
			}
			return mPull != 0;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPull == 0) {
				return false;
			}
			int pull = mPull;
			mPull = 0;
			if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy * pull >= mReleaseDistance) {
				refresh(pull > 0);
			} else {
				onRefreshComplete();
			}
			return true;
		default:
			return mPull != 0;
		}
	}

	private void refresh(boolean fromStart) {
		mRefreshing = true;
		if (fromStart) {
			show(mHeader, R.string.pull_to_refresh_refreshing_label);
		} else {
			show(mFooter, R.string.pull_to_refresh_from_bottom_refreshing_label);
		}
		if (mListener != null) {
			if (fromStart) {
				mListener.onPullDownToRefresh(this);
			} else {
				mListener.onPullUpToRefresh(this);
			}
		}
	}

	private static void show(TextView label, int text) {
		label.setText(text);
		label.setVisibility(VISIBLE);
	}
}
