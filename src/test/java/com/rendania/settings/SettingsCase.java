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
import com.rendania.util.SheredPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDateTime;

import backend.Car;
import backend.SettingsApi;
import backend.User;

/** A logged-in owner whose chosen car has device "HW900001" bound and in service: the home screen's gate is open. */
public abstract class SettingsCase extends AppCase {

	protected static final String HW = "HW900001";

	protected User owner;
	protected Car car;
	protected MainActivity main;

	@Before
	public void ownerWithCar() {
		owner = backend.addUser("13800000001", "13800000001", "abc123");
		car = backend.addCar(owner, "4", "401", "40101", "粤B12345", "LSVAB4187EN123456", "E123456", "2020-01-01");
		backend.addDevice("900001", "14700000001");
		backend.bindDevice(car, "900001");
		backend.chooseCar(owner, car);
		backend.setServiceEnd(HW, LocalDateTime.now().plusDays(30));
		AppContext.mToken = backend.tokenFor(owner);
		AppContext.mUser.setId(owner.id);
		AppContext.mUser.setUserName(owner.userName);
		new SheredPreferencesUtils("UserAccount").setSharedPreferencesUser(owner.userName, "abc123");
	}

	@After
	public void closeHome() {
		if (main != null) {
			main.finish();
		}
	}

	/** The home screen with the car list and the car's status loaded. */
	protected MainActivity home() {
		main = launch(MainActivity.class);
		await(() -> AppContext.upDateCarList && AppContext.limitCode == 0
				&& HW.equals(AppContext.mCarStatusMessage.getVehicleId()));
		return main;
	}

	/** Home → 终端设置, its switches read from the device. */
	protected TerminalSettingsActivity terminal() {
		home().findViewById(R.id.more_finally_equipment).performClick();
		TerminalSettingsActivity screen = next(main, TerminalSettingsActivity.class);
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
		await(() -> shadowOf(terminal).peekNextStartedActivity() != null);
		return next(terminal, FactorySettingsActivity.class);
	}
}
