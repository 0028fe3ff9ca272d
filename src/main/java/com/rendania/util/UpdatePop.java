/*
 * Asks the server for the latest version. Without a message, any difference between the reply's
 * appVersion and the installed version name, older or newer, offers an optional update. With a
 * message, the forced dialog shows whatever the server returned, even when the request fails. Both
 * dialogs lead to openDownload, which opens appUrl with ACTION_VIEW, and canShow keeps them off
 * finishing or destroyed activities.
 */
package com.rendania.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.rendania.app.AppContext;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.task.VersionUpdate;
import com.rendania.gesture.util.AppUtils;
import com.rendania.gesture.util.L;
import com.rendania.net.HttpBackListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新检查：服务器版本（appVersion）与本机不同时提示更新；
 * 带message时为强制更新提示（服务器要求的版本过低）
 */
public class UpdatePop {

	private static final String TAG = "UpdatePop";

	private Context context;
	private String appUrl;

	/**
	 * @param message null为普通检查；否则为强制更新的提示文字
	 */
	public void updataExamine(Context context, final String message) {
		this.context = context;
		// Set as soon as a check starts, whatever its outcome.
		AppContext.isUpdataExamine = true;
		new VersionUpdate().getVersion("android", new HttpBackListener() {
			@Override
			public void onSuccess(String data) {
				String appVersion = null;
				try {
					JSONObject json = new JSONObject(data);
					// optString returns "" for a missing key, so a reply without appUrl reaches
					// openDownload's empty check.
					appVersion = json.optString("appVersion");
					appUrl = json.optString("appUrl");
				} catch (JSONException e) {
					L.e(TAG, e.toString());
				}
				if (message != null) {
					showForceDialog(message);
				} else if (!StringUtils.isEquals(appVersion, AppUtils.getVersionName(UpdatePop.this.context))) {
					showUpdateDialog();
				}
			}

			@Override
			public void onFail(int statusCode, String data) {
				L.e(TAG, "获取最新版本失败 " + statusCode + " " + data);
				if (message != null) {
					showForceDialog(message);
				}
			}
		});
	}

	/**
	 * 有新版本，可以稍后再更新
	 */
	private void showUpdateDialog() {
		if (!canShow()) {
			return;
		}
		HintDialogUtils.showDialog(context, "有新版本请前往更新", "容我等等", null, "立即前往",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HintDialogUtils.dissmissDialog();
						openDownload();
					}
				});
	}

	/**
	 * 强制更新：只有前往更新一个按钮
	 */
	private void showForceDialog(String message) {
		if (!canShow()) {
			return;
		}
		HintDialogUtils.showDialog(context, message, "立即更新", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HintDialogUtils.dissmissDialog();
				openDownload();
			}
		});
	}

	private void openDownload() {
		// Also covers a failed request, where appUrl may never have been set.
		if (StringUtils.isEmpty(appUrl)) {
			Toasttool.showToast(context, "获取最新版本失败");
			return;
		}
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl)));
	}

	/**
	 * 界面已关闭时不弹窗
	 */
	private boolean canShow() {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			return !activity.isFinishing() && !activity.isDestroyed();
		}
		// A context that is not an Activity never shows either dialog.
		return false;
	}
}
