/*
 * Checks the request layer beneath the screens by calling CarMessageQueryTask and VolleyRequest
 * directly with one shared listener. The listener keeps the last success body in data and the last
 * failure status in failCode, and each test waits until one of them is set. Cases cover a token
 * the backend rejects, with a stored password that still works or not, a device with no network,
 * and answers from a local HttpServer with a chosen status, Content-Type and body.
 */
package com.rendania.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import com.rendania.util.VolleyRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/** The rules every request rests on: the expired token, no network, answers the app did not expect. */
public class RequestRulesTest extends AppCase {

	/**
	 * Boxed so that null means no failure yet, apart from any status code.
	 */
	private Integer failCode;
	private String data;

	/**
	 * One listener serves every request in a test, so getFrom clears both fields before each send.
	 */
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
		// The automatic re-login uses the stored account, so it must match the backend user's
		// password.
		new SheredPreferencesUtils("UserAccount").setSharedPreferencesUser("13800000001", "abc123");
		AppContext.mToken = "expired";
		new CarMessageQueryTask().queryBinding(listener);
		await(() -> failCode != null);
		// The first call still fails with 401; the re-login runs after it and replaces the token.
		assertEquals(Integer.valueOf(401), failCode);
		await(() -> !"expired".equals(AppContext.mToken) && "13800000001".equals(AppContext.mUser.getUserName()));

		// A second call with the new token succeeds; the user has no bindings, so the body is an
		// empty JSON array.
		new CarMessageQueryTask().queryBinding(listener);
		await(() -> data != null);
		assertEquals("[]", data);
	}

	@Test
	public void failedReloginSendsTheUserBackToLogin() {
		backend.addUser("13800000001", "13800000001", "abc123");
		// The stored password no longer matches the backend's, so the re-login fails.
		new SheredPreferencesUtils("UserAccount").setSharedPreferencesUser("13800000001", "changed1");
		AppContext.mToken = "expired";
		new CarMessageQueryTask().queryBinding(listener);
		// SPUtils.get returns an Object, hence the cast; the flag reads false until the failure is
		// recorded.
		await(() -> (Boolean) SPUtils.get(AppContext.context, "isAuthenticationFailure", false));
		// After the failed re-login the stored password is emptied and a
		// REFRESHAUTHENTICATIONFAILURE broadcast goes out.
		assertEquals("", new SheredPreferencesUtils("UserAccount").getSharedPreferencesString("password"));
		assertEquals(Constants.REFRESHAUTHENTICATIONFAILURE,
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void withoutNetworkNothingIsSent() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A disconnected Wi-Fi network as the active one makes the app see no connection.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		backend.addUser("13800000001", "13800000001", "abc123");
		AppContext.mToken = backend.tokenFor(backend.user("13800000001"));
		new CarMessageQueryTask().queryBinding(listener);
		awaitToast("当前网络无连接");
		// The listener is never called; only the toast reports the missing network.
		assertFalse(failCode != null || data != null);
	}

	/** Sends one GET to a server that gives every request this status, Content-Type and body. */
	private void getFrom(int status, String contentType, String body) throws Exception {
		// Port 0 lets the system pick a free port, read back through getAddress to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", contentType);
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		// Cleared so the wait sees only this request's answer.
		failCode = null;
		data = null;
		try {
			new VolleyRequest().sendRequestByGetWithNoHead("http://127.0.0.1:" + server.getAddress().getPort() + "/",
					"RequestRulesTest", new HashMap<String, String>(), listener);
			await(() -> failCode != null || data != null);
		} finally {
			// Stopped in finally so the server closes even when the wait fails.
			server.stop(0);
		}
	}

	@Test
	public void answersOfEveryFormReachTheListener() throws Exception {
		// A JSON body with errno 0 reaches onSuccess as its data field alone.
		getFrom(200, "application/json; charset=utf-8", "{\"errno\":0,\"data\":\"粤B12345\"}");
		assertEquals("粤B12345", data);
		getFrom(200, "text/html", "<html>维护中</html>");
		// An HTML page with status 200 is reported as a failure with code 233.
		assertEquals(Integer.valueOf(233), failCode);
	}

	@Test
	public void refusedServerIsLeftForTheFallbackOverHttps() throws Exception {
		// A 403 reaches onFail as 403 and leaves the base URL switched to HTTPS.
		getFrom(403, "text/html", "forbidden");
		assertEquals(Integer.valueOf(403), failCode);
		assertTrue(Constants.baseLoginURL.toString().startsWith("https://"));
		// nothing more is sent: back to the stand-in before any request could reach the fallback
		Constants.setBaseUrl(backend.baseUrl());
	}
}
