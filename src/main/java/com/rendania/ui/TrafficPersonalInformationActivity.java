/*
 * Runs the screen where a user sends contact details and licence photos to have a traffic
 * violation handled, and then pays for it through WeChat. On start it shows the total fee and
 * loads a province list, from a same-day cache or the server, into a spinner. The chosen province
 * decides which of two licence photos must be uploaded. Each photo goes from camera or gallery, is
 * scaled, sent to Qiniu storage and registered with the server. Submitting saves an order,
 * requests a prepay id, then signs and sends a WeChat pay request; a single dialog field,
 * reassigned before each request, holds the progress dialog that the callbacks dismiss.
 */
package com.rendania.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.task.TrafficViolationTask;
import com.rendania.engine.http.task.UpLoadPictureTask;
import com.rendania.entitys.PeccancyInfoBean;
import com.rendania.entitys.Provencs;
import com.rendania.entitys.TrafficCityList;
import com.rendania.gesture.util.L;
import com.rendania.gesture.util.SPUtils;
import com.rendania.net.HttpBackListener;
import com.rendania.util.Constants;
import com.rendania.util.DialogFactory;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.Toasttool;
import com.rendania.util.UploadManagerUtil;
import com.rendania.weixin.util.MD5;
import com.mh.yunfangdao.R;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficPersonalInformationActivity extends BaseActivity implements OnClickListener {

	public static final String TAG = "TrafficPersonalInformationActivity";

	private TextView tv_title_center;

	private TextView tv_title_back;

	/**
	 * Bottom popup offering camera, album or cancel; it is anchored to contentView when shown.
	 */
	private PopupWindow pop = null;
	private LinearLayout ll_popup;
	private View contentView;
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final String PHOTO_FILE_NAME = "temp_photo.png";
	/**
	 * Which image the next camera or gallery result fills: 0 for none yet, 1 for the
	 * iv_up_driving_license image, 2 for the iv_up_sel_major_violation image.
	 */
	private int photo_type = 0;
	private File tempFile;
	/**
	 * Scaled picks waiting for upload; upLoadPicture does nothing while the matching bitmap is
	 * null.
	 */
	private Bitmap driving_license_bitmap, major_violation_bitmap;

	private ImageView iv_driving_ask_icon, iv_up_driving_license,
			btn_sure_driving_license, iv_up_sel_major_violation,
			btn_sure_major_violation;
	private EditText traffic_info_name, traffic_info_phone;
	private TextView btn_up_load_info, tv_traffic_deal_money;

	private Spinner spinner_city;
	private List<String> city_list;
	private ArrayAdapter<String> arr_adapter;

	/**
	 * Parsed "role" object from the city JSON; its province list is sorted so spinner positions
	 * index straight into it.
	 */
	private TrafficCityList trafficCityList;

	/**
	 * Violation record passed in the "record" extra; onCreate reads it at once, so the extra must
	 * be present.
	 */
	private PeccancyInfoBean.Records record;

	/**
	 * Storage key returned by the last Qiniu upload, prefixed with Constants.IMG_URL when sent to
	 * the server.
	 */
	private String idUrl;

	private Dialog dialog;

	/**
	 * True while the selected province requires a photo and none is on file; upLoadInfo refuses to
	 * submit while either flag is set.
	 */
	private boolean need_driving_license_bitmap, need_major_violation_bitmap;

	/**
	 * Server counts read in initSpinner; a value of 0 makes a required photo count as missing.
	 */
	private int drivingLicense, majorViolation;
	/**
	 * URLs of photos already on file, passed as the old value when a new photo is saved and
	 * searched for in the cached JSON.
	 */
	private String drivingUrl, majorUrl;

	/**
	 * Pay request filled by genPayReq and sent by sendPayReq; sb collects the sign text for
	 * debugging.
	 */
	PayReq req;
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(AppContext.context, null);
	StringBuffer sb;
	private String prepay_id;
	/**
	 * Selected spinner position, later used to pick the province that is serialised into the
	 * order.
	 */
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inflated root is kept because the photo popup is shown anchored to it.
		contentView=getLayoutInflater().inflate(R.layout.traffic_person_informatuin_activity, null);
		setContentView(contentView);
		initView();
		initPop();
		initWeiXinPay();
	}

	/**
	 * Creates the pay request holder and registers the app id with the WeChat API; sendPayReq
	 * registers it again just before sending.
	 */
	private void initWeiXinPay() {
		req = new PayReq();
		sb = new StringBuffer();
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	private void initPop() {
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(
				R.layout.item_person_picture_select, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup_select_photo);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that, with focus and outside touches enabled, a touch
		// outside the popup or the back key can dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		view.findViewById(R.id.parent_popup_select).setOnClickListener(this);
		view.findViewById(R.id.item_select_photo_graph).setOnClickListener(this);
		view.findViewById(R.id.item_select_photo_album).setOnClickListener(this);
		view.findViewById(R.id.item_select_photo_cancel).setOnClickListener(this);
	}

	private void initView() {

		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText("违章处理");
		tv_title_center.setVisibility(View.VISIBLE);

		tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		iv_driving_ask_icon = (ImageView) findViewById(R.id.iv_driving_ask_icon);
		iv_driving_ask_icon.setOnClickListener(this);
		// 行驶证
		btn_sure_driving_license = (ImageView) findViewById(R.id.btn_sure_driving_license);
		btn_sure_driving_license.setOnClickListener(this);
		// 驾驶证
		btn_sure_major_violation = (ImageView) findViewById(R.id.btn_sure_major_violation);
		btn_sure_major_violation.setOnClickListener(this);
		iv_up_driving_license = (ImageView) findViewById(R.id.iv_up_driving_license);
		iv_up_driving_license.setOnClickListener(this);
		iv_up_sel_major_violation = (ImageView) findViewById(R.id.iv_up_sel_major_violation);
		iv_up_sel_major_violation.setOnClickListener(this);

		traffic_info_name = (EditText) findViewById(R.id.traffic_info_name);
		traffic_info_phone = (EditText) findViewById(R.id.traffic_info_phone);
		
		tv_traffic_deal_money = (TextView) findViewById(R.id.tv_traffic_deal_money);
		record = (PeccancyInfoBean.Records) getIntent().getSerializableExtra(
				"record");
		// Integer additions unbox to an int sum before "元" is appended: latefine "20", count
		// "200", cooperPoundge "10" and peccancyPrice "15" show "245元".
		tv_traffic_deal_money.setText(Integer.valueOf(record.getLatefine())+Integer.valueOf(record.getCount())+Integer.valueOf(record.getCooperPoundge())+Integer.valueOf(AppContext.mUserChoicedCar.getPeccancyPrice())+"元");
		dialog=DialogFactory.creatRequestDialog(this, "获取城市列表");
		

		btn_up_load_info = (TextView) findViewById(R.id.btn_up_load_info);
		btn_up_load_info.setOnClickListener(this);

		// The adapter is bound to this list, so initSpinner refills it in place and calls
		// notifyDataSetChanged instead of making a new adapter.
		city_list = new ArrayList<String>();
		spinner_city = (Spinner) findViewById(R.id.spinner_city);
		// 建立Adapter并且绑定数据源
		arr_adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, city_list);
		// 设置下拉样式
		arr_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 绑定Adapter到控件
		spinner_city.setAdapter(arr_adapter);
		// Each selection shows or hides the two photo sections and recomputes the need flags from
		// the province's "99" markers and the server counts.
		spinner_city
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Stored so getPeccancyOrder sends the province the user last chose.
						index=position;
						if (StringUtils.isEquals(
								"99",
								trafficCityList.getProvencs().get(position)
										.getDrivingLicense())) {
							findViewById(R.id.ll_sel_driving_license)
									.setVisibility(View.VISIBLE);
							// A photo is only required when the section is shown and the server
							// count is 0.
							if (drivingLicense == 0) {
								need_driving_license_bitmap = true;
							} else {
								need_driving_license_bitmap = false;
							}

						} else {
							findViewById(R.id.ll_sel_driving_license)
									.setVisibility(View.GONE);
							need_driving_license_bitmap = false;
						}
						if (StringUtils.isEquals(
								"99",
								trafficCityList.getProvencs().get(position)
										.getMajorViolation())) {
							findViewById(R.id.ll_sel_major_violation)
									.setVisibility(View.VISIBLE);
							if (majorViolation == 0) {
								need_major_violation_bitmap = true;
							} else {
								need_major_violation_bitmap = false;
							}
						} else {
							findViewById(R.id.ll_sel_major_violation)
									.setVisibility(View.GONE);
							need_major_violation_bitmap = false;
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		// The cache is used only if it was written on the current day of year, so the list is
		// fetched at most once a day while the cache stays valid.
		String result = (String) SPUtils.get(AppContext.context, "cityList", "");
		if (StringUtils.isEmpty(result)) {
			getCityList();
		} else {
			// 缓存格式：年内天数----城市列表JSON
			String[] data = result.split("----");
			// The cache holds "day----json", for example "45----{...}"; data[0] is compared as a
			// string with today's day number.
			if (StringUtils.isEquals(data[0], ""
					+ Calendar.getInstance().get(Calendar.DAY_OF_YEAR))) {
				initSpinner(data[1]);
			} else {
				getCityList();
			}
		}

	}

	/**
	 * Shows the progress dialog, fetches the list and, on success, caches it with today's day
	 * number before filling the spinner.
	 */
	private void getCityList() {
		dialog.show();
		new TrafficViolationTask().getCommissionCityList(new HttpBackListener() {
			
			@Override
			public void onSuccess(String result) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// Every backslash is stripped before parsing, and the stripped text is what gets
				// cached, so cached and fresh data parse the same way.
				String data = result.replace("\\", "");
				SPUtils.put(AppContext.context, "cityList", Calendar.getInstance()
						.get(Calendar.DAY_OF_YEAR) + "----" + data);
				initSpinner(data);
			}
			
			@Override
			public void onFail(int statusCode, String data) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				ErrorHintUtil.hintEnter(52,TrafficPersonalInformationActivity.this, statusCode, data);
			}
		});
	}

	/**
	 * Fills the list fields, the photo counts and URLs and the spinner from one JSON string; on a
	 * JSONException the spinner stays as it was.
	 */
	private void initSpinner(String data) {

		JSONObject obj;
		try {
			obj = new JSONObject(data);

			trafficCityList = new Gson().fromJson(obj.getString("role"),
					TrafficCityList.class);

			// Both counts are read before the selection below fires, so the need flags are
			// computed from fresh values.
			drivingLicense = Integer.valueOf(obj.getString("drivingLicense"));
			majorViolation = Integer.valueOf(obj.getString("majorViolation"));
			// A non-empty URL means a photo is already on file: it is loaded into the image view
			// and the submitted badge is shown.
			drivingUrl = obj.getString("drivingUrl");
			if (!StringUtils.isEmpty(drivingUrl)) {
				Glide.with(this).load(obj.getString("drivingUrl"))
						.into(iv_up_driving_license);
				findViewById(R.id.submit_photo_sel_driving_license).setVisibility(View.VISIBLE);
			}
			majorUrl = obj.getString("majorUrl");

			if (!StringUtils.isEmpty(majorUrl)) {
				Glide.with(this).load(obj.getString("majorUrl"))
						.into(iv_up_sel_major_violation);
				findViewById(R.id.submit_photo_sel_major_violation).setVisibility(View.VISIBLE);
			}
			L.d(TAG, "DrivingLicense=" + drivingLicense + "MajorViolation="
					+ majorViolation);
			
			
			// Sorting must come before the names are copied, so that spinner position i and
			// getProvencs().get(i) refer to the same province.
			Collections.sort(trafficCityList.getProvencs());
			city_list.clear();
			for (Provencs p : trafficCityList.getProvencs()) {
				city_list.add(p.getProvenceName());
			}
			arr_adapter.notifyDataSetChanged();
			
			// Selecting with animation fires onItemSelected, which sets the section visibility and
			// need flags for the default entry.
			spinner_city.setSelection(10,true);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Single click handler for the popup items, both image pickers, both confirm buttons, the help
	 * icon and the submit button; any other id does nothing.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.item_select_photo_graph:
			startCapture();
			dissmissPopup();
			break;

		case R.id.item_select_photo_album:
			startAlbum();
			dissmissPopup();
			break;

		case R.id.item_select_photo_cancel:
			dissmissPopup();
			break;
		// Records which image the result will fill before the popup opens, since onActivityResult
		// only knows the request code.
		case R.id.iv_up_driving_license:
			photo_type = 1;
			ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.activity_translate_in));
			pop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.iv_driving_ask_icon:
			showDrivingAsk();
			break;
		case R.id.btn_sure_driving_license:
			// A required but unpicked photo shows a prompt; otherwise upLoadPicture is called,
			// which returns at once if nothing was picked.
			if (need_driving_license_bitmap && driving_license_bitmap == null) {
				Toasttool.showToast(this, "请选择行驶证");
			} else {
				upLoadPicture(driving_license_bitmap, "1");
			}
			break;
		case R.id.iv_up_sel_major_violation:
			photo_type = 2;
			ll_popup.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.activity_translate_in));
			pop.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btn_sure_major_violation:
			if (need_major_violation_bitmap && major_violation_bitmap == null) {
				Toasttool.showToast(this, "请选择驾驶证");
			} else {
				upLoadPicture(major_violation_bitmap, "2");
			}
			break;
		case R.id.btn_up_load_info:
			upLoadInfo();
			break;

		default:
			break;
		}
	}

	/**
	 * Shows a cancelable dialog with the help layout; the layout is set after show because the
	 * dialog window only has content then.
	 */
	private void showDrivingAsk() {

		AlertDialog mAlertDialog = new AlertDialog.Builder(this).create();
		mAlertDialog.show();
		mAlertDialog.getWindow().setContentView(R.layout.pop_driving_ask);
		mAlertDialog.setCancelable(true);

	}

	/**
	 * Checks run in order and stop at the first failure: name, phone format, the major-violation
	 * photo, then the driving-licence photo.
	 */
	private void upLoadInfo() {
		if (StringUtils.isEmpty(traffic_info_name.getText().toString())) {
			Toasttool.showToast(this, "请输入联系人姓名");
		} else if (!StringUtils.isPhoneNumber(traffic_info_phone.getText()
				.toString())) {
			Toasttool.showToast(this, "请输入正确的联系人电话");
		} else if (need_major_violation_bitmap) {
			Toasttool.showToast(this, "请选择驾驶证");
		} else if (need_driving_license_bitmap) {
			Toasttool.showToast(this, "请选择行驶证");
		} else {
			getPeccancyOrder();
		}
	}

	/**
	 * Saves the order on the server and, when the response code is 0, passes the returned id and
	 * preOrderTotal to getPayOrder.
	 */
	private void getPeccancyOrder() {
		
		
		dialog=DialogFactory.creatRequestDialog(this, "提交资料");
		dialog.show();
		

		try {
			// The name is sent with all spaces removed, and the selected province is sent as Gson
			// JSON taken from the sorted list at index.
			new TrafficViolationTask().savePeccancyOrder(
					record.getSecondaryUniqueCode(),
					new String(traffic_info_name.getText().toString()
							.replace(" ", "").getBytes(), "UTF-8"),
					traffic_info_phone.getText().toString(), new Gson()
							.toJson(trafficCityList.getProvencs().get(index)),
					record.getTime(), new HttpBackListener() {

						@Override
						public void onSuccess(String result) {
							
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							L.d("保存服务器订单成功", result);
							try {

								JSONObject object = new JSONObject(result);
								// A non-zero code shows the server's errormsg and stops before
								// payment.
								if (object.getInt("code") == 0) {
									JSONObject data = object
											.getJSONObject("data");
									getPayOrder(data.getString("id"),
											data.getString("preOrderTotal"));

								} else {
									Toasttool.showToast(
											TrafficPersonalInformationActivity.this,
											object.getString("errormsg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onFail(int statusCode, String data) {
							ErrorHintUtil.hintEnter(53, TrafficPersonalInformationActivity.this, statusCode, data);
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
						}
					});
		} catch (Exception e) {
			// 如城市列表未获取到（trafficCityList为空）时无法提交
			e.printStackTrace();
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			ErrorHintUtil.hintEnter(52, TrafficPersonalInformationActivity.this, 0, e.toString());
		}
	}

	/**
	 * Requests the WeChat prepay id for the order, then builds and sends the pay request.
	 */
	private void getPayOrder(String id, String preOrderTotal) {
		
		dialog=DialogFactory.creatRequestDialog(this, "获取订单信息");
		dialog.show();
		// The amount sent is the order total plus the car's peccancy price, summed as ints and
		// turned into a string: "230" plus 15 gives "245".
		new TrafficViolationTask().getPayOrder(id,
				new String(Integer.valueOf(preOrderTotal)+
						Integer.valueOf(AppContext.mUserChoicedCar.getPeccancyPrice())
						+ ""), new HttpBackListener() {
					
					@Override
					public void onSuccess(String result) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						L.d("获取微信支付订单成功", result);
						try {
							JSONObject object = new JSONObject(result);
							 prepay_id = object.getString("prepay_id");

						} catch (JSONException e) {
							e.printStackTrace();
							// 没有预支付id时不发起支付
							return;
						}

						// Reached only when prepay_id was parsed, so the signed request always
						// carries the id from this response.
						genPayReq();
						sendPayReq();
					}
					@Override
					public void onFail(int statusCode, String data) {
						ErrorHintUtil.hintEnter(54, TrafficPersonalInformationActivity.this, statusCode, data);
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				});
	}

	/**
	 * 图片上传
	 * 
	 * @param type
	 *            {1:行驶证,2:驾驶证}
	 */
	private void upLoadPicture(final Bitmap bitmap, final String type) {
		// Three steps run in sequence: get an upload token, upload the PNG bytes to Qiniu with
		// that token, then save the resulting URL with the server; each later step starts only
		// from the previous step's success callback.
		if (bitmap != null) {

			dialog=DialogFactory.creatRequestDialog(this, "上传证件");
			dialog.show();
			
			new UpLoadPictureTask()
					.getUpLoadPictureToken(new HttpBackListener() {

						@Override
						public void onSuccess(final String result) {
							try {
								// Compresses to lossless PNG at quality 100 so the uploaded bytes
								// match the scaled bitmap.
								ByteArrayOutputStream out = new ByteArrayOutputStream();
								bitmap.compress(CompressFormat.PNG, 100, out);
								out.flush();
								out.close();
								byte[] data = out.toByteArray();
								SimpleDateFormat formatter = new SimpleDateFormat(
										"yyyyMMddHHmmssSSS");
								Date curDate = new Date(System
										.currentTimeMillis());
								String timeStamp = formatter.format(curDate);
								// The key is vehicle id, "xsz" for type 1 or "jsz" otherwise, then
								// a millisecond timestamp, for example
								// "123xsz20240101120000123.png", so repeated uploads get distinct
								// names.
								String fileName = null;
								if (type.equals("1")) {
									fileName = AppContext.mUserChoicedCar.getVehicleId() + "xsz"
											+ timeStamp + ".png";
								} else {
									fileName = AppContext.mUserChoicedCar.getVehicleId() + "jsz"
											+ timeStamp + ".png";
								}

								UploadManager uploadManager = UploadManagerUtil.newUploadManager();
								uploadManager.put(data, fileName, result,
										new UpCompletionHandler() {

											@Override
											public void complete(String key,
													ResponseInfo info,
													JSONObject res) {

												L.i("qiniu", key
														+ ",\r\n " + info
														+ ",\r\n " + res);
												try {
													// A failed upload can leave res null or without
													// "key"; the catch below turns either case into a
													// toast.
													idUrl = res.getString("key");
													// Sends the old URL for this type together with the
													// new full URL, so the server can swap one for the
													// other.
													new TrafficViolationTask()
															.saveTeafficIdToService(
																	type.equals("1")?drivingUrl:majorUrl,
																	Constants.IMG_URL + idUrl,
																			type,
																			new HttpBackListener() {
																				
																				@Override
																				public void onSuccess(String result) {
																					if (dialog != null) {
																						dialog.dismiss();
																					}

																					L.d("上传证件成功", result);
																					// On success the need flag is cleared and the cached
																					// list JSON is patched so that a same-day reload
																					// shows the new photo.
																					if (type.equals("1")) {
																						need_driving_license_bitmap = false;
																						findViewById(R.id.submit_photo_sel_driving_license).setVisibility(View.VISIBLE);
																						Toasttool.showToast(
																								TrafficPersonalInformationActivity.this,
																								"行驶证上传成功");
																						String cityList = (String) SPUtils
																								.get(AppContext.context,
																										"cityList",
																										"");
																						// Only an existing cache is patched; if there was no
																						// earlier URL the cache is emptied, which makes the
																						// next start fetch the list again.
																						if (!StringUtils
																								.isEmpty(cityList)) {

																							// 原地址为空时无可替换，清除缓存，下次重新获取
																							cityList = StringUtils.isEmpty(drivingUrl) ? "" : cityList.replace(
																									drivingUrl,
																									Constants.IMG_URL
																											+ idUrl);
																							SPUtils.put(
																									AppContext.context,
																									"cityList", cityList);
																						}
																					} else if (type.equals("2")) {
																						need_major_violation_bitmap = false;
																						findViewById(R.id.submit_photo_sel_major_violation).setVisibility(View.VISIBLE);
																						Toasttool.showToast(
																								TrafficPersonalInformationActivity.this,
																								"驾驶证上传成功");
																						String cityList = (String) SPUtils
																								.get(AppContext.context,
																										"cityList",
																										"");
																						if (!StringUtils
																								.isEmpty(cityList)) {

																							// 原地址为空时无可替换，清除缓存，下次重新获取
																							cityList = StringUtils.isEmpty(majorUrl) ? "" : cityList.replace(
																									majorUrl,
																									Constants.IMG_URL
																											+ idUrl);
																							SPUtils.put(
																									AppContext.context,
																									"cityList", cityList);
																						}
																					}
																					
																				}
																				
																						@Override
																						public void onFail(int statusCode,
																								String data) {
																							
																							if (dialog.isShowing()) {
																								dialog.dismiss();
																							}
																							ErrorHintUtil.hintEnter(55, TrafficPersonalInformationActivity.this, statusCode, data);
																						}
																	});

												} catch (Exception e) {
													// 上传失败时res为空或没有key
													if (dialog.isShowing()) {
														dialog.dismiss();
													}
													Toasttool.showToast(TrafficPersonalInformationActivity.this, "上传证件失败");
												}
											}

										}, null);

							} catch (Exception e) {

							}
						}
						
						
						@Override
						public void onFail(int statusCode, String data) {
							
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							ErrorHintUtil.hintEnter(41, TrafficPersonalInformationActivity.this, statusCode, data);
						}

					});
		}
	}

	/**
	 * 用户拍照
	 */
	private void startCapture() {
		// Capture goes to a fixed file on external storage, so it needs mounted storage; otherwise
		// only a toast is shown.
		if (hasSdcard()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes the full image to this file; onActivityResult rebuilds the same
			// path to read it back.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(
					Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
			startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
		} else {
			Toasttool.showToast(this, "未找到存储卡，无法存储照片！");
		}
	}

	/**
	 * 从本地图库选择
	 */
	private void startAlbum() {
		// Lets the user pick an image from the gallery; the result comes back through
		// onActivityResult with PHOTO_REQUEST_GALLERY.
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}

	private void dissmissPopup() {
		pop.dismiss();
		ll_popup.clearAnimation();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Handling depends on the request code, photo_type and whether the file exists; resultCode
		// is not checked.
		L.d("图片类型", "type=" + photo_type);
		L.d("图片类型", "requestCode=" + requestCode);

		switch (requestCode) {
		// 拍照返回
		case PHOTO_REQUEST_CAMERA:
			// If the capture file exists it is decoded, scaled to 520x360 into the bitmap chosen
			// by photo_type, and then deleted so an old photo is not read again.
			tempFile = new File(Environment.getExternalStorageDirectory(),
					PHOTO_FILE_NAME);
			// 如果照片存在则缩放后显示
			if (tempFile.exists()) {
				switch (photo_type) {
				case 1:

					driving_license_bitmap = zoomImage(
							BitmapFactory.decodeFile(tempFile.getPath()), 520,
							360);
					iv_up_driving_license
							.setImageBitmap(driving_license_bitmap);
					break;
				case 2:
					major_violation_bitmap = zoomImage(
							BitmapFactory.decodeFile(tempFile.getPath()), 520,
							360);
					iv_up_sel_major_violation
							.setImageBitmap(major_violation_bitmap);
					break;

				default:
					break;
				}

				boolean delete = tempFile.delete();
				System.out.println("delete = " + delete);

			}
			break;
		case PHOTO_REQUEST_GALLERY:
			switch (photo_type) {
			case 1:
				try {

					// A cancelled pick gives null data; the NullPointerException is caught here
					// and the current bitmap is kept.
					Uri uri = data.getData();

					driving_license_bitmap = zoomImage(
							MediaStore.Images.Media
									.getBitmap(getContentResolver(), uri), 520,
							360);
					iv_up_driving_license
							.setImageBitmap(driving_license_bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				try {

					Uri uri = data.getData();
					major_violation_bitmap = zoomImage(
							MediaStore.Images.Media
									.getBitmap(getContentResolver(), uri), 520,
							360);
					iv_up_sel_major_violation
							.setImageBitmap(major_violation_bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 检查设备是否存在SDCard的工具方法
	 */
	private boolean hasSdcard() {
		// True only when the storage state equals MEDIA_MOUNTED; a read-only mount counts as
		// absent.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/***
	 * 图片的缩放方法
	 * 
	 * @param bgimage
	 *            ：源图片资源
	 * @param newWidth
	 *            ：缩放后宽度
	 * @param newHeight
	 *            ：缩放后高度
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {
		// 获取这个图片的宽和高
		float width = bgimage.getWidth();
		// Width and height are scaled separately, so the aspect ratio is not kept: 1040x720 scales
		// by 0.5 each, while 2000x1000 scales by 0.26 and 0.36, and both end up 520x360.
		float height = bgimage.getHeight();
		// 创建操作图片用的matrix对象
		Matrix matrix = new Matrix();
		// 计算宽高缩放率
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// 缩放图片动作
		matrix.postScale(scaleWidth, scaleHeight);
		// createBitmap with the matrix and filtering on returns a new scaled bitmap built from the
		// full source area.
		return Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);
	}
	
	/**
	 * 生成预支付订单信息
	 */
	private void genPayReq() {

		// Fills the request fields from prepay_id, a fresh nonce and the current second, then
		// signs them.
		req.appId = "YOUR_WECHAT_APP_ID";
		req.partnerId = "YOUR_WECHAT_PARTNER_ID";
		req.prepayId = prepay_id;
		req.packageValue = "Sign=WXPay";
		req.nonceStr = genNonceStr();
		req.timeStamp = String.valueOf(genTimeStamp());

		// Parameters are added in ascending name order and genAppSign keeps list order, so
		// changing the order of these adds changes the signature.
		List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		signParams.add(new BasicNameValuePair("appid", req.appId));
		signParams.add(new BasicNameValuePair("noncestr", req.nonceStr));
		signParams.add(new BasicNameValuePair("package", req.packageValue));
		signParams.add(new BasicNameValuePair("partnerid", req.partnerId));
		signParams.add(new BasicNameValuePair("prepayid", req.prepayId));
		signParams.add(new BasicNameValuePair("timestamp", req.timeStamp));

		req.sign = genAppSign(signParams);

		// Adds to the debug buffer on every call; sb is never cleared, so it grows with each
		// payment attempt.
		sb.append("sign\n" + req.sign + "\n\n");

		L.e("orion", signParams.toString());
		
	}

	/**
	 * 调起微信支付
	 */
	private void sendPayReq() {
		// Sends the request built by genPayReq; it must run after genPayReq, or req has no prepay
		// id or sign.
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		msgApi.sendReq(req);
	}

	/**
	 * 生成随机串
	 */
	private String genNonceStr() {
		// Hashes a random int below 10000 and returns its MD5 digest string.
		return MD5.getMessageDigest(String.valueOf(
				new Random().nextInt(10000)).getBytes());
	}

	/**
	 * 生成时间戳
	 */
	private long genTimeStamp() {
		// Whole seconds since the epoch, for example 1700000000123 ms gives 1700000000.
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * 生成商家订单号
	 */
	private String genOutTradNo() {
		// Same scheme as genNonceStr: MD5 of a random int below 10000.
		return MD5.getMessageDigest(String.valueOf(
				new Random().nextInt(10000)).getBytes());
	}

	/**
	 * 生成应用签名
	 */
	private String genAppSign(List<NameValuePair> params) {
		// Joins the parameters as name=value&, then appends key=<api key>, giving
		// "appid=..&noncestr=..&...&timestamp=..&key=..", and returns its MD5 in upper case.
		StringBuilder sb = new StringBuilder();

		for (int i = 0; i < params.size(); i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WECHAT_API_KEY");

		this.sb.append("sign str\n" + sb.toString() + "\n\n");
		String appSign = MD5.getMessageDigest(sb.toString().getBytes())
				.toUpperCase();
		L.e("orion", appSign);
		return appSign;
	}

	/**
	 * Starts the analytics page for this screen; it is paired with onPageEnd in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	/**
	 * Ends the analytics page and session begun in onResume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
}
