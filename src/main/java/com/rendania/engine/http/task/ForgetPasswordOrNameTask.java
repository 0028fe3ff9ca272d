package com.rendania.engine.http.task;

import com.rendania.net.HttpBackListener;
import com.rendania.util.Constants;
import com.rendania.util.ParamsMapUtil;
import com.rendania.util.VolleyRequest;

/**
 * 找回密码
 * No token is sent: the user is not logged in.
 */
public class ForgetPasswordOrNameTask {

	public static final String HTTP_TAG = "ForgetPasswordOrNameTask";

	/**
	 * type "0" means phoneOrMail is a phone number.
	 */
	public void sendFindPassWordOrUserSmsCode(String phoneOrMail, String type, HttpBackListener aListener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.FindPassWordOrUserSmsCodeURL.toString(), HTTP_TAG,
				new ParamsMapUtil().getFindSmsCodeMap(phoneOrMail, type), aListener);
	}

	/**
	 * type "0" means phoneOrMail is a phone number; findType "0" means a new password is set.
	 */
	public void valFindPassWordOrUser(String phoneOrMail, String type, String smsCode, String password,
			String findType, HttpBackListener aListener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.ValFindPassWordOrUserURL.toString(), HTTP_TAG,
				new ParamsMapUtil().getValFindMap(phoneOrMail, type, smsCode, password, findType), aListener);
	}
}
