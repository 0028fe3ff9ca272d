/*
 * Base activity that sets the status-bar colour, registers itself with AppManager and tracks
 * whether the app has gone to the background. It uses that on the next onStart to send the user to
 * GestureVerifyActivity. The stored "isbackground" flag is written by onStop and by a screen and
 * system-dialog receiver, which is registered in onCreate and unregistered in onDestroy. onStart
 * reads the flag together with the gesture settings and the stored password.
 */
package com.rendania.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.rendania.common.StringUtils;
import com.rendania.gesture.util.AppUtils;
import com.rendania.gesture.util.L;
import com.rendania.gesture.util.SPUtils;
import com.rendania.ui.GestureVerifyActivity;
import com.rendania.util.DialogFactory;
import com.rendania.util.HintDialogUtils;
import com.rendania.util.SheredPreferencesUtils;
import com.rendania.util.flyn.Eyes;
import com.mh.yunfangdao.R;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity {

	/**
	 * Per-instance receiver, so each open activity registers and unregisters its own copy.
	 */
	private ScreenBroadcastReceiver mScreenReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Eyes.setStatusBarColor(this, getResources().getColor(R.color.tjj_bg_color));
		AppManager.addActivity(this);

		mScreenReceiver = new ScreenBroadcastReceiver();
		// The receiver must already be assigned when it is registered, which is why it is created
		// on the line above.
		startScreenBroadcastReceiver();
	}

	@Override
	protected void onResume() {

		L.d("BaseActivity", "onResume:");
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause, so analytics sees each period the screen
		// is in front.
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onStart() {
		L.d("BaseActivity", "onStart:");
		L.d("BaseActivity",
				"onStart:isbackground:"
						+ SPUtils.get(AppContext.context, "isbackground",
								false));

		super.onStart();


		// The stored account password; the gesture check below needs it to be non-empty.
		SheredPreferencesUtils sp = new SheredPreferencesUtils("UserAccount");
		String password = sp.getSharedPreferencesString("password");


		// Any one of three triggers is enough (AppContext.isKill empty, isbackground true or
		// isReturn true). All of these must hold as well: isSwitchStatus and isSetGesturePassWord
		// are true, a gesturePsd is stored and the password is non-empty.
		if ((StringUtils.isEmpty(AppContext.isKill)|| (Boolean) SPUtils.get(AppContext.context, "isbackground",
						false)||(Boolean) SPUtils.get(AppContext.context,
						"isReturn", false)
				)
				&& (Boolean) SPUtils.get(AppContext.context,
						"isSwitchStatus", false)
				&& (Boolean) SPUtils.get(AppContext.context,
						"isSetGesturePassWord", false)
				&& !StringUtils.isEmpty((String) SPUtils.get(
						AppContext.context, "gesturePsd", "")) && !password.isEmpty()

		) {
			// Giving isKill a non-empty value and clearing isReturn turns off two of the triggers
			// that let this branch run.
			AppContext.isKill = "1234";
			SPUtils.put(AppContext.context,"isReturn", false);
			Intent intent = new Intent();
			intent.setClass(BaseActivity.this, GestureVerifyActivity.class);
			startActivity(intent);
			AppContext.skipGesturePassword = true;
		}

	}

	public void startActivity(Class<?> activityClass) {
		startActivity(new Intent(this, activityClass));
	}

	/**
	 * The generic cast lets a caller assign the result to any View subtype without a cast; a
	 * mismatched type throws ClassCastException at the caller's assignment.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

	@Override
	protected void onDestroy() {
		L.d("BaseActivity", "onDestroy:");
		DialogFactory.dismissDialog();
		super.onDestroy();
		// Cancels queued requests tagged "abcGet" in the shared request queue.
		AppContext.getHttpQueues().cancelAll("abcGet");
		AppManager.finishActivity(this);
		// Balances the registerReceiver call made from onCreate.
		unregisterReceiver(mScreenReceiver);
	}

	@Override
	protected void onPause() {
		L.d("BaseActivity", "onPause:");
		HintDialogUtils.dissmissDialog();
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onStop() {
		L.d("BaseActivity", "onStop:");
		super.onStop();
		// The flag is written only while it is false, with the result of
		// AppUtils.isRunningBackground. Once true, onStop leaves it true.
		if (!(Boolean) SPUtils.get(AppContext.context, "isbackground",
				false)) {
			if (AppUtils.isRunningBackground(AppContext.context)) {
				SPUtils.put(AppContext.context, "isbackground", true);
			} else {
				SPUtils.put(AppContext.context, "isbackground", false);
			}

		}
	}

	class ScreenBroadcastReceiver extends BroadcastReceiver {
		private String action = null;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Screen-off, user-present and a system-dialog close with reason homekey or recentapps
			// each set isbackground to true. Screen-on and other reasons change nothing, and
			// nothing in this class writes false over a true value.
			action = intent.getAction();
			if (Intent.ACTION_SCREEN_ON.equals(action)) {
				// Screen turned on: nothing to record
			} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				L.d("BaseActivity", "ACTION_SCREEN_OFF");
				SPUtils.put(AppContext.context, "isbackground", true);
			} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
				L.d("BaseActivity", "ACTION_USER_PRESENT");
				SPUtils.put(AppContext.context, "isbackground", true);
			} else if (intent.getAction().equals(
					Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra("reason");
				// The reason extra can be absent, so it is checked for null before the string
				// comparisons.
				if (reason != null) {
					if (reason.equals("homekey")) {
						SPUtils.put(AppContext.context, "isbackground",
								true);
						L.d("BaseActivity", "homekey:");
					} else if (reason.equals("recentapps")) {
						SPUtils.put(AppContext.context, "isbackground",
								true);
						L.d("BaseActivity", "recentapps:");
					}
				}
			}
		}
	}

	private void startScreenBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		// These four actions are the ones ScreenBroadcastReceiver tests for.
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_USER_PRESENT);
		filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(mScreenReceiver, filter);
	}
}
