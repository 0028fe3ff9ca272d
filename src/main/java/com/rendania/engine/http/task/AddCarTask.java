package com.rendania.engine.http.task;

import com.rendania.app.AppContext;
import com.rendania.net.HttpBackListener;
import com.rendania.util.Constants;
import com.rendania.util.ParamsMapUtil;
import com.rendania.util.VolleyRequest;

/**
 * 添加、修改车辆，绑定设备，凭车主验证码加入车辆
 */
public class AddCarTask {

	public static final String HTTP_TAG = "AddCarTask";

	/**
	 * Sent as POST, since the plate carries a Chinese character. On success the data is the new
	 * vehicleId; errno 2 carries the id of the car that already exists (see ErrorHintUtil case 2).
	 */
	public void addVehicleBoundInfo(String appId, String modelId, String brandId, String styleId, String vin,
			String engineNumber, String licensePlate, String purchaseDate, HttpBackListener aListener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByPostWithNoHead(Constants.AddVehicleBoundInfoURL.toString(), HTTP_TAG,
				new ParamsMapUtil().getAddVehicleMap(AppContext.mToken, appId, modelId, brandId, styleId, vin,
						engineNumber, licensePlate, purchaseDate),
				aListener);
	}

	/**
	 * Same fields as addVehicleBoundInfo plus the id of the car being changed.
	 */
	public void updateVehicleBoundInfo(String appId, String modelId, String brandId, String styleId, String vin,
			String engineNumber, String licensePlate, String purchaseDate, String vehicleId,
			HttpBackListener aListener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByPostWithNoHead(Constants.UpdateVehicleBoundInfoURL.toString(), HTTP_TAG,
				new ParamsMapUtil().getUpdateVehicleMap(AppContext.mToken, appId, modelId, brandId, styleId, vin,
						engineNumber, licensePlate, purchaseDate, vehicleId),
				aListener);
	}

	public void bindingEquipment(String equipmentCode, String vehicleId, String equipmentPhone,
			HttpBackListener aListener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.BindingEquipmentURL.toString(), HTTP_TAG,
				new ParamsMapUtil().getBindingEquipmentMap(AppContext.mToken, equipmentCode, vehicleId, equipmentPhone),
				aListener);
	}

	/**
	 * mobile is the owner's phone and smsCode the code sent to it with type "4".
	 */
	public void bindingCar(String mobile, String smsCode, String vehicleId, HttpBackListener aListener) {
		VolleyRequest volleyRequest = new VolleyRequest();
		volleyRequest.sendRequestByGetWithNoHead(Constants.BindingCarURL.toString(), HTTP_TAG,
				new ParamsMapUtil().getBindingCarMap(AppContext.mToken, mobile, smsCode, vehicleId),
				aListener);
	}
}
