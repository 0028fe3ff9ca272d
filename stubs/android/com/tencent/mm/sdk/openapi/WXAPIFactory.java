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
 * and no payment happens; nothing (no setting, intent, HTTP call or Java call) makes it pay.
 */
public class WXAPIFactory {
	private static final String TAG = "WXAPIFactory";

	private static final List<PayReq> sent = new ArrayList<PayReq>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandIn(appId);
	}

	/** For tests only: the pay requests sent so far, oldest first. */
	public static synchronized List<PayReq> getSentRequestsForTests() {
		return Collections.unmodifiableList(new ArrayList<PayReq>(sent));
	}

	/** For tests only: forgets the requests sent. */
	public static synchronized void resetForTests() {
		sent.clear();
	}

	private static synchronized void record(PayReq req) {
		sent.add(req);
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
			record(req);
			Log.i(TAG, "pay request " + req.prepayId + " for app " + appId + ": unpaid");
			return false;
		}
	}
}
