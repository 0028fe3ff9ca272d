/*
 * Stacks two 40dp square text buttons, "+" over "－", each with a white, grey-bordered, rounded
 * background. The view is its own click listener for both buttons. onClick tells the map of the
 * stored MapView to zoom one level in or out. setMapView has to be called before the first tap,
 * because onClick uses mapView directly.
 */
package com.rendania.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;

/**
 * 地图缩放控件
 * Two buttons, "+" above "－", that zoom the map given by {@link #setMapView} in and out by one
 * level.
 */
public class ZoomControlView extends LinearLayout implements View.OnClickListener {

	private TextView inButton;
	private TextView outButton;
	private MapView mapView;

	public ZoomControlView(Context context) {
		this(context, null);
	}

	public ZoomControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		inButton = makeButton(context, "+");
		outButton = makeButton(context, "－");
		int size = (int) dp(40);
		// Each button gets its own LayoutParams, so the top margin applies to the lower button
		// only.
		LayoutParams lp = new LayoutParams(size, size);
		addView(inButton, lp);
		LayoutParams lp2 = new LayoutParams(size, size);
		// A 1px gap keeps the two bordered buttons visually separate.
		lp2.topMargin = 1;
		addView(outButton, lp2);
		inButton.setOnClickListener(this);
		outButton.setOnClickListener(this);
	}

	private TextView makeButton(Context context, String text) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		button.setTextColor(Color.parseColor("#333333"));
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		// A 1px border line around each button.
		bg.setStroke(1, Color.parseColor("#BBBBBB"));
		bg.setCornerRadius(dp(3));
		button.setBackground(bg);
		return button;
	}

	/**
	 * The map these buttons zoom.
	 */
	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public void onClick(View v) {
		// Compared by identity, because one listener serves both buttons.
		if (v == inButton) {
			mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomIn());
		} else if (v == outButton) {
			mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomOut());
		}
	}

	private float dp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}
}
