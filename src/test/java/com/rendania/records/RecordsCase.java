package com.rendania.records;

import com.rendania.AppCase;
import com.rendania.app.AppContext;
import com.rendania.ui.MainActivity;
import com.rendania.util.SheredPreferencesUtils;

import org.junit.After;
import org.junit.Before;

import java.time.LocalDateTime;

import backend.Car;
import backend.User;

/** A logged-in owner whose chosen car 粤B12345 has device "HW900001" bound and in service: the home screen's gate is open. */
public abstract class RecordsCase extends AppCase {

	protected static final String HW = "HW900001";

	protected User owner;
	protected Car car;
	protected MainActivity main;

	@Before
	public void ownerWithCar() {
		owner = backend.addUser("13800000001", "13800000001", "abc123");
		car = backend.addCar(owner, "4", "401", "40101", "粤B12345", "LSVAB4187EN123456", "E123456", "2020-01-01");
		backend.addDevice("900001", "14700000001");
		backend.bindDevice(car, "900001");
		backend.chooseCar(owner, car);
		backend.setServiceEnd(HW, LocalDateTime.now().plusDays(30));
		AppContext.mToken = backend.tokenFor(owner);
		AppContext.mUser.setId(owner.id);
		AppContext.mUser.setUserName(owner.userName);
		new SheredPreferencesUtils("UserAccount").setSharedPreferencesUser(owner.userName, "abc123");
	}

	@After
	public void closeHome() {
		if (main != null) {
			main.finish();
		}
	}

	/** The home screen with the car list loaded and its gate open. */
	protected MainActivity home() {
		main = launch(MainActivity.class);
		await(() -> AppContext.upDateCarList && AppContext.limitCode == 0);
		return main;
	}
}
