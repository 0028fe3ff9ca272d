package com.rendania.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mh.yunfangdao.R;
import com.rendania.AppCase;
import com.rendania.app.AppContext;
import com.rendania.ui.FactorySettingsActivity;
import com.rendania.ui.MainActivity;
import com.rendania.ui.TerminalSettingsActivity;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.SettingsApi;

/** ownerInService's owner, logged in: the home screen's gate is open. */
public abstract class SettingsCase extends AppCase {

	@Before
	public void loggedInOwner() {
		ownerInService();
	}

	/** The home screen with the car list and the car's status loaded. */
	@Override
	protected MainActivity home() {
		super.home();
		await(() -> AppContext.limitCode == 0 && HW.equals(AppContext.mCarStatusMessage.getVehicleId()));
		return main;
	}

	/** Home → 终端设置, its switches read from the device. */
	protected TerminalSettingsActivity terminal() {
		TerminalSettingsActivity screen = tap(home(), R.id.more_finally_equipment, TerminalSettingsActivity.class);
		LinearLayout rows = screen.findViewById(R.id.ll_terminal_switch_list);
		await(() -> rows.getChildCount() == 1);
		return screen;
	}

	/** 工厂设置 with this password. */
	protected static void typePassword(TerminalSettingsActivity screen, String password) {
		screen.findViewById(R.id.ll_factory_settings).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** Home → 终端设置 → 工厂设置 with the factory password. */
	protected FactorySettingsActivity factory() {
		TerminalSettingsActivity terminal = terminal();
		typePassword(terminal, SettingsApi.FACTORY_PASSWORD);
		return opened(terminal, FactorySettingsActivity.class);
	}
}
