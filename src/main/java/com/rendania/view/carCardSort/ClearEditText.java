/*
 * Shows a clear icon as the field's right compound drawable and keeps it in step through three
 * paths. onFocusChange records focus and shows the icon when the field is focused and has text.
 * onTextChanged updates the icon while the field is focused. onTouchEvent empties the field when a
 * release lands in the icon's horizontal band. The icon is a small custom Drawable sized 18dp,
 * with its bounds set once in init.
 */
package com.rendania.view.carCardSort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 带删除按钮的输入框。
 * While the box has focus and holds text, a round "×" shows at its right end; tapping it empties
 * the box (text watchers see the change as usual).
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener {

	/**
	 * The one icon instance; setClearIconVisible puts it in the right slot or takes it out.
	 */
	private Drawable mClearDrawable;
	/**
	 * Mirror of the field's focus, written only by onFocusChange.
	 */
	private boolean hasFoucs;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		// Passing editTextStyle keeps the usual EditText styling, which a defStyle of 0 would
		// drop.
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
				getResources().getDisplayMetrics());
		mClearDrawable = new ClearDrawable(size);
		// setCompoundDrawables draws with the bounds a drawable already has, so they are set here
		// once.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
	}

	/**
	 * A touch released on the icon's area clears the text.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Acts only on a release, and only while the icon is showing; the vertical position is not
		// checked.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The band runs from the left edge of the icon to the inner edge of the right padding.
			// With width 300, padding 10 and a total right padding of 46, it covers x from 254 to
			// 290.
			int left = getWidth() - getTotalPaddingRight();
			int right = getWidth() - getPaddingRight();
			if (event.getX() > left && event.getX() < right) {
				setText("");
				// Consumed, so the release is not also handled as an ordinary EditText touch.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFoucs = hasFocus;
		setClearIconVisible(hasFocus && getText().length() > 0);
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		// The left, top and bottom drawables are kept as they are.
		Drawable[] ds = getCompoundDrawables();
		setCompoundDrawables(ds[0], ds[1], right, ds[3]);
	}

	@Override
	protected void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(s, start, lengthBefore, lengthAfter);
		// Without focus the icon is left alone; onFocusChange already hid it when focus went.
		if (hasFoucs) {
			setClearIconVisible(s.length() > 0);
		}
	}

	/** A grey disc with a white cross. */
	private static class ClearDrawable extends Drawable {
		private final int size;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		ClearDrawable(int size) {
			this.size = size;
		}

		@Override
		public void draw(Canvas canvas) {
			float cx = getBounds().exactCenterX();
			float cy = getBounds().exactCenterY();
			// 18dp at density 2 gives 36px bounds, so r = 18, the stroke is 4.5 and the cross arms
			// reach d = 8.1 from the centre.
			float r = Math.min(getBounds().width(), getBounds().height()) / 2f;
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#BBBBBB"));
			canvas.drawCircle(cx, cy, r, paint);
			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(r / 4f);
			float d = r * 0.45f;
			canvas.drawLine(cx - d, cy - d, cx + d, cy + d, paint);
			canvas.drawLine(cx - d, cy + d, cx + d, cy - d, paint);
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
			// TRANSLUCENT because only the disc is painted and the corners of the bounds stay
			// transparent.
			return PixelFormat.TRANSLUCENT;
		}
	}
}
