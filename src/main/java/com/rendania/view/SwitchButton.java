package com.rendania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

/**
 * 开关按钮
 * A rounded track with a round thumb, thumb right and track blue when on, thumb left and track
 * grey when off. A tap toggles it (CompoundButton), and the checked-change listener
 * hears it. It takes no focus, so it can sit in a list row without stealing the row's click.
 */
public class SwitchButton extends CompoundButton {

	private static final int COLOR_ON = Color.parseColor("#3399FF");
	private static final int COLOR_OFF = Color.parseColor("#CCCCCC");

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setClickable(true);
		setFocusable(false);
		// The track is drawn here; no button drawable.
		setButtonDrawable(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = (int) dp(50) + getPaddingLeft() + getPaddingRight();
		int h = (int) dp(28) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float left = getPaddingLeft();
		float top = getPaddingTop();
		float right = getWidth() - getPaddingRight();
		float bottom = getHeight() - getPaddingBottom();
		float width = right - left;
		float height = bottom - top;
		// Keep a 50:28 track centred in whatever space the layout gives.
		float trackH = Math.min(height, width * 28f / 50f);
		float trackW = trackH * 50f / 28f;
		float cx = left + width / 2f;
		float cy = top + height / 2f;
		rect.set(cx - trackW / 2f, cy - trackH / 2f, cx + trackW / 2f, cy + trackH / 2f);
		float radius = trackH / 2f;

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
		canvas.drawRoundRect(rect, radius, radius, paint);

		float inset = Math.max(2f, trackH / 14f);
		float thumbR = radius - inset;
		float thumbX = isChecked() ? rect.right - radius : rect.left + radius;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(thumbX, cy, thumbR, paint);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	private float dp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}
}
