/*
 * Requests one page of FAQ entries by GET without headers, passing the paging bounds and the exact
 * and fuzzy filters to the parameter builder, with the reply going to the listener.
 */
package com.rendania.engine.http.task;

import android.util.Log;

import com.rendania.net.HttpBackListener;
import com.rendania.util.Constants;
import com.rendania.util.ParamsMapUtil;
import com.rendania.util.VolleyRequest;

public class FQATask {
	public static final String HTTP_TAG = "FQATask";
	
	public void getFAQList(String kUriFirstIndex, String kUriMaxResults, String condition, String fuzzyCondition, HttpBackListener aListener){
		// Writes every argument to the debug log under the class tag before sending, so each
		// call's paging values and filters can be traced.
		Log.d(HTTP_TAG, "firstIndex="+kUriFirstIndex+",maxResults="+kUriMaxResults+",faqId="+condition+",problem="+fuzzyCondition);
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.KRequestUrlAllFAQ.toString(), HTTP_TAG, new ParamsMapUtil().getFQAListMap("000032",kUriFirstIndex,kUriMaxResults,condition,fuzzyCondition), 
				aListener);
	}
	
	
}
