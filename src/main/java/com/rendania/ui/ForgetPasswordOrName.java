/*
 * Lets a user reset the password for an account identified by a phone number: the user first
 * requests an SMS code, then submits that code with a new password. Focus-loss checks on the phone
 * and password fields give early toast hints without blocking anything. commitFindMessage repeats
 * the full validation in a fixed order and only then calls valFindPassWordOrUser. Each request
 * creates and shows a progress dialog held in the dialog field and dismisses it in both callbacks.
 */
package com.rendania.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.task.ForgetPasswordOrNameTask;
import com.rendania.net.HttpBackListener;
import com.rendania.util.DialogFactory;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.MyCountTimer;
import com.rendania.util.Toasttool;
import com.mh.yunfangdao.R;

public class ForgetPasswordOrName extends Activity implements View.OnClickListener{
	private TextView tv_title_back, tv_title_center;
	private Dialog dialog ;
	private EditText phoneOrMail,verifyCode,password,againPassword ;
	private TextView sendRegisterCode;
	private Button done;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_user_pws_or_name);
		initView();
		initListener();
	}
	private void initListener() {
		phoneOrMail.setOnFocusChangeListener(new EditUsernameFocus());
		password.setOnFocusChangeListener(new EditUsernameFocus());
		againPassword.setOnFocusChangeListener(new EditUsernameFocus());
		sendRegisterCode.setOnClickListener(this);
		done.setOnClickListener(this);
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText("找回密码");
		tv_title_center.setVisibility(View.VISIBLE);
		tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				finish();
			}});
		phoneOrMail = (EditText) findViewById(R.id.et_forget_user_pws_or_name_phone_number_or_email);
		verifyCode = (EditText) findViewById(R.id.et_forget_user_pws_or_name_verification_code);
		password = (EditText) findViewById(R.id.et_forget_user_pws_or_name_pws);
		againPassword = (EditText) findViewById(R.id.et_forget_user_pws_or_name_again_pws);
		sendRegisterCode = (TextView) findViewById(R.id.btn_forget_user_pws_or_name_register_code);
		done = (Button) findViewById(R.id.btn_forget_user_pws_or_name_done);
	}
	/**
	 * 按钮点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_forget_user_pws_or_name_register_code://点击验证码
			if(StringUtils.isPhoneNumber(phoneOrMail.getText().toString())) {
				// The dialog is created here, before registerCode, which calls show again on this
				// same dialog.
				dialog = DialogFactory.creatRequestDialog(ForgetPasswordOrName.this, "正在获取验证码 ");
				dialog.show();
				registerCode();
			}else{
				Toasttool.showToast(AppContext.context, "请输入正确的手机号");
			}
			break;
		case R.id.btn_forget_user_pws_or_name_done://点击完成
			commitFindMessage();
			break;
		}
	}
	/**
	 * 发送验证码
	 */
	private void registerCode(){
		dialog.show();
		new ForgetPasswordOrNameTask()
		.sendFindPassWordOrUserSmsCode(phoneOrMail.getText().toString(), "0", new HttpBackListener() {
			@Override
			public void onSuccess(String data) {
				Toasttool.showToast(AppContext.context, "验证码已发送  请注意查收");
				// The countdown on the send-code view starts only after the server confirms the
				// SMS, not when the button is tapped; the two integer arguments are passed to
				// MyCountTimer as they stand.
				MyCountTimer timeCount  = new MyCountTimer(sendRegisterCode, -851960, -6908266);
				timeCount.start();
				dialog.dismiss();
			}

			@Override
			public void onFail(int failCode, String msg) {
				dialog.dismiss();
				ErrorHintUtil.hintEnter(21, ForgetPasswordOrName.this, failCode, msg);
			}
		});
	}
	/**
	 * 输入框验证
	 */
	class EditUsernameFocus implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// These checks run only when a field loses focus and only show hints; they never stop
			// the user from moving on or submitting.
			if (!hasFocus) {
				switch (v.getId()) {
				case R.id.et_forget_user_pws_or_name_phone_number_or_email:
					verifyEmailOrPhone();
					break;
				case R.id.et_forget_user_pws_or_name_pws:
					if (!StringUtils.isEmpty(password.getText().toString())) {
						// A length of 6 to 16 passes silently; for example, 5 characters shows the
						// hint, while an empty field shows nothing.
						if(password.getText().toString().length()>5 && password.getText().toString().length()<=16) {
						}else{
							
							Toasttool.showToast(AppContext.context, "请输入 6-16位的新密码");
						}
					}
					break;
				case R.id.et_forget_user_pws_or_name_again_pws:
					verifyPassword();
					break;
				}
			}
		}
	}	
	/**
	 * 验证手机号
	 */
	private void verifyEmailOrPhone(){
		if(!StringUtils.isPhoneNumber(phoneOrMail.getText().toString())){
			Toasttool.showToast(AppContext.context, "请输入正确的手机号");
		}
	}
	private void verifyPassword(){
		// The two entries are compared only when the first password is non-empty, so leaving both
		// empty gives no hint here.
		if (!StringUtils.isEmpty(password.getText().toString())) {
			if(!StringUtils.isEquals(againPassword.getText().toString(), password.getText().toString())){
				Toasttool.showToast(AppContext.context, "两次输入的密码不一致请重新输入");
			}
		}
	}
	
	/**
	 * The checks run in order and stop at the first failure, each showing one toast: phone number,
	 * code present, both passwords present, length 6 to 16, match, then allowed characters via
	 * isPsw. For example, a matching pair of 20 characters fails at the length check, so isPsw is
	 * never reached.
	 */
	private void commitFindMessage() {
		if(!StringUtils.isPhoneNumber(phoneOrMail.getText().toString())){//手机号
			Toasttool.showToast(AppContext.context, "请输入正确的手机号");
		}else if(StringUtils.isEmpty(verifyCode.getText().toString())){//验证码
			Toasttool.showToast(AppContext.context, "验证码不能为空");
		}else if (StringUtils.isEmpty(password.getText().toString())
				|| StringUtils.isEmpty(againPassword.getText().toString())){
			Toasttool.showToast(AppContext.context, "输入项不能为空");
		}else if (password.getText().toString().length()<6 || password.getText().toString().length()>16){
			Toasttool.showToast(AppContext.context, "请输入6~16位的新密码");
		}else if (!StringUtils.isEquals(password.getText().toString(), againPassword.getText().toString())){
			Toasttool.showToast(AppContext.context, "两次输入的密码不一致请重新输入");
		}else if(!StringUtils.isPsw(password.getText().toString())){
			Toasttool.showToast(AppContext.context, "包含非法字符，请重新输入");
		}else{
			valFindPassWordOrUser();
		}
	}
	/**
	 * 找回密码
	 */
	private void valFindPassWordOrUser(){
		// A new dialog replaces the one from the code request; the activity finishes only after
		// the server accepts the change, and on failure it stays open so the user can retry.
		dialog = DialogFactory.creatRequestDialog(ForgetPasswordOrName.this, "正在提交信息 ");
		dialog.show();
		new ForgetPasswordOrNameTask()
		.valFindPassWordOrUser(phoneOrMail.getText().toString(), "0", 
				verifyCode.getText().toString(), password.getText().toString(), "0", new HttpBackListener() {
			@Override
			public void onSuccess(String data) {
				dialog.dismiss();
				Toasttool.showToast(AppContext.context, "修改密码成功");
				ForgetPasswordOrName.this.finish();
			}

			@Override
			public void onFail(int failCode, String msg) {
				dialog.dismiss();
				ErrorHintUtil.hintEnter(22, ForgetPasswordOrName.this, failCode, msg);
			}
		});
	}

}
