/*
 * Draws five stars in equal cells across the view and colours them by one shared count. onMeasure
 * asks for a 30dp square per star. onDraw splits the actual width into five cells and fills a star
 * in each cell, in the selected colour when its index is below countSelected. onTouchEvent turns
 * the finger's x into a cell number. setCountSelected clamps that number and redraws only when it
 * changes.
 */
package com.rendania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 星级评分条
 * Five stars, none chosen at first. Touching or dragging over the stars chooses all stars up to
 * the one under the finger (at least one); {@link #getCountSelected()} gives the number chosen.
 */
public class XLHRatingBar extends View {

	/**
	 * Drives the measured width, the cell width, the draw loop and the clamp's upper bound.
	 */
	private static final int COUNT_NUM = 5;
	private static final int COLOR_SELECTED = Color.parseColor("#FFB400");
	private static final int COLOR_UNSELECTED = Color.parseColor("#DDDDDD");

	/**
	 * Stays 0 until the first touch; touches never bring it back to 0, since the clamp's lower
	 * bound is 1.
	 */
	private int countSelected = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * A single Path, reset and rebuilt by buildStar for each star in turn.
	 */
	private final Path star = new Path();

	public XLHRatingBar(Context context) {
		this(context, null);
	}

	public XLHRatingBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XLHRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		paint.setStyle(Paint.Style.FILL);
	}

	/** 选中的星数 (0–5). */
	public int getCountSelected() {
		return countSelected;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// At density 2 this is 60px, so the wanted width is 300px plus the padding.
		int starSize = (int) dp(30);
		int w = starSize * COUNT_NUM + getPaddingLeft() + getPaddingRight();
		int h = starSize + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	private float cellWidth() {
		// Uses float division, so 310px wide with 5px padding on each side gives 60px cells.
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) COUNT_NUM;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cell = cellWidth();
		float h = getHeight() - getPaddingTop() - getPaddingBottom();
		// The radius is 90% of half the smaller of cell width and height, so the star fits its
		// cell with a margin; 60 by 60 gives 27.
		float r = Math.min(cell, h) / 2f * 0.9f;
		float cy = getPaddingTop() + h / 2f;
		for (int i = 0; i < COUNT_NUM; i++) {
			// Centre of cell i; with 5px left padding and 60px cells, star index 2 is centred at 5
			// + 120 + 30 = 155.
			float cx = getPaddingLeft() + cell * i + cell / 2f;
			buildStar(cx, cy, r);
			paint.setColor(i < countSelected ? COLOR_SELECTED : COLOR_UNSELECTED);
			canvas.drawPath(star, paint);
		}
	}

	/** A five-pointed star around (cx, cy), point up. */
	private void buildStar(float cx, float cy, float r) {
		star.reset();
		float inner = r * 0.4f;
		for (int k = 0; k < 10; k++) {
			// Starts at π/2, the top point, and steps π/5 (36°) for ten vertices, even k on the
			// outer radius and odd k on the inner one.
			double angle = Math.PI / 2 + k * Math.PI / 5;
			float rad = (k % 2 == 0) ? r : inner;
			float x = cx + (float) (rad * Math.cos(angle));
			// Subtracted because screen y grows downwards, so angle π/2 points up.
			float y = cy - (float) (rad * Math.sin(angle));
			if (k == 0) {
				star.moveTo(x, y);
			} else {
				star.lineTo(x, y);
			}
		}
		star.close();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// With 5px padding and 60px cells, x = 155 gives 150 / 60 = 2.5, truncated to 2, plus
			// 1 = 3 stars. x just left of the padding truncates toward zero to 1 star. Further
			// left goes negative and past the last cell gives 6 or more, and both are clamped.
			setCountSelected((int) ((event.getX() - getPaddingLeft()) / cellWidth()) + 1);
			break;
		default:
			break;
		}
		// Claims every event so that the MOVE and UP events after a DOWN keep coming here.
		return true;
	}

	private void setCountSelected(int count) {
		if (count < 1) {
			count = 1;
		} else if (count > COUNT_NUM) {
			count = COUNT_NUM;
		}
		// Redraws only on change, so dragging within one cell costs no redraw.
		if (count != countSelected) {
			countSelected = count;
			invalidate();
		}
	}

	private float dp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}
}
