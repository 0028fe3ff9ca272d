/*
 * Asks for the version of the given type with a GET request without headers, adding a fixed
 * literal code and returning the reply through the listener.
 */
package com.rendania.engine.http.task;

import com.rendania.net.HttpBackListener;
import com.rendania.util.Constants;
import com.rendania.util.ParamsMapUtil;
import com.rendania.util.VolleyRequest;

public class VersionUpdate {

	private static final String HTTP_TAG = "VersionUpdate";
	
	public void getVersion(String type, HttpBackListener aListener){
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.UpdateVersionURL.toString(), HTTP_TAG, new ParamsMapUtil().getVersionMap(type, "5723648"), aListener);
	}

	
}
