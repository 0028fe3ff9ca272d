package com.rendania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * ListView with pull-down refresh.
 * <p>
 * Its first row (position 0) is the refresh header, not selectable, so data row k sits at
 * position k+1. Pulling the list down past the header's height and letting go calls
 * {@link OnRefreshListener#onRefresh()}; the header stays open until {@link #onRefreshComplete()}.
 */
public class RTPullListView extends ListView {

	private static final float OFFSET_RADIO = 1.8f;

	private float mLastY = -1;
	private PullHeaderView mHeaderView;
	private boolean isRefreshing = false;
	private OnRefreshListener refreshListener;

	public RTPullListView(Context context) {
		super(context);
		init(context);
	}

	public RTPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RTPullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mHeaderView = new PullHeaderView(context);
		addHeaderView(mHeaderView, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Ends the refresh: the header closes.
	 */
	public void onRefreshComplete() {
		mHeaderView.stopRefresh(isRefreshing);
		isRefreshing = false;
	}

	private void onRefresh() {
		if (isRefreshing) {
			return;
		}
		isRefreshing = true;
		mHeaderView.startRefresh();
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (getFirstVisiblePosition() == 0 && (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				mHeaderView.pull((int) (deltaY / OFFSET_RADIO), isRefreshing);
				setSelection(0);
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mHeaderView.isReady()) {
					onRefresh();
				}
				mHeaderView.release(isRefreshing);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}
}
