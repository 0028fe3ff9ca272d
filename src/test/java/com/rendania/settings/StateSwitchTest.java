package com.rendania.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.mh.yunfangdao.R;
import com.rendania.entitys.VoiceStatus;
import com.rendania.ui.StateSwitchActivity;
import com.rendania.util.VoiceStateUtil;
import com.rendania.view.SwitchButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The push-sound switches, saved on each change; "推送语音" switches the rows below it. */
public class StateSwitchTest extends SettingsCase {

	private static SwitchButton row(ListView list, int position) {
		return (SwitchButton) list.getChildAt(position).findViewById(R.id.remind_switch);
	}

	@Test
	public void switchesAreSavedAndTheMasterRowSwitchesTheRowsBelow() {
		StateSwitchActivity screen = tap(home(), R.id.more_state_switch, StateSwitchActivity.class);
		ListView list = screen.findViewById(R.id.lv_remind_state);
		assertEquals(8, list.getAdapter().getCount());
		assertTrue(row(list, 2).isChecked());

		// 推送语音 off: every row below it goes off, the two alarms above stay on
		row(list, 2).performClick();
		await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		List<VoiceStatus> saved = VoiceStateUtil.getVoiceStatus();
		for (int i = 0; i < saved.size(); i++) {
			assertEquals(saved.get(i).getVoiceContent(), i < 2 ? "1" : "0", saved.get(i).getVoiceFlag());
		}
		assertFalse(row(list, 4).isChecked());
		assertTrue(row(list, 0).isChecked());

		// one row below back on turns 推送语音 on again, the others stay off
		ShadowToast.reset();
		row(list, 4).performClick();
		await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		saved = VoiceStateUtil.getVoiceStatus();
		assertEquals("1", saved.get(2).getVoiceFlag());
		assertEquals("1", saved.get(4).getVoiceFlag());
		assertEquals("0", saved.get(3).getVoiceFlag());
		assertTrue(row(list, 2).isChecked());

		// a fresh screen shows what was saved
		screen.finish();
		ListView again = tap(main, R.id.more_state_switch, StateSwitchActivity.class).findViewById(R.id.lv_remind_state);
		assertFalse(row(again, 3).isChecked());
		assertTrue(row(again, 4).isChecked());
	}
}
