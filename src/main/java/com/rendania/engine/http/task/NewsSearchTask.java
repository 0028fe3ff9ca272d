package com.rendania.engine.http.task;

import com.rendania.app.AppContext;
import com.rendania.net.HttpBackListener;
import com.rendania.util.Constants;
import com.rendania.util.ParamsMapUtil;
import com.rendania.util.VolleyRequest;

/**
 * 最新资讯与优惠
 */
public class NewsSearchTask {

	public static final String HTTP_TAG = "NewsSearchTask";

	/**
	 * type "0" is news, "1" offers. data is a JSON array of News.
	 */
	public void searchNews(String firstIndex, String maxResults, String type, String appId,
			HttpBackListener aListener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.NewsSearchURL.toString(), HTTP_TAG,
				new ParamsMapUtil().getNewsMap(AppContext.mToken, firstIndex, maxResults, type, appId), aListener);
	}

	/**
	 * data is one News object with its HTML content.
	 */
	public void searchNewsDetail(String id, HttpBackListener aListener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.NewsDetailURL.toString(), HTTP_TAG,
				new ParamsMapUtil().getNewsDetailMap(AppContext.mToken, id), aListener);
	}
}
