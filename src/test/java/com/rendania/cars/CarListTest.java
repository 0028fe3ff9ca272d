/*
 * Robolectric tests for the car list reached from the home screen. They check the rows' texts,
 * choosing a car, its QR code and deleting it, then scan that code back to add the car again. The
 * QR image in the dialog is decoded with ZXing into JSON, and that JSON text is fed back through
 * the scanner screen.
 */
package com.rendania.cars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mh.yunfangdao.R;
import com.rendania.ui.BindCarManage;
import com.rendania.ui.CarManageUI;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDateTime;
import java.util.Collections;

import backend.Car;
import backend.User;

/** The car list: choose, show a car's QR code, delete, and scan the code to add the car again. */
public class CarListTest extends CarCase {

	private CarManageUI carList() {
		return tap(home(), R.id.more_carmanage, CarManageUI.class);
	}

	/**
	 * A fresh row view is built from the adapter, so a row's text can be read without laying out
	 * the list.
	 */
	private static String row(CarManageUI ui, int position, int id) {
		ListView list = ui.findViewById(R.id.list);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void chooseShowCodeDeleteAndScanBack() throws Exception {
		User owner = logIn("13800000001");
		Car first = car(owner, "粤B12345", "LSVAB4187EN123456");
		Car second = car(owner, "粤A54321", "LSVAB4187EN654321");
		backend.addDevice("860000000000001", "14700000001");
		backend.bindDevice(first, "860000000000001");
		// The service end is shown as a date only, "2031-05-06".
		backend.setServiceEnd("860000000000001", LocalDateTime.of(2031, 5, 6, 12, 0));
		backend.chooseCar(owner, first);
		CarManageUI ui = carList();
		assertEquals("粤B12345", row(ui, 1, R.id.car_license_plate));
		assertEquals("服务截止时间：2031-05-06", row(ui, 1, R.id.end_time));
		// The second car has no device bound.
		assertEquals("未绑定设备", row(ui, 2, R.id.car_equipment));

		tapRow(ui, R.id.list, 2);
		tapPopup(R.id.item_popupwindows_selected);
		awaitToast("选中成功");
		// Choosing the second car sets its chosen flag for the owner.
		assertEquals("1", second.members.get(owner.id).choseFlag);

		tapRow(ui, R.id.list, 2);
		tapPopup(R.id.item_popupwindows_qrcode);
		ImageView image = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.iv_center);
		// The dialog's QR bitmap decodes to JSON carrying the car's plate and purchase date.
		JSONObject code = new JSONObject(decode(((BitmapDrawable) image.getDrawable()).getBitmap()));
		assertEquals("粤A54321", code.getString("plateNumber"));
		assertEquals("2020-1-1", code.getString("purchaseDate"));

		// the chosen car goes: the first becomes the chosen one again
		tapRow(ui, R.id.list, 2);
		tapPopup(R.id.item_popupwindows_del);
		tapHint(R.id.tv_alert_dialog_right_button);
		// The test waits until the second car is gone from the backend and the first is chosen
		// again.
		await(() -> backend.car(second.vehicleId) == null && "1".equals(first.members.get(owner.id).choseFlag));

		// Scanning the JSON text back adds the car again and opens the bind screen for it.
		scan(ui, R.id.iv_title_right, code.toString());
		BindCarManage bind = opened(ui, BindCarManage.class);
		Car added = backend.car(bind.getIntent().getStringExtra("vehicleId"));
		assertEquals("粤A54321", added.licensePlate);
		assertEquals("LSVAB4187EN654321", added.vin);
		assertEquals("2020-1-1", added.purchaseTime);
	}

	@Test
	public void codeThatIsNoCarIsRefused() {
		User owner = logIn("13800000001");
		car(owner, "粤B12345", "LSVAB4187EN123456");
		CarManageUI ui = carList();
		// A device-like code is not car JSON, so it is refused, nothing starts, and the owner
		// still has one car.
		scan(ui, R.id.iv_title_right, "860000000000001");
		awaitToast("请扫描正确的车辆信息二维码");
		assertNull(shadowOf(ui).peekNextStartedActivity());
		assertEquals(1, backend.cars(owner).size());
	}

	private static String decode(Bitmap bitmap) throws Exception {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		// Pixels are read row by row with stride w, one ARGB int each, as RGBLuminanceSource
		// expects.
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		BinaryBitmap binary = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
		// The UTF-8 hint lets the Chinese plate characters decode correctly.
		return new QRCodeReader().decode(binary, Collections.singletonMap(DecodeHintType.CHARACTER_SET, "UTF-8")).getText();
	}
}
