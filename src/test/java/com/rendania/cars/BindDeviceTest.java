/*
 * Robolectric tests for binding a device to a car on BindCarManage, by typing its code or by
 * scanning it through CaptureActivity. Devices and bindings are set up on the backend, and the car
 * record is checked afterwards for its device and chosen flag.
 */
package com.rendania.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.mh.yunfangdao.R;
import com.rendania.ui.BindCarManage;
import com.rendania.ui.CarManageUI;
import com.rendania.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Car;
import backend.User;

/** Binding a device to a car by its code or by scanning it. */
public class BindDeviceTest extends CarCase {

	@Test
	public void deviceBoundByItsCode() {
		User owner = logIn("13800000001");
		Car car = car(owner, "粤B12345", "LSVAB4187EN123456");
		// The car is made the chosen one, so the home screen checks whether it has a device.
		backend.chooseCar(owner, car);
		backend.addDevice("860000000000001", "14700000001");
		MainActivity main = home();
		// the chosen car has no device: the home screen offers to bind one
		tapHint(R.id.tv_alert_dialog_right_button);
		CarManageUI ui = next(main, CarManageUI.class);
		tapRow(ui, R.id.list, 1);
		tapPopup(R.id.item_popupwindows_bind);
		BindCarManage bind = next(ui, BindCarManage.class);
		type(bind, R.id.car_edit_imei, "860000000000001");
		// Typing the code looks up the device's phone number, which fills in asynchronously.
		await(() -> "14700000001".equals(text(bind, R.id.car_edit_equipmentPhone)));
		tap(bind, R.id.btn_activation);
		awaitToast("绑定成功");
		MainActivity home = opened(bind, MainActivity.class);
		await(() -> "粤B12345".equals(text(home, R.id.tv_car_card)));
		assertEquals("860000000000001", car.device.equipmentCode);
		// Binding also leaves this car chosen for the owner.
		assertEquals("1", car.members.get(owner.id).choseFlag);
	}

	@Test
	public void unknownScannedAndTakenCodesAreRefused() {
		User owner = logIn("13800000001");
		Car car = car(owner, "粤B12345", "LSVAB4187EN123456");
		Car other = car(backend.addUser("13800000002", "13800000002", "abc123"), "粤B54321", "LSVAB4187EN654321");
		backend.addDevice("860000000000002", "14700000002");
		backend.bindDevice(other, "860000000000002");
		// The bind screen is built straight from a vehicleId intent, skipping the car list.
		BindCarManage bind = Robolectric.buildActivity(BindCarManage.class,
				new Intent().putExtra("vehicleId", car.vehicleId)).setup().get();
		tap(bind, R.id.btn_activation);
		awaitToast("请输入设备号");
		// A full-length code the backend doesn't know is refused on typing, with no tap.
		type(bind, R.id.car_edit_imei, "860000000000009");
		awaitToast("设备号错误，请确认后重新输入");
		// A scanned code that is too short fails as a scan.
		scan(bind, R.id.scan_img, "86000000000");
		awaitToast("扫描失败，请重新扫描");
		// A known code already bound to the other user's car fills in its phone but is refused on
		// activation.
		scan(bind, R.id.scan_img, "860000000000002");
		await(() -> "14700000002".equals(text(bind, R.id.car_edit_equipmentPhone)));
		tap(bind, R.id.btn_activation);
		awaitToast("该设备已经被其他车辆绑定，请换个设备重试");
		assertNull(car.device);
	}
}
