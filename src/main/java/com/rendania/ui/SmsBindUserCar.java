/*
 * Binds a vehicle to the user by SMS: the user enters a phone number, requests a code, then
 * submits the number, the code and the "vehicleId" extra from the launching Intent. Submitting
 * chains bindingCarRequest into choseCarRequest, so the car is selected only after binding
 * succeeds. A single progress dialog, mDialog, is shown before the first request and closed by
 * whichever callback ends the chain. The code request uses a second dialog created once in init().
 */
package com.rendania.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.task.AddCarTask;
import com.rendania.engine.http.task.RegistTask;
import com.rendania.engine.http.task.VehicleControlTask;
import com.rendania.net.HttpBackListener;
import com.rendania.util.DialogFactory;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.MyCountTimer;
import com.rendania.util.Toasttool;
import com.mh.yunfangdao.R;

/**
 * 短信绑定
 *
 */
public class SmsBindUserCar extends BaseActivity implements OnClickListener {

	private TextView tv_title_center;
	private TextView tv_title_back;

	private TextView tv_getcode;
	private Button completeBtn;
	private EditText smsCodeEdit, userPhoneNumberEdit;

	/**
	 * mDialog covers the bind-and-select chain; dialog covers code requests and is reused across
	 * them.
	 */
	private Dialog mDialog = null;
	private Dialog dialog = null;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_bind_car);
		init();
	}

	private void init() {
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText(R.string.mh_car_yzm);
		tv_title_center.setVisibility(View.VISIBLE);
		tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		userPhoneNumberEdit = (EditText) findViewById(R.id.editcar_user_phone);
		smsCodeEdit = (EditText) findViewById(R.id.editcar_user_code);
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		completeBtn = (Button) findViewById(R.id.btn_finish);
		tv_getcode.setOnClickListener(this);
		completeBtn.setOnClickListener(this);
		// Created once here and shown again for each code request, unlike mDialog, which is
		// rebuilt per submit.
		dialog = DialogFactory.creatRequestDialog(SmsBindUserCar.this, "正在获取验证码 ");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_getcode:
			getCode(userPhoneNumberEdit.getText().toString());
			break;
		// Submitting does no local validation; the texts go to the server as typed, even when
		// empty.
		case R.id.btn_finish:
			showRequestDialog();
				bindingCarRequest(userPhoneNumberEdit.getText().toString(), smsCodeEdit.getText().toString(),
						getIntent().getStringExtra("vehicleId"));
			break;
		}
	}

	private void getCode(String phoneNumber) {
		boolean is_phone = StringUtils.isPhoneNumber(phoneNumber);
		// 判断手机号码格式是否输入正确
		if (!is_phone) {
			Toasttool.showToast(SmsBindUserCar.this, "手机号码格式输入不正确哦");
		} else {
			// The request is sent before the dialog is shown; both callbacks dismiss it.
			getSmscode(phoneNumber);
			dialog.show();
		}
	}

	private void getSmscode(String phoneNumber) {
		// Same SMS call as registration but with type "4".
		new RegistTask().getSmsCode(phoneNumber, "4", new HttpBackListener() {
			@Override
			public void onSuccess(String result) {
				if(dialog != null){
					dialog.dismiss();
				}
				MyCountTimer timeCount = new MyCountTimer(tv_getcode, -851960,
						-6908266);
				timeCount.start();
			}

			@Override
			public void onFail(int statusCode, String data) {
				if(dialog != null){
					dialog.dismiss();
				}
				ErrorHintUtil.hintEnter(45, SmsBindUserCar.this, statusCode, data);
			}
		});
	}

	/**
	 * @param mobile      手机号码
	 * @param smsCode     验证码
	 * @param vehicleId   车ID
	 */
	private void bindingCarRequest(String mobile, String smsCode, final String vehicleId) {
		new AddCarTask().bindingCar(mobile, smsCode,vehicleId, new HttpBackListener() {
			@Override
			public void onSuccess(String result) {
				// Clears the shared AppContext.upDateCarList flag before the selection request
				// starts.
				AppContext.upDateCarList = false;
				choseCarRequest(vehicleId);
			}

			@Override
			public void onFail(int statusCode, String data) {
				// A bind failure ends the chain, so the dialog closes here and choseCarRequest
				// never runs.
				mDialog.dismiss();
				ErrorHintUtil.hintEnter(47, SmsBindUserCar.this, statusCode, data);
			}});
	}

	private void choseCarRequest(String vihicleId) {
		// Selects the newly bound car. On success MainActivity opens without this screen
		// finishing; on failure 4 goes to ErrorHintUtil.
		new VehicleControlTask().choseCar(vihicleId, new HttpBackListener() {
			@Override
			public void onSuccess(String result) {
				mDialog.dismiss();
				Intent intent = new Intent(SmsBindUserCar.this, MainActivity.class);
				startActivity(intent);
			}

			@Override
			public void onFail(int statusCode, String data) {
				mDialog.dismiss();
				ErrorHintUtil.hintEnter(4, SmsBindUserCar.this, statusCode, data);
			}});
	}

	/**
	 * showRequestDialog() runs before bindingCarRequest, so mDialog is non-null in every callback
	 * of the chain.
	 */
	private void showRequestDialog() {
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在绑定车辆...");
		mDialog.show();
	}

}
