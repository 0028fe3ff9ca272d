package com.rendania.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数
 *
 * Each method returns a LinkedHashMap whose keys are that method's parameter names, in the order
 * declared. A null value is sent as "" so that neither the query string nor the form body has to
 * deal with null.
 */
public class ParamsMapUtil {
	/*************************** 账户 ***************************/
	/** 登录参数（账号和密码在 getLoginHeardMap 的请求头里） */
	public Map<String, String> getLoginMap(String deviceToken, String appId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "deviceToken", deviceToken);
		put(map, "appId", appId);
		return map;
	}

	/** 登录请求头 */
	public Map<String, String> getLoginHeardMap(String number, String password) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "number", number);
		put(map, "password", password);
		return map;
	}

	/** 登出；deviceToken "1" 允许其他手机登录，"0" 不允许 */
	public Map<String, String> getLogoutMap(String token, String deviceToken, String udid) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "deviceToken", deviceToken);
		put(map, "udid", udid);
		return map;
	}

	/** 修改密码 */
	public Map<String, String> getChangePasswordMap(String token, String oldPassword, String newPassword, String userName) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "oldPassword", oldPassword);
		put(map, "newPassword", newPassword);
		put(map, "userName", userName);
		return map;
	}

	/** 清除登录绑定（短信类型 7） */
	public Map<String, String> clearLoginFlagMap(String number, String smsCode) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "number", number);
		put(map, "smsCode", smsCode);
		return map;
	}

	/** 手机号是否已被使用 */
	public Map<String, String> getPhoneNumberMap(String number) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "number", number);
		return map;
	}

	/** 短信验证码；type 1 注册，4 绑定车辆，7 清除登录 */
	public Map<String, String> getSmsCodeMap(String number, String type) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "number", number);
		put(map, "type", type);
		return map;
	}

	/** 用户名是否已被使用 */
	public Map<String, String> getUserUsedMap(String name) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "name", name);
		return map;
	}

	/** 邮箱是否已被使用 */
	public Map<String, String> getUserEmailMap(String email) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "email", email);
		return map;
	}

	/** 服务条款 */
	public Map<String, String> getTermsOfService(String appId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "appId", appId);
		return map;
	}

	/** 注册 */
	public Map<String, String> getRegistUserrMap(String name, String phone, String email, String password, String smsCode, String appId, String type, String deviceToken) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "name", name);
		put(map, "phone", phone);
		put(map, "email", email);
		put(map, "password", password);
		put(map, "smsCode", smsCode);
		put(map, "appId", appId);
		put(map, "type", type);
		put(map, "deviceToken", deviceToken);
		return map;
	}

	/** 找回密码的短信验证码 */
	public Map<String, String> getFindSmsCodeMap(String phoneOrMail, String type) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "phoneOrMail", phoneOrMail);
		put(map, "type", type);
		return map;
	}

	/** 找回密码；type 0 手机，findType 0 找回密码 */
	public Map<String, String> getValFindMap(String phoneOrMail, String type, String smsCode, String password, String findType) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "phoneOrMail", phoneOrMail);
		put(map, "type", type);
		put(map, "smsCode", smsCode);
		put(map, "password", password);
		put(map, "findType", findType);
		return map;
	}

	/** 保存头像地址 */
	public Map<String, String> getSavePictureMap(String token, String oldKey, String headUri) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "oldKey", oldKey);
		put(map, "headUri", headUri);
		return map;
	}

	/*************************** 应用 ***************************/
	/** 只带 token 的请求 */
	public Map<String, String> getCommonTokenMap(String token) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		return map;
	}

	/** 应用配置 */
	public Map<String, String> getAppConfigureMap(String orgCode) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "orgCode", orgCode);
		return map;
	}

	/** 版本检查 */
	public Map<String, String> getVersionMap(String type, String appId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "type", type);
		put(map, "appId", appId);
		return map;
	}

	/** 意见反馈 */
	public Map<String, String> getFeedBackMap(String token, String appId, String type, String content) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "appId", appId);
		put(map, "type", type);
		put(map, "content", content);
		return map;
	}

	/** 评分 */
	public Map<String, String> getGradeMap(String token, String appId, String pScore, String sScore) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "appId", appId);
		put(map, "pScore", pScore);
		put(map, "sScore", sScore);
		return map;
	}

	/** 常见问题 */
	public Map<String, String> getFQAListMap(String orgCode, String firstIndex, String maxResults, String faqId, String problem) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "orgCode", orgCode);
		put(map, "firstIndex", firstIndex);
		put(map, "maxResults", maxResults);
		put(map, "faqId", faqId);
		put(map, "problem", problem);
		return map;
	}

	/** 售后电话（无参数） */
	public Map<String, String> getSaleNumberMap() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		return map;
	}

	/** 安装图纸（无参数） */
	public Map<String, String> getInstallPicListMap() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		return map;
	}

	/** 资讯列表；type 0 资讯，1 优惠 */
	public Map<String, String> getNewsMap(String token, String firstIndex, String maxResults, String type, String appId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "firstIndex", firstIndex);
		put(map, "maxResults", maxResults);
		put(map, "type", type);
		put(map, "appId", appId);
		return map;
	}

	/** 资讯详情 */
	public Map<String, String> getNewsDetailMap(String token, String id) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "id", id);
		return map;
	}

	/*************************** 车辆 ***************************/
	/** 添加车辆 */
	public Map<String, String> getAddVehicleMap(String token, String appId, String modelId, String brandId, String styleId, String vin, String engineNumber, String licensePlate, String purchaseDate) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "appId", appId);
		put(map, "modelId", modelId);
		put(map, "brandId", brandId);
		put(map, "styleId", styleId);
		put(map, "vin", vin);
		put(map, "engineNumber", engineNumber);
		put(map, "licensePlate", licensePlate);
		put(map, "purchaseDate", purchaseDate);
		return map;
	}

	/** 修改车辆 */
	public Map<String, String> getUpdateVehicleMap(String token, String appId, String modelId, String brandId, String styleId, String vin, String engineNumber, String licensePlate, String purchaseDate, String vehicleId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "appId", appId);
		put(map, "modelId", modelId);
		put(map, "brandId", brandId);
		put(map, "styleId", styleId);
		put(map, "vin", vin);
		put(map, "engineNumber", engineNumber);
		put(map, "licensePlate", licensePlate);
		put(map, "purchaseDate", purchaseDate);
		put(map, "vehicleId", vehicleId);
		return map;
	}

	/** 选中车辆 */
	public Map<String, String> getChoseCarMap(String token, String vehicleId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "vehicleId", vehicleId);
		return map;
	}

	/** 删除车辆 */
	public Map<String, String> getDeleteCarMap(String token, String vehicleId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "vehicleId", vehicleId);
		return map;
	}

	/** 当前用户解除与车辆的绑定 */
	public Map<String, String> getunBindCarUserMap(String token, String vehicleId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "vehicleId", vehicleId);
		return map;
	}

	/** 车主删除车辆下的用户；userIds 以逗号分隔 */
	public Map<String, String> getunBindUsersMap(String token, String vehicleId, String userIds) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "vehicleId", vehicleId);
		put(map, "userIds", userIds);
		return map;
	}

	/** 按设备号查询设备电话 */
	public Map<String, String> getEquipmentCodeMap(String token, String equipmentCode, String vehicleId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "equipmentCode", equipmentCode);
		put(map, "vehicleId", vehicleId);
		return map;
	}

	/** 绑定设备 */
	public Map<String, String> getBindingEquipmentMap(String token, String equipmentCode, String vehicleId, String equipmentPhone) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "equipmentCode", equipmentCode);
		put(map, "vehicleId", vehicleId);
		put(map, "equipmentPhone", equipmentPhone);
		return map;
	}

	/** 凭车主短信验证码加入车辆（短信类型 4） */
	public Map<String, String> getBindingCarMap(String token, String mobile, String smsCode, String vehicleId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "mobile", mobile);
		put(map, "smsCode", smsCode);
		put(map, "vehicleId", vehicleId);
		return map;
	}

	/** 车辆下绑定的用户 */
	public Map<String, String> getUserBindingMap(String token, String vehicleId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "vehicleId", vehicleId);
		return map;
	}

	/** 授权控车；controlFlag 1 授权，0 取消 */
	public Map<String, String> getAuthorizeControlMap(String token, String userId, String vehicleId, String controlFlag) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "userId", userId);
		put(map, "vehicleId", vehicleId);
		put(map, "controlFlag", controlFlag);
		return map;
	}

	/*************************** 设备 ***************************/
	/** 控车请求；controlJson 为 getControlCarMap 的 JSON 文本 */
	public Map<String, String> getControlCarStrMap(String token, String controlJson, String userId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "controlJson", controlJson);
		put(map, "userId", userId);
		return map;
	}

	/** 控车命令，转成 JSON 后放入 getControlCarStrMap；moreInfo 为下面三个方法之一的 JSON 文本 */
	public Map<String, String> getControlCarMap(String mode, String type, String vehicleId, String orderTypeKeyValue, String timeout, String moreInfo) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "mode", mode);
		put(map, "type", type);
		put(map, "vehicleId", vehicleId);
		put(map, "orderTypeKeyValue", orderTypeKeyValue);
		put(map, "timeout", timeout);
		put(map, "moreInfo", moreInfo);
		return map;
	}

	/** 设防 "0"，解锁 "1" */
	public Map<String, String> getLockStatusMap(String lockStatus) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "lockStatus", lockStatus);
		return map;
	}

	/** 寻车 */
	public Map<String, String> getFindCarStatusMap(String findCarStatus) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "findCarStatus", findCarStatus);
		return map;
	}

	/** 请求车辆控制 */
	public Map<String, String> getRequestCarControlMap(String requestCarControl) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "requestCarControl", requestCarControl);
		return map;
	}

	/** 车辆位置；vehicleId 为设备硬件号 */
	public Map<String, String> getCarPositionMap(String token, String vehicleId, String align, String transform) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "vehicleId", vehicleId);
		put(map, "align", align);
		put(map, "transform", transform);
		return map;
	}

	/** 车辆状态 */
	public Map<String, String> getCarStatusMap(String token, String vehicleHWId, String align, String transform, String full) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "vehicleHWId", vehicleHWId);
		put(map, "align", align);
		put(map, "transform", transform);
		put(map, "full", full);
		return map;
	}

	/** 设备设置参数 */
	public Map<String, String> getCarSettingParamsMap(String token, String vehicleHWId, String flag) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "vehicleHWId", vehicleHWId);
		put(map, "flag", flag);
		return map;
	}

	/** 设备设置查询（acc、trimCode、sleepStatus 等） */
	public Map<String, String> getACCMap(String vehicleHWId, String flag, String token) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "vehicleHWId", vehicleHWId);
		put(map, "flag", flag);
		put(map, "token", token);
		return map;
	}

	/** 报警历史；carId 为设备硬件号 */
	public Map<String, String> getAlertsHistoryMap(String token, String pageIndex, String pageSize, String stime, String ftime, String carId, String sort, String alertsType, String alertsLevel) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "pageIndex", pageIndex);
		put(map, "pageSize", pageSize);
		put(map, "stime", stime);
		put(map, "ftime", ftime);
		put(map, "carId", carId);
		put(map, "sort", sort);
		put(map, "alertsType", alertsType);
		put(map, "alertsLevel", alertsLevel);
		return map;
	}

	/** 行车记录 */
	public Map<String, String> getCarRoutesMap(String token, String stime, String ftime, String align, String vehicleHWId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "stime", stime);
		put(map, "ftime", ftime);
		put(map, "align", align);
		put(map, "vehicleHWId", vehicleHWId);
		return map;
	}

	/** 单次行程轨迹 */
	public Map<String, String> getCarSingleRouteMap(String token, String vehicleHWId, String align, String tripId, String transform) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "vehicleHWId", vehicleHWId);
		put(map, "align", align);
		put(map, "tripId", tripId);
		put(map, "transform", transform);
		return map;
	}

	/** 删除行程 */
	public Map<String, String> getHideTracesMap(String token, String vehicleHWId, String tripId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "vehicleHWId", vehicleHWId);
		put(map, "tripId", tripId);
		return map;
	}

	/** 工厂设置密码 */
	public Map<String, String> getFactoryPwdMap(String orgCode, String pwd, String token) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "orgCode", orgCode);
		put(map, "pwd", pwd);
		put(map, "token", token);
		return map;
	}

	/** 硬件版本 */
	public Map<String, String> getFactoryVersionMap(String vehicleHWId, String token) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "vehicleHWId", vehicleHWId);
		put(map, "token", token);
		return map;
	}

	/** 车型配置 */
	public Map<String, String> queryConfigByTypeMap(String token) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		return map;
	}

	/** B8 指令 */
	public Map<String, String> settingsB8Map(String vehicleId, String cmd, String token) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "vehicleId", vehicleId);
		put(map, "cmd", cmd);
		put(map, "token", token);
		return map;
	}

	/** 拨码开关列表 */
	public Map<String, String> getFactoryDialCodeMap(String vehicleId, String token) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "vehicleId", vehicleId);
		put(map, "token", token);
		return map;
	}

	/** 终端开关设置 */
	public Map<String, String> getSetTerminalStatusMap(String token, String code, String vehicleHWId, String switchStatus, String settingCode) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "code", code);
		put(map, "vehicleHWId", vehicleHWId);
		put(map, "switchStatus", switchStatus);
		put(map, "settingCode", settingCode);
		return map;
	}

	/*************************** 支付 ***************************/
	/** 套餐列表 */
	public Map<String, String> getPackMap(String token, String orgCode, String brandId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "orgCode", orgCode);
		put(map, "brandId", brandId);
		return map;
	}

	/** 微信支付订单 */
	public Map<String, String> getWeiXinPayMap(String token, String appId, String packId, String price, String equipmentId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "appId", appId);
		put(map, "packId", packId);
		put(map, "price", price);
		put(map, "equipmentId", equipmentId);
		return map;
	}

	/** 服务到期查询 */
	public Map<String, String> getSearchEffectiveTimeMap(String token, String equipmentId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "equipmentId", equipmentId);
		return map;
	}

	/** 服务充值历史 */
	public Map<String, String> getSearchServicePayHistoryMap(String token, String equipmentId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "equipmentId", equipmentId);
		return map;
	}

	/** 流量充值订单 */
	public Map<String, String> getPayOrderFlowMap(String token, String appId, String packageId, String number, String simNumber) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "appId", appId);
		put(map, "packageId", packageId);
		put(map, "number", number);
		put(map, "simNumber", simNumber);
		return map;
	}

	/** 流量充值历史 */
	public Map<String, String> getSearchFluxPayHistoryMap(String token, String simId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "simId", simId);
		return map;
	}

	/*************************** 违章 ***************************/
	/** 车辆所在城市 */
	public Map<String, String> getVehicleLicenseConfigMap(String token, String licenseConfigId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "licenseConfigId", licenseConfigId);
		return map;
	}

	/** 已保存的违章信息 */
	public Map<String, String> getServicePeccancyInfoMap(String token, String licensePlate) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "licensePlate", licensePlate);
		return map;
	}

	/** 违章查询 */
	public Map<String, String> getVehiclePeccancyInfoMap(String token, String vehicleId, String sign, String engineNum, String vin) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "vehicleId", vehicleId);
		put(map, "sign", sign);
		put(map, "engineNum", engineNum);
		put(map, "vin", vin);
		return map;
	}

	/** 代办城市规则 */
	public Map<String, String> getCityListMap(String token, String vehicleId) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "vehicleId", vehicleId);
		return map;
	}

	/** 保存证件照片地址 */
	public Map<String, String> getSaveTeafficIdListMap(String token, String vehicleId, String userId, String fileName, String fileUri, String picType) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "vehicleId", vehicleId);
		put(map, "userId", userId);
		put(map, "fileName", fileName);
		put(map, "fileUri", fileUri);
		put(map, "picType", picType);
		return map;
	}

	/** 违章代办订单 */
	public Map<String, String> getSavePeccancyOrderMap(String token, String vehicleId, String userId, String uniqueCode, String name, String phone, String violationTime, String jsonStr) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "vehicleId", vehicleId);
		put(map, "userId", userId);
		put(map, "uniqueCode", uniqueCode);
		put(map, "name", name);
		put(map, "phone", phone);
		put(map, "violationTime", violationTime);
		put(map, "jsonStr", jsonStr);
		return map;
	}

	/** 代办订单支付 */
	public Map<String, String> getPayOrderMap(String token, String appId, String userId, String orderId, String totalPrice) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "appId", appId);
		put(map, "userId", userId);
		put(map, "orderId", orderId);
		put(map, "totalPrice", totalPrice);
		return map;
	}

	/** 代办订单状态 */
	public Map<String, String> getSarchPeccancyOrderMap(String token, String uniqueCode, String violationTime) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		put(map, "token", token);
		put(map, "uniqueCode", uniqueCode);
		put(map, "violationTime", violationTime);
		return map;
	}

	private static void put(Map<String, String> map, String key, String value) {
		map.put(key, value == null ? "" : value);
	}
}
