package com.rendania.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The pull-to-refresh header row of XListView and RTPullListView. Its visible height follows the
 * finger; the hint text tells the state.
 */
class PullHeaderView extends LinearLayout {
	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_REFRESHING = 2;

	private final LinearLayout mContainer;
	private final TextView mHintTextView;
	private final TextView mTimeTextView;
	private final int mContentHeight;
	private int mState = STATE_NORMAL;

	PullHeaderView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mContentHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());

		// The container's height is the visible part; the content keeps its own height and sits at
		// the container's bottom, so it slides in from above.
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(VERTICAL);
		mContainer.setGravity(Gravity.BOTTOM);
		addView(mContainer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(VERTICAL);
		content.setGravity(Gravity.CENTER);
		mContainer.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, mContentHeight));

		mHintTextView = new TextView(context);
		mHintTextView.setTextColor(Color.parseColor("#666666"));
		mHintTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHintTextView.setText("下拉刷新");
		content.addView(mHintTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		mTimeTextView = new TextView(context);
		mTimeTextView.setTextColor(Color.parseColor("#999999"));
		mTimeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		mTimeTextView.setText("最后更新：刚刚");
		content.addView(mTimeTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	private void setState(int state) {
		if (state == mState) {
			return;
		}
		switch (state) {
		case STATE_READY:
			mHintTextView.setText("松开刷新数据");
			break;
		case STATE_REFRESHING:
			mHintTextView.setText("正在刷新...");
			break;
		default:
			mHintTextView.setText("下拉刷新");
			break;
		}
		mState = state;
	}

	/**
	 * Grows the visible part by delta pixels (shrinks it for a negative delta); unless refreshing,
	 * the hint tells whether letting go would refresh.
	 */
	void pull(int delta, boolean refreshing) {
		setVisibleHeight(delta + getVisibleHeight());
		if (!refreshing) {
			setState(isReady() ? STATE_READY : STATE_NORMAL);
		}
	}

	/** Pulled beyond the hint content: letting go refreshes. */
	boolean isReady() {
		return getVisibleHeight() > mContentHeight;
	}

	/** Letting go: while refreshing the header stays open at (at most) its content height, else it closes. */
	void release(boolean refreshing) {
		setVisibleHeight(refreshing ? Math.min(getVisibleHeight(), mContentHeight) : 0);
	}

	/** Opens at the content height and tells of the refresh. */
	void startRefresh() {
		setState(STATE_REFRESHING);
		setVisibleHeight(mContentHeight);
	}

	/** Closes; refreshed marks now as the last refresh. */
	void stopRefresh(boolean refreshed) {
		if (refreshed) {
			mTimeTextView.setText("最后更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
		}
		setState(STATE_NORMAL);
		setVisibleHeight(0);
	}

	void setVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			mContainer.setLayoutParams(lp);
		}
	}

	int getVisibleHeight() {
		return mContainer.getLayoutParams().height;
	}
}
