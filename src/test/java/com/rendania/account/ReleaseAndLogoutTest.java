/*
 * Robolectric tests for an account bound to another phone being released by SMS so it can log in,
 * and for logging out from the personal center. The binding is set on the backend's user record,
 * which is also checked after logout.
 */
package com.rendania.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mh.yunfangdao.R;
import com.rendania.app.AppContext;
import com.rendania.ui.ClearLoginStatus;
import com.rendania.ui.Login;
import com.rendania.ui.MainActivity;
import com.rendania.ui.PersonalCenterActivity;
import com.rendania.ui.WelcomeActivity;
import com.rendania.util.ExampleUtil;
import com.rendania.util.SheredPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.User;

/** Releasing an account bound to another phone; logging out. */
public class ReleaseAndLogoutTest extends AccountCase {

	private static void logIn(Login login) {
		type(login, R.id.UserName, PHONE);
		type(login, R.id.textPasswd, "abc123");
		tap(login, R.id.btnLogin);
	}

	@Test
	public void accountBoundElsewhereIsReleasedBySms() {
		// Binding the user to another phone makes the login meet the bound-account dialog.
		backend.addUser(PHONE, PHONE, "abc123").boundPhone = "another-phone";
		Login login = launch(Login.class);
		logIn(login);
		// The dialog text is polled until it appears.
		await(() -> "账号被手机绑定".equals(hint()));
		tapHint(R.id.tv_alert_dialog_right_button);
		// Choosing to release leaves the app logged out before the release screen opens.
		assertFalse(AppContext.loginStatus);
		ClearLoginStatus clear = next(login, ClearLoginStatus.class);
		type(clear, R.id.et_clear_login_status_phone_number, PHONE);
		tap(clear, R.id.btn_login_clear_login_status_get_code);
		// Release codes are kind "7".
		type(clear, R.id.et_clear_login_status_code, awaitSms(PHONE, "7"));
		tap(clear, R.id.btn_login_clear_login_status_confirm);
		awaitToast("清除登录状态成功");
		assertTrue(clear.isFinishing());

		// After the release, the same credentials now reach MainActivity.
		logIn(login);
		awaitStarted(login);
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/** Logs out from the personal center, answering the allow-other-phones question with that button. */
	private PersonalCenterActivity logout(User user, int button) {
		// The user is bound to the id ExampleUtil.getImei gives for this app, so the account
		// counts as bound to this phone when logging out.
		user.boundPhone = ExampleUtil.getImei(RuntimeEnvironment.getApplication(), "");
		PersonalCenterActivity center = launch(PersonalCenterActivity.class);
		tap(center, R.id.ll_sign_out);
		await(() -> "退出后是否允许其他手机登录".equals(hint()));
		tapHint(button);
		// The test waits until the personal center starts its next activity, which the caller then
		// reads.
		awaitStarted(center);
		return center;
	}

	@Test
	public void logoutAllowingOtherPhonesGoesBackToTheStart() {
		User user = loggedIn("abc123");
		PersonalCenterActivity center = logout(user, R.id.tv_alert_dialog_right_button);
		Intent start = shadowOf(center).getNextStartedActivity();
		// Allowing other phones leads to the welcome screen, clears the saved password, finishes
		// the center and removes the backend's binding.
		assertEquals(WelcomeActivity.class.getName(), start.getComponent().getClassName());
		assertEquals("", new SheredPreferencesUtils("UserAccount").getSharedPreferencesString("password"));
		assertTrue(center.isFinishing());
		assertNull(user.boundPhone);
	}
}
