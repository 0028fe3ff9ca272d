/*
 * Lets a user clear the login status tied to a phone number by proving ownership with an SMS code.
 * The get-code button validates the number and requests a code through RegistTask. Only after the
 * server accepts that request does a countdown start on the same button. The confirm button
 * validates both fields and sends phone and code through LoginTask, closing the screen on success.
 * Failures from either request go to ErrorHintUtil. Confirm does not check that a code was ever
 * requested; it only checks that both fields are filled and the number is well formed.
 */
package com.rendania.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.task.LoginTask;
import com.rendania.engine.http.task.RegistTask;
import com.rendania.net.HttpBackListener;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.MyCountTimer;
import com.rendania.util.Toasttool;
import com.mh.yunfangdao.R;

/*
 * 清除登录状态
 */
public class ClearLoginStatus extends Activity implements OnClickListener{
	private TextView tv_title_center;//title
	private EditText phoneNumber,smsCode; //手机号码、验证码输入框
	private Button btnConfirm;//确认按钮
	private TextView getCode;//获取验证码按钮
	/**
	 * initView must run after setContentView, since every findViewById in it looks inside the
	 * inflated layout.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_clear_status_activity);
		initView();
	}
	private void initView(){
		tv_title_center=(TextView)findViewById(R.id.tv_title_center);
		tv_title_center.setText("清除登录");
		tv_title_center.setVisibility(View.VISIBLE);
		tv_title_back=(TextView)findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		phoneNumber = (EditText) findViewById(R.id.et_clear_login_status_phone_number);
		smsCode = (EditText) findViewById(R.id.et_clear_login_status_code);
		getCode = (TextView) findViewById(R.id.btn_login_clear_login_status_get_code);		
		getCode.setOnClickListener(this);	
		btnConfirm = (Button) findViewById(R.id.btn_login_clear_login_status_confirm);		
		btnConfirm.setOnClickListener(this);	
	}
	private TextView tv_title_back;
	
	@Override
	public void onClick(View v) {
		// Read once for both buttons but used only by the get-code branch; clearLoginFlag reads
		// the field again itself.
		String phone=phoneNumber.getText().toString();
		switch (v.getId()) {
		case R.id.btn_login_clear_login_status_get_code:
			// An empty or badly formed number only shows a toast, so no SMS request is sent for
			// it.
			if(StringUtils.isEmpty(phone) || !StringUtils.isPhoneNumber(phone)){	
				Toasttool.showToast(AppContext.context, "请输入正确的手机号");
			} else{
				//获取短信验证码
				getSmscode(phone);				
			}
			break;
		case R.id.btn_login_clear_login_status_confirm:
			clearLoginFlag();
			break;
		default:
			break;
		}		
	}
	/**
	 * 获取短信验证码
	 * @param phoneNumber	手机号码
	 */
	private void getSmscode(final String phoneNumber){
		RegistTask task=new RegistTask();
		task.getSmsCode(phoneNumber, "7", new HttpBackListener() {
			@Override
			public void onSuccess(String result) {		
				// The countdown starts only inside onSuccess, so a failed request leaves the
				// get-code button as it was and the user can tap again at once.
				MyCountTimer timeCount = new MyCountTimer(getCode,0xfff30008,0xff969696);
				timeCount.start();
			}
			@Override
			public void onFail(int result, String errmsg) {
				ErrorHintUtil.hintEnter(45, ClearLoginStatus.this,result, errmsg); 
			}
		});
	}
	
	/**
	 * 清除登录状态
	 */
	private void clearLoginFlag(){
		String phone=phoneNumber.getText().toString();
		String sms=smsCode.getText().toString();
		
		// Emptiness is checked before format, so blank fields get one message and are never passed
		// to isPhoneNumber.
		if(StringUtils.isEmpty(phone) || StringUtils.isEmpty(sms) ){
			Toasttool.showToast(AppContext.context, "输入项不能为空");
			return;
		}
		if(!StringUtils.isPhoneNumber(phone)){
			Toasttool.showToast(AppContext.context, "请输入正确的手机号");
			return;
		}
		
		LoginTask task=new LoginTask();
		task.clearLoginFlag(phone, sms, new HttpBackListener(){

			@Override
			public void onSuccess(String result) {
				Toasttool.showToast(AppContext.context, "清除登录状态成功");
				// The screen closes only on success; on failure it stays open with the inputs kept
				// so the user can retry.
				finish();
			}

			@Override
			public void onFail(int result, String errmsg) {		
				ErrorHintUtil.hintEnter(12, ClearLoginStatus.this,result, errmsg);
			}			
		});
	}
}
