/*
 * Login screen that pre-fills the user name, checks the input, calls LoginTask and opens
 * MainActivity on success. The name comes from the launching intent first, otherwise from the
 * saved account, in which case a forgotten-gesture flag may lock the field. On success it stores
 * the returned token and credentials, tags the push registration, and, if the gesture was
 * forgotten, clears the saved gesture-password settings. onResume clears other tracked activities
 * and shows an expiry or maintenance notice left by other screens.
 */
package com.rendania.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.rendania.app.AppContext;
import com.rendania.app.AppManager;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.task.LoginTask;
import com.rendania.gesture.util.SPUtils;
import com.rendania.net.HttpBackListener;
import com.rendania.util.DialogFactory;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.ExampleUtil;
import com.rendania.util.HintDialogUtils;
import com.rendania.util.SheredPreferencesUtils;
import com.rendania.util.Toasttool;
import com.rendania.util.Tools;
import com.rendania.util.UpdatePop;
import com.mh.yunfangdao.R;

import java.util.LinkedHashSet;
import java.util.Set;

public class Login extends Activity implements View.OnClickListener {
	private Button btnLogin;
	private TextView registbtn;
	private TextView updatepassbtn;
	private EditText userNameText, textPasswd;
	/**
	 * Read in onCreate and sent with every login request.
	 */
	String imei;
	Intent intent ;
	/**
	 * Set only when the name comes from the saved account; it decides whether gesture settings are
	 * reset after login.
	 */
	private Boolean isForgetGesture = false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logoin);
		initView();
		initDetectionNetwor();
		 imei = ExampleUtil.getImei(this, "");
	}
	private void initDetectionNetwor() {
		if (Tools.isNetworkAvailable(this)) {
			new UpdatePop().updataExamine(this, null);// 检查版本更新
		} else {
			// 检测网络
			Tools.checkNetwork(this);
		}

	}
	private Dialog mDialog = null;

	private void initView() {
		userNameText = (EditText) findViewById(R.id.UserName);
		SheredPreferencesUtils spuUtil = new SheredPreferencesUtils("UserAccount");
		String sheredUserName = spuUtil.getSharedPreferencesString("userName");
		String userName =  getIntent().getStringExtra("userName");
		// An intent-supplied name takes priority; in that case the gesture flag is not read and
		// stays false.
		if(!StringUtils.isEmpty(userName)){
			userNameText.setText(userName);
		}else if(!StringUtils.isEmpty(sheredUserName)){
			userNameText.setText(sheredUserName);
			isForgetGesture = (Boolean) SPUtils.get(
					AppContext.context,
					"isForgetGesture",
					false);
			if (isForgetGesture) {
				// Locks the field so the forgotten-gesture login goes to the saved account.
				userNameText.setEnabled(false);
			}
		}
		textPasswd = (EditText) findViewById(R.id.textPasswd);

		btnLogin = (Button) findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		
		registbtn = (TextView) findViewById(R.id.registbtn);
		registbtn.setOnClickListener(this);
		
		updatepassbtn = (TextView) findViewById(R.id.updatepassbtn);
		updatepassbtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppManager.getAppManager().finishAllActivity();
		AppContext.upDateCarList = false;		
		boolean isAuthenticationFailure = (Boolean) SPUtils.get(
				AppContext.context,
				"isAuthenticationFailure",
				false);
		// The flag is reset before the dialog so the notice shows only once.
		if(isAuthenticationFailure){
			SPUtils.put(
					AppContext.context,
					"isAuthenticationFailure",
					false);
			HintDialogUtils.showDialog(Login.this,"登录信息已过期,请重新登录" , "我知道了", null);
		}else if (!StringUtils.isEmpty(AppContext.maintenanceMessage)) {
			HintDialogUtils.showDialog(Login.this,AppContext.maintenanceMessage , "我知道了", null);
			// Cleared after display so the notice is not repeated on the next resume.
			AppContext.maintenanceMessage = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnLogin:
			submit();
			break;

		case R.id.registbtn:
				intent = new Intent(Login.this,RegistActivity.class);
				startActivity(intent);
			break;
		case R.id.updatepassbtn:
				intent = new Intent(Login.this,ForgetPasswordOrName.class);
				startActivity(intent);
			break;
		default:
			break;
		}

	}

	private void submit() {
		// validate
		String userName = userNameText.getText().toString();
		String password = textPasswd.getText().toString();
		// The empty check comes first, so the network and whitespace checks only see filled-in
		// fields.
		if (userName.length() == 0 || password.length() == 0) {
			Toasttool.showToast(this, "亲！帐号或密码不能为空哦");
			return;
		}
		if (!Tools.isNetworkAvailable(this)) {
			Toasttool.showToast(this, "当前网络无连接");
			return;
		}
		// The regex catches any whitespace, not just spaces; "ab\tc" is rejected.
		if(userName.indexOf(" ")!=-1||userName.matches("(?s).*\\s.*")){
			Toasttool.showToast(this, "帐号中存在空格 请重新输入");
			return;
		}

		// Must run before the request because both callbacks dismiss mDialog.
		showRequestDialog();
		AppContext.loginStatus = true;
		// The push registration id is cached in preferences; only when it is empty is JPush asked
		// and the answer stored.
		AppContext.registerId = (String) SPUtils.get(AppContext.context,
				"registerId", "");
		if(StringUtils.isEmpty(AppContext.registerId)){
			AppContext.registerId = JPushInterface.getRegistrationID(AppContext.context);
			SPUtils.put(AppContext.context, "registerId", AppContext.registerId);
		}
		LoginTask loginTask = new LoginTask();
		loginTask.login(userName, password, imei,new HttpBackListener() {

				@Override
				public void onSuccess(String result) {
					mDialog.dismiss();
					// The whole response body is kept as the session token.
					AppContext.mToken = result;
					setJpushTag();
					SheredPreferencesUtils spuUtil = new SheredPreferencesUtils(
							"UserAccount");
					// Saved so the next launch can pre-fill the name.
					spuUtil.setSharedPreferencesUser(userName, password);
					
					SPUtils.put(AppContext.context, "username", userName);
					// After a login that followed a forgotten gesture, the gesture lock is turned
					// off and its stored pattern emptied.
					if (isForgetGesture) {
						SPUtils.put(
								AppContext.context,
								"isSetGesturePassWord",
								false);
						SPUtils.put(
								AppContext.context,
								"isSwitchStatus",
								false);
						SPUtils.put(
								AppContext.context,
								"gesturePsd",
								"");
						SPUtils.put(
								AppContext.context,
								"isForgetGesture",
								false);
					}
					
					intent = new Intent(Login.this, MainActivity.class);
					startActivity(intent);
					finish();
				}

				@Override
				public void onFail(int statusCode, String data) {
					mDialog.dismiss();
					ErrorHintUtil.hintEnter(0, Login.this, statusCode, data);
				}

	});

	}
	/**
	 * 设置tag
	 */
	private void setJpushTag(){
		Set<String> tagSet = new LinkedHashSet<String>();
		tagSet.add("000032");
		// Sends one fixed tag with no callback, so the outcome is not observed.
		JPushInterface.setTags(AppContext.context, tagSet, null);
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels queued HTTP requests tagged "abcGet" when the screen leaves view.
		AppContext.getHttpQueues().cancelAll("abcGet");
	}
	 
	private void showRequestDialog() {
		// Dismisses any earlier dialog so only one progress dialog is shown.
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this,"正在验证账号" );
		mDialog.show();
	}
	
	
}
