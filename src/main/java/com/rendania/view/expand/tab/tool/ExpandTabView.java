/*
 * Builds a bar of equal-width tabs from titles and views, each tab with its own PopupWindow at the
 * same index. selectPosition records which drop-down is open and is shared by the tab click
 * handler, the popup's dismiss listener and onPressBack, which together decide whether a dismissal
 * came from this view or from an outside touch. Because the popups take focus and close on outside
 * touches, tapping the open tab first dismisses it and then delivers the click.
 * lastDismissedPosition and lastDismissTime let that click be ignored instead of reopening the
 * drop-down. The arrow drawable is swapped to show each tab's state.
 */
package com.rendania.view.expand.tab.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 下拉筛选标签栏
 * A row of tabs, direct child i being tab i. Tapping a tab opens its view in a drop-down below
 * the bar (tapping it again, tapping outside or {@link #onPressBack()} closes it);
 * the open tab is blue with its arrow up.
 */
public class ExpandTabView extends LinearLayout {

	private static final int COLOR_SELECTED = Color.parseColor("#3399FF");
	private static final int COLOR_NORMAL = Color.parseColor("#333333");

	/**
	 * mTabs and mPopups are parallel: index i of each belongs to tab i.
	 */
	private final ArrayList<TextView> mTabs = new ArrayList<TextView>();
	private final ArrayList<PopupWindow> mPopups = new ArrayList<PopupWindow>();
	private int selectPosition = -1;
	/** The tab whose drop-down an outside touch closed last, and when. */
	private int lastDismissedPosition = -1;
	private long lastDismissTime;

	public ExpandTabView(Context context) {
		this(context, null);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	/**
	 * One tab per title; tab i opens views.get(i).
	 */
	public void setValue(ArrayList<String> textArray, ArrayList<View> viewArray) {
		// Tabs are appended, so a second call adds more tabs; textArray needs at least as many
		// entries as viewArray.
		int pad = (int) dp(8);
		for (int i = 0; i < viewArray.size(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(textArray.get(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setTextColor(COLOR_NORMAL);
			tab.setPadding(pad, pad, pad, pad);
			tab.setCompoundDrawablePadding((int) dp(4));
			tab.setCompoundDrawables(null, null, new ArrowDrawable((int) dp(10), false), null);
			tab.setBackgroundColor(Color.WHITE);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the open tab closes it; tapping another tab goes through open, which
					// closes the current one first.
					if (selectPosition == position) {
						onPressBack();
					} else if (lastDismissedPosition == position
							&& SystemClock.uptimeMillis() - lastDismissTime < 300) {
						// This very tap has just closed the drop-down as an outside touch.
						lastDismissedPosition = -1;
					} else {
						open(position);
					}
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the bar.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			mTabs.add(tab);

			PopupWindow popup = new PopupWindow(viewArray.get(i), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			// A focusable, outside-touchable popup closes on a touch outside it, including a touch
			// on its own tab.
			popup.setFocusable(true);
			popup.setOutsideTouchable(true);
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// onPressBack clears selectPosition before dismissing, so a match here means
					// the popup closed by itself.
					if (selectPosition == position) {
						// Closed by a touch outside, not by this view.
						selectPosition = -1;
						lastDismissedPosition = position;
						lastDismissTime = SystemClock.uptimeMillis();
					}
					markTab(position, false);
				}
			});
			mPopups.add(popup);
		}
	}

	private void open(int position) {
		onPressBack();
		selectPosition = position;
		markTab(position, true);
		// Anchoring to the whole bar, not the tab, puts every drop-down full width under the bar.
		mPopups.get(position).showAsDropDown(this);
	}

	private void markTab(int position, boolean open) {
		TextView tab = mTabs.get(position);
		tab.setTextColor(open ? COLOR_SELECTED : COLOR_NORMAL);
		tab.setCompoundDrawables(null, null, new ArrowDrawable((int) dp(10), open), null);
	}

	/** 设置标签文字 */
	public void setTitle(String valueText, int position) {
		mTabs.get(position).setText(valueText);
	}

	/** 标签文字 */
	public String getTitle(int position) {
		return mTabs.get(position).getText().toString();
	}

	/**
	 * Closes the open drop-down, if any.
	 */
	public void onPressBack() {
		if (selectPosition < 0) {
			return;
		}
		int position = selectPosition;
		// Clearing before dismiss() lets the dismiss listener tell this close apart from an
		// outside touch.
		selectPosition = -1;
		PopupWindow popup = mPopups.get(position);
		if (popup.isShowing()) {
			popup.dismiss();
		}
		markTab(position, false);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Closes any open drop-down so it is not left showing after the bar leaves its window.
		onPressBack();
		super.onDetachedFromWindow();
	}

	private float dp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	/** A small triangle, pointing down when closed and up when open. */
	private static class ArrowDrawable extends Drawable {
		private final int size;
		private final boolean up;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path path = new Path();

		ArrowDrawable(int size, boolean up) {
			this.size = size;
			this.up = up;
			paint.setColor(up ? COLOR_SELECTED : Color.parseColor("#999999"));
			paint.setStyle(Paint.Style.FILL);
			setBounds(0, 0, size, size);
		}

		@Override
		public void draw(Canvas canvas) {
			float l = getBounds().left;
			// A quarter of the size is trimmed at the top and bottom, so a 10px arrow is 10px wide
			// and 5px tall.
			float t = getBounds().top + size * 0.25f;
			float r = getBounds().right;
			float b = getBounds().bottom - size * 0.25f;
			path.reset();
			if (up) {
				path.moveTo(l, b);
				path.lineTo(r, b);
				path.lineTo((l + r) / 2f, t);
			} else {
				path.moveTo(l, t);
				path.lineTo(r, t);
				path.lineTo((l + r) / 2f, b);
			}
			path.close();
			canvas.drawPath(path, paint);
		}

		@Override
		public int getIntrinsicWidth() {
			return size;
		}

		@Override
		public int getIntrinsicHeight() {
			return size;
		}

		@Override
		public void setAlpha(int alpha) {
			paint.setAlpha(alpha);
		}

		@Override
		public void setColorFilter(ColorFilter colorFilter) {
			paint.setColorFilter(colorFilter);
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
