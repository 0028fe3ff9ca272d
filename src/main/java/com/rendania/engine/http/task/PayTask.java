/*
 * Issues the service-package and data-flow payment requests: the package list, the WeiXin pay
 * order, service expiry and history, the flow package list, the flow order and the flow history.
 * Each builds a fresh VolleyRequest, sends a GET without headers and reports through the listener.
 * Parameters come from static AppContext state, chiefly the session token and the chosen car's
 * organisation, brand, equipment or SIM ids, so those must be set before any call.
 */
package com.rendania.engine.http.task;

import com.rendania.app.AppContext;
import com.rendania.gesture.util.L;
import com.rendania.net.HttpBackListener;
import com.rendania.util.Constants;
import com.rendania.util.ParamsMapUtil;
import com.rendania.util.VolleyRequest;

public class PayTask
{
	/**
	 * The tag sent with requests is "PayPackTask", while the debug line in packRequest uses
	 * "PayTask".
	 */
	public static final String HTTP_TAG = "PayPackTask";

	public void packRequest(HttpBackListener aListener)
	{
		// concat is called on AppContext.mToken, so a null token throws here before the request is
		// built.
		L.d("PayTask",AppContext.mToken
				.concat("   OrgCode  "
						+ AppContext.mUserChoicedCar
								.getOrgCode()).concat(" getBrandId "+ AppContext.mUserChoicedCar.getBrandId()));
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(
				Constants.kRequestUrlPackageList.toString(), HTTP_TAG,
				new ParamsMapUtil().getPackMap(AppContext.mToken,
						AppContext.mUserChoicedCar.getOrgCode(),AppContext.mUserChoicedCar.getBrandId()),aListener);
	}

	/**
	 * packId and price are passed through as given, and the equipment id is taken from the chosen
	 * car.
	 */
	public void weiXinPayRequest(String packId, String price,
			HttpBackListener aListener)
	{
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(
				Constants.kRequestUrlWeixinPayOrder.toString(), HTTP_TAG,
				new ParamsMapUtil().getWeiXinPayMap(AppContext.mToken,
						"5723648", packId, price,
						AppContext.mUserChoicedCar.getEquipmentId()),
				aListener);
	}

	public void searchEffectiveTimeRequest(HttpBackListener aListener){
		L.d("设备到期查询地址", Constants.kRequestUrlVehicleSearchEffectiveTime.toString());
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(
				Constants.kRequestUrlVehicleSearchEffectiveTime.toString(), HTTP_TAG,
				new ParamsMapUtil().getSearchEffectiveTimeMap(AppContext.mToken,
						AppContext.mUserChoicedCar.getEquipmentId()),
				aListener);
	}

	public void searchServicePayHistoryRequest(HttpBackListener aListener){
		L.d("查询设备服务充值历史", Constants.kRequestUrlServicePayHistory.toString());
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(
				Constants.kRequestUrlServicePayHistory.toString(), HTTP_TAG,
				new ParamsMapUtil().getSearchServicePayHistoryMap(AppContext.mToken,
						AppContext.mUserChoicedCar.getEquipmentId()),
				aListener);
	}

	/**
	 * Needs only the token, not a chosen car.
	 */
	public void getPackageFlowList(HttpBackListener aListener){
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.getPackageFlowList.toString(), HTTP_TAG, 
				new ParamsMapUtil().getCommonTokenMap(AppContext.mToken), 
				aListener);
	}

	/**
	 * The number and SIM number come from the caller, unlike searchFluxPayHistoryRequest, which
	 * takes the SIM id from the chosen car.
	 */
	public void getPayOrderFlow(String aPackageId, String aNumber, String aSimNumber, HttpBackListener aListener){
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.getPayOrderFlow.toString(), HTTP_TAG, 
				new ParamsMapUtil().getPayOrderFlowMap(AppContext.mToken, "5723648", aPackageId, aNumber, aSimNumber), 
				aListener);
	}

	public void searchFluxPayHistoryRequest(HttpBackListener aListener){
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.getOrderFlowHistory.toString(), HTTP_TAG, 
				new ParamsMapUtil().getSearchFluxPayHistoryMap(AppContext.mToken, AppContext.mUserChoicedCar.getSimId()), 
				aListener);
	}
	
}
