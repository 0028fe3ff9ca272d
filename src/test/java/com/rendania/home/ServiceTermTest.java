/*
 * Checks that an ended service term, limitCode 3, makes every home-screen button show the expired
 * hint instead of acting or sending a command. It also checks that a term ending within a week
 * warns while leaving limitCode at 0. In both tests the hint's right button opens
 * ServicePayActivity.
 */
package com.rendania.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.mh.yunfangdao.R;
import com.rendania.app.AppContext;
import com.rendania.ui.MainActivity;
import com.rendania.ui.ServicePayActivity;
import com.rendania.util.HintDialogUtils;

import org.junit.Test;

import java.time.LocalDateTime;

/** The service term gates the home screen's buttons, and warns before it ends. */
public class ServiceTermTest extends HomeCase {

	/**
	 * Compared by equals, so the spaces must match exactly.
	 */
	private static final String EXPIRED = "服务已过期   (服务已暂停使用)";

	@Test
	public void endedTermGatesEveryButton() {
		ownerWithCar();
		// no purchase: the service ended when the device was bound
		MainActivity main = home();
		assertEquals(3, AppContext.limitCode);
		assertEquals(EXPIRED, hint());
		// tapped at once, before any position has come
		HintDialogUtils.dissmissDialog();
		// A plain tap, without fanning the menu out, must be gated too.
		tap(main, R.id.menu_find_car);
		assertEquals(EXPIRED, hint());
		for (int button : new int[] { R.id.menu_fortification, R.id.menu_find_car, R.id.menu_location }) {
			HintDialogUtils.dissmissDialog();
			remote(main, button);
			assertEquals(EXPIRED, hint());
		}
		for (int item : new int[] { R.id.more_unlock, R.id.more_finally_equipment, R.id.more_device_safety,
				R.id.more_illegal_search, R.id.more_car_info_search }) {
			HintDialogUtils.dissmissDialog();
			more(main, item);
			assertEquals(EXPIRED, hint());
		}
		// No screen was opened and no command reached the device.
		assertNull(shadowOf(main).peekNextStartedActivity());
		assertTrue(backend.commands(HW).isEmpty());

		tapHint(R.id.tv_alert_dialog_right_button);
		next(main, ServicePayActivity.class);
	}

	@Test
	public void termEndingWithinAWeekWarns() {
		ownerWithCar();
		// 2 days 23 hours left is shown as 3 days, so a part day counts as a whole one.
		backend.setServiceEnd(HW, LocalDateTime.now().plusDays(3).minusHours(1));
		MainActivity main = home();
		assertEquals(0, AppContext.limitCode);
		assertEquals("您的服务还有3天到期", hint());
		tapHint(R.id.tv_alert_dialog_right_button);
		next(main, ServicePayActivity.class);
	}
}
