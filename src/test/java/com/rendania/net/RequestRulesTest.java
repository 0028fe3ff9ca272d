package com.rendania.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rendania.AppCase;
import com.rendania.app.AppContext;
import com.rendania.engine.http.task.CarMessageQueryTask;
import com.rendania.gesture.util.SPUtils;
import com.rendania.util.Constants;
import com.rendania.util.SheredPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The rules every request rests on: the expired token, no network. */
public class RequestRulesTest extends AppCase {

	private Integer failCode;
	private String data;

	private final HttpBackListener listener = new HttpBackListener() {
		@Override
		public void onSuccess(String result) {
			data = result;
		}

		@Override
		public void onFail(int statusCode, String result) {
			failCode = statusCode;
		}
	};

	@Test
	public void expiredTokenLogsInAgainByItself() {
		backend.addUser("13800000001", "13800000001", "abc123");
		new SheredPreferencesUtils("UserAccount").setSharedPreferencesUser("13800000001", "abc123");
		AppContext.mToken = "expired";
		new CarMessageQueryTask().queryBinding(listener);
		await(() -> failCode != null);
		assertEquals(Integer.valueOf(401), failCode);
		await(() -> !"expired".equals(AppContext.mToken) && "13800000001".equals(AppContext.mUser.getUserName()));

		new CarMessageQueryTask().queryBinding(listener);
		await(() -> data != null);
		assertEquals("[]", data);
	}

	@Test
	public void failedReloginSendsTheUserBackToLogin() {
		backend.addUser("13800000001", "13800000001", "abc123");
		new SheredPreferencesUtils("UserAccount").setSharedPreferencesUser("13800000001", "changed1");
		AppContext.mToken = "expired";
		new CarMessageQueryTask().queryBinding(listener);
		await(() -> (Boolean) SPUtils.get(AppContext.context, "isAuthenticationFailure", false));
		assertEquals("", new SheredPreferencesUtils("UserAccount").getSharedPreferencesString("password"));
		assertEquals(Constants.REFRESHAUTHENTICATIONFAILURE,
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void withoutNetworkNothingIsSent() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		backend.addUser("13800000001", "13800000001", "abc123");
		AppContext.mToken = backend.tokenFor(backend.user("13800000001"));
		new CarMessageQueryTask().queryBinding(listener);
		awaitToast("当前网络无连接");
		assertFalse(failCode != null || data != null);
	}
}
