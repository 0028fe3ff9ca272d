/*
 * Wraps the account calls: login, logout, password change and clearing the login flag. Login alone
 * is sent with headers, carrying the number and password there while the device token goes in the
 * parameters. Logout and password change read the session token from AppContext, so it must be set
 * before those calls.
 */
package com.rendania.engine.http.task;

import android.util.Log;

import com.rendania.app.AppContext;
import com.rendania.net.HttpBackListener;
import com.rendania.util.Constants;
import com.rendania.util.ParamsMapUtil;
import com.rendania.util.VolleyRequest;

public class LoginTask {
	
	public static final String HTTP_TAG = "LoginTask";
	
	/**
	 * The credentials go into a separate header map built by getLoginHeardMap, not into the query
	 * parameters.
	 */
	public void login(String aNumber,String aPassword,String aDevice_token, HttpBackListener aListener){
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithHead(Constants.baseLoginURL.toString(), HTTP_TAG, 
				new ParamsMapUtil().getLoginMap(aDevice_token, "5723648"), 
				new ParamsMapUtil().getLoginHeardMap(aNumber, aPassword),
				aListener);
	}
	
	public void logout(String deviceToken, String udid, HttpBackListener aListener){
		Log.d(HTTP_TAG, "logout");
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.LogoutUrl.toString(), HTTP_TAG, 
				new ParamsMapUtil().getLogoutMap(AppContext.mToken, deviceToken, udid), 
				aListener);
	}
	
	public void changePassword(String aOldPassword, String aNewPassword, String userName, HttpBackListener aListener){
		Log.d(HTTP_TAG, "changePassword");
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.ChangePasswordUrl.toString(), HTTP_TAG, 
				new ParamsMapUtil().getChangePasswordMap(AppContext.mToken, aOldPassword, aNewPassword, userName), 
				aListener);
	}
	
	
	
	/**
	 * Uses the number and an SMS code in place of the session token, so it does not depend on
	 * AppContext being filled.
	 */
	public void clearLoginFlag(String aNumber, String aSmsCode, HttpBackListener aListener){
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.kRequestClearLoginFlag.toString(), HTTP_TAG, 
				new ParamsMapUtil().clearLoginFlagMap(aNumber, aSmsCode), 
				aListener);
	}
	
}
