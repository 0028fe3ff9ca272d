package com.rendania.violations;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.mh.yunfangdao.R;
import com.rendania.AppCase;
import com.rendania.app.AppContext;
import com.rendania.ui.MainActivity;
import com.rendania.ui.TrafficViolationParticularsActivity;
import com.rendania.ui.TrafficViolationSelectActivity;
import com.rendania.util.SheredPreferencesUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;

import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.Car;
import backend.User;

/**
 * A logged-in owner whose chosen car (粤B12345, the app's own agent fee 10元) has a bound device in
 * service, so the home screen's 违章查询 opens the query.
 */
public abstract class ViolationCase extends AppCase {

	static final String PLATE = "粤B12345";
	static final String VIN = "LSVAA4182E2123456";
	static final String ENGINE = "E123456";

	protected User user;
	protected Car car;
	private MainActivity main;

	@Before
	public void ownerWithCar() {
		user = backend.addUser("13800000001", "13800000001", "abc123");
		car = backend.addCar(user, "1", "101", "1001", PLATE, VIN, ENGINE, "2015-01-01");
		car.peccancyPrice = "10";
		backend.addDevice("100001", "13900000001");
		backend.bindDevice(car, "100001");
		backend.chooseCar(user, car);
		backend.setServiceEnd("100001", LocalDateTime.now().plusYears(1));
		AppContext.loginStatus = true;
		AppContext.mToken = backend.tokenFor(user);
		AppContext.mUser.setId(user.id);
		AppContext.mUser.setUserName(user.userName);
		AppContext.mUser.setMobile(user.mobile);
		new SheredPreferencesUtils("UserAccount").setSharedPreferencesUser(user.userName, "abc123");
		WXAPIFactory.resetForTests();
	}

	@After
	public void closeHome() {
		if (main != null) {
			main.finish();
		}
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
		backend.addViolation(PLATE, v);
	}

	/** Home → 违章查询 (the home screen stays open for the next time). */
	protected TrafficViolationSelectActivity openQuery() {
		if (main == null) {
			main = launch(MainActivity.class);
			await(() -> AppContext.upDateCarList && AppContext.limitCode == 0);
		}
		main.findViewById(R.id.more_illegal_search).performClick();
		return next(main, TrafficViolationSelectActivity.class);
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
