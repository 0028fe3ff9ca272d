/*
 * Draws a vertical index of 26 letters plus "#" and turns touches on it into letter picks. Touch
 * position maps to a slot index, and choose holds the current slot so both onDraw and the touch
 * handler agree on which letter to highlight. A new letter is reported to the listener and shown
 * in the overlay TextView only when the finger moves into a different slot. Lifting or cancelling
 * the touch clears choose and hides the overlay. setTextView and
 * setOnTouchingLetterChangedListener must both be called before the first touch.
 */
package com.rendania.view.carCardSort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条：A–Z 与 #。
 * Touching or sliding over a letter reports it to the listener and shows it in the overlay
 * TextView given by {@link #setTextView}; lifting the finger hides the overlay again.
 */
public class SideBar extends View {

	/**
	 * Slot i of the bar draws and reports LETTERS[i], so this order is the on-screen order.
	 */
	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** The letter under the finger, -1 when none. */
	private int choose = -1;
	private final Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/** The overlay that shows the touched letter in large type. */
	public void setTextView(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The preferred size is 30dp wide and 18dp per letter (27 × 18 = 486dp tall); resolveSize
		// still lets an exact or at-most spec override it.
		int w = (int) dp(30);
		int h = (int) (dp(18) * LETTERS.length);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		int width = getWidth();
		// The padded height is split evenly, e.g. 540px / 27 = 20px per slot; text is 80% of a
		// slot (16px) unless 14dp is smaller.
		float singleHeight = height / (float) LETTERS.length;
		paint.setTextSize(Math.min(singleHeight * 0.8f, dp(14)));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
			paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			float x = width / 2f;
			// ascent is negative, so subtracting half of (descent + ascent) moves the baseline
			// down enough to centre the glyph in its slot.
			float y = getPaddingTop() + singleHeight * i + singleHeight / 2f
					- (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();
		final int oldChoose = choose;
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Maps the touch to a slot, e.g. y = 100, no padding, height 540: 100 / 540 × 27 = 5, "F";
		// the clamp keeps slides above or below the bar on "A" or "#".
		int index = (int) ((y - getPaddingTop()) / height * LETTERS.length);
		if (index < 0) {
			index = 0;
		} else if (index >= LETTERS.length) {
			index = LETTERS.length - 1;
		}

		switch (action) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			mTextDialog.setVisibility(View.INVISIBLE);
			break;
		default:
			setBackgroundColor(Color.parseColor("#33000000"));
			// Only a change of slot reports, so sliding within one letter does not call the
			// listener repeatedly.
			if (oldChoose != index) {
				onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
				mTextDialog.setText(LETTERS[index]);
				mTextDialog.setVisibility(View.VISIBLE);
				choose = index;
				invalidate();
			}
			break;
		}
		// Consuming every event keeps the move and up events of the gesture coming to this view.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	private float dp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}
}
