/*
 * Drives the factory settings screen, reached through SettingsCase's login and factory password,
 * and checks what it reads from and sends to the backend's device HW. One test presets the ACC
 * code and hardware version and waits for them to show. It then sends a car model from the picker
 * and flips a DIP switch, which a reopened switch list reads back. The other test walks the
 * installation drawings from brand to style to model to pictures and back. Each step awaits the
 * screen's asynchronous loads before asserting, so the steps must run in this order.
 */
package com.rendania.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.NumberPicker;

import com.mh.yunfangdao.R;
import com.rendania.ui.DialCodeSwitchSettingsActivity;
import com.rendania.ui.FactorySettingsActivity;
import com.rendania.ui.InstallationDrawingActivity;
import com.shizhefei.view.largeimage.LargeImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import backend.SettingsApi;

/**
 * Factory settings: the device's ACC code, hardware version and model, the model sent (B8), the DIP
 * switches, the installation drawings.
 */
public class FactorySettingsTest extends SettingsCase {

	/**
	 * Reads the screen's private dataLoadFlag by reflection and treats it as "models loaded". A
	 * missing or inaccessible field becomes an AssertionError, so a reflective failure fails the
	 * test.
	 */
	private static boolean modelsLoaded(FactorySettingsActivity screen) {
		try {
			Field f = FactorySettingsActivity.class.getDeclaredField("dataLoadFlag");
			f.setAccessible(true);
			return f.getBoolean(screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void modelIsSentAndDipSwitchesAreChanged() {
		// These values are set on the device before the screen opens; the ACC and hardware version
		// fields must show exactly them.
		backend.setSetting(HW, "acc", "1");
		backend.setSetting(HW, SettingsApi.HARDWARE_VERSION, "V2.3");
		FactorySettingsActivity factory = factory();
		View root = factory.getWindow().getDecorView();
		// Waits for both fields and for the model list, because the picker opened below is built
		// from that list.
		await(() -> "1".equals(text(root, R.id.tv_factory_acc)) && "V2.3".equals(text(root, R.id.tv_factory_hardware_version))
				&& modelsLoaded(factory));

		// both start-up chains (ACC, B8) load the models: let the later one answer too
		long settled = System.currentTimeMillis() + 1500;
		// Nothing on screen marks the second load, so the test waits until 1.5 s have passed since
		// the first one.
		await(() -> System.currentTimeMillis() > settled);
		// the picker opens on the second class, second model: B-12
		tap(factory, R.id.tv_factory_choice_car_models);
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup wheels = (ViewGroup) shadowOf(picker).getView();
		// The wheel at child index 1 holds the models of the selected class; the second of its
		// three entries is the preselection.
		assertArrayEquals(new String[] { "B-11 丰田", "B-12 本田", "B-13 日产" },
				((NumberPicker) wheels.getChildAt(1)).getDisplayedValues());
		// Confirms the preselected "B-12 本田". The device then stores "12", the number between "B-"
		// and the brand.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		awaitToast("车型设置下发成功");
		assertEquals("B-12 本田", text(root, R.id.tv_factory_choice_car_models));
		assertEquals("12", backend.device(HW).settings.get(SettingsApi.CAR_MODEL));
		View dial = factory.findViewById(R.id.ll_factory_set_dial_switch);
		assertEquals(View.VISIBLE, dial.getVisibility());

		dial.performClick();
		DialCodeSwitchSettingsActivity dip = next(factory, DialCodeSwitchSettingsActivity.class);
		ListView list = dip.findViewById(R.id.terminal_settings_list);
		// Needs all 15 switches in the adapter and at least two rows laid out, because row 1 is
		// read directly below.
		await(() -> list.getAdapter().getCount() == 15 && list.getChildCount() > 1);
		View row = list.getChildAt(1);
		assertEquals("原车遥控寻车", text(row, R.id.type_name));
		CheckBox on = row.findViewById(R.id.tv1_on);
		assertTrue(row.<CheckBox>findViewById(R.id.tv1_off).isChecked());
		on.performClick();
		awaitToast("修改指令下发成功");
		// List row 1 is stored under DIAL_SWITCH + "3", so the key's number is not the row index;
		// switching on writes "1".
		assertEquals("1", backend.device(HW).settings.get(SettingsApi.DIAL_SWITCH + "3"));

		// the device keeps it: a fresh list reads it back
		dip.finish();
		// A second tap on the same entry starts a new switch screen, which next returns.
		dial.performClick();
		ListView again = next(factory, DialCodeSwitchSettingsActivity.class).findViewById(R.id.terminal_settings_list);
		await(() -> again.getChildCount() > 1);
		// This list is newly built and reads the switch from the device, so "on" here shows the
		// device kept the earlier change.
		assertTrue(again.getChildAt(1).<CheckBox>findViewById(R.id.tv1_on).isChecked());
	}

	@Test
	public void installationDrawingsGoFromBrandToThePicturesOfAModel() {
		FactorySettingsActivity factory = factory();
		InstallationDrawingActivity drawings = tap(factory, R.id.tv_title_right, InstallationDrawingActivity.class);
		ListView brands = drawings.findViewById(R.id.lv_install_brand);
		// The backend supplies six brands; item 1 is the string shown for the second brand.
		await(() -> brands.getAdapter().getCount() == 6);
		assertEquals("宝马品牌", brands.getAdapter().getItem(1));

		// A brand click shows the styles list, and a style click shows the models list, each on
		// the same screen.
		shadowOf(brands).performItemClick(1);
		ListView styles = drawings.findViewById(R.id.lv_install_style);
		assertEquals(View.VISIBLE, styles.getVisibility());
		assertEquals("宝马X1系列", styles.getAdapter().getItem(1));
		shadowOf(styles).performItemClick(1);
		ListView models = drawings.findViewById(R.id.lv_install_model);
		assertEquals(View.VISIBLE, models.getVisibility());
		shadowOf(models).performItemClick(0);

		// two large pictures of the model, downloaded from the stand-in
		ViewPager pager = drawings.findViewById(R.id.vp_install_pic);
		assertEquals(View.VISIBLE, pager.getVisibility());
		// The model has two pictures. The first page's LargeImageView gets a drawable only when
		// its download has finished.
		assertEquals(2, pager.getAdapter().getCount());
		await(() -> pager.getChildCount() > 0
				&& ((LargeImageView) pager.getChildAt(0)).getDrawable() != null);

		// back steps up to the models
		tap(drawings, R.id.tv_title_back);
		// Back hides the pager and shows the models again, stepping up one level instead of
		// closing the screen.
		assertEquals(View.GONE, pager.getVisibility());
		assertEquals(View.VISIBLE, models.getVisibility());
	}
}
