package com.rendania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.rendania.AppCase;
import com.rendania.app.AppContext;
import com.rendania.util.SheredPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The splash, then Login on a first start, or a login by itself with a stored account. */
public class LaunchTest extends AppCase {

	@Test
	public void firstStartShowsSplashThenLogin() {
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(null, shadowOf(welcome).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		next(welcome, Login.class);
	}

	@Test
	public void storedAccountLogsInByItself() {
		backend.addUser("13800000001", "13800000001", "abc123");
		RuntimeEnvironment.getApplication().getSharedPreferences("phone", Context.MODE_PRIVATE).edit()
				.putBoolean("firststart", false).commit();
		new SheredPreferencesUtils("UserAccount").setSharedPreferencesUser("13800000001", "abc123");
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		await(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		Intent started = shadowOf(welcome).peekNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("13800000001", AppContext.mUser.getUserName());
	}

	/** The splash started Login, and no other screen. */
	private static void startedOnlyLogin(WelcomeActivity welcome) {
		assertEquals(Login.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void splashOpensOneScreenOnly() {
		// leaving the app and coming back while the splash shows starts nothing more
		ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class).setup();
		splash.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		startedOnlyLogin(splash.get());

		// a login answer later than the splash's 15 s wait opens nothing over Login
		backend.addUser("13800000001", "13800000001", "abc123");
		new SheredPreferencesUtils("UserAccount").setSharedPreferencesUser("13800000001", "abc123");
		WelcomeActivity welcome;
		synchronized (backend) { // the stand-in answers once the test lets go of it
			welcome = launch(WelcomeActivity.class);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		}
		await(() -> !AppContext.loginStatus);
		shadowOf(Looper.getMainLooper()).idle();
		startedOnlyLogin(welcome);
	}
}
