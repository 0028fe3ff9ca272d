package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the WeChat SDK's factory (the WeChat pay SDK, a billing service, is not served).
 * The handle it makes records every request sent and answers it unpaid: sendReq returns false
 * and no payment happens. Only a test's own Java call, setPaidForTests(true), makes it answer
 * paid (true); nothing else (no setting, intent or HTTP call) can.
 */
public class WXAPIFactory {
	private static final String TAG = "WXAPIFactory";

	private static final List<PayReq> sent = new ArrayList<PayReq>();
	private static boolean paid;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandIn(appId);
	}

	/** For tests only: whether requests sent from now on are answered paid. */
	public static synchronized void setPaidForTests(boolean paidForTests) {
		paid = paidForTests;
	}

	/** For tests only: the pay requests sent so far, oldest first. */
	public static synchronized List<PayReq> getSentRequestsForTests() {
		return Collections.unmodifiableList(new ArrayList<PayReq>(sent));
	}

	/** For tests only: forgets the requests sent and answers unpaid again. */
	public static synchronized void resetForTests() {
		sent.clear();
		paid = false;
	}

	private static synchronized boolean record(PayReq req) {
		sent.add(req);
		return paid;
	}

	private static class StandIn implements IWXAPI {
		private String appId;

		StandIn(String appId) {
			this.appId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return appId != null;
		}

		@Override
		public boolean sendReq(PayReq req) {
			if (req == null) {
				return false;
			}
			boolean answer = record(req);
			Log.i(TAG, "pay request " + req.prepayId + " for app " + appId + ": " + (answer ? "paid" : "unpaid"));
			return answer;
		}
	}
}
