/*
 * Sends user feedback and a pair of scores as GET requests without headers, each with the session
 * token from AppContext and the same fixed literal code, and hands the reply to the listener.
 */
package com.rendania.engine.http.task;

import com.rendania.app.AppContext;
import com.rendania.net.HttpBackListener;
import com.rendania.util.Constants;
import com.rendania.util.ParamsMapUtil;
import com.rendania.util.VolleyRequest;

public class FeedbackTask {

	public static final String HTTP_TAG = "FeedbackTask";

	public void feedbackRequest(String aType, String aContent, HttpBackListener aListener){
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.FeedBackUrl.toString(), HTTP_TAG, 
				new ParamsMapUtil().getFeedBackMap(AppContext.mToken, "5723648", aType, aContent), 
				aListener);
	}

	/**
	 * Both scores are passed on as strings unchanged, and no range check is made here.
	 */
	public void gradeRequest(String pScore, String sScore, HttpBackListener aListener){
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.GradeUrl.toString(), HTTP_TAG, 
				new ParamsMapUtil().getGradeMap(AppContext.mToken, "5723648", pScore, sScore), 
				aListener);
	}
}
