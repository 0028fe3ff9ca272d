/*
 * Checks the driving-record screen opened from the location screen against trips placed in the
 * test backend for the owner's device. trip() turns a flat latitude and longitude list into points
 * and stores a 40-minute trip, and records() opens the screen. Tests run queries, read rows
 * through the adapter's getView, check the total-mileage label, delete a trip with a long press,
 * open a trip's track on the map, and drive the start-date picker, which puts the end a week
 * later.
 */
package com.rendania.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.mh.yunfangdao.R;
import com.rendania.ui.CarDricingTrackActivity;
import com.rendania.ui.CarRouteRecordActivity;
import com.rendania.ui.LocationSourceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Trip;

/** Driving records by dates, a trip deleted, a trip's track on the map. */
public class DrivingRecordTest extends RecordsCase {

	/**
	 * Trip times are made without nanoseconds so they match this format exactly.
	 */
	private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/** Home → 定位 → 行车记录. */
	private CarRouteRecordActivity records() {
		tap(home(), R.id.menu_location);
		LocationSourceActivity location = opened(main, LocationSourceActivity.class);
		return tap(location, R.id.tv_title_right, CarRouteRecordActivity.class);
	}

	/**
	 * Values are taken in pairs, latitude then longitude, so their count must be even: (22.50,
	 * 113.90, 22.60, 114.00) gives two points, and none gives a trip without points.
	 */
	private Trip trip(LocalDateTime start, double... latLon) {
		List<double[]> points = new ArrayList<>();
		for (int i = 0; i < latLon.length; i += 2) {
			points.add(new double[] { latLon[i], latLon[i + 1] });
		}
		return backend.addTrip(HW, start, start.plusMinutes(40), points);
	}

	@Test
	public void tripsAreListedDeletedAndTraced() {
		LocalDateTime now = LocalDateTime.now().withNano(0);
		Trip first = trip(now.minusHours(20), 22.50, 113.90, 22.55, 113.95, 22.60, 113.90);
		Trip second = trip(now.minusHours(10), 22.60, 113.90, 22.70, 114.00);
		Trip third = trip(now.minusHours(2), 22.70, 114.00, 22.72, 114.02, 22.75, 114.05);
		// Three days back; it is not among the 3 trips the query lists.
		trip(now.minusDays(3), 22.50, 113.90, 22.60, 114.00);

		CarRouteRecordActivity screen = records();
		tap(screen, R.id.start_query_btn);
		ListView list = screen.findViewById(R.id.car_route_list);
		await(() -> list.getAdapter().getCount() == 3);
		// newest first, with the geocoder's places
		View row = list.getAdapter().getView(0, null, list);
		// Places arrive later from the geocoder, so the row is awaited before its text is read.
		await(() -> text(row, R.id.start_address_name).startsWith("北纬"));
		assertEquals(SHOWN.format(third.startTime), text(row, R.id.start_drive_time));
		assertEquals(SHOWN.format(third.endTime), text(row, R.id.end_drive_time));
		// The start place shows 4 decimals and the end place 6, from the trip's first point
		// (22.70, 114.00) and last point (22.75, 114.05).
		assertEquals("北纬22.7000° 东经114.0000°", text(row, R.id.start_address_name));
		assertEquals("北纬22.750000° 东经114.050000°", text(row, R.id.end_detailed_address_name));
		assertEquals(String.valueOf(third.totalMileage), text(row, R.id.mileage));
		// Row 2 is the oldest of the three listed, the first trip.
		assertEquals(SHOWN.format(first.startTime), text(list.getAdapter().getView(2, null, list), R.id.start_drive_time));
		long total = first.totalMileage + second.totalMileage + third.totalMileage;
		assertEquals("总里程：" + total + "公里", text(screen, R.id.total_distance));

		// a long press deletes the newest
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		// Confirming the hint deletes the trip: the backend marks it hidden and the total drops by
		// its mileage.
		tapHint(R.id.tv_alert_dialog_right_button);
		await(() -> list.getAdapter().getCount() == 2);
		assertTrue(third.hidden);
		assertEquals("总里程：" + (total - third.totalMileage) + "公里",
				text(screen, R.id.total_distance));

		// a tap shows the trip's track: start and end markers and the line
		shadowOf(list).performItemClick(0);
		// Row 0 is now the second trip; its two points give the start and end markers and a
		// two-point line.
		CarDricingTrackActivity track = next(screen, CarDricingTrackActivity.class);
		MapView map = track.findViewById(R.id.car_driving_track_bmapView);
		await(() -> map.getMap().getOverlays().size() == 3);
		List<Overlay> overlays = map.getMap().getOverlays();
		// Overlays come as start marker, end marker, line: 22.60 is the second trip's first
		// latitude and 114.00 its last longitude.
		assertEquals(22.60, ((Marker) overlays.get(0)).getPosition().latitude, 1e-9);
		assertEquals(114.00, ((Marker) overlays.get(1)).getPosition().longitude, 1e-9);
		assertEquals(2, ((Polyline) overlays.get(2)).getPoints().size());
	}

	@Test
	public void datesAreCheckedAndARangeWithoutTripsShowsNone() {
		LocalDateTime now = LocalDateTime.now().withNano(0);
		Trip old = trip(now.minusDays(5), 22.50, 113.90, 22.60, 114.00);
		trip(now.minusHours(2), 22.70, 114.00, 22.75, 114.05);
		CarRouteRecordActivity screen = records();
		View root = screen.getWindow().getDecorView();
		// The end time before any pick, to show that a refused pick leaves it unchanged.
		String end = text(root, R.id.route_end_time);

		tap(screen, R.id.start_time);
		// This one dialog is reused for every pick below.
		DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		LocalDate tomorrow = LocalDate.now().plusDays(1);
		// DatePickerDialog months count from 0, hence the minus 1.
		picker.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A start after today is refused with a toast.
		awaitToast("起始时间不能大于当前时间！");
		assertEquals(end, text(root, R.id.route_end_time));

		// a start 10 days back: the end becomes start + 7 days, which holds the older trip only
		for (int days : Arrays.asList(10, 20)) {
			tap(screen, R.id.start_time);
			LocalDate start = LocalDate.now().minusDays(days);
			picker.updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Idled so the start and end labels are updated before they are read.
			shadowOf(Looper.getMainLooper()).idle();
			LocalDateTime from = LocalDateTime.parse(text(root, R.id.route_start_time), SHOWN);
			assertEquals(start, from.toLocalDate());
			// From 10 days back the end falls 3 days back, which takes in the 5-day-old trip but
			// not the 2-hour-old one.
			assertEquals(SHOWN.format(from.plusDays(7)), text(root, R.id.route_end_time));
			// Cleared so the toast awaited after the 20-day query cannot be an earlier one.
			ShadowToast.reset();
			tap(screen, R.id.start_query_btn);
			if (days == 10) {
				ListView list = screen.findViewById(R.id.car_route_list);
				// Only the 5-day-old trip lies in that week, so the total equals its mileage.
				await(() -> list.getAdapter().getCount() == 1);
				assertEquals("总里程：" + old.totalMileage + "公里", text(root, R.id.total_distance));
			}
		}
		// 20 days back: no trips in that week
		awaitToast("暂无行车记录");
		assertEquals(0, ((ListView) screen.findViewById(R.id.car_route_list)).getAdapter().getCount());
		assertEquals("总里程：0公里", text(root, R.id.total_distance));
	}

	@Test
	public void aReusedRowShowsItsOwnTripsPlaces() {
		LocalDateTime now = LocalDateTime.now().withNano(0);
		// No points, so this trip has no places to look up.
		trip(now.minusHours(5)); // recorded without a GPS fix
		trip(now.minusHours(2), 22.50, 113.90, 22.60, 114.00);
		CarRouteRecordActivity screen = records();
		tap(screen, R.id.start_query_btn);
		ListView list = screen.findViewById(R.id.car_route_list);
		await(() -> list.getAdapter().getCount() == 2);
		// the newest row scrolls off before its places come, and its view is reused for the older trip
		View row = list.getAdapter().getView(0, null, list);
		// Passing row as convertView binds the same view to the older trip, as a scrolling list
		// does.
		list.getAdapter().getView(1, row, list);
		// Running pending work here delivers the newest trip's places late; the row must still
		// show the older trip's texts.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("GPS设备未打开", text(row, R.id.start_address_name));
		assertEquals("定位失败", text(row, R.id.end_detailed_address_name));
	}
}
