/*
 * Sends the factory-setting requests for a vehicle: a password check, the version, a setting
 * search, a config lookup, a B8 query and write, the dial-code list, switch settings and install
 * pictures. Each method builds a fresh VolleyRequest and sends a GET without headers. The
 * parameters come from ParamsMapUtil, and the reply goes to the listener. Every method except
 * getInstallPicList reads shared static state in AppContext, such as the token, the chosen car or
 * the car status message, so that state must be set before the call. The methods keep no state of
 * their own and need no order among themselves.
 */
package com.rendania.engine.http.task;

import com.rendania.app.AppContext;
import com.rendania.net.HttpBackListener;
import com.rendania.util.Constants;
import com.rendania.util.ParamsMapUtil;
import com.rendania.util.VolleyRequest;

public class FactorySettingTask {
	public static final String HTTP_TAG = "FactorySettingTask";

	/**
	 * The organisation code comes from AppContext.mUserChoicedCar, so a null chosen car throws
	 * before any request is sent.
	 */
	public void factoryValPwdRequest(String pwd, HttpBackListener listener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(
				Constants.kRequestFactoryPwd.toString(),
				HTTP_TAG,
				new ParamsMapUtil().getFactoryPwdMap(
						AppContext.mUserChoicedCar.getOrgCode(),pwd,AppContext.mToken), listener);
	}

	public void factoryVersionRequest(HttpBackListener listener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(
				Constants.kRequestFactoryVersion.toString(),
				HTTP_TAG,
				new ParamsMapUtil().getFactoryVersionMap(
						AppContext.mUserChoicedCar.getVehicleHWId(),AppContext.mToken), listener);
	}
	
	public void searchSettingRequest(String params, HttpBackListener listener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(
				Constants.kRequestSearchSetting.toString(),
				HTTP_TAG,
				new ParamsMapUtil().getACCMap(
						AppContext.mUserChoicedCar.getVehicleHWId(),params,AppContext.mToken), listener);
	}
	
	/**
	 * The token goes through toString here, so a null AppContext.mToken throws in this method
	 * rather than reaching the map builder as null.
	 */
	public void queryConfigByTypeRequest(HttpBackListener listener){
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(
				Constants.kRequestQueryConfigByType.toString(),
				HTTP_TAG,
				new ParamsMapUtil().queryConfigByTypeMap(
						AppContext.mToken.toString()), listener);
	}
	
	/**
	 * Queries with a fixed command string, while settingsB8Request below sends a command built
	 * from its argument to the same endpoint.
	 */
	public void searchB8Request(HttpBackListener listener){
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(
				Constants.kRequestSettingsB8.toString(),
				HTTP_TAG,
				new ParamsMapUtil().settingsB8Map(
						AppContext.mCarStatusMessage.getVehicleId(),"B40BFFFF",AppContext.mToken.toString()), listener);
	}
	
	/**
	 * configName must have at least four characters, because characters 2 and 3 are appended to a
	 * fixed prefix; "0x1A" gives "B300FF1A". A shorter name throws StringIndexOutOfBoundsException
	 * before anything is sent.
	 */
	public void settingsB8Request(HttpBackListener listener,String configName){
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(
				Constants.kRequestSettingsB8.toString(),
				HTTP_TAG,
				new ParamsMapUtil().settingsB8Map(
						AppContext.mCarStatusMessage.getVehicleId(),"B300FF"+configName.substring(2,4),AppContext.mToken.toString()), listener);
	}
	
	public void searchDialAllListRequest(HttpBackListener listener){
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(
				Constants.kRequestDialAllList.toString(),
				HTTP_TAG,
				new ParamsMapUtil().getFactoryDialCodeMap(
						AppContext.mCarStatusMessage.getVehicleId(),AppContext.mToken), listener);
	}
	
	/**
	 * Every identifying value except the token comes from the caller, so the hardware id sent need
	 * not be the chosen car's.
	 */
	public void vehicleSwitchSettingsRequest(String code,String vehicleHWId,String switchStatus,String settingCode,HttpBackListener listener){
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(
				Constants.kRequestVehicleSwitchSettings.toString(),
				HTTP_TAG,
				new ParamsMapUtil().getSetTerminalStatusMap(
						AppContext.mToken,code,vehicleHWId,switchStatus,settingCode), listener);
	}
	
	/**
	 * Needs no token or vehicle, since the parameter map is built with no arguments.
	 */
	public void getInstallPicList(HttpBackListener listener){
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(
				Constants.kRequestInstallPicList.toString(),
				HTTP_TAG,
				new ParamsMapUtil().getInstallPicListMap(), listener);
	}
}
