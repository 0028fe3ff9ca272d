package com.rendania.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CompoundButton;
import android.widget.ListView;

import com.mh.yunfangdao.R;
import com.rendania.ui.MainActivity;
import com.rendania.ui.MoreSetSafeActivity;

import org.junit.Test;

import java.time.LocalDateTime;

import backend.Car;
import backend.User;

/** J18: the owner lists the car's users, deletes the ticked ones and grants or withdraws control. */
public class DeviceSafetyTest extends CarCase {

	private Car car;

	/** An owner's car with its device in service, chosen by the owner. */
	private User ownerWithCar() {
		User owner = backend.addUser("13800000001", "13800000001", "abc123");
		car = car(owner, "粤B12345", "LSVAB4187EN123456");
		backend.addDevice("860000000000001", "14700000001");
		backend.bindDevice(car, "860000000000001");
		backend.setServiceEnd("860000000000001", LocalDateTime.now().plusDays(30));
		backend.chooseCar(owner, car);
		return owner;
	}

	private static MoreSetSafeActivity safety() {
		MainActivity main = home();
		main.findViewById(R.id.more_device_safety).performClick();
		return next(main, MoreSetSafeActivity.class);
	}

	@Test
	public void usersDeletedAndAuthorised() {
		User owner = ownerWithCar();
		User first = backend.addUser("13800000002", "13800000002", "abc123");
		User second = backend.addUser("13800000003", "13800000003", "abc123");
		backend.addMember(car, first);
		backend.addMember(car, second);
		logIn(owner);
		MoreSetSafeActivity safety = safety();
		ListView list = safety.findViewById(R.id.lvListView);
		await(() -> list.getChildCount() == 3);
		list.performItemClick(list.getChildAt(2), 2, 0);
		safety.findViewById(R.id.btnDelete).performClick();
		awaitToast("删除成功");
		assertFalse(car.members.containsKey(second.id));

		CompoundButton control = list.getChildAt(1).findViewById(R.id.empower_switch);
		control.setChecked(true);
		awaitToast("授权成功");
		assertEquals("1", car.members.get(first.id).controlFlag);
		control.setChecked(false);
		awaitToast("取消授权成功");
		assertEquals("0", car.members.get(first.id).controlFlag);
	}

	@Test
	public void notTheOwnerIsRefused() {
		User user = logIn("13800000002");
		ownerWithCar();
		backend.addMember(car, user);
		car.members.get(user.id).controlFlag = "1";
		backend.chooseCar(user, car);
		MainActivity main = home();
		main.findViewById(R.id.more_device_safety).performClick();
		awaitToast("您不是选定车辆的车主，不能进行此项操作");
		// past the menu's check, the stand-in refuses as well
		launch(MoreSetSafeActivity.class);
		awaitToast("您不是车主，无权查看该车下绑定的用户");
	}
}
