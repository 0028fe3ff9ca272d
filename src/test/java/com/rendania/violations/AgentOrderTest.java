/*
 * Tests the agent order form opened from a violation's details. It covers the 31-entry province
 * list, which licence photos a province asks for, and uploading them from camera or album. It also
 * covers the submitted order with its WeChat pay request and the toasts for a failed upload or a
 * missing city list. form waits until the provinces are loaded before returning, so province can
 * find its entry. Uploads and orders are checked on the backend's violationApi.
 */
package com.rendania.violations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.mh.yunfangdao.R;
import com.rendania.MediaScanner;
import com.rendania.ui.TrafficPersonalInformationActivity;
import com.rendania.ui.TrafficViolationParticularsActivity;
import com.rendania.util.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import backend.Backend;
import backend.ViolationApi;

/** The form's provinces and photo rules, the licence photos, the order and its WeChat payment. */
public class AgentOrderTest extends ViolationCase {

	@Test
	public void orderWithLicencePhotosIsPaidByWeChat() throws IOException {
		violation("2016-03-01 08:30:00", "深南大道与华富路交叉口", "3", "200", "20");
		violation("2016-04-02 18:10:00", "北环大道", "6", "100", "20");
		TrafficPersonalInformationActivity form = form(0);
		// fine 200 + late fine 0 + agent 20 + the app's 10
		assertEquals("230元", text(form, R.id.tv_traffic_deal_money));
		// 广东 asks for both licences, so both photo rows become visible.
		province(form, "广东");
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll_sel_driving_license).getVisibility());
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll_sel_major_violation).getVisibility());

		// 行驶证 from the camera
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MediaScanner.register();
		pick(form, R.id.iv_up_driving_license, R.id.item_select_photo_graph);
		Intent camera = shadowOf(form).getNextStartedActivity();
		// The camera result carries no Intent data. The picture is supplied as temp_photo.png on
		// the mounted external storage, written before the result arrives.
		File photo = new File(Environment.getExternalStorageDirectory(), "temp_photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			out.write(png());
		}
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		tap(form, R.id.btn_sure_driving_license);
		awaitToast("行驶证上传成功");
		String licence = backend.violationApi().vehicleLicenceUrl(car.vehicleId);
		// The licence URL is stored per vehicle and begins with baseUrl + "img/" + vehicleId +
		// "xsz"; on failure the message shows the actual URL.
		assertTrue(licence, licence.startsWith(backend.baseUrl() + "img/" + car.vehicleId + "xsz"));

		// 驾驶证 from the album
		album(form, R.id.iv_up_sel_major_violation);
		tap(form, R.id.btn_sure_major_violation);
		awaitToast("驾驶证上传成功");
		// The driver licence is stored per owner, while the vehicle licence above is stored per
		// vehicle.
		assertTrue(backend.violationApi().driverLicenceUrl(owner) != null);

		contact(form);
		tap(form, R.id.btn_up_load_info);
		// Waits for the pay request; by then the backend holds exactly one order.
		await(() -> !WXAPIFactory.getSentRequestsForTests().isEmpty());
		List<ViolationApi.Order> orders = backend.violationApi().orders();
		assertEquals(1, orders.size());
		ViolationApi.Order order = orders.get(0);
		assertEquals("广东", order.province);
		// The order's totalPrice equals the sum shown on the form: 200 + 0 + 20 + 10 = 230.
		assertEquals(230, order.totalPrice);
		PayReq pay = WXAPIFactory.getSentRequestsForTests().get(0);
		// The pay request carries the prepayId that the backend gave this order.
		assertEquals(order.prepayId, pay.prepayId);
		// the WeChat stand-in answers unpaid: the order waits for payment
		assertEquals(ViolationApi.NEED_PAY, order.status);
		form.finish();

		// a second order the same day finds both licences on file
		TrafficPersonalInformationActivity second = form(1);
		province(second, "广东");
		// Both on-file markers show, so this form needs no new photos before submitting.
		assertEquals(View.VISIBLE, second.findViewById(R.id.submit_photo_sel_driving_license).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.submit_photo_sel_major_violation).getVisibility());
		contact(second);
		tap(second, R.id.btn_up_load_info);
		// The second order brings the number of sent pay requests to two.
		await(() -> WXAPIFactory.getSentRequestsForTests().size() == 2);
		second.finish();

		TrafficViolationParticularsActivity details = details(queried(), 0);
		await(() -> "待付款".equals(text(details, R.id.tv_agent_status)));
		// Once the violation's order waits for payment, the details show 待付款 and hide the agent
		// button.
		assertEquals(View.GONE, details.findViewById(R.id.btn_sure_go_commission).getVisibility());
	}

	@Test
	public void missingLicencePhotoIsAskedFor() {
		violation("2016-03-01 08:30:00", "北环大道", "3", "200", "20");
		TrafficPersonalInformationActivity form = form(0);
		contact(form);
		province(form, "广东");
		tap(form, R.id.btn_up_load_info);
		// With no photo chosen, submitting asks for the driver licence first. Confirming the
		// vehicle licence asks for that photo.
		assertEquals("请选择驾驶证", ShadowToast.getTextOfLatestToast());
		tap(form, R.id.btn_sure_driving_license);
		assertEquals("请选择行驶证", ShadowToast.getTextOfLatestToast());
		// 湖南 wants only the vehicle licence
		province(form, "湖南");
		// 湖南 hides the driver licence row, so submitting asks only for the vehicle licence, and no
		// order reaches the backend.
		assertEquals(View.GONE, form.findViewById(R.id.ll_sel_major_violation).getVisibility());
		tap(form, R.id.btn_up_load_info);
		assertEquals("请选择行驶证", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.violationApi().orders().isEmpty());
	}

	@Test
	public void failedPhotoUploadIsReported() throws IOException {
		violation("2016-03-01 08:30:00", "北环大道", "3", "200", "20");
		TrafficPersonalInformationActivity form = form(0);
		album(form, R.id.iv_up_driving_license);
		tap(form, R.id.btn_sure_driving_license);
		// the token comes; the upload server is one that does not know it and refuses the photo
		Backend other = new Backend(0).start();
		Constants.setBaseUrl(other.baseUrl());
		try {
			awaitToast("上传证件失败");
		} finally {
			other.stop();
		}
		// After the failure the progress dialog is no longer showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void formWithoutItsCityListSaysSoOnSubmit() {
		violation("2016-03-01 08:30:00", "北环大道", "3", "200", "20");
		TrafficViolationParticularsActivity details = details(queried(), 0);
		await(() -> details.findViewById(R.id.btn_sure_go_commission).getVisibility() == View.VISIBLE);
		// The backend is stopped after the agent button shows, so the form's city-list request
		// fails with the connection toast.
		backend.stop();
		TrafficPersonalInformationActivity form = tap(details, R.id.btn_sure_go_commission, TrafficPersonalInformationActivity.class);
		awaitToast("请检查你的数据连接或者WIFI连接");
		contact(form);
		tap(form, R.id.btn_up_load_info);
		// showedToast finds the message among all toasts shown, not only the latest.
		assertTrue(ShadowToast.showedToast("获取违章代办城市信息失败，请返回重试！"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Opens the details of the given query row, waits for its agent button, and opens the form. It
	 * returns only when all 31 provinces are in the spinner.
	 */
	private TrafficPersonalInformationActivity form(int row) {
		TrafficViolationParticularsActivity details = details(queried(), row);
		View agent = details.findViewById(R.id.btn_sure_go_commission);
		await(() -> agent.getVisibility() == View.VISIBLE);
		agent.performClick();
		TrafficPersonalInformationActivity form = next(details, TrafficPersonalInformationActivity.class);
		Spinner provinces = (Spinner) form.findViewById(R.id.spinner_city);
		await(() -> provinces.getAdapter().getCount() == 31);
		return form;
	}

	/**
	 * Selects by scanning the adapter for an item equal to the name. An unknown name selects
	 * nothing, and the final await never sees it selected.
	 */
	private static void province(Activity form, String name) {
		Spinner provinces = (Spinner) form.findViewById(R.id.spinner_city);
		SpinnerAdapter adapter = provinces.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (name.equals(adapter.getItem(i))) {
				provinces.setSelection(i);
			}
		}
		await(() -> name.equals(provinces.getSelectedItem()));
	}

	private static void contact(Activity form) {
		type(form, R.id.traffic_info_name, "张 三");
		type(form, R.id.traffic_info_phone, "13800000001");
	}

	/** Picks the licence picture from the album. */
	private static void album(Activity form, int picture) {
		pick(form, picture, R.id.item_select_photo_album);
		Intent album = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// Registers the PNG bytes under a content Uri so that the screen can read the picked
		// picture through its ContentResolver.
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(form.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png()));
		shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** Taps the licence picture, then the popup's button. */
	private static void pick(Activity form, int picture, int button) {
		form.findViewById(picture).performClick();
		tapPopup(button);
	}

	/**
	 * Builds a solid 640 by 400 bitmap and returns it as PNG bytes, the picture every upload uses.
	 */
	private static byte[] png() {
		Bitmap bitmap = Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFF3366CC);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
