/*
 * Shows a Baidu map with the phone's own position and the selected car's position, and lets the
 * user jump between the two. The location client delivers a phone fix every 10 s. Each fix handled
 * while the fragment is resumed or visible updates the own-location layer and requests the car's
 * positions. That reply is parsed into car coordinates and a rotated car marker. A Handler loop
 * started in onResume recentres on the car every 10 s, and onPause, onDestroy and the person
 * button cancel it. The first reply that yields a car position fits both points on screen and
 * clears isFirstLoc for good.
 */
package com.rendania.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.reflect.TypeToken;
import com.rendania.app.AppContext;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.parse.BaseResponseHandler;
import com.rendania.engine.http.task.VehicleControlTask;
import com.rendania.net.HttpBackListener;
import com.rendania.ui.CarRouteRecordActivity;
import com.rendania.view.ZoomControlView;
import com.rendania.vo.CarPositionInfo;
import com.mh.yunfangdao.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationFragment extends Fragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener{

	private TextView tv_title_back;
	private TextView tv_title_center;
	private TextView tv_title_right;
	private ToggleButton road_conditions;
	private ImageButton car_park_search_car;
	private ImageButton car_park_search_preson;
	MapView mMapView;
	private ZoomControlView mZoomControlView;
	BaiduMap mBaiduMap;
	// UI相关
	BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	/**
	 * Set true in onResume and false in onPause; the location listener handles a fix when this is
	 * true or the fragment is visible.
	 */
	private boolean isResume;
	// 定位相关
	private static final String TAG = "LocationSourceActivity================";
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	GeoCoder mSearch = null; // 搜索模块
	private BitmapDescriptor bitmap;
	private Bitmap carBitmap;
	/**
	 * Stays true until parseObject adds the first car marker; while it is true, each handled fix
	 * also recentres the map on the phone.
	 */
	boolean isFirstLoc = true; // 是否首次定位
	/**
	 * The car marker from the latest parsed reply; it is removed at the start of every successful
	 * reply, so only the newest one stays on the map.
	 */
	private Marker marker;

	private View view;
	/**
	 * Car and phone coordinates are 0.0 until a reply or a fix sets them; toCarLocation,
	 * toPeopleLocation, getDistance and the handler read them as they stand.
	 */
	private double car_latitude;
	private double car_longitude;
	private double people_latitude;
	private double people_longitude;
	private Marker carMarker=null;
	private String carAddress = "车的位置";
	/**
	 * Last entry that matched the selected car with coordinates; the handler recentres only once
	 * this is non-null.
	 */
	private CarPositionInfo mcarPositionInfo;

	/**
	 * Written by parseObject for the marker and the first fit; handleMessage and toCarLocation
	 * build their own local LatLng from the coordinate fields instead.
	 */
	LatLng carPoint;
	/**
	 * 车标旋转角度
	 */
	private float carIconRotateAngle;
	/**
	 * 旋转后的车标
	 */
	private Bitmap rotateFinishCarBitmap;

	/**
	 * Ignores the message contents, recentres on the last parsed car position, once there is one,
	 * and reposts refreshLocationData after 10 s. Once started, the loop repeats every 10 s until
	 * removeCallbacks clears the pending post.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LatLng carPoint = new LatLng(car_latitude, car_longitude);
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(carPoint);
			if (mcarPositionInfo != null) {
				// newLatLng moves only the map centre, so the user's zoom level is kept on each
				// recentre.
				mBaiduMap.animateMapStatus(msu);
			}
			handle.postDelayed(refreshLocationData, 10000);
		}
	};



	/**
	 * Sends an empty message so the recentre runs in handleMessage, which then schedules this
	 * runnable again.
	 */
	Runnable refreshLocationData = new Runnable() {
		@Override
		public void run() {
			Message msg = handle.obtainMessage();
			msg.arg1 = 0;
			handle.sendMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The map SDK is initialised before the layout that holds the MapView is inflated.
		SDKInitializer.initialize(AppContext.context);
		view = inflater.inflate(R.layout.fragment_layout_location, container, false);
		// Clears a refresh left pending from an earlier view of this fragment, so that onResume
		// starts the only loop.
		handle.removeCallbacks(refreshLocationData);
		// initListener must come after initView, because it attaches listeners to the buttons that
		// initView looks up.
		initView();
		initLocation();
		initListener();
		return view;
	}

	private void initView() {
		tv_title_back = (TextView) view.findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(this);
		tv_title_center = (TextView) view.findViewById(R.id.tv_title_center);
		tv_title_center.setText(R.string.car_park_serach);
		tv_title_center.setVisibility(View.VISIBLE);
		tv_title_center.setOnClickListener(this);
		tv_title_right = (TextView) view.findViewById(R.id.tv_title_right);
		tv_title_right.setOnClickListener(this);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText(R.string.mh_driving_record);
		road_conditions = (ToggleButton) view.findViewById(R.id.road_conditions);
		car_park_search_car = (ImageButton) view.findViewById(R.id.car_park_search_car);
		car_park_search_preson = (ImageButton) view.findViewById(R.id.car_park_search_preson);
	}

	private void initListener() {
		road_conditions.setOnCheckedChangeListener(this);
		car_park_search_preson.setOnClickListener(this);
		car_park_search_car.setOnClickListener(this);
	}

	/**
	 * 初始化定位相关内容
	 */
	private void initLocation() {
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mMapView.removeViewAt(1);
		mMapView.showScaleControl(true);
		// Built-in zoom buttons are hidden; the custom ZoomControlView is given the MapView and
		// drives its zoom instead.
		mMapView.showZoomControls(false);
		mZoomControlView = (ZoomControlView) view.findViewById(R.id.ZoomControlView);
		mZoomControlView.setMapView(mMapView);
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap.setMyLocationEnabled(true);
		// The raw car icon is decoded once and rotated afresh for each reply; the descriptor made
		// here is unrotated and is replaced in parseObject.
		carBitmap = BitmapFactory.decodeResource(this.getActivity().getBaseContext().getResources(), R.drawable.car_position);
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.car_position);

		// 定位初始化
		// A view recreated for this same fragment replaces the client, so the earlier one stops.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		mLocClient = new LocationClient(this.getActivity());
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setIsNeedAddress(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		// With a 10000 ms scan span, fixes arrive every 10 s, and since each handled fix requests
		// the car position, the car marker refreshes at the same rate.
		option.setScanSpan(10000);//10s间隔
		mLocClient.setLocOption(option);
		mLocClient.start();

		//个人标志设置
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.people_position);
		// NORMAL mode keeps the map from following the phone, true shows the direction arrow, and
		// the people_position icon replaces the default dot.
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker));
	}

	/**
	 * 获取车的位置信息
	 */
	private void getBCarPosition(final LatLng latlng) {
		// Asks for the selected car's positions by hardware id with two fixed "1" arguments, and
		// passes the phone's point through for the first fit. A reply that is not JSON or lacks
		// "positions" is only logged. onFail does nothing, so the last car position and its marker
		// stay.
		VehicleControlTask task = new VehicleControlTask();
		task.getCarPositionInfo(
				AppContext.mUserChoicedCar.getVehicleHWId(),
				"1",
				"1",
				new HttpBackListener() {

					@Override
					public void onSuccess(String data) {
						if (marker != null) {
							marker.remove();
						}
						try {
							JSONObject object = new JSONObject(data);
							data = object.getString("positions");
							parseObject(data, latlng);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int errorNo, String errorMsg) {

					}
				});

	}

	/**
	 * 解析车的信息
	 * @param positionInfo
	 */
	private void parseObject(String positionInfo, final LatLng latlng) {
		// The string is parsed as a JSON list of CarPositionInfo. For a matching entry with lat
		// "0" and lon "0", the car falls back to 22.588635, 113.865321. With lat "22.55" and lon
		// "113.90", those values are used as given.
		List<CarPositionInfo> carPositionInfolist = BaseResponseHandler
				.parseList(
						positionInfo,
						new TypeToken<List<CarPositionInfo>>() {
						});
		// Only the selected car's entries set the car button's visibility; other vehicles in the
		// list leave it as it is.
		for (CarPositionInfo carPositionInfo : carPositionInfolist) {
			// An entry matches when its vehicle id equals the selected car's hardware id. Only a
			// match with both coordinates non-empty places the car; a match without them hides the
			// car button.
			if (StringUtils.isEquals(carPositionInfo.getVehicleId(),
					AppContext.mUserChoicedCar.getVehicleHWId())
					&& !StringUtils.isEmpty(carPositionInfo.getLat())
					&& !StringUtils.isEmpty(carPositionInfo.getLon())) {
				String lati = "";
				String longi = "";
				car_park_search_car.setVisibility(View.VISIBLE);
				mcarPositionInfo = carPositionInfo;
				lati = mcarPositionInfo.getLat();
				longi = mcarPositionInfo.getLon();
				if (StringUtils.isEquals("0", lati) && StringUtils.isEquals("0", longi)) {
					car_latitude = Double.valueOf("22.588635");
					car_longitude = Double.valueOf("113.865321");
				} else if (!StringUtils.isEmpty(lati) && !StringUtils.isEmpty(longi)) {
					car_latitude = Double.valueOf(lati);
					car_longitude = Double.valueOf(longi);
				} else {
					car_latitude = Double.valueOf("22.588635");
					car_longitude = Double.valueOf("113.865321");
				}

				carPoint = new LatLng(car_latitude, car_longitude);
				// The heading string is used directly as the clockwise icon rotation in degrees; a
				// missing or non-numeric heading leaves the icon unrotated.
				try {
					Log.d("百度地图", "旋转角度      最终："
							+ Float.valueOf(mcarPositionInfo.getHd()) + "旋转角度      服务器："
							+ mcarPositionInfo.getHd());
					carIconRotateAngle = Float.valueOf(mcarPositionInfo.getHd());
				} catch (NumberFormatException | NullPointerException e) {
					carIconRotateAngle = 0;
				}
				Log.d("百度地图", "旋转角度      最终：" + carIconRotateAngle + "旋转角度      服务器："
						+ mcarPositionInfo.getHd());
				rotateFinishCarBitmap = rotateBitmap(carIconRotateAngle,
						carBitmap);
				bitmap = BitmapDescriptorFactory
						.fromBitmap(rotateFinishCarBitmap);
				OverlayOptions option = new MarkerOptions()
						.position(carPoint).icon(bitmap);
				// 在地图上添加Marker，并显示
				Log.d("百度地图", "在地图上添加Marker，并显示");
				// Each matching entry adds a marker, and the field keeps the last one added.
				marker = (Marker) mBaiduMap.addOverlay(option);

				// Example: phone at 22.60, 113.88 and car at 22.58, 113.86 give bounds spanning
				// both, so the map zooms until both show. Clearing the flag stops later replies
				// from refitting and stops fixes from recentring on the phone.
				if (isFirstLoc) {
					isFirstLoc = !isFirstLoc;
					//LatLngBounds 定义这个地图的包含的区域
					LatLngBounds bounds = new LatLngBounds.Builder()
							.include(latlng)//将第一个点包含在这个区域内
							.include(carPoint)
							.build();//将第2个点包含在这个区域内

					mBaiduMap.setMapStatus(MapStatusUpdateFactory
							.newLatLngBounds(bounds));
				}
			} else if (StringUtils.isEquals(carPositionInfo.getVehicleId(),
					AppContext.mUserChoicedCar.getVehicleHWId())) {
				car_park_search_car.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 定位SDK监听函数
	 */
	class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			if (isResume || isVisible()) {
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
								// 此处设置开发者获取到的方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
				people_latitude = location.getLatitude();
				people_longitude = location.getLongitude();
				LatLng latlng = new LatLng(people_latitude,people_longitude);
				if (isFirstLoc) {
					// 第一次定位时，将地图位置移动到当前位置
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory
							.newLatLng(latlng));
				}
				// Every handled fix starts a car request, so the car data refreshes about every 10
				// s.
				getBCarPosition(latlng);
			}
		}
		@Override
		public void onConnectHotSpotMessage(String s, int i) {

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onResume() {
		Log.d("LocationFragment", "onResume");

		isResume = true;
		mMapView.onResume();
		// The first recentre on the car comes 1 s after resuming; handleMessage then repeats it
		// every 10 s.
		handle.postDelayed(refreshLocationData, 1000);
		super.onResume();
	}

	@Override
	public void onPause() {
		Log.d("LocationFragment", "onPause");
		isResume = false;
		mMapView.onPause();
                // Stops the recentre loop while the fragment is not in the foreground; onResume
                // starts it again.
                handle.removeCallbacks(refreshLocationData);
		super.onPause();

	}
	@Override
	public void onDestroy() {
		Log.d("LocationFragment", "onDestroy");
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		handle.removeCallbacks(refreshLocationData);

		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_park_search_car:
			// Recentres on the car now and schedules another recentre 10 s later, which keeps the
			// handler loop running; a recentre still pending is replaced, so only one loop runs.
			handle.removeCallbacks(refreshLocationData);
			handle.postDelayed(refreshLocationData, 10000);
			toCarLocation();
			break;
		case R.id.car_park_search_preson:
			// Cancels the car recentre loop so the map stays on the phone until the car button is
			// pressed or the fragment resumes.
			handle.removeCallbacks(refreshLocationData);
			toPeopleLocation();
			break;
		case R.id.tv_title_right:// 驾驶记录
			Intent intent = new Intent(getActivity(),CarRouteRecordActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	private void toPeopleLocation() {
		// The pressed button gets its "_on" background and the other is reset, so only one shows
		// as selected.
		car_park_search_preson.setBackgroundResource(R.drawable.car_park_search_preson_on);
		car_park_search_car.setBackgroundResource(R.drawable.car_park_search_car);
		mBaiduMap.setMyLocationEnabled(true);
		// Uses the last handled fix, or 0.0, 0.0 if none has arrived yet.
		LatLng people_ll = new LatLng(people_latitude, people_longitude);
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(people_ll);
		mBaiduMap.animateMapStatus(msu);
	}

	private void toCarLocation() {
		car_park_search_car.setBackgroundResource(R.drawable.car_park_search_car_on);
		car_park_search_preson.setBackgroundResource(R.drawable.car_park_search_preson);
		// Logs the car's latitude and longitude joined with no separator, then the phone's pair.
		Log.d("车的坐标", "" + car_latitude + car_longitude + "人的坐标" + people_latitude + "   " + people_longitude);
		LatLng carPoint = new LatLng(car_latitude, car_longitude);
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(carPoint);
		mBaiduMap.animateMapStatus(msu);
	}

	private double getDistance() {
		LatLng car_ll = new LatLng(car_latitude, car_longitude);
		LatLng people_ll = new LatLng(people_latitude, people_longitude);
		// Gives the straight-line distance between the stored car and phone points, as computed by
		// the map SDK's DistanceUtil.
		return DistanceUtil.getDistance(car_ll, people_ll);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.road_conditions:
			// The toggle's checked state switches the map's traffic layer on or off.
			disPlayTrafficState(isChecked);
			break;

		default:
			break;
		}
	}

	/**
	 * 在地图上显示路况信息
	 * 
	 * @param isChecked
	 */
	private void disPlayTrafficState(boolean isChecked) {
		if (isChecked) {
			mBaiduMap.setTrafficEnabled(true);
		} else {
			mBaiduMap.setTrafficEnabled(false);
		}
	}
	/**
	 * Returns a new bitmap rotated clockwise by degree, with bilinear filtering. For angles that
	 * are not multiples of 90 the result grows to hold the turned corners; a square icon of width
	 * w rotated 45 degrees becomes about 1.41w on each side.
	 */
	public static Bitmap rotateBitmap(float degree, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		// 按指定角度旋转图片

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

}
