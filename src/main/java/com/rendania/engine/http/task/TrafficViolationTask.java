/*
 * Sends the traffic-violation requests: a city id lookup, violation search and query, the city
 * list, a file record, saving, paying and searching orders. Each builds a fresh VolleyRequest and
 * reports through the listener. The violation search and the order search go out as POST, and the
 * rest as GET without headers. Values are read from AppContext at call time, including the token,
 * the chosen car's vehicle id, plate or licence config id, and the current user's id, so these
 * must be set first.
 */
package com.rendania.engine.http.task;

import com.rendania.app.AppContext;
import com.rendania.net.HttpBackListener;
import com.rendania.util.Constants;
import com.rendania.util.ParamsMapUtil;
import com.rendania.util.VolleyRequest;

public class TrafficViolationTask {
	
	public static final String HTTP_TAG = "TrafficViolationTask";
	
	public void cityIDRequest(HttpBackListener listener){
		
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(
				Constants.kRequestCityId.toString(), HTTP_TAG,
				new ParamsMapUtil().getVehicleLicenseConfigMap(
						AppContext.mToken,
						AppContext.mUserChoicedCar
								.getLicenseConfigId()), listener);
	}
	
	public void searchPeccancied(HttpBackListener listener){
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByPostWithNoHead(
				Constants.searchPeccancied.toString(),
				HTTP_TAG,
				new ParamsMapUtil().getServicePeccancyInfoMap(
						AppContext.mToken,
						AppContext.mUserChoicedCar.getLicensePlate()), listener);
	}
	
	/**
	 * The map receives sign, engineNum, vin, which is a different order from this method's own
	 * parameters.
	 */
	public void queryVehiclePeccancyInfo(String sign, String vin,
			String engineNum, HttpBackListener listener) {
		
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.kRequestVehiclePeccancyInfo.toString(), HTTP_TAG, 
				new ParamsMapUtil().getVehiclePeccancyInfoMap(AppContext.mToken,
						AppContext.mUserChoicedCar.getVehicleId(), sign, engineNum, vin), listener);
	}
	public void getCommissionCityList(HttpBackListener listener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.kRequestInputOrdersRules.toString(), HTTP_TAG, 
				new ParamsMapUtil().getCityListMap(AppContext.mToken,
						AppContext.mUserChoicedCar.getVehicleId()), listener);
	}
	
	/**
	 * The current user's id is converted to text, so a null AppContext.mUser throws before
	 * sending.
	 */
	public void saveTeafficIdToService(String fileName, String fileUri,
			String picType, HttpBackListener listener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.saveTeafficIdToService.toString(), HTTP_TAG, 
				new ParamsMapUtil().getSaveTeafficIdListMap(AppContext.mToken,AppContext.mUserChoicedCar.getVehicleId(), AppContext.mUser.getId()+"" ,fileName, fileUri, picType), listener);
		
	}

	/**
	 * violationTime is passed before jsonStr in the map call, the reverse of this method's
	 * parameter order.
	 */
	public void savePeccancyOrder(String uniqueCode, String name, String phone,
			String jsonStr, String violationTime, HttpBackListener listener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.savePeccancyOrder.toString(), HTTP_TAG, 
				new ParamsMapUtil().getSavePeccancyOrderMap(AppContext.mToken,AppContext.mUserChoicedCar.getVehicleId(), 
						AppContext.mUser.getId()+"", uniqueCode, name, phone, violationTime, jsonStr), listener);
	}
	
	/**
	 * Combines the token, a fixed literal code and the user id with the caller's order id and
	 * total price, which is passed on unchecked.
	 */
	public void getPayOrder(String orderId, String totalPrice, HttpBackListener listener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.payOrder.toString(), HTTP_TAG, 
				new ParamsMapUtil().getPayOrderMap(AppContext.mToken,"5723648", 
						AppContext.mUser.getId()+"", orderId, totalPrice), listener);
		
	}
	
	/**
	 * A POST that does not use the chosen vehicle; the order is identified only by the unique code
	 * and the violation time.
	 */
	public void sarchPeccancyOrder(String uniqueCode, String violationTime, HttpBackListener listener){
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByPostWithNoHead(Constants.sarchPeccancyOrder.toString(), HTTP_TAG, 
				new ParamsMapUtil().getSarchPeccancyOrderMap(AppContext.mToken, uniqueCode, violationTime), 
				listener);
	}
}
