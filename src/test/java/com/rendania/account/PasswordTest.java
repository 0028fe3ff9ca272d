/*
 * Robolectric tests for resetting a forgotten password by SMS code and for changing the password
 * from the personal center. They run against the test backend, whose user records and sent codes
 * the tests read directly. The reset is checked end to end: the same Login screen first refuses
 * the old password and then accepts the new one.
 */
package com.rendania.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.mh.yunfangdao.R;
import com.rendania.ui.ChangePasswordActivity;
import com.rendania.ui.ForgetPasswordOrName;
import com.rendania.ui.Login;
import com.rendania.ui.MainActivity;
import com.rendania.ui.PersonalCenterActivity;
import com.rendania.util.SheredPreferencesUtils;

import org.junit.Test;

/** A forgotten password reset by SMS code; changing the password. */
public class PasswordTest extends AccountCase {

	/**
	 * The reset screen is opened from login, PHONE is typed and a code is requested, so the
	 * unknown-phone test can reuse this path up to the refusal.
	 */
	private ForgetPasswordOrName forgetFromLogin(Login login) {
		tap(login, R.id.updatepassbtn);
		ForgetPasswordOrName forget = next(login, ForgetPasswordOrName.class);
		type(forget, R.id.et_forget_user_pws_or_name_phone_number_or_email, PHONE);
		tap(forget, R.id.btn_forget_user_pws_or_name_register_code);
		return forget;
	}

	private static void logIn(Login login, String password) {
		type(login, R.id.UserName, PHONE);
		type(login, R.id.textPasswd, password);
		tap(login, R.id.btnLogin);
	}

	@Test
	public void forgottenPasswordIsReplaced() {
		backend.addUser(PHONE, PHONE, "abc123");
		Login login = launch(Login.class);
		ForgetPasswordOrName forget = forgetFromLogin(login);
		// The second argument to awaitSms picks which kind of code. The reset flow uses "0", while
		// registration and release use "1" and "7".
		type(forget, R.id.et_forget_user_pws_or_name_verification_code, awaitSms(PHONE, "0"));
		type(forget, R.id.et_forget_user_pws_or_name_pws, "xyz789");
		type(forget, R.id.et_forget_user_pws_or_name_again_pws, "xyz789");
		tap(forget, R.id.btn_forget_user_pws_or_name_done);
		awaitToast("修改密码成功");
		assertTrue(forget.isFinishing());

		// The Login instance is still live after the reset screen finished, so the login attempts
		// run on it.
		logIn(login, "abc123");
		awaitToast("登陆账号或密码错误");
		logIn(login, "xyz789");
		// awaitStarted waits until login starts something, and that must be MainActivity.
		awaitStarted(login);
		assertEquals(MainActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unknownPhoneGetsNoCode() {
		forgetFromLogin(launch(Login.class));
		awaitToast("手机号不存在，请使用注册时填写的手机号");
	}

	/**
	 * The given old password is typed with "xyz789" as the new and confirmed password, then the
	 * change is confirmed.
	 */
	private ChangePasswordActivity changeFromPersonalCenter(String oldPassword) {
		PersonalCenterActivity center = launch(PersonalCenterActivity.class);
		tap(center, R.id.ll_change_password);
		ChangePasswordActivity change = next(center, ChangePasswordActivity.class);
		type(change, R.id.old_password, oldPassword);
		type(change, R.id.new_password, "xyz789");
		type(change, R.id.confirm_password, "xyz789");
		tap(change, R.id.confirm_change);
		return change;
	}

	@Test
	public void passwordIsChanged() {
		loggedIn("abc123");
		ChangePasswordActivity change = changeFromPersonalCenter("abc123");
		awaitToast("密码修改成功，下次登录请使用新密码");
		assertTrue(change.isFinishing());
		// The backend now holds the new password, and the saved password in the UserAccount
		// preferences is cleared to an empty string.
		assertEquals("xyz789", backend.user(PHONE).password);
		assertEquals("", new SheredPreferencesUtils("UserAccount").getSharedPreferencesString("password"));
	}

	@Test
	public void wrongOldPasswordIsRefused() {
		loggedIn("abc123");
		ChangePasswordActivity change = changeFromPersonalCenter("abc999");
		awaitToast("原密码输入错误");
		assertFalse(change.isFinishing());
		// A refused change leaves the backend's password as it was and the screen open.
		assertEquals("abc123", backend.user(PHONE).password);
	}
}
