package com.rendania.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-down refresh and load-more.
 * <p>
 * Its first row (position 0) is the refresh header, so data row k sits at position k+1; the
 * header and the footer are not selectable. Pulling the list down past the header's height and
 * letting go calls {@link IXListViewListener#onRefresh()} until {@link #stopRefresh()}. When
 * load-more is on ({@link #setPullLoadEnable}), the footer "查看更多" at the end calls
 * {@link IXListViewListener#onLoadMore()} when tapped or when the list is pulled up past it, until
 * {@link #stopLoadMore()} (or stopRefresh, which ends either).
 */
public class XListView extends ListView {

	/** The finger moves this many pixels for each pixel the header or footer grows. */
	private static final float OFFSET_RADIO = 1.8f;

	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private PullHeaderView mHeaderView;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private TextView mFooterHint;
	private int mFooterPull;
	private int mPullLoadDelta;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mHeaderView = new PullHeaderView(context);
		addHeaderView(mHeaderView, null, false);

		mPullLoadDelta = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
				getResources().getDisplayMetrics());
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
				getResources().getDisplayMetrics());
		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterHint = new TextView(context);
		mFooterHint.setTextColor(Color.parseColor("#666666"));
		mFooterHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mFooterHint.setGravity(Gravity.CENTER);
		mFooterHint.setPadding(0, pad, 0, pad);
		mFooterHint.setText("查看更多");
		mFooterHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		mFooterView.addView(mFooterHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Hidden until load-more is enabled.
		mFooterHint.setVisibility(View.GONE);
		addFooterView(mFooterView, null, false);
	}

	/**
	 * Shows the footer and lets a tap or pull-up load more; false hides it.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mPullLoading = false;
			mFooterHint.setVisibility(View.GONE);
		} else {
			mFooterHint.setVisibility(View.VISIBLE);
			if (!mPullLoading) {
				mFooterHint.setText("查看更多");
			}
		}
	}

	/**
	 * Ends a refresh (and a load-more still running): the header closes.
	 */
	public void stopRefresh() {
		mHeaderView.stopRefresh(mPullRefreshing);
		mPullRefreshing = false;
		stopLoadMore();
	}

	/**
	 * Ends a load-more: the footer reads "查看更多" again.
	 */
	public void stopLoadMore() {
		mPullLoading = false;
		mFooterHint.setText("查看更多");
		setFooterPull(0);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void startRefresh() {
		if (mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		mHeaderView.startRefresh();
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void updateHeaderHeight(float delta) {
		mHeaderView.pull((int) delta, mPullRefreshing);
		setSelection(0);
	}

	private void setFooterPull(int pull) {
		mFooterPull = pull < 0 ? 0 : pull;
		mFooterView.setPadding(0, 0, 0, mFooterPull);
		if (mEnablePullLoad && !mPullLoading) {
			mFooterHint.setText(mFooterPull > mPullLoadDelta ? "松开载入更多" : "查看更多");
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
			if (!mPullLoading && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				// 第一项显示, 表头显示或者下拉
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && !mPullRefreshing && !mPullLoading
					&& getLastVisiblePosition() == getCount() - 1 && (mFooterPull > 0 || deltaY < 0)) {
				// 最后一项, 已上拉或者要上拉
				setFooterPull(mFooterPull + (int) (-deltaY / OFFSET_RADIO));
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (mHeaderView.isReady()) {
					startRefresh();
				}
				mHeaderView.release(mPullRefreshing);
			}
			if (mFooterPull > 0) {
				if (mFooterPull > mPullLoadDelta) {
					startLoadMore();
				}
				setFooterPull(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Called back for a pull-down refresh and for load-more.
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
