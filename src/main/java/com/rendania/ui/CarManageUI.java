/*
 * Shows the user's cars from the shared AppContext.mCarMessageList in a pull-to-refresh list and
 * lets the user act on one car through a bottom popup: select it, edit it, delete it, bind a
 * device, or show its details as a QR code. Tapping a row stores its list index in itemIndex, and
 * every popup action later reads the car at that index from the same shared list. Selecting and
 * deleting go through VehicleControlTask and, on success, change the shared list and
 * AppContext.mUserChoicedCar before telling the adapter to redraw. Refreshing replaces the list
 * contents with the result of CarMessageQueryTask. Scanning a QR code returns a JSON string in
 * onActivityResult, whose fields are sent to AddCarTask to register that car.
 */
package com.rendania.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.rendania.adapter.BaseAbsListAdapter;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.parse.BaseResponseHandler;
import com.rendania.engine.http.task.AddCarTask;
import com.rendania.engine.http.task.CarMessageQueryTask;
import com.rendania.engine.http.task.VehicleControlTask;
import com.rendania.entitys.UserCarsMessage;
import com.rendania.net.HttpBackListener;
import com.rendania.util.Constants;
import com.rendania.util.DialogFactory;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.HintDialogUtils;
import com.rendania.util.ListUtils;
import com.rendania.util.Toasttool;
import com.rendania.view.RTPullListView;
import com.mh.yunfangdao.R;
import com.zxing.activity.CaptureActivity;
import com.zxing.encoding.EncodingHandler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆管理
 */

public class CarManageUI extends BaseActivity implements View.OnClickListener {

	/**
	 * Log tag used when printing the raw refresh response in getBindingCar.
	 */
	private final static String TAG = "CarManage";
	/**
	 * 车辆列表
	 */
	private RTPullListView list;
	/**
	 * 车辆列表适配器
	 */
	private BaseAbsListAdapter adapter;

	/**
	 *
	 * 返回
	 */
	private TextView tv_title_back;
	/**
	 *
	 * 二维码扫描
	 */
	private ImageView iv_title_right;
	/**
	 *
	 * 车辆管理标题
	 */
	private TextView tv_title_center;

	/**
	 * choseFlag value that marks the selected car; other checks in this class compare against the
	 * literal "1" instead.
	 */
	private static final String CHECKED = "1";

	/**
	 * Built once in init and reused for every tapped row; only its button visibility changes
	 * between rows.
	 */
	private PopupWindow pop = null;
	/**
	 * 当前选中的车辆列表位置
	 */
	public int currentPosition = -1;
	/**
	 * 添加车辆
	 */
	TextView img_add_car;
	/**
	 * 点击list的item事件用到的参数
	 */
	int itemIndex;
	/**
	 * 根布局
	 */
	private View parentView;

	/**
	 * Inner block of the popup; it is animated in before each show, and the animation is cleared
	 * again on dismiss.
	 */
	private LinearLayout ll_popup;
	/**
	 * 通过扫描添加车辆
	 */
	TextView scan_add_car;
	/**
	 * 生成二维码
	 */
	TextView item_popupwindows_qrcode;
	/**
	 * 选中车辆
	 */
	TextView choiceBtn;
	/**
	 * 编辑车辆
	 */
	TextView editBtn;
	/**
	 * 删除车辆
	 */
	TextView deleteBtn;
	/**
	 * 绑定设备
	 */
	TextView bindingBtn;
	/**
	 * 取消
	 */
	TextView cancleBtn;

	/**
	 * Holds the QR dialog; each call to geenQrCode creates and shows a new one.
	 */
	private AlertDialog mAlertDialog;

	/**
	 * Progress dialog shown for the select, delete and scan-add requests; getBindingCar also
	 * dismisses it when a refresh succeeds.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The root view is kept in parentView because the popup needs it as the anchor for
		// showAtLocation.
		parentView = getLayoutInflater().inflate(R.layout.car_manange, null);
		setContentView(parentView);
		// init must run first: the row click handler set up in initListview toggles popup buttons
		// that init creates, and the refresh listener shows mDialog, which init also creates.
		init();
		initListview();
	}

	@Override
	protected void onRestart() {

		super.onRestart();
		// Reloads the cars whenever the activity comes back after being stopped, for example on
		// returning from AddCar or BindCarManage.
		getBindingCar();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		// Created before any request can run, because choseCarRequest, deleteCarRequest and
		// getBindingCar all use it without a null check.
		dialog = DialogFactory.creatRequestDialog(this, "请稍后。。。");
		// Only creates mDialog and does not show it; the refresh listener and getBindingCar depend
		// on it not being null.
		showRequestDialog();
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText(R.string.car_manage);
		tv_title_center.setVisibility(View.VISIBLE);
		tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(this);
		iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
		iv_title_right.setImageResource(R.drawable.carnest_scan);
		iv_title_right.setVisibility(View.VISIBLE);
		iv_title_right.setOnClickListener(this);

		img_add_car = (TextView) findViewById(R.id.add_car);
		img_add_car.setOnClickListener(this);

		// The background drawable together with focusable and outside-touchable lets a touch
		// outside the popup, or the back key, close it.
		pop = new PopupWindow(this);
		View view = getLayoutInflater().inflate(
				R.layout.item_car_manage_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup_manage);

		pop.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);

		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);

		choiceBtn = (TextView) view
				.findViewById(R.id.item_popupwindows_selected);
		choiceBtn.setOnClickListener(this);
		editBtn = (TextView) view.findViewById(R.id.item_popupwindows_edit);
		editBtn.setOnClickListener(this);
		deleteBtn = (TextView) view.findViewById(R.id.item_popupwindows_del);
		deleteBtn.setOnClickListener(this);
		bindingBtn = (TextView) view.findViewById(R.id.item_popupwindows_bind);
		bindingBtn.setOnClickListener(this);
		cancleBtn = (TextView) view
				.findViewById(R.id.item_popupwindows_cancel);
		cancleBtn.setOnClickListener(this);
		item_popupwindows_qrcode = (TextView) view
				.findViewById(R.id.item_popupwindows_qrcode);
		item_popupwindows_qrcode.setOnClickListener(this);

		// The popup's root layout also closes the popup when clicked, so a tap on its empty area
		// acts like cancel.
		parent.setOnClickListener(this);
	}

	/**
	 * 用户车辆列表
	 *
	 */
	private void initListview() {

		list = (RTPullListView) findViewById(R.id.list);

		// 找出当前选中车辆的位置
		for (int i = 0; i < AppContext.mCarMessageList.size(); i++) {
			if (StringUtils.isEquals(
					AppContext.mCarMessageList.get(i).getChoseFlag(), CHECKED)) {
				// The loop has no break, so if several cars carry the flag the last one wins; if
				// none does, currentPosition stays -1.
				currentPosition = i;
			}
		}

		// The adapter is given the shared list; the rest of the class changes that list in place
		// and calls notifyDataSetChanged instead of building a new adapter.
		adapter = getAdapter(AppContext.mCarMessageList);
		list.setAdapter(adapter);

		list.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// getBindingCar later dismisses this dialog and ends the pull animation on both
				// success and failure.
				mDialog.show();
				getBindingCar();
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Click positions are one higher than indexes into mCarMessageList: tapping
				// position 3 sets itemIndex to 2.
				itemIndex = position - 1;
				if (StringUtils.isEquals(AppContext.mCarMessageList.get(
						itemIndex).getChoseFlag(), "1")) {
					// An already selected car gets no select button.
					choiceBtn.setVisibility(View.GONE);
				} else {
					choiceBtn.setVisibility(View.VISIBLE);
				}

				// When ownerFlag is not "1", the edit, QR and bind buttons are hidden.
				if (!StringUtils.isEquals("1", AppContext.mCarMessageList.get(
						itemIndex).getOwnerFlag())) {
					editBtn.setVisibility(View.GONE);
					bindingBtn.setVisibility(View.GONE);
					item_popupwindows_qrcode.setVisibility(View.GONE);
				} else {
					item_popupwindows_qrcode.setVisibility(View.VISIBLE);
					editBtn.setVisibility(View.VISIBLE);
					bindingBtn.setVisibility(View.VISIBLE);
				}

				// This check runs last and sets bind visibility for every car, overriding the
				// owner check: a non-owner car with no equipment id still shows bind.
				if (StringUtils.isEmpty(AppContext.mCarMessageList.get(
						itemIndex).getEquipmentId())) {

					bindingBtn.setVisibility(View.VISIBLE);

				} else {
					bindingBtn.setVisibility(View.GONE);
				}

				// The animation is started on the inner block just before the popup is placed at
				// the bottom of the root view.
				ll_popup.startAnimation(AnimationUtils.loadAnimation(
						CarManageUI.this, R.anim.activity_translate_in));
				pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
			}
		});

	}

	private BaseAbsListAdapter getAdapter(List<UserCarsMessage> carList) {
		return new BaseAbsListAdapter(CarManageUI.this,
				carList) {

			@Override
			public View inflate(int position, View convertView, ViewGroup parent) {
				UserCarsMessage userCarsMessage = (UserCarsMessage) list.get(position);
				ViewHolder holder = null;
				// Row views are recycled: a holder is built only when a new row is inflated and is
				// then kept in the view's tag.
				if (convertView == null) {
					convertView = LayoutInflater.from(CarManageUI.this).inflate(
							R.layout.car_manage_list_view_item, null);
					holder = new ViewHolder();
					holder.findView(convertView);
					convertView.setTag(holder);

				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.brandName.setText(userCarsMessage.getBrandName());
				holder.styleName.setText(userCarsMessage.getStyleName());
				// Only the text before the first space is shown, so a value like "yyyy-MM-dd
				// HH:mm:ss" shows as "yyyy-MM-dd"; an empty value shows "---".
				if (StringUtils.isEmpty(userCarsMessage.getEffectiveEndTime())) {
					holder.end_time.setText("服务截止时间：" + "---");
				} else {
					holder.end_time.setText("服务截止时间："
							+ userCarsMessage.getEffectiveEndTime().split(" ")[0]);
				}
				holder.carLicensePlate.setText(userCarsMessage
						.getLicensePlate());
				// The logo address is Constants.IMG_URL followed directly by the car's logo path,
				// with no separator added.
				Glide.with(context).load(Constants.IMG_URL+ userCarsMessage.getVehicleLogo()).into(holder.carLoge);
				if (StringUtils.isEquals(userCarsMessage.getChoseFlag(), "1")) {
					holder.cbCheck.setImageResource(R.drawable.car_selected);
				} else {
					holder.cbCheck.setImageResource(R.drawable.car_unselected);
				}
				Log.d("设置ui", "车主");
				if (StringUtils.isEquals("1", userCarsMessage.getOwnerFlag())) {
					holder.carOwner.setText("车主");
				} else {
					holder.carOwner.setText("非车主");
				}

				Log.d("设置ui", "设备");
				if (StringUtils.isEmpty(userCarsMessage.getEquipmentId())) {

					holder.carEquipment.setText("未绑定设备");
				} else {
					holder.carEquipment.setText("已绑定设备");
				}
				return convertView;
			}
		};
	}

	@Override
	public void onClick(View v) {
		// The popup actions all act on the car at itemIndex, set by the last row tap.
		switch (v.getId()) {
		// 添加车辆
		case R.id.add_car:
			Intent intent = new Intent(this, AddCar.class);
			startActivity(intent);
			break;
		case R.id.tv_title_back:
			finish();
			break;
		case R.id.iv_title_right:
			// Request code 0 is never checked later; onActivityResult treats any RESULT_OK as a
			// scan.
			Intent openCameraIntent = new Intent(this, CaptureActivity.class);
			startActivityForResult(openCameraIntent, 0);
			break;
		case R.id.parent:
			dissmissPopup();
			break;
		// 生成二维码
		case R.id.item_popupwindows_qrcode:
			geenQrCode();
			dissmissPopup();
			break;
		// 选中
		case R.id.item_popupwindows_selected:
			choseCarRequest(itemIndex);
			dissmissPopup();
			break;
		// 修改车辆信息
		case R.id.item_popupwindows_edit:
			// The popup stays open here; onPause closes it once AddCar covers this activity.
			Intent editIntent = new Intent(this, AddCar.class);
			editIntent.putExtra("USERCARSMESSAGE",
					AppContext.mCarMessageList.get(itemIndex));
			startActivity(editIntent);
			break;
		case R.id.item_popupwindows_del:
			// The popup closes before the confirm dialog appears, and the car is deleted only when
			// the user confirms.
			dissmissPopup();
			HintDialogUtils.showDialog(this, "删除车辆", "取消", null, "确定",
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							HintDialogUtils.dissmissDialog();
							deleteCarRequest(itemIndex);
						}
					});
			break;
		case R.id.item_popupwindows_bind:
			UserCarsMessage userCarsMessage = AppContext.mCarMessageList
					.get(itemIndex);
			// ownerFlag "0" goes to the SMS binding screen; any other value goes to BindCarManage,
			// and both receive the vehicleId.
			if (StringUtils.isEquals(userCarsMessage.getOwnerFlag(), "0")) {
				Intent smsBindIntent = new Intent(this, SmsBindUserCar.class);
				smsBindIntent.putExtra("vehicleId",
						AppContext.mCarMessageList.get(itemIndex)
								.getVehicleId());
				startActivity(smsBindIntent);
			} else {
				Intent bindIntent = new Intent(this, BindCarManage.class);
				bindIntent.putExtra("vehicleId",
						AppContext.mCarMessageList.get(itemIndex)
								.getVehicleId());
				startActivity(bindIntent);
			}

			dissmissPopup();
			break;
		case R.id.item_popupwindows_cancel:
			dissmissPopup();
			break;

		default:
			break;
		}

	}

	/**
	 * 生成二维码
	 */
	private void geenQrCode() {
		// These keys must match the ones onActivityResult reads from a scanned code. A QR made
		// here can therefore be scanned on another device to add the same car.
		Map<String, String> map = new HashMap<String, String>();
		map.put("model_id", AppContext.mCarMessageList.get(itemIndex)
				.getModelId());
		map.put("brand_id", AppContext.mCarMessageList.get(itemIndex)
				.getBrandId());
		map.put("style_id", AppContext.mCarMessageList.get(itemIndex)
				.getStyleId());
		map.put("vin", AppContext.mCarMessageList.get(itemIndex).getVin());
		map.put("engineNumber", AppContext.mCarMessageList.get(itemIndex)
				.getEngineNumber());
		map.put("plateNumber", AppContext.mCarMessageList.get(itemIndex)
				.getLicensePlate());
		map.put("purchaseDate", AppContext.mCarMessageList.get(itemIndex)
				.getPurchaseTime());

		// The map becomes a JSON object whose keys onActivityResult reads back.
		String content = new Gson().toJson(map);
		try {
			Bitmap qrcode = EncodingHandler.createQRCode(content, 600);
			mAlertDialog = new AlertDialog.Builder(this).create();
			mAlertDialog.show();
			// The content view is set after show(), because AlertDialog installs its own layout
			// when it is first shown and would replace anything set earlier.
			mAlertDialog.getWindow().setContentView(R.layout.pop_driving_ask);
			mAlertDialog.setCancelable(true);
			ImageView iv_qrCode = (ImageView) mAlertDialog
					.findViewById(R.id.iv_center);
			iv_qrCode.setBackgroundResource(R.drawable.background);
			iv_qrCode.setImageBitmap(qrcode);
		} catch (WriterException e) {
			// Encoding failure only logs the error and shows a toast; no dialog is created.
			e.printStackTrace();
			Toasttool.showToast(this, "生成二维码失败请重试");
		}

	}

	/**
	 * 关掉pop
	 */
	private void dissmissPopup() {
		pop.dismiss();
		// Clearing the animation resets the inner block so the next show starts its slide-in
		// fresh.
		ll_popup.clearAnimation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the popup whenever another screen covers this one, so it isn't left open on
		// return.
		dissmissPopup();
	}

	/**
	 * 选中车辆的请求
	 *
	 * @param position
	 */
	private void choseCarRequest(final int position) {
		dialog.show();
		VehicleControlTask vehicleControlTask = new VehicleControlTask();
		vehicleControlTask.choseCar(
				AppContext.mCarMessageList.get(position).getVehicleId(),
				new HttpBackListener() {

					@Override
					public void onSuccess(String result) {
						// On success every car's flag is cleared and only the chosen one is set to
						// "1", so the list ends with exactly one selected car, which also becomes
						// mUserChoicedCar.
						AppContext.upDateCarList = false;
						dialog.dismiss();
						currentPosition = position;
						for (int i = 0; i < AppContext.mCarMessageList.size(); i++) {
							AppContext.mCarMessageList.get(i)
									.setChoseFlag("0");
						}
						AppContext.mCarMessageList.get(currentPosition)
								.setChoseFlag("1");
						AppContext.mUserChoicedCar = AppContext.mCarMessageList
								.get(position);
						adapter.notifyDataSetChanged();
						Toasttool.cancelToast();
						Toasttool.showToast(AppContext.context, "选中成功");

					}

					@Override
					public void onFail(int statusCode, String data) {
						dialog.dismiss();
						// Failure leaves the flags and the selection as they were.
						ErrorHintUtil.hintEnter(
								4, CarManageUI.this, statusCode, data);

					}
				});
	}

	/**
	 * 删除车辆的请求
	 *
	 * @param position
	 */
	private void deleteCarRequest(final int position) {
		dialog.show();
		VehicleControlTask vehicleControlTask = new VehicleControlTask();
		vehicleControlTask.deleteCar(AppContext.mCarMessageList
				.get(position).getVehicleId(), new HttpBackListener() {

			@Override
			public void onSuccess(String result) {

				// The flag is read before the car is removed, since afterwards position points to
				// a different car or past the end.
				boolean isCheckedStatus = StringUtils
						.isEquals(AppContext.mCarMessageList
										.get(position).getChoseFlag(),
								"1");
				dialog.dismiss();
				Toasttool.showToast(AppContext.context, "删除成功");
				AppContext.mCarMessageList.remove(position);
				adapter.notifyDataSetChanged();
				// Removing the last car leaves the list empty, so the app returns to MainActivity.
				if (AppContext.mCarMessageList.size() == 0) {
					AppContext.upDateCarList = false;
					Intent intent = new Intent(CarManageUI.this, MainActivity.class);
					startActivity(intent);
				} else {
					// If the deleted car was the selected one, the first remaining car is
					// selected: deleting index 2 of three cars leaves two, and choseCarRequest(0)
					// selects the first.
					if (isCheckedStatus) {
						// 重新选中车辆
						AppContext.mUserChoicedCar = new UserCarsMessage();
						choseCarRequest(0);
					}

				}

			}

			@Override
			public void onFail(int statusCode, String data) {
				dialog.dismiss();
				ErrorHintUtil.hintEnter(7, CarManageUI.this, statusCode, data);

			}
		});
	}

	/**
	 * 获取绑定车辆的信息
	 */
	private void getBindingCar() {
		CarMessageQueryTask carMessageQueryTask = new CarMessageQueryTask();

		carMessageQueryTask.queryBinding(new HttpBackListener() {

			@Override
			public void onSuccess(String result) {
				Log.d(TAG, result);
				// Both dialogs are closed and the pull animation ends if either dialog is showing,
				// which covers both a pull refresh and the first load.
				if(mDialog.isShowing()||dialog.isShowing()){
					list.onRefreshComplete();
					mDialog.dismiss();
					dialog.dismiss();
				}
				List<UserCarsMessage> mCarsMessageList = BaseResponseHandler
						.parseList(result,
								new TypeToken<List<UserCarsMessage>>() {
								});

				// When parseList yields no cars, the shared list and the selection keep their old
				// contents.
				if (!ListUtils.isEmpty(mCarsMessageList)) {
					AppContext.mCarMessageList.clear();
					AppContext.mCarMessageList.addAll(mCarsMessageList);
					// 找出当前选中的车辆
					for (int i = 0; i < AppContext.mCarMessageList
							.size(); i++) {
						// As in initListview, the last flagged car wins; currentPosition is not
						// updated here.
						if (StringUtils.isEquals(
								AppContext.mCarMessageList
										.get(i).getChoseFlag(),
								CHECKED)) {
							AppContext.mUserChoicedCar = AppContext.mCarMessageList
									.get(i);
						}
					}
				}
				adapter.notifyDataSetChanged();

			}

			@Override
			public void onFail(int statusCode, String data) {
				// On failure the pull animation ends only when mDialog is showing; the error hint
				// is shown in every case.
				if(mDialog.isShowing()){
					mDialog.dismiss();
					list.onRefreshComplete();
				}
				ErrorHintUtil.hintEnter(8,
						CarManageUI.this, statusCode,
						data);
			}
		});
	}

	private Dialog mDialog = null;
	private void showRequestDialog() {
		// A second progress dialog, separate from dialog, with its own refresh message.
		mDialog = DialogFactory.creatRequestDialog(CarManageUI.this,"刷新车辆信息中    ");
	}
	/**
	 * 根据扫描到的车辆信息添加车辆
	 */
	private void addCar(String CarModelId, String carCardId,
			String carSystemId, String vin, String engine_number,
			String plateName, String purchaseDate) {
		AddCarTask addCarTask = new AddCarTask();
		addCarTask.addVehicleBoundInfo("5723648", CarModelId, carCardId,
				carSystemId, vin, engine_number, plateName, purchaseDate, new HttpBackListener() {

					@Override
					public void onSuccess(String result) {
						dialog.dismiss();
						// 添加成功后传递vehicle_id信息
						Intent intent = new Intent(CarManageUI.this,
								BindCarManage.class);
						// The success body is passed on unchanged as the vehicleId for the binding
						// screen.
						intent.putExtra("vehicleId", result);
						startActivity(intent);

					}

					@Override
					public void onFail(int statusCode, String reasonPhrase) {
						dialog.dismiss();
						ErrorHintUtil.hintEnter(2, CarManageUI.this,
								statusCode, reasonPhrase);

					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled scan, is ignored.
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			try {
				// Text that is not JSON, or JSON that lacks any of the seven keys, throws
				// JSONException and only shows the toast.
				JSONObject obj = new JSONObject(scanResult);
				addCar(obj.getString("model_id"), obj.getString("brand_id"),
						obj.getString("style_id"), obj.getString("vin"),
						obj.getString("engineNumber"),
						obj.getString("plateNumber"),
						obj.getString("purchaseDate"));
			} catch (JSONException e) {
				Toasttool.showToast(AppContext.context, "请扫描正确的车辆信息二维码");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Holds the views of one list row so the adapter does not look them up again when the row is
	 * reused.
	 */
	public static class ViewHolder {
		/** 品牌 */
		public TextView brandName;
		/** 车系 */
		public TextView styleName;
		/** 到期时间 */
		public TextView end_time;
		/** 车牌号 */
		public TextView carLicensePlate;
		/** 品牌标志 */
		public ImageView carLoge;
		/* 选择框 */
		public ImageView cbCheck;
		/**
		 * 车主信息
		 */
		public TextView carOwner;
		/**
		 * 设备绑定信息
		 */
		public TextView carEquipment;

		/** 绑定数据 */
		public Object data;

		/**
		 * Must be given a view inflated from car_manage_list_view_item, since every id is looked
		 * up in that layout.
		 */
		public void findView(View view) {

			brandName = (TextView) view.findViewById(R.id.brand_name);
			styleName = (TextView) view.findViewById(R.id.style_name);
			end_time = (TextView) view.findViewById(R.id.end_time);
			carLicensePlate = (TextView) view
					.findViewById(R.id.car_license_plate);
			cbCheck = (ImageView) view.findViewById(R.id.list_image_selected);
			carLoge = (ImageView) view.findViewById(R.id.car_loge);
			carOwner = (TextView) view.findViewById(R.id.car_owner);
			carEquipment = (TextView) view.findViewById(R.id.car_equipment);

		}
	}

}
