/*
 * Holds the app's broadcast action names and its server endpoint addresses. Each endpoint is a
 * final StringBuffer that setBaseUrl rewrites through reflection, so callers keep the same object
 * and read the current address with toString(). Until setBaseUrl first runs, every buffer reads as
 * an empty string and IMG_URL is null. IMG_URL is rebuilt from the same base but as a plain
 * String.
 */
package com.rendania.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 服务器地址与广播常量
 *
 * Every URL field is a StringBuffer read with toString(): the base URL followed by the field's own
 * name, e.g. ChoseCarURL is "<base>ChoseCarURL". setBaseUrl rebuilds all of them in place, so a
 * changed base reaches every caller at once. The base comes from R.string.base_url (AppContext).
 */
public class Constants {

	/** 图片地址前缀（车标等相对地址） */
	public static String IMG_URL;

	/*************************** 广播 ***************************/
	public static final String REFRESHCARSTATUS = "com.rendania.action.REFRESHCARSTATUS";
	public static final String REFRESHCARSEXCEPTTYRETATUS = "com.rendania.action.REFRESHCARSEXCEPTTYRETATUS";
	public static final String REFRESHCARSTYRETATUS = "com.rendania.action.REFRESHCARSTYRETATUS";
	public static final String CARSTATUSMESSAGE = "com.rendania.action.CARSTATUSMESSAGE";
	public static final String REFRESHAUTHENTICATIONFAILURE = "com.rendania.action.REFRESHAUTHENTICATIONFAILURE";
	public static final String QUERY_CAR_STATUS = "com.rendania.action.QUERY_CAR_STATUS";
	/** 报警提醒广播，同时是报警码（int）的 extra 键 */
	public static final String ALARM_REMINDER = "com.rendania.action.ALARM_REMINDER";

	/*************************** 账户 ***************************/
	public static final StringBuffer baseLoginURL = new StringBuffer();
	/**
	 * A field's name is part of its address: renaming LogoutUrl would make it point at the base
	 * plus the new name. These names must therefore match the server's paths exactly, including
	 * their case.
	 */
	public static final StringBuffer LogoutUrl = new StringBuffer();
	public static final StringBuffer ChangePasswordUrl = new StringBuffer();
	public static final StringBuffer kRequestClearLoginFlag = new StringBuffer();
	public static final StringBuffer basePhoneNumberURL = new StringBuffer();
	public static final StringBuffer basereqSmsCodeURL = new StringBuffer();
	public static final StringBuffer baseUserURL = new StringBuffer();
	public static final StringBuffer baseEmailNumberURL = new StringBuffer();
	public static final StringBuffer baseRegistURL = new StringBuffer();
	public static final StringBuffer TermsOfService = new StringBuffer();
	public static final StringBuffer FindPassWordOrUserSmsCodeURL = new StringBuffer();
	public static final StringBuffer ValFindPassWordOrUserURL = new StringBuffer();
	public static final StringBuffer UpLoadPictureTokenURL = new StringBuffer();
	public static final StringBuffer SaveUpLoadPictureURL = new StringBuffer();

	/*************************** 应用 ***************************/
	public static final StringBuffer UpdateVersionURL = new StringBuffer();
	/**
	 * Adding a StringBuffer field anywhere in this class is enough for setBaseUrl to give it an
	 * address; a field of any other type is left alone.
	 */
	public static final StringBuffer getAppConfigure = new StringBuffer();
	public static final StringBuffer FeedBackUrl = new StringBuffer();
	public static final StringBuffer GradeUrl = new StringBuffer();
	public static final StringBuffer KRequestUrlAllFAQ = new StringBuffer();
	public static final StringBuffer OneTouchCallingURL = new StringBuffer();
	public static final StringBuffer NewsSearchURL = new StringBuffer();
	public static final StringBuffer NewsDetailURL = new StringBuffer();

	/*************************** 车辆 ***************************/
	public static final StringBuffer baseBrandsURL = new StringBuffer();
	public static final StringBuffer baseStylesURL = new StringBuffer();
	public static final StringBuffer basemodelsURL = new StringBuffer();
	public static final StringBuffer ProvinceAbbrURL = new StringBuffer();
	public static final StringBuffer AddVehicleBoundInfoURL = new StringBuffer();
	public static final StringBuffer UpdateVehicleBoundInfoURL = new StringBuffer();
	public static final StringBuffer QueryBindingURL = new StringBuffer();
	public static final StringBuffer ChoseCarURL = new StringBuffer();
	public static final StringBuffer DeleteCarURL = new StringBuffer();
	public static final StringBuffer UnwrapCarURL = new StringBuffer();
	public static final StringBuffer QueryEquipmentCodeURL = new StringBuffer();
	public static final StringBuffer BindingEquipmentURL = new StringBuffer();
	public static final StringBuffer BindingCarURL = new StringBuffer();
	public static final StringBuffer QueryUserBindingURL = new StringBuffer();
	public static final StringBuffer AuthorizeControlURL = new StringBuffer();

	/*************************** 设备 ***************************/
	public static final StringBuffer MainCarcontrolsURL = new StringBuffer();
	/**
	 * final fixes only the reference. The contents change whenever setBaseUrl runs, so a request
	 * should read toString() when it is made rather than keep an earlier copy.
	 */
	public static final StringBuffer CarPositionsURL = new StringBuffer();
	public static final StringBuffer CarStatusURL = new StringBuffer();
	public static final StringBuffer CarSettingParamsURL = new StringBuffer();
	public static final StringBuffer AlertsTypeURL = new StringBuffer();
	public static final StringBuffer AlertsHistoryURL = new StringBuffer();
	public static final StringBuffer CarRoutesURL = new StringBuffer();
	public static final StringBuffer CarSingleRouteURL = new StringBuffer();
	public static final StringBuffer HideTracesURL = new StringBuffer();
	public static final StringBuffer kRequestFactoryPwd = new StringBuffer();
	public static final StringBuffer kRequestFactoryVersion = new StringBuffer();
	public static final StringBuffer kRequestSearchSetting = new StringBuffer();
	public static final StringBuffer kRequestQueryConfigByType = new StringBuffer();
	public static final StringBuffer kRequestSettingsB8 = new StringBuffer();
	public static final StringBuffer kRequestDialAllList = new StringBuffer();
	public static final StringBuffer kRequestVehicleSwitchSettings = new StringBuffer();
	public static final StringBuffer kRequestInstallPicList = new StringBuffer();

	/*************************** 支付 ***************************/
	public static final StringBuffer kRequestUrlPackageList = new StringBuffer();
	/**
	 * The pay and order endpoints follow the same rule as the others: the base plus the field
	 * name.
	 */
	public static final StringBuffer kRequestUrlWeixinPayOrder = new StringBuffer();
	public static final StringBuffer kRequestUrlVehicleSearchEffectiveTime = new StringBuffer();
	public static final StringBuffer kRequestUrlServicePayHistory = new StringBuffer();
	public static final StringBuffer getPackageFlowList = new StringBuffer();
	public static final StringBuffer getPayOrderFlow = new StringBuffer();
	public static final StringBuffer getOrderFlowHistory = new StringBuffer();

	/*************************** 违章 ***************************/
	public static final StringBuffer kRequestCityId = new StringBuffer();
	/**
	 * Traffic-violation endpoints, built the same way.
	 */
	public static final StringBuffer searchPeccancied = new StringBuffer();
	public static final StringBuffer kRequestVehiclePeccancyInfo = new StringBuffer();
	public static final StringBuffer kRequestInputOrdersRules = new StringBuffer();
	public static final StringBuffer saveTeafficIdToService = new StringBuffer();
	public static final StringBuffer savePeccancyOrder = new StringBuffer();
	public static final StringBuffer payOrder = new StringBuffer();
	public static final StringBuffer sarchPeccancyOrder = new StringBuffer();

	/**
	 * Points every URL field at a new base (ending in "/"): each StringBuffer field becomes base +
	 * its own name.
	 */
	public static synchronized void setBaseUrl(String baseUrl) {
		// IMG_URL is a String, so code that copied it before this call keeps the old base.
		IMG_URL = baseUrl + "img/";
		// getDeclaredFields returns every field declared here. Only static StringBuffer fields
		// pass the check, so the action strings and IMG_URL are not touched by the loop.
		for (Field field : Constants.class.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (Modifier.isStatic(modifiers) && field.getType() == StringBuffer.class) {
				try {
					// null serves as the receiver because the field is static.
					StringBuffer buffer = (StringBuffer) field.get(null);
					// Emptied first so repeated calls don't stack bases: base "B/" gives
					// "B/ChoseCarURL", and a later call with "C/" gives "C/ChoseCarURL" rather
					// than "B/ChoseCarURLC/ChoseCarURL".
					buffer.setLength(0);
					buffer.append(baseUrl).append(field.getName());
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
