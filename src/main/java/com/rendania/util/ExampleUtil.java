/*
 * Returns a device identifier: the telephony device ID when it can be read, otherwise the secure
 * ANDROID_ID setting, otherwise the caller's defaultValue. Only a non-empty result is trimmed.
 */
package com.rendania.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.rendania.common.StringUtils;

/**
 * 设备标识
 */
public class ExampleUtil {

	/**
	 * 手机IMEI；无权限或取不到时用ANDROID_ID，仍取不到时返回defaultValue
	 */
	@SuppressWarnings({"deprecation", "MissingPermission"})
	public static String getImei(Context context, String defaultValue) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			imei = tm.getDeviceId();
		} catch (Exception e) {
			// No READ_PHONE_STATE, or the system no longer hands out the IMEI.
		}
		// Reached both when the call above threw (including a null TelephonyManager) and when it
		// returned null or an empty string.
		if (StringUtils.isEmpty(imei)) {
			imei = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		}
		return StringUtils.isEmpty(imei) ? defaultValue : imei.trim();
	}
}
