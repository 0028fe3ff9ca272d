/*
 * Shows the traffic violation records for the car held in AppContext.mUserChoicedCar. A tap on the
 * query button sends the car's stored VIN and engine number through TrafficViolationTask.
 * onSuccess parses the JSON reply with Gson into PeccancyInfoBean and then either fills the list
 * or shows a message in tv_traffic_violation_message. On failure statuses 1, 2 and 3,
 * showAddDialog asks the user for a VIN, an engine number or both, checks their lengths, and calls
 * queryVehiclePeccancyInfo again with sign "1", "2" or "3". The shown records live in
 * untreatedRecords, which both the adapter and the item click handler read by index.
 */
package com.rendania.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.rendania.adapter.BaseAbsListAdapter;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.task.TrafficViolationTask;
import com.rendania.entitys.PeccancyInfoBean;
import com.rendania.entitys.PeccancyInfoBean.Records;
import com.rendania.gesture.util.L;
import com.rendania.net.HttpBackListener;
import com.rendania.util.Constants;
import com.rendania.util.DialogFactory;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.ListUtils;
import com.rendania.util.Toasttool;
import com.rendania.util.Tools;
import com.mh.yunfangdao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 违章查询模块
 * 
 */
public class TrafficViolationSelectActivity extends BaseActivity {

	private static final String TAG = "违章查询";
	private TextView tv_title_center, tv_traffic_violation_car_brand, tv_traffic_violation_message;
	private TextView tv_title_back;
	private ImageView traffic_violation_car_icon;
	private Button tv_query_traffic;
	/**
	 * Created once in initView and reused for every query; both callbacks dismiss it only if it is
	 * still showing.
	 */
	private Dialog dialog;
	private ListView listView;
	private PeccancyInfoBean peccancyInfo = new PeccancyInfoBean();
	/**
	 * The adapter is given this same list instance, so clear and addAll in onSuccess must finish
	 * before setAdapter. Item clicks also index into it.
	 */
	private List<Records> untreatedRecords = new ArrayList<>();
	private LinearLayout ll_change_car_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_violation_select_activity);
		// initView reads AppContext.mUserChoicedCar with no null check, so a car must already be
		// chosen before this activity starts.
		initView();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText("违章信息列表");
		tv_title_center.setVisibility(View.VISIBLE);
		tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		traffic_violation_car_icon = (ImageView) findViewById(R.id.traffic_violation_car_icon);
		tv_query_traffic = findView(R.id.tv_query_traffic);
		tv_traffic_violation_message = findView(R.id.tv_traffic_violation_message);
		tv_query_traffic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a connection no request is sent and the button stays visible, so the
				// user can tap it again.
				if (!Tools.isNetworkAvailable(TrafficViolationSelectActivity.this)) {
					Toasttool.showToast(TrafficViolationSelectActivity.this, "当前网络无连接");
					return;
				}
				// Sign "0" marks the first query, which uses the car's stored VIN and engine
				// number.
				queryVehiclePeccancyInfo("0", AppContext.mUserChoicedCar.getVin(),
						AppContext.mUserChoicedCar.getEngineNumber());
				// The button is hidden as soon as the request starts, and no code in this class
				// makes it visible again. Later retries go only through showAddDialog.
				tv_query_traffic.setVisibility(View.GONE);
			}

		});
		// The logo path is appended to Constants.IMG_URL to form the address that Glide loads into
		// the car icon.
		Glide.with(this).load(Constants.IMG_URL + AppContext.mUserChoicedCar.getVehicleLogo())
				.into(traffic_violation_car_icon);
		tv_traffic_violation_car_brand = (TextView) findViewById(R.id.tv_traffic_violation_car_brand);
		tv_traffic_violation_car_brand.setText(AppContext.mUserChoicedCar.getLicensePlate());
		ll_change_car_info = findView(R.id.ll_change_car_info);
		// 判断是否是主车
		if (StringUtils.isEquals("1", AppContext.mUserChoicedCar.getOwnerFlag())) {
			// Only when ownerFlag equals "1" can the user open AddCar with the current car
			// attached to edit its details.
			ll_change_car_info.setVisibility(View.VISIBLE);
			ll_change_car_info.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(TrafficViolationSelectActivity.this, AddCar.class);
					intent.putExtra("USERCARSMESSAGE", AppContext.mUserChoicedCar);
					startActivity(intent);
				}
			});
		} else {
			ll_change_car_info.setVisibility(View.GONE);
		}
		dialog = DialogFactory.creatRequestDialog(this, "正在查询  ");
		listView = findView(R.id.lv_traffic_violation_message_show);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(TrafficViolationSelectActivity.this,
						TrafficViolationParticularsActivity.class);
				// Subtracting the header count turns the ListView position into an index of
				// untreatedRecords. With one header, position 1 maps to record 0.
				intent.putExtra("untreatedRecords",
						untreatedRecords.get(position - listView.getHeaderViewsCount()));
				startActivity(intent);

			}
		});
	}

	/**
	 * 初始化listView 适配器
	 */
	private BaseAbsListAdapter getListAdapter(final List<Records> mRecords) {
		// Each row keeps a Holder in its view tag, so the findViewById lookups run only when a row
		// is first inflated, not when it is recycled.
		return new BaseAbsListAdapter(TrafficViolationSelectActivity.this, mRecords) {

			@Override
			public View inflate(int position, View convertView, ViewGroup parent) {
				Holder holder = null;
				if (convertView == null) {
					holder = new Holder();
					convertView = LayoutInflater.from(TrafficViolationSelectActivity.this).inflate(
							R.layout.traffic_violation_message_item, null);
					holder.findView(convertView);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				Records records = mRecords.get(position);
				holder.occurCity.setText(records.getLocationName()); // 市
				holder.occurDate.setText(records.getTime()); // 日期
				// Degree gets the suffix 分 and count gets 元, so a degree of "3" displays as "3分".
				holder.tv_traffic_degree.setText(records.getDegree() + "分");
				holder.mInfo.setText(records.getReason()); // 原因
				holder.tv_traffic_count.setText(records.getCount() + "元");
				return convertView;
			}

		};
	}

	/**
	 * 违章查询，支持VIN/发动机号查询
	 * 
	 * @param sign
	 * @param vin
	 * @param engineNum
	 */
	private void queryVehiclePeccancyInfo(String sign, String vin, String engineNum) {
		// Shown before the request starts; onSuccess and onFail are the only places that dismiss
		// it.
		dialog.show();
		new TrafficViolationTask().queryVehiclePeccancyInfo(sign, vin, engineNum, new HttpBackListener() {
			@Override
			public void onSuccess(String result) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				L.d("查询结果", result);
				Gson gson = new Gson();
				peccancyInfo = gson.fromJson(result, PeccancyInfoBean.class);
				// A non-zero error code in the parsed reply hides the list and shows the
				// maintenance message instead of any records.
				if (peccancyInfo.getErrorCode() != 0) {
					listView.setVisibility(View.GONE);
					tv_traffic_violation_message.setVisibility(View.VISIBLE);
					tv_traffic_violation_message.setText("车管所服务器正在维护，请耐心等待");
				} else {
					// Clearing first stops records from an earlier query from staying next to the
					// new ones.
					untreatedRecords.clear();
					untreatedRecords.addAll(peccancyInfo.getRecords());
					// Both sums use Integer.valueOf, so a degree or count that is not a decimal
					// integer throws NumberFormatException here. For two records with degrees 3
					// and 6 and counts 200 and 100, degreeSum ends at 9 and countSum at 300.
					int degreeSum = 0, countSum = 0;
					if (ListUtils.isNotEmpty(untreatedRecords)) {
						for (int i = 0; i < untreatedRecords.size(); i++) {
							degreeSum += Integer.valueOf(untreatedRecords.get(i).getDegree());
							countSum += Integer.valueOf(untreatedRecords.get(i).getCount());
						}
						listView.setVisibility(View.VISIBLE);
						// Each successful query sets a new adapter over the same list.
						listView.setAdapter(getListAdapter(untreatedRecords));
					} else {
						listView.setVisibility(View.GONE);
						tv_traffic_violation_message.setText("暂无违章记录");
						tv_traffic_violation_message.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFail(int status, String msg) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				L.d(TAG, "错误代码：" + status + "   " + msg);
				// Statuses 1, 2 and 3 ask the user to re-enter the VIN, the engine number, or
				// both. Status -1 shows the same maintenance message as a non-zero error code, and
				// every other status goes to ErrorHintUtil.
				switch (status) {
				case 1:
					showAddDialog(1);
					break;
				case 2:
					showAddDialog(2);
					break;
				case 3:
					showAddDialog(3);
					break;
				case -1:
					listView.setVisibility(View.GONE);
					tv_traffic_violation_message.setVisibility(View.VISIBLE);
					tv_traffic_violation_message.setText("车管所服务器正在维护，请耐心等待");
					break;
				default:
					ErrorHintUtil.hintEnter(56, TrafficViolationSelectActivity.this, status, msg);
					break;
				}
			}
		});
	}

	/**
	 * 弹出框输入vin/engineNum
	 * 
	 * @param statusCode
	 *            1 只输入VIN，2 只输入发动机号，其他同时输入两者
	 */
	protected void showAddDialog(final int statusCode) {
		// A new dialog is built on each call, so both input fields start empty every time it
		// opens.
		TextView title = new TextView(this);
		title.setText("提示");
		title.setTextSize(22);
		title.setPadding(0, 10, 0, 10);
		title.setGravity(Gravity.CENTER);
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.traffic_violation_result_hint_dialog, null);
		final EditText etVIN = (EditText) textEntryView.findViewById(R.id.et_peccancy_hint_vin);
		final EditText etEngineNum = (EditText) textEntryView.findViewById(R.id.et_peccancy_hint_engineNum);
		// Status 3 falls through to default, which shows both input rows.
		switch (statusCode) {
		case 1:
			textEntryView.findViewById(R.id.ll_peccancy_hint_engineNum).setVisibility(View.GONE);
			break;
		case 2:
			textEntryView.findViewById(R.id.ll_peccancy_hint_vin).setVisibility(View.GONE);
			break;
		default:
			textEntryView.findViewById(R.id.ll_peccancy_hint_vin).setVisibility(View.VISIBLE);
			textEntryView.findViewById(R.id.ll_peccancy_hint_engineNum).setVisibility(View.VISIBLE);
			break;
		}

		AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
		mAlertDialog.setCustomTitle(title);
		mAlertDialog.setView(textEntryView);
		mAlertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
				// Invalid input shows a toast and opens a fresh dialog with the same status code.
				// The user stays in this loop until the input passes or they press cancel.
				switch (statusCode) {
				case 1:
					String vin = etVIN.getText().toString();
					if (StringUtils.isEmpty(vin)) {
						Toasttool.showToast(AppContext.context, "输入项为空,请重新输入");
						showAddDialog(statusCode);
					}else if (vin.length()!=17) {
						Toasttool.showToast(AppContext.context, "VIN码长度为17位,请重新输入");
						showAddDialog(statusCode);
					} else {
						queryVehiclePeccancyInfo("1", vin, AppContext.mUserChoicedCar.getEngineNumber());
					}
					break;
				case 2:
					String engineNum = etEngineNum.getText().toString();
					if (StringUtils.isEmpty(engineNum)) {
						Toasttool.showToast(AppContext.context, "输入项为空,请重新输入");
						showAddDialog(statusCode);
					} else if (engineNum.length() < 6 || engineNum.length() > 9) {
						Toasttool.showToast(AppContext.context, "发动机号码为6~9位,请重新输入");
						showAddDialog(statusCode);
					} else {
						// Sign "2" pairs the typed engine number with the car's stored VIN.
						queryVehiclePeccancyInfo("2", AppContext.mUserChoicedCar.getVin(), engineNum);
					}
					break;
				case 3:
					String vin1 = etVIN.getText().toString();
					String engineNum1 = etEngineNum.getText().toString();
					// VIN is checked before the engine number, so only the first failing field is
					// reported. The retry dialog asks for both again, since the server refused both
					// stored values.
					if (StringUtils.isEmpty(vin1)) {
						Toasttool.showToast(AppContext.context, "输入项为空,请重新输入");
						showAddDialog(statusCode);
					}else if (vin1.length()!=17) {
						Toasttool.showToast(AppContext.context, "VIN码长度为17位,请重新输入");
						showAddDialog(statusCode);
					} else if (StringUtils.isEmpty(engineNum1)) {
						Toasttool.showToast(AppContext.context, "输入项为空,请重新输入");
						showAddDialog(statusCode);
					} else if (engineNum1.length() < 6 || engineNum1.length() > 9) {
						Toasttool.showToast(AppContext.context, "发动机号码为6~9位,请重新输入");
						showAddDialog(statusCode);
					} else {
						// Both typed values replace the stored ones for this query only; the
						// stored car is not changed here.
						queryVehiclePeccancyInfo("3", vin1, engineNum1);
					}
					break;
				// A status code outside 1 to 3 makes the confirm button do nothing.
				default:
					break;
				}
			}
		});
		// Cancel only closes the dialog. No query is sent, and the query button stays hidden.
		mAlertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int i) {
			}
		});
		mAlertDialog.show();
	}

	/**
	 * Holds the five text views of one list row so the adapter can fill them without looking them
	 * up again.
	 */
	class Holder {

		TextView occurCity;
		TextView occurDate;
		TextView tv_traffic_degree;
		TextView mInfo;
		TextView tv_traffic_count;

		public void findView(View view) {
			occurCity = (TextView) view.findViewById(R.id.tv_traffic_violation_message_occur_city);
			occurDate = (TextView) view.findViewById(R.id.tv_traffic_violation_message_occur_date);
			tv_traffic_degree = (TextView) view.findViewById(R.id.tv_traffic_degree);
			mInfo = (TextView) view.findViewById(R.id.tv_traffic_violation_message_info);
			tv_traffic_count = (TextView) view.findViewById(R.id.tv_traffic_count);
		}
	}

}
