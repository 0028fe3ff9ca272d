/*
 * Sends the car and device queries as GET requests through VolleyRequest, each tagged with
 * HTTP_TAG. Every method builds its parameters with ParamsMapUtil and adds AppContext.mToken as
 * read at call time, which is empty before login; the answer goes to the given HttpBackListener.
 * The methods keep no state, so one instance can issue any number of queries in any order.
 */
package com.rendania.engine.http.task;

import com.rendania.app.AppContext;
import com.rendania.net.HttpBackListener;
import com.rendania.util.Constants;
import com.rendania.util.ParamsMapUtil;
import com.rendania.util.VolleyRequest;

/**
 * 车辆、设备信息查询：绑定车辆、状态、设置、报警、行程、车辆用户
 */
public class CarMessageQueryTask {

	/**
	 * One tag for all requests of this class, so they can be picked out by tag in the Volley
	 * queue.
	 */
	public static final String HTTP_TAG = "CarMessageQueryTask";

	/**
	 * data is a JSON array of the user's cars (UserCarsMessage).
	 */
	public void queryBinding(HttpBackListener listener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		// A fresh VolleyRequest per call, so concurrent queries share no request object.
		volleyRequest.sendRequestByGetWithNoHead(Constants.QueryBindingURL.toString(), HTTP_TAG,
				new ParamsMapUtil().getCommonTokenMap(AppContext.mToken), listener);
	}

	/**
	 * data is [{"<flag>":value}].
	 */
	public void queryCarSettingParams(String vehicleHWId, String flag, HttpBackListener listener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		// vehicleHWId is the device's hardware id; flag picks the one setting whose value comes
		// back under that same key.
		volleyRequest.sendRequestByGetWithNoHead(Constants.CarSettingParamsURL.toString(), HTTP_TAG,
				new ParamsMapUtil().getCarSettingParamsMap(AppContext.mToken, vehicleHWId, flag), listener);
	}

	/**
	 * data is a JSON array of CarStatusMessage.
	 */
	public void queryCarStatus(String vehicleHWId, String align, String transform, String full,
			HttpBackListener listener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		// align, transform and full go out unchanged as strings; no defaults are filled in here.
		volleyRequest.sendRequestByGetWithNoHead(Constants.CarStatusURL.toString(), HTTP_TAG,
				new ParamsMapUtil().getCarStatusMap(AppContext.mToken, vehicleHWId, align, transform, full), listener);
	}

	/**
	 * The same query as FactorySettingTask.searchSettingRequest; data is [{"<flag>":value}].
	 */
	public void searchSetting(String vehicleHWId, String flag, HttpBackListener listener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		// getACCMap takes the token last, unlike the other map builders, so the argument order
		// differs from the neighbouring calls.
		volleyRequest.sendRequestByGetWithNoHead(Constants.kRequestSearchSetting.toString(), HTTP_TAG,
				new ParamsMapUtil().getACCMap(vehicleHWId, flag, AppContext.mToken), listener);
	}

	/**
	 * data is a JSON array of AlertType.
	 */
	public void queryAlertsType(HttpBackListener listener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.AlertsTypeURL.toString(), HTTP_TAG,
				new ParamsMapUtil().getCommonTokenMap(AppContext.mToken), listener);
	}

	/**
	 * car_id is the device's hardware id. data is {"alerts":[...]}; no alert gives errno 202.
	 */
	public void queryAlertsHistory(String page_index, String page_size, String stime, String ftime, String car_id,
			String sort, String alerts_type, String alerts_level, HttpBackListener listener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		// Paging and filter values are passed as strings exactly as given; an empty alerts_type
		// string is what the hand-made "全部类型" entry of AlertType carries.
		volleyRequest.sendRequestByGetWithNoHead(Constants.AlertsHistoryURL.toString(), HTTP_TAG,
				new ParamsMapUtil().getAlertsHistoryMap(AppContext.mToken, page_index, page_size, stime, ftime, car_id,
						sort, alerts_type, alerts_level), listener);
	}

	/**
	 * Times are "yyyy-MM-ddTHH:mm:ss+08:00". data is {"trips":[...]}.
	 */
	public void queryCarRoutes(String stime, String ftime, String align, String vehicleHWId,
			HttpBackListener listener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		// The times are not formatted here, so callers must pass them already in the shape above.
		volleyRequest.sendRequestByGetWithNoHead(Constants.CarRoutesURL.toString(), HTTP_TAG,
				new ParamsMapUtil().getCarRoutesMap(AppContext.mToken, stime, ftime, align, vehicleHWId), listener);
	}

	/**
	 * data is {"trace":[{"lat","lon"}...]}.
	 */
	public void queryCarSingleRoute(String vehicleHWId, String align, String tripId, String transform,
			HttpBackListener listener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		// tripId is a trip's id of the kind CarRoute carries, and vehicleHWId the same hardware id
		// as in queryCarRoutes.
		volleyRequest.sendRequestByGetWithNoHead(Constants.CarSingleRouteURL.toString(), HTTP_TAG,
				new ParamsMapUtil().getCarSingleRouteMap(AppContext.mToken, vehicleHWId, align, tripId, transform),
				listener);
	}

	public void hideTraces(String vehicleHWId, String tripId, HttpBackListener listener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		// Takes the same device and trip ids as queryCarSingleRoute, without align and transform.
		volleyRequest.sendRequestByGetWithNoHead(Constants.HideTracesURL.toString(), HTTP_TAG,
				new ParamsMapUtil().getHideTracesMap(AppContext.mToken, vehicleHWId, tripId), listener);
	}

	/**
	 * data is the device's phone (SIM) number.
	 */
	public void queryEquipmentCode(String equipmentCode, String vehicleId, HttpBackListener listener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		// Both the equipment code and the car's vehicleId are sent.
		volleyRequest.sendRequestByGetWithNoHead(Constants.QueryEquipmentCodeURL.toString(), HTTP_TAG,
				new ParamsMapUtil().getEquipmentCodeMap(AppContext.mToken, equipmentCode, vehicleId), listener);
	}

	/**
	 * data is a JSON array of CarBindingUserInfo; only the owner may ask (errno 1 otherwise).
	 */
	public void queryUserBinding(String vehicleId, HttpBackListener listener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		// vehicleId here is the car's id, not the device's hardware id used by the status and
		// route queries.
		volleyRequest.sendRequestByGetWithNoHead(Constants.QueryUserBindingURL.toString(), HTTP_TAG,
				new ParamsMapUtil().getUserBindingMap(AppContext.mToken, vehicleId), listener);
	}

	/**
	 * flag "1" grants control of the car to the user, "0" withdraws it.
	 */
	public void authorizeControl(String userId, String vehicleId, String flag, HttpBackListener listener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		// userId names the user whose rights change on this car.
		volleyRequest.sendRequestByGetWithNoHead(Constants.AuthorizeControlURL.toString(), HTTP_TAG,
				new ParamsMapUtil().getAuthorizeControlMap(AppContext.mToken, userId, vehicleId, flag), listener);
	}
}
