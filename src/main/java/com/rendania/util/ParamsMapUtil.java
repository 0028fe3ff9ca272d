/*
 * Builds the parameter maps for the app's server requests, one instance method per call, grouped
 * into account, app, vehicle, device, payment and violation sections. Every method passes
 * alternating key and value strings to the private map helper, which fills a new LinkedHashMap.
 * The methods keep no state, so one instance can build any number of maps.
 */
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
		// Example: getLoginMap("t1", null) gives {deviceToken=t1, appId=}; the null appId is sent
		// as an empty string.
		return map("deviceToken", deviceToken, "appId", appId);
	}

	/** 登录请求头 */
	public Map<String, String> getLoginHeardMap(String number, String password) {
		// Only builds the map; whether it travels as headers or as a body depends on how the
		// caller sends it.
		return map("number", number, "password", password);
	}

	/** 登出；deviceToken "1" 允许其他手机登录，"0" 不允许 */
	public Map<String, String> getLogoutMap(String token, String deviceToken, String udid) {
		// deviceToken is passed through unchecked, so a value other than "1" or "0" goes out as
		// given.
		return map("token", token, "deviceToken", deviceToken, "udid", udid);
	}

	/** 修改密码 */
	public Map<String, String> getChangePasswordMap(String token, String oldPassword, String newPassword, String userName) {
		// Both passwords go out exactly as given; nothing here hashes, compares or trims them.
		return map("token", token, "oldPassword", oldPassword, "newPassword", newPassword, "userName", userName);
	}

	/** 清除登录绑定（短信类型 7） */
	public Map<String, String> clearLoginFlagMap(String number, String smsCode) {
		// The smsCode is the one requested through getSmsCodeMap with type "7" for the same
		// number.
		return map("number", number, "smsCode", smsCode);
	}

	/** 手机号是否已被使用 */
	public Map<String, String> getPhoneNumberMap(String number) {
		// A single-entry map; a null number becomes {number=}.
		return map("number", number);
	}

	/** 短信验证码；type 1 注册，4 绑定车辆，7 清除登录 */
	public Map<String, String> getSmsCodeMap(String number, String type) {
		// type is a String, so callers pass "1", "4" or "7" as text, not as ints.
		return map("number", number, "type", type);
	}

	/** 用户名是否已被使用 */
	public Map<String, String> getUserUsedMap(String name) {
		return map("name", name);
	}

	/** 邮箱是否已被使用 */
	public Map<String, String> getUserEmailMap(String email) {
		// A single entry, built the same way as getUserUsedMap and getPhoneNumberMap.
		return map("email", email);
	}

	/** 服务条款 */
	public Map<String, String> getTermsOfService(String appId) {
		// Carries no token; appId is the only value sent.
		return map("appId", appId);
	}

	/** 注册 */
	public Map<String, String> getRegistUserrMap(String name, String phone, String email, String password, String smsCode, String appId, String type, String deviceToken) {
		// The phone number goes under "phone" here but under "number" in getSmsCodeMap, so the
		// same value travels under two key names.
		return map("name", name,
				"phone", phone,
				"email", email,
				"password", password,
				"smsCode", smsCode,
				"appId", appId,
				"type", type,
				"deviceToken", deviceToken);
	}

	/** 找回密码的短信验证码 */
	public Map<String, String> getFindSmsCodeMap(String phoneOrMail, String type) {
		// phoneOrMail holds either a phone number or an email address; type tells which one and is
		// sent as text.
		return map("phoneOrMail", phoneOrMail, "type", type);
	}

	/** 找回密码；type 0 手机，findType 0 找回密码 */
	public Map<String, String> getValFindMap(String phoneOrMail, String type, String smsCode, String password, String findType) {
		// Repeats the two keys of getFindSmsCodeMap first, then adds the code, the new password
		// and findType, in that order.
		return map("phoneOrMail", phoneOrMail,
				"type", type,
				"smsCode", smsCode,
				"password", password,
				"findType", findType);
	}

	/** 保存头像地址 */
	public Map<String, String> getSavePictureMap(String token, String oldKey, String headUri) {
		return map("token", token, "oldKey", oldKey, "headUri", headUri);
	}

	/*************************** 应用 ***************************/
	/** 只带 token 的请求 */
	public Map<String, String> getCommonTokenMap(String token) {
		// For requests that need only the session token; example: getCommonTokenMap("abc") gives
		// {token=abc}.
		return map("token", token);
	}

	/** 应用配置 */
	public Map<String, String> getAppConfigureMap(String orgCode) {
		// Identifies the organisation by orgCode and carries no token.
		return map("orgCode", orgCode);
	}

	/** 版本检查 */
	public Map<String, String> getVersionMap(String type, String appId) {
		return map("type", type, "appId", appId);
	}

	/** 意见反馈 */
	public Map<String, String> getFeedBackMap(String token, String appId, String type, String content) {
		// content is sent as it is; empty feedback still produces a content entry holding "".
		return map("token", token, "appId", appId, "type", type, "content", content);
	}

	/** 评分 */
	public Map<String, String> getGradeMap(String token, String appId, String pScore, String sScore) {
		// pScore and sScore are Strings, so formatting any number is left to the caller.
		return map("token", token, "appId", appId, "pScore", pScore, "sScore", sScore);
	}

	/** 常见问题 */
	public Map<String, String> getFQAListMap(String orgCode, String firstIndex, String maxResults, String faqId, String problem) {
		// Null faqId or problem values are sent as "", so the map always holds all five keys, even
		// when only paging is wanted.
		return map("orgCode", orgCode,
				"firstIndex", firstIndex,
				"maxResults", maxResults,
				"faqId", faqId,
				"problem", problem);
	}

	/** 售后电话（无参数） */
	public Map<String, String> getSaleNumberMap() {
		// map() with no arguments skips the loop and returns an empty LinkedHashMap that callers
		// can still add to.
		return map();
	}

	/** 安装图纸（无参数） */
	public Map<String, String> getInstallPicListMap() {
		// Builds the same empty map as getSaleNumberMap; each call returns its own instance.
		return map();
	}

	/** 资讯列表；type 0 资讯，1 优惠 */
	public Map<String, String> getNewsMap(String token, String firstIndex, String maxResults, String type, String appId) {
		// Uses the same firstIndex/maxResults paging keys as getFQAListMap, with token first.
		return map("token", token, "firstIndex", firstIndex, "maxResults", maxResults, "type", type, "appId", appId);
	}

	/** 资讯详情 */
	public Map<String, String> getNewsDetailMap(String token, String id) {
		return map("token", token, "id", id);
	}

	/*************************** 车辆 ***************************/
	/** 添加车辆 */
	public Map<String, String> getAddVehicleMap(String token, String appId, String modelId, String brandId, String styleId, String vin, String engineNumber, String licensePlate, String purchaseDate) {
		// Nine entries, token first and purchaseDate last; the date string is sent in whatever
		// format the caller built.
		return map("token", token,
				"appId", appId,
				"modelId", modelId,
				"brandId", brandId,
				"styleId", styleId,
				"vin", vin,
				"engineNumber", engineNumber,
				"licensePlate", licensePlate,
				"purchaseDate", purchaseDate);
	}

	/** 修改车辆 */
	public Map<String, String> getUpdateVehicleMap(String token, String appId, String modelId, String brandId, String styleId, String vin, String engineNumber, String licensePlate, String purchaseDate, String vehicleId) {
		// The same nine keys in the same order as getAddVehicleMap, with vehicleId added last.
		return map("token", token,
				"appId", appId,
				"modelId", modelId,
				"brandId", brandId,
				"styleId", styleId,
				"vin", vin,
				"engineNumber", engineNumber,
				"licensePlate", licensePlate,
				"purchaseDate", purchaseDate,
				"vehicleId", vehicleId);
	}

	/** 选中车辆 */
	public Map<String, String> getChoseCarMap(String token, String vehicleId) {
		// getChoseCarMap, getDeleteCarMap, getunBindCarUserMap and getUserBindingMap build maps
		// with identical keys in identical order: token, then vehicleId.
		return map("token", token, "vehicleId", vehicleId);
	}

	/** 删除车辆 */
	public Map<String, String> getDeleteCarMap(String token, String vehicleId) {
		return map("token", token, "vehicleId", vehicleId);
	}

	/** 当前用户解除与车辆的绑定 */
	public Map<String, String> getunBindCarUserMap(String token, String vehicleId) {
		return map("token", token, "vehicleId", vehicleId);
	}

	/** 车主删除车辆下的用户；userIds 以逗号分隔 */
	public Map<String, String> getunBindUsersMap(String token, String vehicleId, String userIds) {
		// Example: userIds "12,15" names two users; the string is sent as built, and nothing here
		// splits or checks it.
		return map("token", token, "vehicleId", vehicleId, "userIds", userIds);
	}

	/** 按设备号查询设备电话 */
	public Map<String, String> getEquipmentCodeMap(String token, String equipmentCode, String vehicleId) {
		return map("token", token, "equipmentCode", equipmentCode, "vehicleId", vehicleId);
	}

	/** 绑定设备 */
	public Map<String, String> getBindingEquipmentMap(String token, String equipmentCode, String vehicleId, String equipmentPhone) {
		return map("token", token,
				"equipmentCode", equipmentCode,
				"vehicleId", vehicleId,
				"equipmentPhone", equipmentPhone);
	}

	/** 凭车主短信验证码加入车辆（短信类型 4） */
	public Map<String, String> getBindingCarMap(String token, String mobile, String smsCode, String vehicleId) {
		// Sends the phone number under "mobile", unlike the "number" key that getSmsCodeMap used
		// to request the type-4 code.
		return map("token", token, "mobile", mobile, "smsCode", smsCode, "vehicleId", vehicleId);
	}

	/** 车辆下绑定的用户 */
	public Map<String, String> getUserBindingMap(String token, String vehicleId) {
		return map("token", token, "vehicleId", vehicleId);
	}

	/** 授权控车；controlFlag 1 授权，0 取消 */
	public Map<String, String> getAuthorizeControlMap(String token, String userId, String vehicleId, String controlFlag) {
		// controlFlag is text; any string other than "1" or "0" still passes through unchanged.
		return map("token", token, "userId", userId, "vehicleId", vehicleId, "controlFlag", controlFlag);
	}

	/*************************** 设备 ***************************/
	/** 控车请求；controlJson 为 getControlCarMap 的 JSON 文本 */
	public Map<String, String> getControlCarStrMap(String token, String controlJson, String userId) {
		// controlJson is a String, so the caller turns getControlCarMap's result into JSON first;
		// this map carries it as one value.
		return map("token", token, "controlJson", controlJson, "userId", userId);
	}

	/** 控车命令，转成 JSON 后放入 getControlCarStrMap；moreInfo 为下面三个方法之一的 JSON 文本 */
	public Map<String, String> getControlCarMap(String mode, String type, String vehicleId, String orderTypeKeyValue, String timeout, String moreInfo) {
		// moreInfo is itself JSON text, so a command nests JSON twice: the map from
		// getLockStatusMap, getFindCarStatusMap or getRequestCarControlMap goes into moreInfo, and
		// this map goes into controlJson.
		return map("mode", mode,
				"type", type,
				"vehicleId", vehicleId,
				"orderTypeKeyValue", orderTypeKeyValue,
				"timeout", timeout,
				"moreInfo", moreInfo);
	}

	/** 设防 "0"，解锁 "1" */
	public Map<String, String> getLockStatusMap(String lockStatus) {
		// getLockStatusMap, getFindCarStatusMap and getRequestCarControlMap each hold a single key
		// naming the command inside moreInfo.
		return map("lockStatus", lockStatus);
	}

	/** 寻车 */
	public Map<String, String> getFindCarStatusMap(String findCarStatus) {
		return map("findCarStatus", findCarStatus);
	}

	/** 请求车辆控制 */
	public Map<String, String> getRequestCarControlMap(String requestCarControl) {
		return map("requestCarControl", requestCarControl);
	}

	/** 车辆位置；vehicleId 为设备硬件号 */
	public Map<String, String> getCarPositionMap(String token, String vehicleId, String align, String transform) {
		// Sends the hardware id under "vehicleId", while getCarStatusMap sends the same kind of id
		// under "vehicleHWId".
		return map("token", token, "vehicleId", vehicleId, "align", align, "transform", transform);
	}

	/** 车辆状态 */
	public Map<String, String> getCarStatusMap(String token, String vehicleHWId, String align, String transform, String full) {
		// Compared with getCarPositionMap, the id key is named differently and full is added at
		// the end.
		return map("token", token, "vehicleHWId", vehicleHWId, "align", align, "transform", transform, "full", full);
	}

	/** 设备设置参数 */
	public Map<String, String> getCarSettingParamsMap(String token, String vehicleHWId, String flag) {
		// Holds the same three keys as getACCMap, but with token first; only the iteration order
		// of the two maps differs.
		return map("token", token, "vehicleHWId", vehicleHWId, "flag", flag);
	}

	/** 设备设置查询（acc、trimCode、sleepStatus 等） */
	public Map<String, String> getACCMap(String vehicleHWId, String flag, String token) {
		// token comes last here because the keys follow this method's parameter order, which the
		// LinkedHashMap keeps when iterated.
		return map("vehicleHWId", vehicleHWId, "flag", flag, "token", token);
	}

	/** 报警历史；carId 为设备硬件号 */
	public Map<String, String> getAlertsHistoryMap(String token, String pageIndex, String pageSize, String stime, String ftime, String carId, String sort, String alertsType, String alertsLevel) {
		// Paging uses pageIndex/pageSize here, not the firstIndex/maxResults pair used by the list
		// calls above, and the hardware id goes under carId.
		return map("token", token,
				"pageIndex", pageIndex,
				"pageSize", pageSize,
				"stime", stime,
				"ftime", ftime,
				"carId", carId,
				"sort", sort,
				"alertsType", alertsType,
				"alertsLevel", alertsLevel);
	}

	/** 行车记录 */
	public Map<String, String> getCarRoutesMap(String token, String stime, String ftime, String align, String vehicleHWId) {
		// stime and ftime bound the period; they are sent in whatever format the caller passes.
		return map("token", token, "stime", stime, "ftime", ftime, "align", align, "vehicleHWId", vehicleHWId);
	}

	/** 单次行程轨迹 */
	public Map<String, String> getCarSingleRouteMap(String token, String vehicleHWId, String align, String tripId, String transform) {
		// Adds tripId and transform to the token, id and align keys of getCarRoutesMap.
		return map("token", token,
				"vehicleHWId", vehicleHWId,
				"align", align,
				"tripId", tripId,
				"transform", transform);
	}

	/** 删除行程 */
	public Map<String, String> getHideTracesMap(String token, String vehicleHWId, String tripId) {
		return map("token", token, "vehicleHWId", vehicleHWId, "tripId", tripId);
	}

	/** 工厂设置密码 */
	public Map<String, String> getFactoryPwdMap(String orgCode, String pwd, String token) {
		// pwd goes out as given, with token last to match the parameter order.
		return map("orgCode", orgCode, "pwd", pwd, "token", token);
	}

	/** 硬件版本 */
	public Map<String, String> getFactoryVersionMap(String vehicleHWId, String token) {
		return map("vehicleHWId", vehicleHWId, "token", token);
	}

	/** 车型配置 */
	public Map<String, String> queryConfigByTypeMap(String token) {
		return map("token", token);
	}

	/** B8 指令 */
	public Map<String, String> settingsB8Map(String vehicleId, String cmd, String token) {
		return map("vehicleId", vehicleId, "cmd", cmd, "token", token);
	}

	/** 拨码开关列表 */
	public Map<String, String> getFactoryDialCodeMap(String vehicleId, String token) {
		return map("vehicleId", vehicleId, "token", token);
	}

	/** 终端开关设置 */
	public Map<String, String> getSetTerminalStatusMap(String token, String code, String vehicleHWId, String switchStatus, String settingCode) {
		// code and settingCode are separate keys; both pass through unchanged, and a null in
		// either becomes "".
		return map("token", token,
				"code", code,
				"vehicleHWId", vehicleHWId,
				"switchStatus", switchStatus,
				"settingCode", settingCode);
	}

	/*************************** 支付 ***************************/
	/** 套餐列表 */
	public Map<String, String> getPackMap(String token, String orgCode, String brandId) {
		return map("token", token, "orgCode", orgCode, "brandId", brandId);
	}

	/** 微信支付订单 */
	public Map<String, String> getWeiXinPayMap(String token, String appId, String packId, String price, String equipmentId) {
		// price is the caller's text; no amount formatting or check happens here.
		return map("token", token, "appId", appId, "packId", packId, "price", price, "equipmentId", equipmentId);
	}

	/** 服务到期查询 */
	public Map<String, String> getSearchEffectiveTimeMap(String token, String equipmentId) {
		// getSearchEffectiveTimeMap and getSearchServicePayHistoryMap build identical {token,
		// equipmentId} maps.
		return map("token", token, "equipmentId", equipmentId);
	}

	/** 服务充值历史 */
	public Map<String, String> getSearchServicePayHistoryMap(String token, String equipmentId) {
		return map("token", token, "equipmentId", equipmentId);
	}

	/** 流量充值订单 */
	public Map<String, String> getPayOrderFlowMap(String token, String appId, String packageId, String number, String simNumber) {
		return map("token", token, "appId", appId, "packageId", packageId, "number", number, "simNumber", simNumber);
	}

	/** 流量充值历史 */
	public Map<String, String> getSearchFluxPayHistoryMap(String token, String simId) {
		return map("token", token, "simId", simId);
	}

	/*************************** 违章 ***************************/
	/** 车辆所在城市 */
	public Map<String, String> getVehicleLicenseConfigMap(String token, String licenseConfigId) {
		return map("token", token, "licenseConfigId", licenseConfigId);
	}

	/** 已保存的违章信息 */
	public Map<String, String> getServicePeccancyInfoMap(String token, String licensePlate) {
		return map("token", token, "licensePlate", licensePlate);
	}

	/** 违章查询 */
	public Map<String, String> getVehiclePeccancyInfoMap(String token, String vehicleId, String sign, String engineNum, String vin) {
		// The engine number goes under "engineNum" here, while the vehicle maps use
		// "engineNumber".
		return map("token", token, "vehicleId", vehicleId, "sign", sign, "engineNum", engineNum, "vin", vin);
	}

	/** 代办城市规则 */
	public Map<String, String> getCityListMap(String token, String vehicleId) {
		return map("token", token, "vehicleId", vehicleId);
	}

	/** 保存证件照片地址 */
	public Map<String, String> getSaveTeafficIdListMap(String token, String vehicleId, String userId, String fileName, String fileUri, String picType) {
		// Six entries; picType is text, so the caller supplies its code as a string.
		return map("token", token,
				"vehicleId", vehicleId,
				"userId", userId,
				"fileName", fileName,
				"fileUri", fileUri,
				"picType", picType);
	}

	/** 违章代办订单 */
	public Map<String, String> getSavePeccancyOrderMap(String token, String vehicleId, String userId, String uniqueCode, String name, String phone, String violationTime, String jsonStr) {
		// jsonStr is JSON text built beforehand and sent as one value; this method neither parses
		// nor checks it.
		return map("token", token,
				"vehicleId", vehicleId,
				"userId", userId,
				"uniqueCode", uniqueCode,
				"name", name,
				"phone", phone,
				"violationTime", violationTime,
				"jsonStr", jsonStr);
	}

	/** 代办订单支付 */
	public Map<String, String> getPayOrderMap(String token, String appId, String userId, String orderId, String totalPrice) {
		// totalPrice is text, so the amount is sent exactly as the caller formatted it.
		return map("token", token, "appId", appId, "userId", userId, "orderId", orderId, "totalPrice", totalPrice);
	}

	/** 代办订单状态 */
	public Map<String, String> getSarchPeccancyOrderMap(String token, String uniqueCode, String violationTime) {
		// Reuses the uniqueCode and violationTime keys sent by getSavePeccancyOrderMap.
		return map("token", token, "uniqueCode", uniqueCode, "violationTime", violationTime);
	}

	/**
	 * Reads its arguments as key, value, key, value. With an odd count, keysAndValues[i + 1]
	 * throws ArrayIndexOutOfBoundsException on the last key. A repeated key keeps its first
	 * position but takes the later value, as LinkedHashMap.put does.
	 */
	private static Map<String, String> map(String... keysAndValues) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			// Example: map("token", null, "id", "7") gives {token=, id=7}; only values are
			// replaced, so a null key would stay null.
			map.put(keysAndValues[i], keysAndValues[i + 1] == null ? "" : keysAndValues[i + 1]);
		}
		return map;
	}
}
