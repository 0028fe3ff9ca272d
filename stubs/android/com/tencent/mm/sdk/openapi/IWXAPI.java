package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's API handle (the WeChat pay SDK, a billing service, is not
 * served), with the calls its caller makes. See WXAPIFactory for what the stand-in answers.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	/** True when the payment went through; the stand-in always answers false (unpaid). */
	boolean sendReq(PayReq req);
}
