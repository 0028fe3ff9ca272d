/*
 * Robolectric tests for registering from the login screen. They cover reading the terms,
 * requesting an SMS code, and the form's own checks. Each refusal is checked by its toast and by
 * the backend holding no user for PHONE. One test takes the network away and expects the waiting
 * dialog to be gone after each attempt.
 */
package com.rendania.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mh.yunfangdao.R;
import com.rendania.ui.Login;
import com.rendania.ui.RegistActivity;
import com.rendania.ui.TermsServiceActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registering with an SMS code, and the terms. */
public class RegisterTest extends AccountCase {

	private RegistActivity fromLogin() {
		Login login = launch(Login.class);
		tap(login, R.id.registbtn);
		return next(login, RegistActivity.class);
	}

	private void fill(RegistActivity regist, String password, String again, String code) {
		type(regist, R.id.register_name, PHONE);
		type(regist, R.id.register_password, password);
		type(regist, R.id.register_password_again, again);
		type(regist, R.id.register_code, code);
		tap(regist, R.id.registerbtn);
	}

	@Test
	public void newPhoneRegistersAfterReadingTheTerms() {
		RegistActivity regist = fromLogin();
		tap(regist, R.id.register_textview_protocol);
		TermsServiceActivity terms = next(regist, TermsServiceActivity.class);
		TextView text = terms.findViewById(R.id.tv_terms_content);
		// The terms text arrives after the screen opens, so the test polls until it starts with
		// its heading.
		await(() -> text.getText().toString().startsWith("用户服务条款"));

		type(regist, R.id.register_name, PHONE);
		tap(regist, R.id.register_getcode);
		// Registration codes are kind "1". The code is read from the backend only after the
		// request, so it is the one the screen expects.
		fill(regist, "abc123", "abc123", awaitSms(PHONE, "1"));
		awaitToast("恭喜你注册成功");
		// After success, login is the next screen and the registration screen finishes.
		next(regist, Login.class);
		assertTrue(regist.isFinishing());
		assertEquals("abc123", backend.user(PHONE).password);
	}

	@Test
	public void formIsCheckedBeforeSending() {
		RegistActivity regist = fromLogin();
		// An empty code alone trips the empty-field check.
		fill(regist, "abc123", "abc123", "");
		awaitToast("亲！输入项是不能为空的哦");
		// The passwords differ only in their last character.
		fill(regist, "abc123", "abc124", "123456");
		awaitToast("亲！您两次输入的密码不相同哦");
		((CheckBox) regist.findViewById(R.id.checkBox1)).setChecked(false);
		fill(regist, "abc123", "abc123", "123456");
		awaitToast("请同意用户协议");
		// None of the three attempts reached the backend.
		assertNull(backend.user(PHONE));
	}

	@Test
	public void wrongCodeIsRefused() {
		RegistActivity regist = fromLogin();
		type(regist, R.id.register_name, PHONE);
		tap(regist, R.id.register_getcode);
		String code = awaitSms(PHONE, "1");
		// The code chosen surely differs from the sent one: "111111" if the sent code is "000000",
		// otherwise "000000".
		fill(regist, "abc123", "abc123", code.equals("000000") ? "111111" : "000000");
		awaitToast("短信验证码不匹配");
		assertNull(backend.user(PHONE));
		// peek does not consume the intent, and null means the screen started nothing.
		assertNull(shadowOf(regist).peekNextStartedActivity());
	}

	@Test
	public void usedPhoneIsRefused() {
		backend.addUser(PHONE, PHONE, "abc123");
		RegistActivity regist = fromLogin();
		type(regist, R.id.register_name, PHONE);
		tap(regist, R.id.register_getcode);
		awaitToast("手机号码已被使用");
		// No code of kind "1" is recorded for a phone already in use.
		assertNull(backend.smsCode(PHONE, "1"));
	}

	@Test
	public void withoutNetworkNoWaitingDialogStays() {
		RegistActivity regist = fromLogin();
		// A null active network makes the app see no connection.
		shadowOf((ConnectivityManager) regist.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		type(regist, R.id.register_name, PHONE);
		tap(regist, R.id.register_getcode);
		awaitToast("当前网络无连接");
		// The latest dialog is expected to be the waiting dialog, already closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Clearing the toasts makes the second wait need a new toast, not the first one again.
		ShadowToast.reset();
		fill(regist, "abc123", "abc123", "123456");
		awaitToast("当前网络无连接");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
