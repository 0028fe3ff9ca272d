package com.rendania.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mh.yunfangdao.R;
import com.rendania.AppCase;
import com.rendania.app.AppContext;
import com.rendania.ui.MainActivity;
import com.rendania.util.PlaySoundPoolUtil;
import com.rendania.util.SheredPreferencesUtils;

import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDateTime;

import backend.Car;
import backend.User;

/** The home screen's tests: a user logged in as the login would leave it, with a car and its device. */
public abstract class HomeCase extends AppCase {

	protected User owner;
	protected Car car;
	/** The bound device's hardware id. */
	protected final String hw = "HW900001";

	/** An owner with a chosen car and its device bound: the service ends at the binding. */
	protected void ownerWithCar() {
		owner = backend.addUser("13800000001", "13800000001", "abc123");
		car = backend.addCar(owner, "4", "401", "40101", "粤B12345", "LSVAB4187EN123456", "E123456", "2020-01-01");
		backend.addDevice("900001", "14700000001");
		backend.bindDevice(car, "900001");
		backend.chooseCar(owner, car);
	}

	/** The purchase: the device's service runs for this many more days. */
	protected void serviceFor(int days) {
		backend.setServiceEnd(hw, LocalDateTime.now().plusDays(days));
	}

	/** Another user who has joined the car and chosen it, with control granted or not. */
	protected User member(boolean control) {
		User user = backend.addUser("13800000002", "13800000002", "abc123");
		backend.addMember(car, user);
		car.members.get(user.id).controlFlag = control ? "1" : "0";
		backend.chooseCar(user, car);
		return user;
	}

	/** Logs the user in and opens the home screen, waiting for the car list. */
	protected MainActivity home(User user) {
		AppContext.mToken = backend.tokenFor(user);
		AppContext.mUser.setId(user.id);
		AppContext.mUser.setUserName(user.userName);
		new SheredPreferencesUtils("UserAccount").setSharedPreferencesUser(user.userName, "abc123");
		MainActivity main = launch(MainActivity.class);
		await(() -> AppContext.upDateCarList);
		return main;
	}

	/** Opens the home screen and waits until the car's values are shown. */
	protected MainActivity homeLoaded() {
		MainActivity main = home(owner);
		TextView voltage = main.findViewById(R.id.tv_voltage);
		await(() -> voltage.getText().length() > 0 && AppContext.mCarStatusMessage.getIsInDefend() != null);
		return main;
	}

	/** Taps a remote-control button as the user does: 遥控 fans the three buttons out first. */
	protected static void remote(MainActivity main, int button) {
		main.findViewById(R.id.cb_main_menu).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue("not fanned out", ((View) main.findViewById(button).getParent()).getTranslationY() < 0);
		main.findViewById(button).performClick();
	}

	/** Taps an item of the 更多 panel, opening it first. */
	protected static void more(MainActivity main, int item) {
		CheckBox tab = main.findViewById(R.id.cb_more);
		if (!tab.isChecked()) {
			tab.performClick();
		}
		assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_more_menu).getVisibility());
		main.findViewById(item).performClick();
	}

	/** The text of the HintDialogUtils dialog showing last, or null. */
	protected static String hint() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		TextView message = dialog.findViewById(R.id.tv_alert_dialog_message);
		return message == null ? null : message.getText().toString();
	}

	/** Taps a button of that dialog. */
	protected static void tapHint(int buttonId) {
		ShadowAlertDialog.getLatestAlertDialog().findViewById(buttonId).performClick();
	}

	/** The drawable resource an image view shows. */
	protected static int image(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** How often the app's sound pool has played this raw resource. */
	protected static int played(int rawId) {
		try {
			AppContext.getSoundPool();
			Field pool = PlaySoundPoolUtil.playSoundPool.getClass().getDeclaredField("soundPool");
			pool.setAccessible(true);
			return shadowOf((SoundPool) pool.get(PlaySoundPoolUtil.playSoundPool)).getResourcePlaybacks(rawId).size();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
