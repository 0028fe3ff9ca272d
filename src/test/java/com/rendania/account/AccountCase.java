package com.rendania.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.rendania.AppCase;

import backend.User;

/** The account screens' tests: a user logged in as Login would leave it, and the SMS codes sent. */
public abstract class AccountCase extends AppCase {

	protected static final String PHONE = "13800000001";

	/** A user whose name is the phone, logged in with this password on this phone. */
	protected User loggedIn(String password) {
		return logIn(backend.addUser(PHONE, PHONE, password));
	}

	/** Waits until the screen has started another one. */
	protected static void awaitStarted(Activity screen) {
		await(() -> shadowOf(screen).peekNextStartedActivity() != null);
	}

	/** The account's SMS code of this type, once the stand-in has sent it. */
	protected String awaitSms(String phone, String type) {
		await(() -> backend.smsCode(phone, type) != null);
		return backend.smsCode(phone, type);
	}
}
