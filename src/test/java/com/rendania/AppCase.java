package com.rendania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.rendania.app.AppContext;
import com.rendania.entitys.AppConfigureBean;
import com.rendania.entitys.CarStatusMessage;
import com.rendania.entitys.UserCarsMessage;
import com.rendania.entitys.UserMessage;
import com.rendania.util.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * Runs the app under Robolectric against the backend stand-in, started in the test JVM on a free port.
 * The app's static state lives as long as the JVM, so each test starts from a fresh one.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	protected Backend backend;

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
}
