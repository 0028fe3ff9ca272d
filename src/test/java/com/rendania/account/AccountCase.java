package com.rendania.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.mh.yunfangdao.R;
import com.rendania.AppCase;
import com.rendania.app.AppContext;
import com.rendania.util.SheredPreferencesUtils;

import org.robolectric.shadows.ShadowAlertDialog;

import backend.User;

/** The account screens' tests: typing, tapping, and a user logged in as Login would leave it. */
public abstract class AccountCase extends AppCase {

	protected static final String PHONE = "13800000001";

	/** A user whose name is the phone, logged in with this password on this phone. */
	protected User loggedIn(String password) {
		User user = backend.addUser(PHONE, PHONE, password);
		AppContext.mToken = backend.tokenFor(user);
		AppContext.mUser.setId(user.id);
		AppContext.mUser.setUserName(PHONE);
		AppContext.mUser.setMobile(PHONE);
		new SheredPreferencesUtils("UserAccount").setSharedPreferencesUser(PHONE, password);
		return user;
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	protected static void tap(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Waits until the screen has started another one. */
	protected static void awaitStarted(Activity screen) {
		await(() -> shadowOf(screen).peekNextStartedActivity() != null);
	}

	/** The message of the HintDialogUtils dialog on show, after waiting for it. */
	protected static AlertDialog awaitDialog(String message) {
		await(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != null && d.isShowing() && message.equals(
					((TextView) d.findViewById(R.id.tv_alert_dialog_message)).getText().toString());
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The account's SMS code of this type, once the stand-in has sent it. */
	protected String awaitSms(String phone, String type) {
		await(() -> backend.smsCode(phone, type) != null);
		return backend.smsCode(phone, type);
	}
}
