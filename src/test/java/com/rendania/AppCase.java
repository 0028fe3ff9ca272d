package com.rendania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mh.yunfangdao.R;
import com.rendania.app.AppContext;
import com.rendania.entitys.AppConfigureBean;
import com.rendania.entitys.CarStatusMessage;
import com.rendania.entitys.UserCarsMessage;
import com.rendania.entitys.UserMessage;
import com.rendania.ui.MainActivity;
import com.rendania.util.Constants;
import com.rendania.util.SheredPreferencesUtils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Car;
import backend.User;

/**
 * Runs the app under Robolectric against the backend stand-in, started in the test JVM on a free port.
 * The app's static state lives as long as the JVM, so each test starts from a fresh one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	/** The device of {@link #ownerWithCar()}: its equipment code and its hardware id. */
	protected static final String DEVICE = "900001", HW = "HW900001";

	protected Backend backend;
	protected User owner;
	protected Car car;
	/** The home screen {@link #home()} opened, closed after the test. */
	protected MainActivity main;

	@Before
	public void startBackend() throws Exception {
		resetApp();
		// Robolectric's player plays nothing it knows no length of: the home screen's ring needs one.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		backend = new Backend(0).start();
		Constants.setBaseUrl(backend.baseUrl());
	}

	@After
	public void stopBackend() {
		if (main != null) {
			main.finish();
		}
		backend.stop();
	}

	private static void resetApp() {
		AppContext.loginStatus = false;
		AppContext.mToken = "";
		AppContext.mUser = new UserMessage();
		AppContext.mUserChoicedCar = new UserCarsMessage();
		AppContext.mCarStatusMessage = new CarStatusMessage();
		AppContext.mAppConfigureBean = new AppConfigureBean();
		AppContext.mCarMessageList.clear();
		AppContext.terminalSwitchList.clear();
		AppContext.isKill = "";
		AppContext.skipGesturePassword = false;
		AppContext.upDateCarList = false;
		AppContext.isEditStatus = false;
		AppContext.isMainRun = false;
		AppContext.isUpdataExamine = false;
		AppContext.maintenanceMessage = null;
		AppContext.gpsFlag = "";
		AppContext.limitCode = 4;
		AppContext.notificationCount = 0;
		WXAPIFactory.resetForTests();
	}

	/** Logs the user in as Login leaves it, the account stored. */
	protected User logIn(User user) {
		AppContext.mToken = backend.tokenFor(user);
		AppContext.mUser.setId(user.id);
		AppContext.mUser.setUserName(user.userName);
		AppContext.mUser.setMobile(user.mobile);
		new SheredPreferencesUtils("UserAccount").setSharedPreferencesUser(user.userName, user.password);
		return user;
	}

	/**
	 * A logged-in owner (13800000001, "abc123") whose chosen car 粤B12345 (大众 帕萨特) has the device
	 * bound: its service ended at the binding.
	 */
	protected void ownerWithCar() {
		owner = logIn(backend.addUser("13800000001", "13800000001", "abc123"));
		car = backend.addCar(owner, "4", "401", "40101", "粤B12345", "LSVAB4187EN123456", "E123456", "2020-01-01");
		backend.addDevice(DEVICE, "14700000001");
		backend.bindDevice(car, DEVICE);
		backend.chooseCar(owner, car);
	}

	/** {@link #ownerWithCar()} with the service bought for 30 more days: the home screen's gate is open. */
	protected void ownerInService() {
		ownerWithCar();
		backend.setServiceEnd(HW, LocalDateTime.now().plusDays(30));
	}

	/** The home screen, opened once and waited for until its car list has come. */
	protected MainActivity home() {
		if (main == null) {
			main = launch(MainActivity.class);
			await(() -> AppContext.upDateCarList);
		}
		return main;
	}

	/** Runs the main looper until the condition holds: answers come from Volley's threads. */
	protected static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for a toast with this text. */
	protected static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static <T extends Activity> T launch(Class<T> activity) {
		return Robolectric.buildActivity(activity).setup().get();
	}

	/** The screen that {@code from} started, launched as Android would, checked to be of the given class. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The screen {@code from} starts once an answer has come, launched. */
	protected static <T extends Activity> T opened(Activity from, Class<T> expected) {
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, expected);
	}

	protected static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Taps the view and launches the screen it started. */
	protected static <T extends Activity> T tap(Activity from, int id, Class<T> expected) {
		tap(from, id);
		return next(from, expected);
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A view of the popup window shown last. */
	protected static View popup(int id) {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	protected static void tapPopup(int id) {
		popup(id).performClick();
	}

	/** The message of the HintDialogUtils dialog showing last, or null. */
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
}
