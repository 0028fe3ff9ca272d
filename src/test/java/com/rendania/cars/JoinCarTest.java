/*
 * Covers a user joining a car that another account owns. Typing an existing car's VIN into the
 * add-car form leads to the SMS screen, where a code sent to the owner's phone completes the join.
 * getCode and finish wrap that screen's two steps. backend.smsCode reads back the code the backend
 * issued, so the test can type the right one or deliberately a wrong one.
 */
package com.rendania.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.mh.yunfangdao.R;
import com.rendania.ui.AddCar;
import com.rendania.ui.MainActivity;
import com.rendania.ui.SmsBindUserCar;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Car;
import backend.User;

/** Joining another owner's car with the code sent to the owner's phone. */
public class JoinCarTest extends CarCase {

	/**
	 * After this tap the backend holds a code for the given phone, which smsCode can read.
	 */
	private static void getCode(SmsBindUserCar sms, String phone) {
		type(sms, R.id.editcar_user_phone, phone);
		tap(sms, R.id.tv_getcode);
	}

	private static void finish(SmsBindUserCar sms, String code) {
		type(sms, R.id.editcar_user_code, code);
		tap(sms, R.id.btn_finish);
	}

	@Test
	public void carJoinedByTheOwnersCode() {
		// The car belongs to a separate owner account; its VIN is the one typed into the form
		// below.
		Car car = car(backend.addUser("13800000001", "13800000001", "abc123"), "粤B12345", "LSVAB4187EN123456");
		User user = logIn("13800000002");
		MainActivity main = home();
		tapHint(R.id.tv_alert_dialog_right_button);
		AddCar addCar = next(main, AddCar.class);
		// the car exists: adding it leads to joining it
		fill(addCar, "C12345", "LSVAB4187EN123456", "E123456");
		save(addCar);
		SmsBindUserCar sms = opened(addCar, SmsBindUserCar.class);
		getCode(sms, "13800000001");
		// Waits until the backend has issued a code for the owner's phone, then types that same
		// code.
		await(() -> backend.smsCode("13800000001", "4") != null);
		finish(sms, backend.smsCode("13800000001", "4"));
		opened(sms, MainActivity.class);
		// The joined car becomes the user's chosen car, but without control.
		assertEquals("1", car.members.get(user.id).choseFlag);
		assertEquals("0", car.members.get(user.id).controlFlag);
	}

	@Test
	public void wrongPhoneOrCodeIsRefused() {
		Car car = car(backend.addUser("13800000001", "13800000001", "abc123"), "粤B12345", "LSVAB4187EN123456");
		User user = logIn("13800000002");
		// Opened directly with the car's vehicleId extra, skipping the add-car form.
		SmsBindUserCar sms = Robolectric.buildActivity(SmsBindUserCar.class,
				new Intent().putExtra("vehicleId", car.vehicleId)).setup().get();
		getCode(sms, "1380000");
		awaitToast("手机号码格式输入不正确哦");
		// A well-formed number that is not the owner's is refused only when finish is tapped.
		type(sms, R.id.editcar_user_phone, "13800000002");
		finish(sms, "123456");
		awaitToast("请输入车主的手机号码");
		getCode(sms, "13800000001");
		await(() -> backend.smsCode("13800000001", "4") != null);
		finish(sms, "000000");
		awaitToast("验证码错误，请确认后重新输入");
		// After the codes expire, even the right code is refused, and the user never becomes a
		// member.
		backend.expireSmsCodes();
		finish(sms, backend.smsCode("13800000001", "4"));
		awaitToast("验证码已失效，请重新发送验证码！");
		assertFalse(car.members.containsKey(user.id));
	}
}
