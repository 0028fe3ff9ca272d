/*
 * Exercises arming, emergency unlock and find-car from the home screen against the backend device
 * HW. The tests check the command reaching the device, the sound played, and the icons after the
 * next 30-second status poll. deviceStatus reads the arming flag straight from the backend, while
 * AppContext.mCarStatusMessage holds what the app last polled, so a test waits on each in turn.
 * The refusal cases, a moving car and an offline device, check that no command is recorded or that
 * the device state stays unchanged.
 */
package com.rendania.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mh.yunfangdao.R;
import com.rendania.app.AppContext;
import com.rendania.ui.MainActivity;

import org.junit.Test;

import java.time.Duration;

/** Arm, emergency unlock and find the car from the home screen. */
public class CarControlTest extends HomeCase {

	private String deviceStatus() {
		// "1" means armed and "0" disarmed, as the arm and unlock tests use it.
		return backend.device(HW).status.get("isInDefend");
	}

	@Test
	public void armArmsTheDeviceOnceWithinThreeSeconds() {
		ownerInService();
		MainActivity main = homeLoaded();
		ImageView lock = main.findViewById(R.id.menu_fortification);
		assertEquals(R.drawable.main_lock, image(lock));
		remote(main, R.id.menu_fortification);
		await(() -> "1".equals(deviceStatus()));
		// One playback of send_out61 marks the reported result of the arm command.
		await(() -> played(R.raw.send_out61) == 1);
		// a second tap at once is refused: the outcome is told again, nothing is sent
		remote(main, R.id.menu_fortification);
		// The sound count rises to 2, yet the backend still holds only the first command.
		assertEquals(2, played(R.raw.send_out61));
		assertEquals(1, backend.commands(HW).size());
		// the icon follows the device at the next poll
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		await(() -> "1".equals(AppContext.mCarStatusMessage.getIsInDefend()));
		assertEquals(R.drawable.main_lock_checked, image(lock));
		assertEquals(R.drawable.car_lock_close, image(main.findViewById(R.id.car_lock)));
	}

	@Test
	public void emergencyUnlockDisarms() {
		ownerInService();
		// The device starts armed and locked, so the unlock has something to undo.
		backend.setStatus(HW, "isInDefend", "1");
		backend.setStatus(HW, "lock", "1");
		MainActivity main = homeLoaded();
		ImageView lock = main.findViewById(R.id.menu_fortification);
		assertEquals(R.drawable.main_lock_checked, image(lock));
		more(main, R.id.more_unlock);
		await(() -> "0".equals(deviceStatus()));
		await(() -> played(R.raw.send_out62) == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		await(() -> "0".equals(AppContext.mCarStatusMessage.getIsInDefend()));
		assertEquals(R.drawable.main_lock, image(lock));
	}

	@Test
	public void findCarRingsAndFlashes() {
		ownerInService();
		MainActivity main = homeLoaded();
		View flash = main.findViewById(R.id.car_light_flash);
		remote(main, R.id.menu_find_car);
		await(() -> flash.getVisibility() == View.VISIBLE);
		// Exactly one command is recorded, with findCarStatus set to "1".
		assertEquals("[{\"findCarStatus\":\"1\"}]", backend.commands(HW).toString());
	}

	@Test
	public void findCarIsRefusedWhileDriving() {
		ownerInService();
		// Unlike the zero-valued positions in the other tests, this one has the car moving, so
		// find-car raises a hint and sends nothing.
		backend.addPosition(HW, 22.55, 113.95, 40, 90);
		MainActivity main = homeLoaded();
		remote(main, R.id.menu_find_car);
		assertEquals("车辆行驶状态下无法使用寻车功能", hint());
		assertTrue(backend.commands(HW).isEmpty());
	}

	@Test
	public void offlineDeviceRefusesTheCommand() {
		ownerInService();
		backend.setOnline(HW, false);
		// Waits on the voltage text instead of homeLoaded's status check, so the screen is loaded
		// before the tap.
		MainActivity main = home();
		TextView voltage = main.findViewById(R.id.tv_voltage);
		await(() -> "12.6".equals(voltage.getText().toString()));
		remote(main, R.id.menu_fortification);
		awaitToast("网络信号差、请等待一分钟");
		// The offline sound plays once, and the device's arming flag stays "0".
		assertEquals(1, played(R.raw.send_out66));
		assertEquals("0", deviceStatus());
	}
}
