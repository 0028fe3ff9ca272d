/*
 * Robolectric tests for the AddCar screen. Its brand, series and model pickers are separate
 * activities started for a result, and these tests drive them too, along with the date dialog and
 * the field checks. choose taps a picker row and passes the picker's result back to AddCar by hand
 * through receiveResult. stoppedWhileLoading holds the backend's monitor so the picker's list
 * cannot arrive until the picker has been stopped. Saved and edited cars are read back from the
 * backend and from AppContext's car list.
 */
package com.rendania.cars;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.mh.yunfangdao.R;
import com.rendania.app.AppContext;
import com.rendania.ui.AddCar;
import com.rendania.ui.BindCarManage;
import com.rendania.ui.CarCardSelected;
import com.rendania.ui.CarManageUI;
import com.rendania.ui.CarModelSelected;
import com.rendania.ui.CarStylesSelected;
import com.rendania.ui.MainActivity;
import com.rendania.view.carCardSort.SideBar;
import com.rendania.vo.CarCardInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Calendar;

import backend.Car;
import backend.User;

/** Adding a car with the brand, series and model pickers, and editing one. */
public class AddCarTest extends CarCase {

	/** Taps the picker's row at this position once the list has come, and hands the result back. */
	private static void choose(AddCar addCar, Activity picker, int listId, int position) {
		ListView list = picker.findViewById(listId);
		// The test waits until the adapter has more rows than position, so the row to tap exists.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		list.performItemClick(null, position, 0);
		// The picker's own launching intent serves as the request, and its result code and data
		// reach AddCar as if it had finished.
		shadowOf(addCar).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	/** Opens the row's picker and stops it before its list has come (the display turns off), then returns. */
	private <T extends Activity> T stoppedWhileLoading(AddCar addCar, int rowId, Class<T> picker) {
		tap(addCar, rowId);
		ActivityController<T> controller;
		synchronized (backend) { // the stand-in answers once released
			// Setup, pause and stop all run while the backend's monitor is held, so the list is
			// not answered until the picker is already stopped.
			controller = Robolectric.buildActivity(picker, shadowOf(addCar).getNextStartedActivity()).setup().pause().stop();
		}
		// Restart and resume run after the monitor is released, and the picker must load its list
		// again for choose to find rows.
		return controller.restart().resume().get();
	}

	@Test
	public void newCarThroughThePickers() {
		User user = logIn("13800000001");
		MainActivity main = home();
		// no car yet: the home screen offers to add one
		tapHint(R.id.tv_alert_dialog_right_button);
		AddCar addCar = next(main, AddCar.class);

		CarCardSelected brands = tap(addCar, R.id.ll_car_brands, CarCardSelected.class);
		ListView list = brands.findViewById(R.id.country_lvcountry);
		await(() -> list.getAdapter() != null);
		// The backend's brands joined by sort letter come to "ABBBDF", so the list is grouped and
		// ordered by letter.
		StringBuilder letters = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			letters.append(((CarCardInfo) list.getAdapter().getItem(i)).getSortLetters());
		}
		assertEquals("ABBBDF", letters.toString());
		SideBar sideBar = brands.findViewById(R.id.sidrbar);
		// Touching 5.5 letter bands down hits the middle of the sixth band, index 5, and the
		// overlay shows that band's letter.
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0,
				sideBar.getHeight() * 5.5f / SideBar.LETTERS.length, 0));
		assertEquals("F", text(brands, R.id.dialog));
		// Filtering with "dazh" leaves exactly one brand, which is then chosen.
		type(brands, R.id.filter_edit, "dazh");
		assertEquals(1, list.getAdapter().getCount());
		choose(addCar, brands, R.id.country_lvcountry, 0);
		assertEquals("大众", text(addCar, R.id.tv_car_brands));

		CarStylesSelected styles = tap(addCar, R.id.ll_car_system, CarStylesSelected.class);
		// The series picker shows the brand chosen before.
		assertEquals("大众", text(styles, R.id.tv_car_system_car_card));
		choose(addCar, styles, R.id.car_system_country_lvcountry, 1);
		assertEquals("朗逸", text(addCar, R.id.tv_car_system));
		choose(addCar, tap(addCar, R.id.ll_car_type, CarModelSelected.class), R.id.car_tpye_country_lvcountry, 0);
		assertEquals("2019款 1.5L 自动舒适版", text(addCar, R.id.tv_car_type));

		tap(addCar, R.id.tv_car_card_head);
		((LinearLayout) popup(R.id.ll_3)).getChildAt(7).performClick();
		type(addCar, "B12345", "LSVAB4187EN123456", "E123456");
		// Months passed to the date dialog are zero-based, so month 2 is saved as "2020-3-5".
		setDate(addCar, 2020, 2, 5);
		save(addCar);
		// The bind screen's vehicleId extra names the car just created.
		BindCarManage bind = opened(addCar, BindCarManage.class);
		Car car = backend.car(bind.getIntent().getStringExtra("vehicleId"));
		assertEquals(user.id, car.ownerId);
		assertEquals("粤B12345", car.licensePlate);
		assertEquals("40201", car.modelId);
		assertEquals("2020-3-5", car.purchaseTime);
	}

	@Test
	public void carEditedFromTheList() {
		User owner = logIn("13800000001");
		Car car = car(owner, "粤B12345", "LSVAB4187EN123456");
		CarManageUI ui = tap(home(), R.id.more_carmanage, CarManageUI.class);
		tapRow(ui, R.id.list, 1);
		tapPopup(R.id.item_popupwindows_edit);
		AddCar addCar = next(ui, AddCar.class);
		assertEquals("帕萨特", text(addCar, R.id.tv_car_system));
		assertEquals("B12345", text(addCar, R.id.edit_car_card));
		type(addCar, R.id.editText_car_bind_engine, "E654321");
		save(addCar);
		awaitToast("修改成功");
		assertEquals("E654321", car.engineNumber);
		// An edit updates the app's cached car list as well as the backend.
		assertEquals("E654321", AppContext.mCarMessageList.get(0).getEngineNumber());
		// After a successful edit, AddCar starts MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(addCar).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ownChecksShowTheirTexts() {
		User user = logIn("13800000001");
		AddCar addCar = launch(AddCar.class);
		tap(addCar, R.id.ll_car_system);
		awaitToast("请先选择车辆品牌");
		tap(addCar, R.id.ll_car_type);
		awaitToast("请先选择车辆车系");
		// Each case has one wrong field and its toast. The last case is valid apart from the
		// purchase date, which has not been set yet.
		String[][] cases = {
				{ "B12345", "LSVAB4187EN12345", "E123456", "请输入17位VIN码" },
				{ "B1234", "LSVAB4187EN123456", "E123456", "车牌长度为6位" },
				{ "b12345", "LSVAB4187EN123456", "E123456", "请输入合法的车牌号码    应由大写字母和数字组成" },
				{ "B12345", "LSVAB4187EN123456", "E123456", "购车日期不能为空" } };
		for (String[] c : cases) {
			type(addCar, c[0], c[1], c[2]);
			save(addCar);
			awaitToast(c[3]);
		}
		// A purchase date of tomorrow is refused as soon as it is set.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		setDate(addCar, tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		awaitToast("购车日期要小于当前时间");
		// With a valid date, an engine number of three characters is under the six-character
		// minimum.
		setDate(addCar, 2020, 0, 1);
		type(addCar, "B12345", "LSVAB4187EN123456", "E12");
		save(addCar);
		awaitToast("请输入发动机号6-17位");
		assertEquals(0, backend.cars(user).size());
	}

	@Test
	public void usedPlateAndOwnCarAreRefused() {
		User user = logIn("13800000001");
		car(user, "京A11111", "LSVAB4187EN111111");
		// The second user's car has the plate that fill types, so the first save runs into a plate
		// already in use.
		car(backend.addUser("13800000002", "13800000002", "abc123"), "京B12345", "LSVAB4187EN222222");
		AddCar addCar = launch(AddCar.class);
		fill(addCar, "B12345", "LSVAB4187EN123456", "E123456");
		save(addCar);
		awaitToast("车牌已被使用");
		// A fresh plate with the user's own car's VIN is refused as a car that already exists.
		type(addCar, "C12345", "LSVAB4187EN111111", "E123456");
		save(addCar);
		awaitToast("添加失败,此车辆已存在");
		assertEquals(1, backend.cars(user).size());
	}

	@Test
	public void pickersStoppedWhileLoadingLoadAgain() {
		logIn("13800000001");
		AddCar addCar = launch(AddCar.class);
		choose(addCar, stoppedWhileLoading(addCar, R.id.ll_car_brands, CarCardSelected.class), R.id.country_lvcountry, 0);
		choose(addCar, stoppedWhileLoading(addCar, R.id.ll_car_system, CarStylesSelected.class),
				R.id.car_system_country_lvcountry, 1);
		choose(addCar, stoppedWhileLoading(addCar, R.id.ll_car_type, CarModelSelected.class), R.id.car_tpye_country_lvcountry, 0);
		// All three pickers reloaded after stopping, so the chosen model's title arrives.
		assertEquals("2018款 40 TFSI 技术型", text(addCar, R.id.tv_car_type));
	}

	@Test
	public void pickerClosedWithoutChoiceLeavesTheCarUnsaved() {
		User user = logIn("13800000001");
		AddCar addCar = launch(AddCar.class);
		fill(addCar, "B12345", "LSVAB4187EN123456", "E123456");
		// a new brand asked for, and the picker ended with no result: Android answers 0 with no data
		tap(addCar, R.id.ll_car_brands);
		shadowOf(addCar).receiveResult(shadowOf(addCar).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		// The cancelled picker leaves the car incomplete, so save reports empty input and nothing
		// is stored.
		save(addCar);
		awaitToast("输入项不能为空");
		assertEquals(0, backend.cars(user).size());
	}
}
