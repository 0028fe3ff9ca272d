package com.rendania.cars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.mh.yunfangdao.R;
import com.rendania.AppCase;
import com.rendania.ui.AddCar;
import com.zxing.activity.CaptureActivity;

import org.robolectric.shadows.ShadowDialog;

import backend.Car;
import backend.User;

/** The cars' tests: users logged in as the login would leave them, and taps on the cars' screens. */
public abstract class CarCase extends AppCase {

	/** A new user ("abc123"), logged in. */
	protected User logIn(String mobile) {
		return logIn(backend.addUser(mobile, mobile, "abc123"));
	}

	/** A 大众 帕萨特 car of the user's. */
	protected Car car(User owner, String plate, String vin) {
		return backend.addCar(owner, "4", "401", "40101", plate, vin, "E123456", "2020-1-1");
	}

	/** Taps a list row (with RTPullListView's header, the first car is position 1). */
	protected static void tapRow(Activity activity, int listId, int position) {
		ListView list = activity.findViewById(listId);
		list.performItemClick(null, position, 0);
	}

	/**
	 * Taps a view that opens the scanner stand-in, types the code there, confirms, and hands the
	 * result back to the screen.
	 */
	protected static void scan(Activity from, int buttonId, String code) {
		from.findViewById(buttonId).performClick();
		Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
		CaptureActivity capture = next(from, CaptureActivity.class);
		((EditText) capture.getWindow().getDecorView().findViewWithTag(CaptureActivity.INPUT_TAG)).setText(code);
		capture.getWindow().getDecorView().findViewWithTag(CaptureActivity.CONFIRM_TAG).performClick();
		shadowOf(from).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
	}

	/**
	 * Fills the car's fields (大众 帕萨特, dated 2020-1-1) as the pickers and the date dialog would,
	 * without asking the stand-in.
	 */
	protected static void fill(AddCar addCar, String plate, String vin, String engine) {
		give(addCar, R.id.ll_car_brands, new Intent().putExtra("carCard_ID", "4").putExtra("carCardTitle_title", "大众")
				.putExtra("carCardIcon_url", "brand/volkswagen.png"));
		give(addCar, R.id.ll_car_system, new Intent().putExtra("carSystem_id", "401").putExtra("carSystem_title", "帕萨特"));
		give(addCar, R.id.ll_car_type, new Intent().putExtra("CarModel_id", "40101").putExtra("CarModeTitle", "330TSI"));
		setDate(addCar, 2020, 0, 1);
		type(addCar, plate, vin, engine);
	}

	private static void give(AddCar addCar, int rowId, Intent result) {
		addCar.findViewById(rowId).performClick();
		shadowOf(addCar).receiveResult(shadowOf(addCar).getNextStartedActivity(), 0, result);
	}

	/** Types the plate (without its province), the VIN and the engine number. */
	protected static void type(AddCar addCar, String plate, String vin, String engine) {
		type(addCar, R.id.edit_car_card, plate);
		type(addCar, R.id.editText_car_bind_vin, vin);
		type(addCar, R.id.editText_car_bind_engine, engine);
	}

	protected static void save(AddCar addCar) {
		addCar.findViewById(R.id.btn_car_bind_save).performClick();
	}

	protected static void setDate(AddCar addCar, int year, int month, int day) {
		addCar.findViewById(R.id.ll_shop_datetime).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
