/*
 * Every change made through BaiduMap calls onMapChanged, which rewrites the scale text and
 * invalidates the surface. The surface then redraws the grid, lines, markers, location point and
 * traffic note from the map's current state on each draw.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the map SDK's map view (the map SDK is a renderer and is not served). A plain
 * ViewGroup whose children are, in order: the map surface (index 0), a logo (index 1, which its
 * callers remove with removeViewAt(1)), a scale bar and built-in zoom buttons. The surface draws
 * what its BaiduMap keeps on a plain background in spherical Mercator: lines, markers, the
 * "my location" point with its accuracy circle, and a traffic note when traffic is on. There are
 * no map tiles.
 */
public class MapView extends FrameLayout {
	private final BaiduMap map;
	private final Surface surface;
	private final TextView scale;
	private final LinearLayout zoomControls;
	private boolean destroyed;

	/** Inflated from the callers' layouts. */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(this);
		float d = density();

		surface = new Surface(context, this);
		addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		TextView logo = new TextView(context);
		logo.setText("地图");
		logo.setTextColor(Color.parseColor("#3385FF"));
		logo.setTextSize(12);
		LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT);
		logoParams.setMargins((int) (8 * d), 0, 0, (int) (8 * d));
		addView(logo, logoParams);

		scale = new TextView(context);
		scale.setTextColor(Color.parseColor("#333333"));
		scale.setTextSize(11);
		scale.setBackgroundColor(Color.parseColor("#CCFFFFFF"));
		scale.setPadding((int) (4 * d), 0, (int) (4 * d), 0);
		LayoutParams scaleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT);
		scaleParams.setMargins((int) (8 * d), 0, 0, (int) (28 * d));
		addView(scale, scaleParams);

		zoomControls = new LinearLayout(context);
		zoomControls.setOrientation(LinearLayout.VERTICAL);
		Button in = new Button(context);
		in.setText("+");
		in.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomIn());
			}
		});
		Button out = new Button(context);
		out.setText("−");
		out.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.setMapStatus(MapStatusUpdateFactory.zoomOut());
			}
		});
		zoomControls.addView(in);
		zoomControls.addView(out);
		LayoutParams zoomParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT);
		zoomParams.setMargins(0, 0, (int) (8 * d), (int) (8 * d));
		addView(zoomControls, zoomParams);

		updateScale();
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showScaleControl(boolean show) {
		scale.setVisibility(show ? VISIBLE : GONE);
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? VISIBLE : GONE);
	}

	/** The surface draws when the map changes; there is nothing to resume or pause. */
	public void onResume() {
	}

	public void onPause() {
	}

	/** After this the map draws nothing more. */
	public void onDestroy() {
		destroyed = true;
		surface.invalidate();
	}

	void onMapChanged() {
		updateScale();
		surface.invalidate();
	}

	float density() {
		return getResources().getDisplayMetrics().density;
	}

	int mapWidthPx() {
		int w = getWidth();
		return w > 0 ? w : getResources().getDisplayMetrics().widthPixels;
	}

	int mapHeightPx() {
		int h = getHeight();
		return h > 0 ? h : getResources().getDisplayMetrics().heightPixels;
	}

	/** The scale bar stands for 100 dp, rounded down to 1, 2 or 5 times a power of ten metres. */
	private void updateScale() {
		MapStatus status = map.getMapStatus();
		double metres = 100 * Mercator.metresPerPx(status.target, status.zoom, 1f);
		double step = Math.pow(10, Math.floor(Math.log10(metres)));
		double nice = metres >= 5 * step ? 5 * step : metres >= 2 * step ? 2 * step : step;
		scale.setText(nice >= 1000 ? ((long) (nice / 1000)) + "公里" : ((long) nice) + "米");
	}

	/** The map surface: draws the map's content around its centre. */
	private static class Surface extends View {
		private final MapView owner;
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		Surface(Context context, MapView owner) {
			super(context);
			this.owner = owner;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = getWidth();
			int h = getHeight();
			canvas.drawColor(Color.parseColor("#F2EFE9"));
			if (owner.destroyed) {
				return;
			}
			BaiduMap map = owner.map;
			MapStatus status = map.getMapStatus();
			float d = owner.density();
			double world = Mercator.worldPx(status.zoom, d);
			double cx = Mercator.x(status.target.longitude) * world;
			double cy = Mercator.y(status.target.latitude) * world;

			// A grid that moves with the map, so that moves can be seen.
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(1);
			paint.setColor(Color.parseColor("#DDD8CC"));
			float cell = 64 * d;
			float ox = (float) (w / 2.0 - cx) % cell;
			float oy = (float) (h / 2.0 - cy) % cell;
			for (float x = ox; x < w; x += cell) {
				canvas.drawLine(x, 0, x, h, paint);
			}
			for (float y = oy; y < h; y += cell) {
				canvas.drawLine(0, y, w, y, paint);
			}

			List<Overlay> overlays = map.getOverlays();
			for (Overlay o : overlays) {
				if (o instanceof Polyline) {
					Polyline line = (Polyline) o;
					List<LatLng> pts = line.getPoints();
					if (pts.size() < 2) {
						continue;
					}
					Path path = new Path();
					for (int i = 0; i < pts.size(); i++) {
						float x = px(pts.get(i), world, cx, w);
						float y = py(pts.get(i), world, cy, h);
						if (i == 0) {
							path.moveTo(x, y);
						} else {
							path.lineTo(x, y);
						}
					}
					paint.setStyle(Paint.Style.STROKE);
					paint.setStrokeWidth(line.getWidth());
					paint.setColor(line.getColor());
					canvas.drawPath(path, paint);
				}
			}
			for (Overlay o : overlays) {
				if (o instanceof Marker) {
					Marker marker = (Marker) o;
					float x = px(marker.getPosition(), world, cx, w);
					float y = py(marker.getPosition(), world, cy, h);
					Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().load(getContext());
					if (icon != null) {
						canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
					} else {
						paint.setStyle(Paint.Style.FILL);
						paint.setColor(Color.parseColor("#E53935"));
						canvas.drawCircle(x, y, 8 * d, paint);
					}
				}
			}

			MyLocationData me = map.getLocationData();
			if (map.isMyLocationEnabled() && me != null) {
				LatLng at = new LatLng(me.latitude, me.longitude);
				float x = px(at, world, cx, w);
				float y = py(at, world, cy, h);
				float r = (float) (me.accuracy / Mercator.metresPerPx(at, status.zoom, d));
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.parseColor("#333385FF"));
				canvas.drawCircle(x, y, r, paint);
				MyLocationConfiguration conf = map.getLocationConfigeration();
				Bitmap icon = conf == null || conf.customMarker == null ? null : conf.customMarker.load(getContext());
				if (icon != null) {
					canvas.save();
					if (conf.enableDirection) {
						canvas.rotate(me.direction, x, y);
					}
					canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
					canvas.restore();
				} else {
					paint.setColor(Color.parseColor("#3385FF"));
					canvas.drawCircle(x, y, 6 * d, paint);
				}
			}

			if (map.isTrafficEnabled()) {
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.parseColor("#2E7D32"));
				paint.setTextSize(12 * d);
				canvas.drawText("实时路况", 8 * d, 20 * d, paint);
			}
		}

		private static float px(LatLng p, double world, double cx, int w) {
			return (float) (Mercator.x(p.longitude) * world - cx + w / 2.0);
		}

		private static float py(LatLng p, double world, double cy, int h) {
			return (float) (Mercator.y(p.latitude) * world - cy + h / 2.0);
		}
	}
}
