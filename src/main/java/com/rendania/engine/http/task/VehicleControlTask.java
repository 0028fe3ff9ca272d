/*
 * Sends the vehicle-control requests: a sales-number call, province abbreviations, and choosing,
 * commanding, locating, deleting and unbinding a car, plus removing users from it. Each creates a
 * fresh VolleyRequest and passes the reply to the listener, and only the control command goes out
 * as POST. Every call except oneTouchCalling includes AppContext.mToken. Where a vehicle is
 * involved, the caller supplies its id rather than it being read from the chosen car.
 */
package com.rendania.engine.http.task;

import com.rendania.app.AppContext;
import com.rendania.net.HttpBackListener;
import com.rendania.util.Constants;
import com.rendania.util.ParamsMapUtil;
import com.rendania.util.VolleyRequest;

import org.json.JSONObject;

public class VehicleControlTask {
    /**
     * Unlike the tags in the other task classes, this one is private, so other classes cannot
     * refer to it.
     */
    private static final String HTTP_TAG = "VehicleControlTag";

    public void oneTouchCalling(HttpBackListener listener) {
        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.sendRequestByGetWithNoHead(Constants.OneTouchCallingURL.toString(), HTTP_TAG, new ParamsMapUtil().getSaleNumberMap(), listener);
    }

    public void getProvinceAbbrs(HttpBackListener listener) {
        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.sendRequestByGetWithNoHead(Constants.ProvinceAbbrURL.toString(), HTTP_TAG, new ParamsMapUtil().getCommonTokenMap(AppContext.mToken), listener);
    }

    public void choseCar(String vehicle_id, HttpBackListener listener) {
        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.sendRequestByGetWithNoHead(Constants.ChoseCarURL.toString(), HTTP_TAG, new ParamsMapUtil().getChoseCarMap(AppContext.mToken, vehicle_id), listener);
    }

    /**
     * The command fields are first built into a map, which is wrapped in a JSONObject and
     * serialised to one string. That string then goes into an outer map together with the token
     * and the user id as text, so a null AppContext.mUser throws before sending.
     */
    public void setControlCarStatus(final String mode, final String type, final String vehicle_id, final String orderTypeKeyValue,
                                    final String timeout, final String moreInfo, HttpBackListener listener) {
        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.sendRequestByPostWithNoHead(Constants.MainCarcontrolsURL.toString(), HTTP_TAG, new ParamsMapUtil().getControlCarStrMap(AppContext.mToken, new JSONObject(new ParamsMapUtil().getControlCarMap(mode, type, vehicle_id, orderTypeKeyValue, timeout, moreInfo)).toString(), String.valueOf(AppContext.mUser.getId())), listener);
    }

    /**
     * align and transform are passed through unchanged to the position query.
     */
    public void getCarPositionInfo(final String vehicle_id, final String align, final String transform, HttpBackListener listener) {
        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.sendRequestByGetWithNoHead(Constants.CarPositionsURL.toString(), HTTP_TAG, new ParamsMapUtil().getCarPositionMap(AppContext.mToken, vehicle_id, align, transform), listener);
    }

    public void deleteCar(String vehicle_id, HttpBackListener listener) {
        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.sendRequestByGetWithNoHead(Constants.DeleteCarURL.toString(), HTTP_TAG, new ParamsMapUtil().getDeleteCarMap(AppContext.mToken, vehicle_id), listener);
    }

    public void unwrapCar(String vehicle_id, HttpBackListener listener) {
        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.sendRequestByGetWithNoHead(Constants.UnwrapCarURL.toString(), HTTP_TAG, new ParamsMapUtil().getunBindCarUserMap(AppContext.mToken, vehicle_id), listener);
    }

    /**
     * user_ids is passed on as a single string, so any joining of several ids is up to the caller.
     */
    public void deleteUsers(String vehicle_id, String user_ids, HttpBackListener listener) {
        VolleyRequest volleyRequest = new VolleyRequest();
        volleyRequest.sendRequestByGetWithNoHead(Constants.UnwrapCarURL.toString(), HTTP_TAG, new ParamsMapUtil().getunBindUsersMap(AppContext.mToken, vehicle_id, user_ids), listener);
    }

}
