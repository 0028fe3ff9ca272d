/*
 * Robolectric tests of the traffic violation query screen. Each test seeds violations, a car with
 * blank fields or a bureau error code through the inherited helpers, then opens the query
 * activity. It checks the list rows, the input dialogs, toasts and the message text. Results that
 * arrive later are polled with await rather than asserted at once.
 */
package com.rendania.violations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mh.yunfangdao.R;
import com.rendania.ui.TrafficViolationSelectActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The chosen car's violations as rows; a bureau that wants the VIN or engine number; its refusals. */
public class ViolationQueryTest extends ViolationCase {

	@Test
	public void violationsShowAsRows() {
		// The third and fourth arguments become a row's points and fine. The second call's "6" and
		// "100" show as "6分" and "100元" in row 1.
		violation("2016-03-01 08:30:00", "深南大道与华富路交叉口", "3", "200", "20");
		violation("2016-04-02 18:10:00", "北环大道", "6", "100", "20");
		TrafficViolationSelectActivity query = queried();
		ListView list = (ListView) query.findViewById(R.id.lv_traffic_violation_message_show);
		assertEquals(2, list.getAdapter().getCount());
		// Index 1 is the second seeded violation, so rows keep the order they were seeded in. The
		// city 深圳 is not among the arguments.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("深圳", text(row, R.id.tv_traffic_violation_message_occur_city));
		assertEquals("2016-04-02 18:10:00", text(row, R.id.tv_traffic_violation_message_occur_date));
		assertEquals("6分", text(row, R.id.tv_traffic_degree));
		assertEquals("100元", text(row, R.id.tv_traffic_count));
	}

	@Test
	public void missingVinIsAskedForAndChecked() {
		// A blank VIN makes the query ask for it before fetching.
		car.vin = "";
		violation("2016-03-01 08:30:00", "北环大道", "3", "200", "20");
		TrafficViolationSelectActivity query = openQuery();
		tap(query, R.id.tv_query_traffic);
		AlertDialog ask = awaitDialog(null);
		// The engine number is still set, so only the VIN part of the dialog shows.
		assertEquals(View.GONE, ask.findViewById(R.id.ll_peccancy_hint_engineNum).getVisibility());
		// Sixteen characters, one short of the 17 the toast asks for.
		type(ask, R.id.et_peccancy_hint_vin, VIN.substring(0, 16));
		// Clearing earlier toasts lets awaitToast match only the one this click raises.
		ShadowToast.reset();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		awaitToast("VIN码长度为17位,请重新输入");
		// The refused input brings up a new dialog, which must differ from the first.
		AlertDialog again = awaitDialog(ask);
		type(again, R.id.et_peccancy_hint_vin, VIN);
		again.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ListView list = (ListView) query.findViewById(R.id.lv_traffic_violation_message_show);
		// One violation was seeded, so a valid VIN yields exactly one row.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
	}

	@Test
	public void missingVinAndEngineNumberAreBothAskedFor() {
		car.vin = "";
		car.engineNumber = "";
		TrafficViolationSelectActivity query = openQuery();
		tap(query, R.id.tv_query_traffic);
		AlertDialog ask = awaitDialog(null);
		assertEquals(View.VISIBLE, ask.findViewById(R.id.ll_peccancy_hint_vin).getVisibility());
		assertEquals(View.VISIBLE, ask.findViewById(R.id.ll_peccancy_hint_engineNum).getVisibility());
		type(ask, R.id.et_peccancy_hint_vin, VIN);
		type(ask, R.id.et_peccancy_hint_engineNum, ENGINE);
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TextView message = (TextView) query.findViewById(R.id.tv_traffic_violation_message);
		// No violations were seeded, so the query ends in the empty-record text.
		await(() -> "暂无违章记录".equals(message.getText().toString()));
	}

	@Test
	public void bureauRefusalsShowTheirTexts() {
		// Error code -3 for 广东 surfaces as a toast. Code -1 below sets the message text instead.
		backend.violationApi().setBureauErrno("广东", -3);
		openQuery().findViewById(R.id.tv_query_traffic).performClick();
		awaitToast("车管所服务器错误（超时，数据获取异常等），请重试");
		backend.violationApi().setBureauErrno("广东", -1);
		TrafficViolationSelectActivity query = openQuery();
		tap(query, R.id.tv_query_traffic);
		TextView message = (TextView) query.findViewById(R.id.tv_traffic_violation_message);
		await(() -> "车管所服务器正在维护，请耐心等待".equals(message.getText().toString()));
	}

	/** The input dialog showing after the one given (null: the first). */
	private static AlertDialog awaitDialog(AlertDialog previous) {
		// The dialog is compared by identity with the previous one, and it must be showing, so a
		// dismissed or earlier dialog is never returned.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog() != previous
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(previous, dialog);
		return dialog;
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(AlertDialog dialog, int id, String text) {
		((EditText) dialog.findViewById(id)).setText(text);
	}
}
