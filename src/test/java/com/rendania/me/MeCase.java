package com.rendania.me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.mh.yunfangdao.R;
import com.rendania.AppCase;
import com.rendania.app.AppContext;
import com.rendania.ui.MainActivity;
import com.rendania.util.SheredPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Car;
import backend.User;

/**
 * The "me" screens' tests: an owner logged in as the login leaves it, whose chosen car (粤B12345,
 * brand 4) has device 900001 bound; its service ended at the binding unless a test buys more.
 */
public abstract class MeCase extends AppCase {

	static final String DEVICE = "900001";

	protected User user;
	protected Car car;
	protected MainActivity main;

	@Before
	public void ownerWithCar() {
		user = backend.addUser("13800000001", "13800000001", "abc123");
		car = backend.addCar(user, "4", "401", "40101", "粤B12345", "LSVAB4187EN123456", "E123456", "2020-01-01");
		backend.addDevice(DEVICE, "14700000001");
		backend.bindDevice(car, DEVICE);
		backend.chooseCar(user, car);
		AppContext.loginStatus = true;
		AppContext.mToken = backend.tokenFor(user);
		AppContext.mUser.setId(user.id);
		AppContext.mUser.setUserName(user.userName);
		AppContext.mUser.setMobile(user.mobile);
		new SheredPreferencesUtils("UserAccount").setSharedPreferencesUser(user.userName, "abc123");
	}

	@After
	public void closeHome() {
		if (main != null) {
			main.finish();
		}
	}

	/** The home screen, opened once and waited for until its car list has come. */
	protected MainActivity home() {
		if (main == null) {
			main = launch(MainActivity.class);
			await(() -> AppContext.upDateCarList);
		}
		return main;
	}

	/** Taps the view on the screen and opens the screen it started. */
	protected static <T extends Activity> T tap(Activity from, int view, Class<T> screen) {
		from.findViewById(view).performClick();
		return next(from, screen);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The texts of a list's rows: the given text view of each data row, headers and footers left out. */
	protected static List<String> rows(ListView list, int textId) {
		shadowOf(list).populateItems();
		List<String> texts = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			TextView view = list.getAdapter().getView(i, null, list).findViewById(textId);
			texts.add(view.getText().toString());
		}
		return texts;
	}

	/** The text of the HintDialogUtils dialog showing last, or null. */
	protected static String hint() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		TextView message = dialog.findViewById(R.id.tv_alert_dialog_message);
		return message == null ? null : message.getText().toString();
	}

	/** Taps a button of that dialog. */
	protected static void tapHint(int buttonId) {
		ShadowAlertDialog.getLatestAlertDialog().findViewById(buttonId).performClick();
	}
}
