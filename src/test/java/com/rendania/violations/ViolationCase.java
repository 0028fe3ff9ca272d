package com.rendania.violations;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.mh.yunfangdao.R;
import com.rendania.AppCase;
import com.rendania.ui.TrafficViolationParticularsActivity;
import com.rendania.ui.TrafficViolationSelectActivity;

import org.junit.Before;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ownerInService's owner, logged in, whose car's agent fee of the app's own is 10元: the home
 * screen's 违章查询 opens the query.
 */
public abstract class ViolationCase extends AppCase {

	static final String VIN = "LSVAB4187EN123456";
	static final String ENGINE = "E123456";

	@Before
	public void loggedInOwner() {
		ownerInService();
		car.peccancyPrice = "10";
	}

	/** A violation the bureau lists for the car: time, place, points, fine, agent fee, then more key, value pairs. */
	protected void violation(String time, String place, String degree, String count, String cooperPoundge,
			String... more) {
		Map<String, String> v = new LinkedHashMap<>();
		v.put("time", time);
		v.put("location", place);
		v.put("locationName", "深圳");
		v.put("reason", "违反禁止标线指示");
		v.put("degree", degree);
		v.put("count", count);
		v.put("cooperPoundge", cooperPoundge);
		for (int i = 0; i < more.length; i += 2) {
			v.put(more[i], more[i + 1]);
		}
		backend.addViolation(car.licensePlate, v);
	}

	/** Home → 违章查询 (the home screen stays open for the next time). */
	protected TrafficViolationSelectActivity openQuery() {
		return tap(home(), R.id.more_illegal_search, TrafficViolationSelectActivity.class);
	}

	/** Queries with the car's stored VIN and engine number and waits for the rows. */
	protected TrafficViolationSelectActivity queried() {
		TrafficViolationSelectActivity query = openQuery();
		query.findViewById(R.id.tv_query_traffic).performClick();
		ListView list = (ListView) query.findViewById(R.id.lv_traffic_violation_message_show);
		await(() -> list.getAdapter() != null);
		return query;
	}

	/** Taps the row and opens the details. */
	protected TrafficViolationParticularsActivity details(Activity query, int row) {
		ListView list = (ListView) query.findViewById(R.id.lv_traffic_violation_message_show);
		shadowOf(list).performItemClick(row);
		return next(query, TrafficViolationParticularsActivity.class);
	}
}
