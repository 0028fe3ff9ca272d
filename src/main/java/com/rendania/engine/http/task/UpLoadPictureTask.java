package com.rendania.engine.http.task;

import com.rendania.app.AppContext;
import com.rendania.net.HttpBackListener;
import com.rendania.util.Constants;
import com.rendania.util.ParamsMapUtil;
import com.rendania.util.VolleyRequest;

/**
 * 图片上传：先取上传凭证，上传后保存新地址
 */
public class UpLoadPictureTask {

	public static final String HTTP_TAG = "UpLoadPictureTask";

	/**
	 * data is the upload token, handed unchanged to the Qiniu UploadManager.
	 */
	public void getUpLoadPictureToken(HttpBackListener aListener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.UpLoadPictureTokenURL.toString(), HTTP_TAG,
				new ParamsMapUtil().getCommonTokenMap(AppContext.mToken), aListener);
	}

	/**
	 * oldKey is the key of the picture being replaced ("" for none); headUri the new full URL.
	 */
	public void saveUpLoadPictureUrl(String oldKey, String headUri, HttpBackListener aListener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.SaveUpLoadPictureURL.toString(), HTTP_TAG,
				new ParamsMapUtil().getSavePictureMap(AppContext.mToken, oldKey, headUri), aListener);
	}
}
