/*
 * Covers the terminal settings screen opened from home. Its GPS switch row starts on; switching it
 * off is written to the backend device, and the home screen's location menu then refuses to open.
 * The test also covers the factory password dialog, which refuses a wrong password and opens the
 * factory settings on SettingsApi.FACTORY_PASSWORD.
 */
package com.rendania.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.mh.yunfangdao.R;
import com.rendania.ui.FactorySettingsActivity;
import com.rendania.ui.TerminalSettingsActivity;
import com.rendania.view.SwitchButton;

import org.junit.Test;

import backend.SettingsApi;

/** Terminal settings (the GPS switch) and the factory password before the factory settings. */
public class TerminalSettingsTest extends SettingsCase {

	@Test
	public void gpsSwitchIsSentAndTheHomeLocationFollowsIt() {
		TerminalSettingsActivity screen = terminal();
		LinearLayout rows = screen.findViewById(R.id.ll_terminal_switch_list);
		assertEquals("GPS定位开关", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_switch_name)).getText().toString());
		SwitchButton gps = rows.getChildAt(0).findViewById(R.id.sb_terminal_switch);
		assertTrue(gps.isChecked());

		gps.performClick();
		awaitToast("终端设置开关更新成功");
		// Switching off reaches the device as gpsFlag "0".
		assertEquals("0", backend.device(HW).settings.get("gpsFlag"));

		screen.finish();
		tap(main, R.id.menu_location);
		awaitToast("设备GPS开关已关闭    请开启");
		// With GPS off, the location menu only shows the toast and starts no activity.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void factorySettingsAskForTheFactoryPassword() {
		TerminalSettingsActivity screen = terminal();
		typePassword(screen, "123456");
		awaitToast("密码错误，请确认后重新输入");
		// A wrong password shows the toast and starts nothing, and the same screen then accepts
		// the right one.
		assertNull(shadowOf(screen).getNextStartedActivity());

		typePassword(screen, SettingsApi.FACTORY_PASSWORD);
		opened(screen, FactorySettingsActivity.class);
	}
}
