package com.rendania.engine.http.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.rendania.AppCase;
import com.rendania.app.AppContext;
import com.rendania.net.HttpBackListener;

import org.junit.Test;

public class LoginTaskTest extends AppCase {

	private String token;
	private Integer failCode;

	private final HttpBackListener listener = new HttpBackListener() {
		@Override
		public void onSuccess(String data) {
			token = data;
		}

		@Override
		public void onFail(int statusCode, String data) {
			failCode = statusCode;
		}
	};

	@Test
	public void loginGivesTokenAndUser() {
		backend.addUser("13800000001", "13800000001", "abc123");
		AppContext.loginStatus = true;
		new LoginTask().login("13800000001", "abc123", "imei-1", listener);
		await(() -> token != null || failCode != null);
		assertNull(failCode);
		assertFalse(token.isEmpty());
		assertEquals("13800000001", AppContext.mUser.getUserName());
		assertEquals("13800000001", AppContext.mUser.getMobile());
		assertFalse(AppContext.loginStatus);
	}

	@Test
	public void wrongPasswordReachesOnFail() {
		backend.addUser("13800000001", "13800000001", "abc123");
		new LoginTask().login("13800000001", "wrong1", "imei-1", listener);
		await(() -> token != null || failCode != null);
		assertNull(token);
		assertEquals(Integer.valueOf(-1), failCode);
	}
}
