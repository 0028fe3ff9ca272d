/*
 * Sends the registration-time requests: availability checks for a phone number, a user name and an
 * email, an SMS code request, the terms of service and account creation. None of them reads
 * AppContext, so they can run before any token exists. Registration alone goes out as a POST; the
 * others are GET requests without headers, and every result arrives through the listener.
 */
package com.rendania.engine.http.task;

import com.rendania.net.HttpBackListener;
import com.rendania.util.Constants;
import com.rendania.util.ParamsMapUtil;
import com.rendania.util.VolleyRequest;

public class RegistTask 
{
	public static final String HTTP_TAG = "RegistTask";
	public void comfirmPhoneIsUsed(String aNumber, HttpBackListener aListener)
	{
		VolleyRequest volleyRequest=new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.basePhoneNumberURL.toString(), HTTP_TAG, 
				new ParamsMapUtil().getPhoneNumberMap(aNumber), 
				aListener);
	}
	/**
	 * aType is passed through unchanged, and no check is made here.
	 */
	public void getSmsCode(String aNumber, String aType, HttpBackListener aListener)
	{
		VolleyRequest volleyRequest=new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.basereqSmsCodeURL.toString(), HTTP_TAG, 
				new ParamsMapUtil().getSmsCodeMap(aNumber, aType), 
				aListener);
	}
	public void comfirmUserNameIsUsed(String aName, HttpBackListener aListener)
	{
		VolleyRequest volleyRequest=new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.baseUserURL.toString(), HTTP_TAG, 
				new ParamsMapUtil().getUserUsedMap(aName), 
				aListener);
	}
	public void getTermsOfService(HttpBackListener aListener)
	{
		VolleyRequest volleyRequest=new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.TermsOfService.toString(), HTTP_TAG,new ParamsMapUtil().getTermsOfService("5723648"), aListener);
	}
	
	/**
	 * Sent as a POST, unlike the other calls in this class, with the seven caller values plus a
	 * fixed literal code in one parameter map.
	 */
	public void getRegistUser(String aName,String aPhone,String aEmail,String aPassword,String aSmsCode,String aType,String aDevice_token , HttpBackListener aListener)
	{
		VolleyRequest volleyRequest=new VolleyRequest();
		volleyRequest.sendRequestByPostWithNoHead(Constants.baseRegistURL.toString(), HTTP_TAG, 
				new ParamsMapUtil().getRegistUserrMap(aName, aPhone, aEmail, aPassword, aSmsCode, "5723648", aType, aDevice_token), 
				aListener);
	}
	public void comfirmUserEmailIsUsed(String aEmail, HttpBackListener aListener)
	{
		VolleyRequest volleyRequest=new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.baseEmailNumberURL.toString(), HTTP_TAG, 
				new ParamsMapUtil().getUserEmailMap(aEmail), 
				aListener);
	}
}
