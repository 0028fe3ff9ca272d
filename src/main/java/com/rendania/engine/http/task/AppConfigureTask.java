/*
 * Requests the app configuration with a GET call without headers, building the parameters from a
 * fixed literal code and handing the reply to the caller's listener.
 */
package com.rendania.engine.http.task;

import com.rendania.net.HttpBackListener;
import com.rendania.util.Constants;
import com.rendania.util.ParamsMapUtil;
import com.rendania.util.VolleyRequest;

public class AppConfigureTask {
	
	public static final String HTTP_TAG = "AppConfigureTask";
	
	public void getAppConfigure(HttpBackListener listener){
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.getAppConfigure.toString(), HTTP_TAG, new ParamsMapUtil().getAppConfigureMap("000032"), listener);
	}
	
}
