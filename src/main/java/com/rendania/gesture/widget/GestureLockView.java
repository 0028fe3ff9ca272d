/*
 * Draws a 3x3 gesture grid and turns one touch stroke into a string of point indexes.
 * onSizeChanged must run before any touch, because it fills the point centres and radius that pick
 * and onDraw both read. onTouchEvent updates the picked list and finger position, then invalidates
 * so onDraw paints the path and circles. showError and clearGesture change the same state from
 * outside.
 */
package com.rendania.gesture.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码九宫格
 * <p>
 * A square 3x3 grid of points numbered 0 to 8 row by row. The view is cut into three equal
 * columns and rows; point i sits at the centre of cell (i % 3, i / 3), i.e. at
 * x = (i % 3 + 0.5) * width / 3, y = (i / 3 + 0.5) * height / 3. A finger passing within the
 * point's radius (a third of a cell) picks it; each point can be picked once per gesture. When
 * the finger lifts, the picked indexes in order (e.g. "0125") go to the listener.
 */
public class GestureLockView extends View {

	/** 九宫格手势完成回调 */
	public interface OnGestureListener {
		/**
		 * Receives the picked indexes as digits in pick order, e.g. "0125"; it is called only when
		 * at least one point was picked.
		 */
		void onGestureFinished(String gesture);
	}

	private static final int COLOR_NORMAL = 0xFFBBBBBB;
	private static final int COLOR_SELECTED = 0xFF1E88E5;
	private static final int COLOR_ERROR = 0xFFE53935;

	/**
	 * Centres of points 0 to 8, set in onSizeChanged; they stay 0 until the view is sized.
	 */
	private final float[] pointX = new float[9];
	private final float[] pointY = new float[9];
	private float radius;

	/**
	 * Pick order matters: it is both the path drawn and the gesture string reported.
	 */
	private final List<Integer> selected = new ArrayList<Integer>();
	private float fingerX, fingerY;
	/**
	 * tracking is true between a down and its up; error stays set until clearGesture, which every
	 * new down calls.
	 */
	private boolean tracking;
	private boolean error;

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private OnGestureListener listener;

	public GestureLockView(Context context) {
		this(context, null);
	}

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setStyle(Paint.Style.STROKE);
		dotPaint.setStyle(Paint.Style.FILL);
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setStrokeCap(Paint.Cap.ROUND);
		linePaint.setStrokeJoin(Paint.Join.ROUND);
	}

	public void setOnGestureListener(OnGestureListener listener) {
		this.listener = listener;
	}

	/** 显示错误状态（红色），下一次按下时清除 */
	public void showError() {
		error = true;
		invalidate();
	}

	/** 清除已绘制的手势 */
	public void clearGesture() {
		selected.clear();
		tracking = false;
		error = false;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 保持正方形
		int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// The smaller side keeps the cells square; if that side is 0 or less, the larger side is
		// used instead.
		int side = Math.min(w, h);
		if (side <= 0) {
			side = Math.max(w, h);
		}
		setMeasuredDimension(side, side);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		float cellW = w / 3f;
		float cellH = h / 3f;
		for (int i = 0; i < 9; i++) {
			pointX[i] = (i % 3 + 0.5f) * cellW;
			pointY[i] = (i / 3 + 0.5f) * cellH;
		}
		// For a 300-pixel view each cell is 100, so radius is about 33.3, circle stroke max(2,
		// 2.78) = 2.78 and line stroke max(3, 5.56) = 5.56.
		radius = Math.min(cellW, cellH) / 3f;
		circlePaint.setStrokeWidth(Math.max(2f, radius / 12f));
		linePaint.setStrokeWidth(Math.max(3f, radius / 6f));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		fingerX = event.getX();
		fingerY = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Stops a scrolling parent from taking over the stroke once the finger starts moving.
			getParent().requestDisallowInterceptTouchEvent(true);
			// Each new press starts a fresh gesture and clears any red error state left by
			// showError.
			clearGesture();
			tracking = true;
			pick(fingerX, fingerY);
			break;
		case MotionEvent.ACTION_MOVE:
			if (tracking) {
				pick(fingerX, fingerY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (tracking) {
				// The lift position is tested too, so lifting right on a point still picks it.
				pick(fingerX, fingerY);
				tracking = false;
				if (!selected.isEmpty()) {
					listener.onGestureFinished(getGesture());
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearGesture();
			break;
		default:
			break;
		}
		// Redraws after every event, so while tracking the trailing line follows the finger.
		invalidate();
		return true;
	}

	private void pick(float x, float y) {
		for (int i = 0; i < 9; i++) {
			float dx = x - pointX[i];
			float dy = y - pointY[i];
			// Squared distances avoid a square root. The first unpicked point in range wins, and
			// at most one point is added per event, so a fast move whose samples never land in a
			// point's circle does not pick it.
			if (dx * dx + dy * dy <= radius * radius && !selected.contains(i)) {
				selected.add(i);
				return;
			}
		}
	}

	private String getGesture() {
		StringBuilder sb = new StringBuilder();
		for (Integer i : selected) {
			sb.append(i);
		}
		return sb.toString();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int active = error ? COLOR_ERROR : COLOR_SELECTED;
		// 连线
		if (!selected.isEmpty()) {
			Path path = new Path();
			int first = selected.get(0);
			path.moveTo(pointX[first], pointY[first]);
			for (int k = 1; k < selected.size(); k++) {
				int p = selected.get(k);
				path.lineTo(pointX[p], pointY[p]);
			}
			// While tracking, an extra segment runs from the last picked point to the finger.
			if (tracking) {
				path.lineTo(fingerX, fingerY);
			}
			linePaint.setColor(active);
			// setColor resets alpha, so setAlpha must follow it; the line is drawn before the
			// circles, so they paint over it.
			linePaint.setAlpha(160);
			canvas.drawPath(path, linePaint);
		}
		// 圆点
		for (int i = 0; i < 9; i++) {
			boolean on = selected.contains(i);
			circlePaint.setColor(on ? active : COLOR_NORMAL);
			canvas.drawCircle(pointX[i], pointY[i], radius, circlePaint);
			dotPaint.setColor(on ? active : COLOR_NORMAL);
			// Picked dots are larger, radius/2.5 against radius/5, e.g. 13.3 against 6.7 for a
			// radius of 33.3.
			canvas.drawCircle(pointX[i], pointY[i], radius / (on ? 2.5f : 5f), dotPaint);
		}
	}
}
