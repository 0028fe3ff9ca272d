/*
 * Drives the owner's device-safety screen, opened from the home menu, against the test backend. It
 * checks that deleting ticked users and toggling a member's control switch change the backend's
 * member records. Each test puts the owner in service, adds members through the backend, opens the
 * screen and waits for the list to show one row per member plus one more before acting. The last
 * test covers harder paths: a delete that cannot reach the server, rows shifting up after a
 * delete, and select-all, which leaves one row and one member behind.
 */
package com.rendania.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CompoundButton;
import android.widget.ListView;

import com.mh.yunfangdao.R;
import com.rendania.ui.MoreSetSafeActivity;
import com.rendania.util.Constants;

import org.junit.Test;

import backend.User;

/** The owner lists the car's users, deletes the ticked ones and grants or withdraws control. */
public class DeviceSafetyTest extends CarCase {

	@Test
	public void usersDeletedAndAuthorised() {
		ownerInService();
		User first = backend.addUser("13800000002", "13800000002", "abc123");
		User second = backend.addUser("13800000003", "13800000003", "abc123");
		backend.addMember(car, first);
		backend.addMember(car, second);
		MoreSetSafeActivity safety = tap(home(), R.id.more_device_safety, MoreSetSafeActivity.class);
		ListView list = safety.findViewById(R.id.lvListView);
		// Waiting on the child count, not the adapter, means the rows are laid out, so the
		// getChildAt calls below return real views: two members plus one more row.
		await(() -> list.getChildCount() == 3);
		// Row 2 is the second member, as the assertion after the delete confirms.
		list.performItemClick(list.getChildAt(2), 2, 0);
		tap(safety, R.id.btnDelete);
		awaitToast("删除成功");
		assertFalse(car.members.containsKey(second.id));

		// After the delete two rows remain, so row 1 is the first member; checking its switch
		// sends the grant at once, with no further tap.
		CompoundButton control = list.getChildAt(1).findViewById(R.id.empower_switch);
		control.setChecked(true);
		awaitToast("授权成功");
		// controlFlag is kept as a string, "1" for granted and "0" for withdrawn.
		assertEquals("1", car.members.get(first.id).controlFlag);
		control.setChecked(false);
		awaitToast("取消授权成功");
		assertEquals("0", car.members.get(first.id).controlFlag);
	}

	@Test
	public void notTheOwnerIsRefused() {
		ownerInService();
		User user = logIn("13800000002");
		backend.addMember(car, user);
		// The member has control and has chosen the car, so not owning it is the only reason left
		// for the refusal.
		car.members.get(user.id).controlFlag = "1";
		backend.chooseCar(user, car);
		tap(home(), R.id.more_device_safety);
		awaitToast("您不是选定车辆的车主，不能进行此项操作");
		// past the menu's check, the stand-in refuses as well
		launch(MoreSetSafeActivity.class);
		awaitToast("您不是车主，无权查看该车下绑定的用户");
	}

	@Test
	public void deleteRemovesOnlyWhatTheServerRemoved() {
		ownerInService();
		User first = backend.addUser("13800000002", "13800000002", "abc123");
		User second = backend.addUser("13800000003", "13800000003", "abc123");
		User third = backend.addUser("13800000004", "13800000004", "abc123");
		backend.addMember(car, first);
		backend.addMember(car, second);
		backend.addMember(car, third);
		// The second member gets control before any delete, so the later check can tell whether a
		// grant moved onto another row when rows shift.
		car.members.get(second.id).controlFlag = "1";
		MoreSetSafeActivity safety = tap(home(), R.id.more_device_safety, MoreSetSafeActivity.class);
		ListView list = safety.findViewById(R.id.lvListView);
		await(() -> list.getChildCount() == 4);

		// a delete that fails (the server cannot be reached) leaves every row
		Constants.setBaseUrl("http://127.0.0.1:1/");
		// Row 1, the first member, is ticked while the base URL points at a closed local port.
		list.performItemClick(list.getChildAt(1), 1, 0);
		tap(safety, R.id.btnDelete);
		// The URL is restored right after the tap so later requests reach the backend; the wait
		// below shows that the failed delete still leaves four rows.
		Constants.setBaseUrl(backend.baseUrl());
		await(() -> list.getAdapter().getCount() == 4);

		// the rows below move up: no one's control is changed on the way
		list.performItemClick(list.getChildAt(1), 1, 0);
		tap(safety, R.id.btnDelete);
		awaitToast("删除成功");
		await(() -> list.getChildCount() == 3);
		// With the first member gone, row 2 now holds the third member; granting it must touch
		// only the third member, while the second keeps its earlier "1".
		CompoundButton control = list.getChildAt(2).findViewById(R.id.empower_switch);
		control.setChecked(true);
		awaitToast("授权成功");
		assertEquals("1", car.members.get(third.id).controlFlag);
		assertEquals("1", car.members.get(second.id).controlFlag);

		// select all leaves out the owner
		tap(safety, R.id.btnSelectAll);
		// After select-all and delete, one row and one member remain.
		tap(safety, R.id.btnDelete);
		awaitToast("删除成功");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(1, car.members.size());
	}
}
