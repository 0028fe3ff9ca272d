/*
 * Checks InfoActivity's alarm history list against alarms placed in the test backend for the
 * owner's device and a second car. cell() renders one data row through the adapter, filter() opens
 * a tab of the ExpandTabView and clicks a row of its popup list, and pullDown() sends raw touches
 * that drag the list's header down. Adapter counts include a header and a footer, so an empty list
 * counts 2.
 */
package com.rendania.records;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mh.yunfangdao.R;
import com.rendania.ui.InfoActivity;
import com.rendania.view.XListView;
import com.rendania.view.expand.tab.tool.ExpandTabView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import backend.Car;

/** The alarm history of 182 days, 40 a page, newest first, refreshed, loaded further and filtered. */
public class AlarmHistoryTest extends RecordsCase {

	/**
	 * Format of the time column; alarm times are compared at whole seconds.
	 */
	private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private static String cell(XListView list, int row, int id) {
		// row k of the data sits at position k+1, under the refresh header
		View view = list.getAdapter().getView(row + 1, null, list);
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Opens a filter tab and picks one of its rows. */
	private static void filter(InfoActivity screen, int tab, int row) {
		ExpandTabView tabs = screen.findViewById(R.id.expandtab_view);
		// Clicking a tab shows its choices in a popup window, found as the application's latest
		// popup.
		tabs.getChildAt(tab).performClick();
		ViewGroup content = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		shadowOf((ListView) content.getChildAt(0)).performItemClick(row);
	}

	private static void pullDown(XListView list) {
		long t = SystemClock.uptimeMillis();
		// One down, two moves 300 pixels apart and an up drag the list 600 pixels downward.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 700, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 700, 0));
	}

	@Test
	public void historyIsPagedRefreshedAndFiltered() {
		LocalDateTime now = LocalDateTime.now();
		// 41 type-1 alarms from 3 to 43 hours back, plus one each of types 9 and 80 at 2 and 1
		// hours, give 43 recent alarms: 40 on page one and 3 on page two.
		for (int i = 3; i <= 43; i++) {
			backend.addAlarm(HW, "1", now.minusHours(i), 22.5, 113.9);
		}
		backend.addAlarm(HW, "9", now.minusHours(2), 22.5, 113.9);
		LocalDateTime robbery = now.minusHours(1);
		backend.addAlarm(HW, "80", robbery, 22.5, 113.9);
		// 190 days back, beyond the 182 days, so it is never listed.
		backend.addAlarm(HW, "1", now.minusDays(190), 22.5, 113.9);
		Car other = backend.addCar(owner, "5", "501", "50101", "粤B67890", "LSVAB4187EN654321", "E654321", "2021-01-01");
		backend.addDevice("900002", "14700000002");
		backend.bindDevice(other, "900002");
		// The second car's only alarm, type 17, shows once that car is chosen.
		backend.addAlarm("HW900002", "17", now.minusHours(5), 22.5, 113.9);

		InfoActivity screen = tap(home(), R.id.more_car_info_search, InfoActivity.class);
		XListView list = screen.findViewById(R.id.list_2_2);
		// 40 alarms on page one plus header and footer make 42.
		await(() -> list.getAdapter().getCount() == 42);
		assertEquals("劫车报警", cell(list, 0, R.id.alert_type_tv));
		// withNano(0) because the shown time stops at whole seconds.
		assertEquals(SHOWN.format(robbery.withNano(0)), cell(list, 0, R.id.time_tv));
		assertEquals("粤B12345", cell(list, 0, R.id.car_id));
		assertEquals("尾箱报警", cell(list, 1, R.id.alert_type_tv));
		// Row 39, the last of the page, is one of the type-1 alarms.
		assertEquals("震动报警", cell(list, 39, R.id.alert_type_tv));

		// load-more: the second page has the 3 older ones left of 182 days
		ViewGroup footer = (ViewGroup) list.getAdapter().getView(41, null, list);
		// Position 41 is the footer, whose first child loads more; page two's 3 rows bring the
		// count to 45.
		footer.getChildAt(0).performClick();
		await(() -> list.getAdapter().getCount() == 45);

		// pull-to-refresh starts again at page 1 with the newest
		backend.addAlarm(HW, "130", now.minusMinutes(1), 22.5, 113.9);
		// The refresh brings back one page of 42 topped by the new type-130 alarm.
		pullDown(list);
		await(() -> list.getAdapter().getCount() == 42 && "车窗未关".equals(cell(list, 0, R.id.alert_type_tv)));

		// by type: 劫车报警 only
		filter(screen, 0, 4);
		// Row 4 of the type tab leaves the single robbery alarm, 3 with header and footer, and the
		// tab title takes the choice.
		await(() -> list.getAdapter().getCount() == 3);
		assertEquals("劫车报警", cell(list, 0, R.id.alert_type_tv));
		assertEquals("劫车报警", ((TextView) ((ViewGroup) screen.findViewById(R.id.expandtab_view)).getChildAt(0)).getText().toString());

		// by car: the other car has no such alarm, then all its types
		filter(screen, 2, 1);
		// The other car has no alarm of the chosen type, so only header and footer remain.
		awaitToast("暂无历史数据");
		assertEquals(2, list.getAdapter().getCount());
		filter(screen, 0, 0);
		// Row 0 of the type tab lifts the type filter, listing that car's one alarm.
		await(() -> list.getAdapter().getCount() == 3);
		assertEquals("低电压报警", cell(list, 0, R.id.alert_type_tv));
		assertEquals("粤B67890", cell(list, 0, R.id.car_id));
	}

	@Test
	public void noAlarmsShowsNoHistory() {
		InfoActivity screen = tap(home(), R.id.more_car_info_search, InfoActivity.class);
		// With no alarms the toast appears and the list holds only header and footer.
		awaitToast("暂无历史数据");
		assertEquals(2, ((XListView) screen.findViewById(R.id.list_2_2)).getAdapter().getCount());
	}
}
