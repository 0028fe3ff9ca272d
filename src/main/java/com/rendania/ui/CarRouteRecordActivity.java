/*
 * Lists the selected car's trips for a time window that the user sets with two date pickers, and
 * shows their total mileage. The start and end text views hold the window, with the picked date
 * plus the current time of day. The date listeners parse that text with sdf to keep the window at
 * most one week long and not past now. The query button sends the window to the server, replaces
 * routeList, and refreshes the adapter and total. The adapter, tap and long-press handlers all map
 * list position p to routeList index size-(p+1), so the newest-appended trip shows first.
 */
package com.rendania.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.reflect.TypeToken;
import com.rendania.adapter.BaseAbsListAdapter;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.parse.BaseResponseHandler;
import com.rendania.engine.http.task.CarMessageQueryTask;
import com.rendania.entitys.CarRoute;
import com.rendania.gesture.util.L;
import com.rendania.net.HttpBackListener;
import com.rendania.util.DateUtils;
import com.rendania.util.DialogFactory;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.HintDialogUtils;
import com.rendania.util.Toasttool;
import com.mh.yunfangdao.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarRouteRecordActivity extends BaseActivity implements
		OnGetGeoCoderResultListener{
	/**
	 * Dialog ids passed to showDialog; onCreateDialog picks the start or end listener by this
	 * value.
	 */
	protected static final int DATE_DIALOG_ID = 0;
	protected static final int END_DATE_DIALOG_ID = 1;
	/**
	 * Pattern that the text of both time views must match for the date listeners to parse it.
	 */
	private SimpleDateFormat sdf;
	private List<String> startNameList;
	private List<String> endNameList;
	private GeoCoder mSearch = null;
	private TextView routeStartTime;
	private TextView routeEndTime;
	private ViewGroup startTimeLayout;
	private ViewGroup endTimeLayout;
	private Button startQuerybtn;
	private ListView listView;
	/**
	 * Last date picked for the start, set to today in init; mMonth is zero-based like
	 * Calendar.MONTH, so it gets +1 wherever it is formatted.
	 */
	private Integer mYear;
	private Integer mMonth;
	private Integer mDay;
	/**
	 * Scratch millis for the date listeners, reset to 0 at the start of each one so that a parse
	 * failure leaves 0 instead of values from an earlier pick.
	 */
	private long strTime;
	private long endTime;
	private long currentTime;
	private int count = 0;
	private BaseAbsListAdapter adapter;
	private List<CarRoute> routeList;
	private TextView totalDistance;
	private Dialog dialog = null;
	private TextView tv_title_center;
	private TextView tv_title_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_activity);
		init();
		// The first window runs from one day ago to now, so it is already within the one-week
		// limit.
		fillData(getDayAgo(),
				DateUtils.getFomatDateYear() + " "
						+ DateUtils.getFomatDateHour());
	}

	private void init() {
		dialog = DialogFactory.creatRequestDialog(this, "正在查询");
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		this.mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		totalDistance = (TextView) findViewById(R.id.total_distance);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText(R.string.mh_driving_record);
		tv_title_center.setVisibility(View.VISIBLE);
		tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				Intent intent = new Intent(CarRouteRecordActivity.this, LocationSourceActivity.class);
		        startActivity(intent);
			}
		});
		routeStartTime = (TextView) findViewById(R.id.route_start_time);
		routeEndTime = (TextView) findViewById(R.id.route_end_time);
		startTimeLayout = (ViewGroup) findViewById(R.id.start_time);
		endTimeLayout = (ViewGroup) findViewById(R.id.end_time);
		startQuerybtn = (Button) findViewById(R.id.start_query_btn);
		listView = (ListView) findViewById(R.id.car_route_list);

		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);// 设置反地理经纬度坐标检索监听者
		initList();
		setClickListener();
	}

	private void initList() {
		startNameList = new ArrayList<String>();
		endNameList = new ArrayList<String>();
		routeList = new ArrayList<CarRoute>();
		adapter = getAdapter(routeList);
		listView.setAdapter(adapter);
	}

	private String getDayAgo() {
		// 一天前的时间
		return DateUtils.getFomatDateYear(DateUtils.getPeriodDate(-1)) + " "
				+ DateUtils.getFomatDateHour(DateUtils.getPeriodDate(-1));
	}

	private void fillData(String startTime, String endTime) {
		routeStartTime.setText(startTime);
		routeEndTime.setText(endTime);
	}

	/**
	 * Rows run in reverse list order: with 5 routes, position 0 shows index 4 and position 4 shows
	 * index 0.
	 */
	private BaseAbsListAdapter getAdapter(List<CarRoute> routeList) {
		return new BaseAbsListAdapter(this, routeList) {
			@Override
			public View inflate(int position, View convertView, ViewGroup parent) {
				CarRoute carRoute = (CarRoute) list.get(list.size()
						- (position + 1));
				Holder holder;
				if (convertView == null) {
					holder = new Holder();
					convertView = LayoutInflater.from(
							CarRouteRecordActivity.this).inflate(
							R.layout.route_record_list_adapter, null);
					holder.findView(convertView);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				// Each bind starts two reverse-geocode lookups, one per end of the trip;
				// AddressShow drops answers that come back for a row that has since been reused.
				CarRouteRecordActivity.this.AddressShow(
						holder.startAddressName,
						holder.startDetailedAddressName, carRoute.getStartLat(),
						carRoute.getStartLon());
				CarRouteRecordActivity.this.AddressShow(holder.endAddressName,
						holder.endDetailedAddressName, carRoute.getEndLat(),
						carRoute.getEndLon());
				holder.startDriveTime.setText(getTimeStr(carRoute.getStartTime()));
				holder.endDriveTime.setText(getTimeStr(carRoute.getEndTime()));
				// Mileage is shown as the raw string from the server, with no unit or rounding.
				holder.mileage.setText(carRoute.getTotalMileage());
				count++;
				return convertView;
			}
		};
	}

	/**
	 * Returns null or empty input unchanged; only a non-empty value goes through the parse, shift
	 * and format.
	 */
	private String getTimeStr(String timeStr) {
		String result = timeStr;
		if (!StringUtils.isEmpty(timeStr)) {
			timeStr = timeStr.replace("T", " ");
			// The server time must end in one extra character after the seconds, which is cut off.
			// "yyyy-MM-ddTHH:mm:ssZ" becomes "yyyy-MM-dd HH:mm:ss" and is then shifted by 8 hours
			// through addHours before formatting.
			result = DateUtils.dateToStr((DateUtils.addHours(
					DateUtils.strToDate(
							timeStr.substring(0, timeStr.length() - 1),
							"yyyy-MM-dd HH:mm:ss"),
					8)),"yyyy-MM-dd HH:mm:ss");
		}
		return result;
	}

	private void reverseGeo(CarRoute carRoute2) {
		if (StringUtils.isEmpty(carRoute2.getStartLat())
				|| StringUtils.isEmpty(carRoute2.getStartLon())) {
			return;
		}
		ReverseGeoCodeOption reverseGeoCodeOption1 = new ReverseGeoCodeOption();
		reverseGeoCodeOption1
				.location(
						new LatLng(Double.parseDouble(carRoute2.getStartLat()),
								Double.parseDouble(carRoute2.getStartLon())))
				.location(
						new LatLng(Double.parseDouble(carRoute2.getEndLat()),
								Double.parseDouble(carRoute2.getEndLon())));
		mSearch.reverseGeoCode(reverseGeoCodeOption1);

		ReverseGeoCodeOption reverseGeoCodeOption2 = new ReverseGeoCodeOption();
		reverseGeoCodeOption2.location(
				new LatLng(Double.parseDouble(carRoute2.getStartLat()),
						Double.parseDouble(carRoute2.getStartLon())))
				.location(
						new LatLng(Double.parseDouble(carRoute2.getEndLat()),
								Double.parseDouble(carRoute2.getEndLon())));
		mSearch.reverseGeoCode(reverseGeoCodeOption2);
	}

	/**
	 * showDialog creates each picker once through onCreateDialog and then reuses it, so a picker
	 * opens on the date it was first built with or the user's last choice in it.
	 */
	private void setClickListener() {
		startTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
		endTimeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(END_DATE_DIALOG_ID);
			}
		});

		startQuerybtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog is shown before the request, and both callbacks of
				// getCarRoutesListData dismiss it.
				dialog.show();
				getCarRoutesListData();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String tripId = routeList
						.get(routeList.size() - (position + 1)).getTripId();
				// A mileage of exactly "0" or an empty one shows a toast instead of opening the
				// track; the check is a string compare, so "0.0" still opens it.
				if (StringUtils.isEquals(
						routeList.get(routeList.size() - (position + 1))
								.getTotalMileage(), "0")
						|| StringUtils.isEmpty(routeList
								.get(routeList.size() - (position + 1))
								.getTotalMileage())) {
					Toasttool.showToast(AppContext.context, "该条行驶里程为0km");
					return;
				}
				Intent intent = new Intent(CarRouteRecordActivity.this, CarDricingTrackActivity.class);
				// The trip id is the only extra passed to the track screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intent.putExtra("TripId", tripId);
				startActivity(intent);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				HintDialogUtils.showDialog(CarRouteRecordActivity.this,
						"删除行车记录？", "取消", null, "确定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HintDialogUtils.dissmissDialog();
								// The route is looked up when the user confirms, not at the long
								// press, using the same reversed position mapping as the adapter.
								final CarRoute carRoute = routeList.get(routeList.size() - (position + 1));
								String tripId = carRoute.getTripId();
								CarMessageQueryTask carMessageQueryTask = new CarMessageQueryTask();
								carMessageQueryTask.hideTraces(AppContext.mUserChoicedCar.getVehicleHWId(), tripId, new HttpBackListener() {
									@Override
									public void onSuccess(String result) {
										// The row is removed only after the server confirms. It
										// removes the route taken when the delete was confirmed, so
										// a list replaced meanwhile loses no other row. A failed
										// call leaves the list and total unchanged.
										routeList.remove(carRoute);
										adapter.notifyDataSetChanged();
										fillTotalMileage();
									}
									@Override
									public void onFail(int code, String errorInfo) {
										Toasttool.showToast(CarRouteRecordActivity.this, "删除行车记录失败");
									}
								});
							}
						});
				// Returning true consumes the long press, so the item click handler does not also
				// fire.
				return true;
			}
		});
	}
	
	/**
	 * Sums with BigDecimal so decimal mileages add exactly: "12.5" plus "7.50" gives 20.00, which
	 * is shown as "20".
	 */
	private void fillTotalMileage(){
		BigDecimal totalCarRouteMileage = BigDecimal.ZERO;
		for (CarRoute carRoute : routeList) {
			// 里程为空的记录不计入总里程
			if (StringUtils.isEmpty(carRoute.getTotalMileage())) {
				continue;
			}
			// A mileage may have decimals, such as "12.5"; the total drops trailing zeros.
			totalCarRouteMileage = totalCarRouteMileage.add(new BigDecimal(carRoute
					.getTotalMileage()));
		}
		// toPlainString keeps a whole total readable after stripping: 100 strips to 1E+2 but
		// prints as "100".
		totalDistance.setText("总里程：" + totalCarRouteMileage.stripTrailingZeros().toPlainString() + "公里");
	}
	
	/**
	 * Turns each view's text into an ISO-8601 time with a +08:00 offset by replacing the space
	 * with T: "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-ddTHH:mm:ss+08:00".
	 */
	private void getCarRoutesListData(){
        L.d("routeStartTime", "routeStartTime="+routeStartTime.getText().toString().replace(
                " ", "T") + "+08:00");
        L.d("routeEndTime", "routeEndTime="+routeEndTime.getText().toString().replace(
                " ", "T") + "+08:00");
	   CarMessageQueryTask carMessageQueryTask = new CarMessageQueryTask();
	   carMessageQueryTask.queryCarRoutes(routeStartTime.getText().toString().replace(
			" ", "T") + "+08:00", routeEndTime.getText().toString().replace(
			" ", "T") + "+08:00", "1", AppContext.mUserChoicedCar.getVehicleHWId(), new HttpBackListener(){
				@Override
				public void onSuccess(String result) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					try {
                        if (count >= routeList.size() - 1) {
                            count = 0;
                        }
						// If the body is not JSON, this throws before the clear and the old routes
						// stay. If "trips" is missing, the list has already been cleared when
						// getString throws, and the catch shows the emptied list.
						JSONObject jsonResult = new JSONObject(result);
						routeList.clear();
						routeList.addAll(BaseResponseHandler.parseList(jsonResult.getString("trips"),
			                    new TypeToken<List<CarRoute>>(){}));
						if (routeList.isEmpty()) {
							Toasttool.showToast(AppContext.context, "暂无行车记录");
						}
						fillTotalMileage();
						adapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
						fillTotalMileage();
						adapter.notifyDataSetChanged();
						if (routeList.isEmpty()) {
							Toasttool.showToast(AppContext.context, "暂无行车记录");
						}
					}
				}
				@Override
				public void onFail(int code, String errorInfo) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					ErrorHintUtil.hintEnter(9, CarRouteRecordActivity.this, code, errorInfo);
				}
			});
	}
	

	/**
	 * Both pickers open on mYear/mMonth/mDay; an unknown id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		DatePickerDialog dialog = null;
		switch (id) {
		case DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mDateSetListener, mYear,
					mMonth, mDay);
			break;
		case END_DATE_DIALOG_ID:
			dialog = new DatePickerDialog(this, mEndDateSetListener, mYear,
					mMonth, mDay);
			break;
		}
		return dialog;
	}

	/**
	 * Handles a new start date, taking the current time of day. mYear/mMonth/mDay are updated
	 * before the checks, so they keep the picked date even when the pick is rejected.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			strTime = 0;
			endTime = 0;
			currentTime = 0;
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			try {
				strTime = sdf.parse(
						mYear + "-" + coveredLength(mMonth + 1) + "-"
								+ coveredLength(mDay) + " "
								+ DateUtils.getFomatDateHour()).getTime();
				endTime = sdf
						.parse(routeEndTime.getText().toString()).getTime();
				currentTime = sdf.parse(
						DateUtils.getFomatDateYear() + " "
								+ DateUtils.getFomatDateHour()).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// 查询区间最长一周（604800000 毫秒）
			if (currentTime - strTime <= 0) {
				Toasttool.showToast(CarRouteRecordActivity.this, "起始时间不能大于当前时间！");
				return;
			} else if (currentTime - strTime <= 604800000L) {
				if (endTime - strTime > 0
						&& currentTime - endTime >= 0) {
					updateDisplay();
				} else {
					fillData(mYear + "-" + coveredLength(mMonth + 1) + "-"
							+ coveredLength(mDay) + " "
							+ DateUtils.getFomatDateHour(),
							DateUtils.getFomatDateYear() + " "
									+ DateUtils.getFomatDateHour());
				}
				return;
			} else {
				// A start more than a week back keeps the end if it lies within a week after the
				// start. Otherwise the end becomes start plus one week: with a start 10 days ago
				// and the end now, the end moves to 3 days ago.
				if (endTime - strTime > 0
						&& endTime - strTime <= 604800000L) {
					updateDisplay();
				} else {
					endTime = strTime + 604800000L;
					fillData(mYear + "-" + coveredLength(mMonth + 1) + "-"
							+ coveredLength(mDay) + " "
							+ DateUtils.getFomatDateHour(), DateUtils.formatMillis(endTime));
					return;
				}
			}
		}
	};

	/**
	 * Handles a new end date, taking the current time of day. The start comes from the start
	 * view's text, and mYear/mMonth/mDay are not touched.
	 */
	private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			strTime = 0;
			endTime = 0;
			currentTime = 0;
			try {
				strTime = sdf.parse(routeStartTime.getText()
						.toString()).getTime();
				endTime = sdf.parse(
						year + "-" + coveredLength(monthOfYear + 1) + "-"
								+ coveredLength(dayOfMonth) + " "
								+ DateUtils.getFomatDateHour()).getTime();
				currentTime = sdf.parse(
						DateUtils.getFomatDateYear() + " "
								+ DateUtils.getFomatDateHour()).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// An end within a week after the start is set unless it is after now, in which case a
			// toast is shown and nothing changes.
			if (endTime - strTime <= 604800000L
					&& endTime - strTime > 0) {
				if (endTime > currentTime) {
					Toasttool.showToast(CarRouteRecordActivity.this, "结束时间不能大于当前时间");
				} else {
					routeEndTime.setText(year + "-"
							+ coveredLength(monthOfYear + 1) + "-"
							+ coveredLength(dayOfMonth) + " "
							+ DateUtils.getFomatDateHour());
				}
			} else {
				// An end at or before the start, or more than a week after it, is rejected if it
				// is after now. Otherwise the start is pulled back to one week before it: with a
				// start 10 days ago and the end picked 1 day ago, the start becomes 8 days ago.
				if (endTime > currentTime) {
					Toasttool.showToast(CarRouteRecordActivity.this, "结束时间不能大于当前时间");
					return;
				} else {
					strTime = endTime - 604800000L;
					fillData(DateUtils.formatMillis(strTime),
							year + "-" + coveredLength(monthOfYear + 1) + "-"
									+ coveredLength(dayOfMonth) + " "
									+ DateUtils.getFomatDateHour());
				}
			}
		}
	};

	/**
	 * Rewrites only the start view, with the stored picked date and the current time of day.
	 */
	private void updateDisplay() {
		routeStartTime.setText(mYear + "-" + coveredLength(mMonth + 1) + "-"
				+ coveredLength(mDay) + " " + DateUtils.getFomatDateHour());
	}

	/**
	 * Pads one-digit values to two digits so the text matches sdf: 3 gives "03" and 12 stays "12".
	 */
	private String coveredLength(Integer value) {
		String padded = "";
		if (value.toString().length() == 1) {
			padded = "0" + value;
		} else {
			padded += value;
		}
		return padded;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	/**
	 * Answers to lookups made on mSearch arrive here and change nothing on screen.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

	}

	/**
	 * Fills one end of a row with province and city, and with the full address, from a coordinate
	 * pair given as strings.
	 */
	public void AddressShow(final TextView AddressName,
			final TextView DetailedAddressName, String lat, String lon) {
		if (StringUtils.isEmpty(lat) || StringUtils.isEmpty(lon)) {
			// Clearing the tag also makes any lookup still pending for this reused row drop its
			// answer.
			AddressName.setTag(null);
			AddressName.setText("GPS设备未打开");
			DetailedAddressName.setText("定位失败");
			return;
		}
		// Each call makes its own GeoCoder, so the callback writes to the TextViews captured for
		// this row. The name view's tag holds the row's latest lookup: a reused row takes no
		// answer of an earlier trip. The GeoCoder is destroyed once its answer is handled.
		final GeoCoder geoCoder = GeoCoder.newInstance();
		AddressName.setTag(geoCoder);
		ReverseGeoCodeOption option = new ReverseGeoCodeOption();
		option.location(new LatLng(Double.parseDouble(lat), Double
				.parseDouble(lon)));
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				try {
					// A newer lookup, or an empty-coordinate bind, has replaced the tag since this
					// request, so this answer belongs to an earlier trip and is dropped.
					if (AddressName.getTag() != geoCoder) {
						geoCoder.destroy();
						return;
					}
					L.d("反向地址查询结果:", result.getAddress());
					// The name line is province and city joined by one space.
					String provinceAndCity = result.getAddressDetail().province
							.concat(" ".concat(result.getAddressDetail().city));
					String mAddress = result.getAddress();
					AddressName
							.setText(StringUtils.isEmpty(provinceAndCity) ? "GPS设备未打开"
									: provinceAndCity);
					DetailedAddressName
							.setText(StringUtils.isEmpty(mAddress) ? "定位失败"
									: mAddress);
					geoCoder.destroy();
				} catch (Exception e) {
					geoCoder.destroy();
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}
		});
		geoCoder.reverseGeoCode(option);
	}

	/**
	 * Only mSearch is destroyed here; each per-row GeoCoder from AddressShow destroys itself in
	 * its own callback.
	 */
	@Override
	protected void onDestroy() {
		// 退出时销毁反地理编码检索
		mSearch.destroy();
		super.onDestroy();
	}

	/**
	 * Caches the row's views, found once per inflated row and stored as its tag, so that reused
	 * rows skip findViewById.
	 */
	class Holder {
		TextView startAddressName;
		TextView startDetailedAddressName;
		TextView startDriveTime;
		TextView endAddressName;
		TextView endDetailedAddressName;
		TextView endDriveTime;
		TextView mileage;

		public void findView(View view) {
			startAddressName = (TextView) view
					.findViewById(R.id.start_address_name);
			startDetailedAddressName = (TextView) view
					.findViewById(R.id.start_detailed_address_name);
			startDriveTime = (TextView) view.findViewById(R.id.start_drive_time);
			endAddressName = (TextView) view
					.findViewById(R.id.end_address_name);
			endDetailedAddressName = (TextView) view
					.findViewById(R.id.end_detailed_address_name);
			endDriveTime = (TextView) view.findViewById(R.id.end_drive_time);
			mileage = (TextView) view.findViewById(R.id.mileage);
		}
	}
}
