/*
 * Launches Login, types an account name and password, and taps the login button. A known backend
 * account opens the home screen and is stored in AppContext. An empty field or a wrong password
 * gets a toast and starts no activity.
 */
package com.rendania.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.mh.yunfangdao.R;
import com.rendania.AppCase;
import com.rendania.app.AppContext;

import org.junit.Test;

/** Logging in from the Login screen. */
public class LoginTest extends AppCase {

	/**
	 * Shared by every test; it returns the Login screen so each test can check what that screen
	 * started.
	 */
	private Login typed(String name, String password) {
		Login login = launch(Login.class);
		type(login, R.id.UserName, name);
		type(login, R.id.textPasswd, password);
		tap(login, R.id.btnLogin);
		return login;
	}

	@Test
	public void knownAccountOpensHome() {
		backend.addUser("13800000001", "13800000001", "abc123");
		Login login = typed("13800000001", "abc123");
		MainActivity main = opened(login, MainActivity.class);
		assertEquals("13800000001", AppContext.mUser.getUserName());
		// a new user has no car: the home screen offers to add one
		await(() -> AppContext.upDateCarList);
		// limitCode is read only after upDateCarList is set, because the car list arrives
		// asynchronously after home opens.
		assertEquals(1, AppContext.limitCode);
		main.finish();
	}

	@Test
	public void emptyFieldIsRefused() {
		// No account is added here; an empty password alone is enough for the refusal toast.
		Login login = typed("13800000001", "");
		awaitToast("亲！帐号或密码不能为空哦");
		assertNull(shadowOf(login).peekNextStartedActivity());
	}

	@Test
	public void wrongPasswordIsRefused() {
		backend.addUser("13800000001", "13800000001", "abc123");
		Login login = typed("13800000001", "abc999");
		awaitToast("登陆账号或密码错误");
		assertNull(shadowOf(login).peekNextStartedActivity());
	}
}
