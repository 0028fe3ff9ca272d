package com.rendania.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rendania.AppCase;
import com.rendania.app.AppContext;
import com.rendania.engine.http.parse.BaseResponseHandler;
import com.rendania.engine.http.task.CarMessageQueryTask;
import com.rendania.entitys.UserCarsMessage;
import com.rendania.gesture.util.SPUtils;
import com.rendania.util.Constants;
import com.rendania.util.SheredPreferencesUtils;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The rules every request rests on: the query string, the expired token, no network, the answers' lists. */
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
	public void queryValuesAreEncodedAndUrlsFollowTheBase() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("stime", "2026-12-01T00:00:00+08:00");
		params.put("plate", "粤B 1&2");
		assertEquals("stime=2026-12-01T00%3A00%3A00%2B08%3A00&plate=%E7%B2%A4B+1%262",
				BaseUtil.mapToStringParams(params));
		assertEquals("", BaseUtil.mapToStringParams(new HashMap<String, String>()));

		Constants.setBaseUrl("http://127.0.0.1:1/");
		assertEquals("http://127.0.0.1:1/baseLoginURL", Constants.baseLoginURL.toString());
		assertEquals("http://127.0.0.1:1/ChoseCarURL", Constants.ChoseCarURL.toString());
	}

	@Test
	public void badAnswersParseToEmptyLists() {
		TypeToken<List<UserCarsMessage>> type = new TypeToken<List<UserCarsMessage>>() {
		};
		assertTrue(BaseResponseHandler.parseList("", type).isEmpty());
		assertTrue(BaseResponseHandler.parseList("{not json", type).isEmpty());
		assertEquals("7", BaseResponseHandler.parseList("[{\"vehicleId\":\"7\"}]", type).get(0).getVehicleId());
	}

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
		assertNotEquals(null, ShadowToast.getLatestToast());
	}
}
