/*
 * Stores the login account in a private SharedPreferences file named by the caller, opened through
 * AppContext.context; writes use commit(), which blocks until the values are saved.
 */
package com.rendania.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.rendania.app.AppContext;

/**
 * 保存登录账号（userName、password）；同步写入，退出进程前也不会丢失
 */
public class SheredPreferencesUtils {

	private SharedPreferences preferences;

	public SheredPreferencesUtils(String name) {
		preferences = AppContext.context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * 读取字符串，没有时返回""
	 */
	public String getSharedPreferencesString(String key) {
		// A missing key and a file that was never written both read as "".
		return preferences.getString(key, "");
	}

	/**
	 * 保存账号和密码
	 */
	public void setSharedPreferencesUser(String userName, String password) {
		preferences.edit().putString("userName", userName)
				.putString("password", password).commit();
	}

	/**
	 * 只改密码，账号保留；传""即清除登录信息（登录界面仍可带出账号）
	 */
	public void setSharedPreferencesUser(String password) {
		preferences.edit().putString("password", password).commit();
	}
}
