/*
 * Checks what the home screen does right after login for each state of the user's cars. It reads
 * the result from AppContext.limitCode and the hint dialog: 0 for an owner in service, 1 for no
 * car, 2 for a car without a device, 4 for no chosen car, and 5 for a member without control.
 * Where a hint offers a way forward, its right button must open AddCar or CarManageUI. The first
 * test also checks the values shown for the chosen car and that the poll refreshes them.
 */
package com.rendania.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.mh.yunfangdao.R;
import com.rendania.app.AppContext;
import com.rendania.ui.AddCar;
import com.rendania.ui.CarManageUI;
import com.rendania.ui.MainActivity;

import org.junit.Test;

import java.time.Duration;

import backend.User;

/** The home screen loads the bound cars, prompts by what it may do, shows the car and polls it. */
public class HomeTest extends HomeCase {

	@Test
	public void chosenCarShowsItsStatusAndIsPolled() {
		ownerInService();
		// The device starts with a known voltage, two positions and the left front door open; the
		// assertions below read these back from the screen.
		backend.setVoltage(HW, "12.3");
		backend.addPosition(HW, 22.55, 113.95, 0, 0);
		backend.addPosition(HW, 22.65, 113.95, 0, 0);
		backend.setStatus(HW, "leftFrontDoor", "1");
		MainActivity main = homeLoaded();
		assertEquals(0, AppContext.limitCode);
		assertEquals("12.3", ((TextView) main.findViewById(R.id.tv_voltage)).getText().toString());
		assertEquals("11", ((TextView) main.findViewById(R.id.tv_mileage)).getText().toString());
		assertEquals("粤B12345", ((TextView) main.findViewById(R.id.tv_car_card)).getText().toString());
		assertEquals(R.drawable.gprs_online, image(main.findViewById(R.id.iv_gprs)));
		assertEquals(R.drawable.gps_online, image(main.findViewById(R.id.iv_gps)));
		assertEquals(R.drawable.left_front_door_open, image(main.findViewById(R.id.left_front_door)));
		assertEquals(R.drawable.right_front_door_close, image(main.findViewById(R.id.right_front_door)));
		assertEquals(R.drawable.car_lock_open, image(main.findViewById(R.id.car_lock)));
		// A car in service with a device raises no hint.
		assertEquals(null, hint());

		// the 30 s poll brings the device's new values
		backend.setVoltage(HW, "11.9");
		backend.setStatus(HW, "leftFrontDoor", "0");
		// Idling 30 s on the main looper runs one poll; the awaits allow for its responses
		// arriving later.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		TextView voltage = main.findViewById(R.id.tv_voltage);
		await(() -> "11.9".equals(voltage.getText().toString()));
		ImageView door = main.findViewById(R.id.left_front_door);
		await(() -> image(door) == R.drawable.left_front_door_close);
	}

	@Test
	public void noCarOffersToAddOne() {
		User user = backend.addUser("13800000001", "13800000001", "abc123");
		MainActivity main = home(user);
		assertEquals(1, AppContext.limitCode);
		assertEquals("未增加车辆，是否前往增加？", hint());
		tapHint(R.id.tv_alert_dialog_right_button);
		next(main, AddCar.class);
	}

	@Test
	public void carWithoutDeviceOffersToBindOne() {
		User user = backend.addUser("13800000001", "13800000001", "abc123");
		// The car is added and chosen but has no device bound.
		backend.chooseCar(user, backend.addCar(user, "4", "401", "40101", "粤B12345", "LSVAB4187EN123456", "E1", "2020-01-01"));
		MainActivity main = home(user);
		assertEquals(2, AppContext.limitCode);
		assertEquals("未绑定设备，是否前往绑定？", hint());
		tapHint(R.id.tv_alert_dialog_right_button);
		next(main, CarManageUI.class);
	}

	@Test
	public void memberOfCarWithoutDeviceIsSentToTheOwner() {
		User user = backend.addUser("13800000001", "13800000001", "abc123");
		// Setting the car field makes member() join this device-less car.
		car = backend.addCar(user, "4", "401", "40101", "粤B12345", "LSVAB4187EN123456", "E1", "2020-01-01");
		home(member(true));
		assertEquals(2, AppContext.limitCode);
		assertEquals("本车辆未绑定设备请联系车主前往绑定", hint());
	}

	@Test
	public void noChosenCarOffersToChooseOne() {
		ownerInService();
		// Clearing the owner's choice leaves cars bound but none chosen.
		backend.chooseCar(owner, null);
		MainActivity main = home();
		assertEquals(4, AppContext.limitCode);
		assertEquals("未选中车辆，是否前往选中？", hint());
		tapHint(R.id.tv_alert_dialog_right_button);
		next(main, CarManageUI.class);
	}

	@Test
	public void memberWithoutControlMayNotCommand() {
		ownerInService();
		MainActivity main = home(member(false));
		assertEquals(5, AppContext.limitCode);
		assertEquals("您选中的车辆未被车主授权使用", hint());
		// The center button dismisses the hint; a later remote tap raises the same hint again, and
		// no command is sent.
		tapHint(R.id.tv_alert_dialog_center_button);
		remote(main, R.id.menu_fortification);
		assertEquals("您选中的车辆未被车主授权使用", hint());
		assertTrue(backend.commands(HW).isEmpty());
	}
}
