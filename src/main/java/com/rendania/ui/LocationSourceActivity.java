/*
 * Shows a Baidu map with the phone's own position and a marker for the currently chosen car. The
 * location client reports a fix about every 10 s to MyLocationListenner, which updates the
 * my-location layer and then asks the server for the car's position through getBCarPosition.
 * parseObject turns the reply into car coordinates, a marker rotated to the car's heading and, on
 * the first placement, a view fitted around both points. A Handler and Runnable pair re-centres
 * the map on the car every 10 s; onResume starts that chain, and onPause, onDestroy and the person
 * button remove it. The car_* and people_* fields are written by these callbacks and read by the
 * buttons.
 */
package com.rendania.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.rendania.app.BaseActivity;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.parse.BaseResponseHandler;
import com.rendania.engine.http.task.VehicleControlTask;
import com.rendania.gesture.util.L;
import com.rendania.net.HttpBackListener;
import com.rendania.util.ErrorHintUtil;
import com.rendania.view.ZoomControlView;
import com.rendania.vo.CarPositionInfo;
import com.mh.yunfangdao.R;

import java.util.List;

import org.json.JSONObject;

public class LocationSourceActivity extends BaseActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	MapView mMapView;
	private static final String TAG = "LocationSourceActivity================";
	
	private TextView tv_title_back, tv_title_center, tv_title_right;
	BaiduMap mBaiduMap;
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	GeoCoder mSearch = null; // 搜索模块
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;
	private String carAddress = "车的位置";
	private double car_latitude;
	private double car_longitude;
	private double people_latitude;
	private double people_longitude;
	private ZoomControlView mZoomControlView;
	private CarPositionInfo mcarPositionInfo;
	/**
	 * True only between onResume and onPause; server replies that arrive while it is false are
	 * dropped.
	 */
	private boolean isResume;
	private float carIconRotateAngle;
	/**
	 * carBitmap is the unrotated source decoded once; rotateFinishCarBitmap is rebuilt from it on
	 * every car update.
	 */
	private Bitmap rotateFinishCarBitmap,carBitmap;
	private ToggleButton road_conditions;
    private ImageButton car_park_search_car,car_park_search_preson;
    private Marker carMarker = null;
    
    LatLng carPoint ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationsource_activity);
		// Drops any queued refresh before setup; the refresh cycle itself is started from
		// onResume.
		handle.removeCallbacks(refreshLocationData);
		initView();
		initLocation();
		initListener();
	}
	private void initView() {

		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText("位置查询");
		tv_title_center.setVisibility(View.VISIBLE);
		
		tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		tv_title_right.setOnClickListener(this);
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setText(R.string.mh_driving_record);
		
		road_conditions = (ToggleButton) findViewById(R.id.road_conditions);
		car_park_search_car = (ImageButton) findViewById(R.id.car_park_search_car);
		car_park_search_preson = (ImageButton) findViewById(R.id.car_park_search_preson);
	}
	
	private void initListener() {
		road_conditions.setOnCheckedChangeListener(this);
		car_park_search_preson.setOnClickListener(this);
		car_park_search_car.setOnClickListener(this);
	}

	private void initLocation() {

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mMapView.removeViewAt(1);
		mMapView.showScaleControl(true);
		// The built-in zoom buttons are hidden because ZoomControlView is bound to the map just
		// below.
		mMapView.showZoomControls(false);
		mZoomControlView = (ZoomControlView) findViewById(R.id.ZoomControlView);
		mZoomControlView.setMapView(mMapView);

		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// Needed for setMyLocationData in the listener to draw anything.
		mBaiduMap .setMyLocationEnabled(true);


		// Decoded as a plain Bitmap so it can be rotated; the descriptor on the next line is only
		// the initial unrotated icon.
		carBitmap = BitmapFactory.decodeResource(getBaseContext()
				.getResources(), R.drawable.car_position);
		bitmap = BitmapDescriptorFactory.fromResource(R.drawable.car_position);

		// 定位初始化
		mLocClient = new LocationClient(this);
		// The listener is registered before start() so the first fix reaches it.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setIsNeedAddress(true);
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix about every 10000 ms; each fix triggers one car-position request.
		option.setScanSpan(10000);
		mLocClient.setLocOption(option);
		mLocClient.start();
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.people_position);
		// NORMAL mode leaves the camera where it is when the user moves; the people_position icon
		// marks the phone.
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker));
	}
	/**
	 * Requests positions for the chosen car's hardware id; latlng is the phone's current fix,
	 * passed through to parseObject for the first fitted view.
	 */
	private void getBCarPosition(final LatLng latlng) {
		VehicleControlTask vehicleControlTask = new VehicleControlTask();
		vehicleControlTask.getCarPositionInfo(AppContext.mUserChoicedCar.getVehicleHWId(),
				"1",
				"1",
				new HttpBackListener() {

					@Override
					public void onSuccess(String result) {
						L.i(TAG,result);
						// Skips map work while the screen is not resumed.
						if (isResume) {
							try {
								// 发送成功之后在地图上添加marker
								if (null != marker) {
									// Clears the marker from the previous reply before parsing
									// adds a new one.
									marker.remove();
								}
								// The reply must be a JSON object whose "positions" field holds
								// the list as a string; missing fields or bad JSON throw and land
								// in the catch below.
								String storkeJson = new JSONObject(result)
										.getString("positions");
								parseObject(storkeJson,latlng);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFail(int statusCode, String data) {
						ErrorHintUtil.hintEnter(27, LocationSourceActivity.this,statusCode, data);

					}
				});
	}
	private Marker marker;
	/**
	 * Walks the list and uses only entries whose vehicleId equals the chosen car's hardware id;
	 * others can only hide the car button.
	 */
	private void parseObject(String result,LatLng latlng) {
		List<CarPositionInfo> carPositionInfolist = BaseResponseHandler
				.parseList(result,
						new TypeToken<List<CarPositionInfo>>() {
						});

		/*车辆坐标为0或为空时，取默认坐标22.588635, 113.865321*/
		for (CarPositionInfo carPositionInfo : carPositionInfolist) {
			if (StringUtils.isEquals(carPositionInfo.getVehicleId(),
					AppContext.mUserChoicedCar.getVehicleHWId())) {
				// An entry with an empty lat or lon hides the car button and is skipped without
				// touching the stored position.
				if (StringUtils.isEmpty(carPositionInfo.getLat())
						| StringUtils.isEmpty((carPositionInfo.getLon()))) {
					car_park_search_car.setVisibility(View.GONE);
					continue;
				} else {
					car_park_search_car.setVisibility(View.VISIBLE);
				}
				// Once set, the handler starts animating to the car and non-matching entries stop
				// hiding the button.
				mcarPositionInfo = carPositionInfo;
				String lat = mcarPositionInfo.getLat();
				String lon = mcarPositionInfo.getLon();
				// Only when both are "0" is the default used; lat "0" with lon "114.1" is taken as
				// given, giving (0, 114.1).
				if (StringUtils.isEquals("0", lat)
						&&  StringUtils.isEquals("0", lon)) {
					car_latitude = Double.valueOf("22.588635");
					car_longitude = Double.valueOf("113.865321");
				} else if (StringUtils.isEmpty(lat)
						|| StringUtils.isEmpty(lon)) {
					car_latitude = Double.valueOf("22.588635");
					car_longitude = Double.valueOf("113.865321");
				} else {
					// A non-numeric string throws NumberFormatException here, which ends the loop
					// and is caught in getBCarPosition.
					car_latitude = Double.valueOf(lat);
					car_longitude = Double.valueOf(lon);
				}
				carPoint = new LatLng(car_latitude,car_longitude);
				try {
					// This log also parses the heading, which is why it sits inside the try: a bad
					// value is caught before the log runs.
					Log.d("百度地图", "旋转角度      最终："+Float.valueOf(mcarPositionInfo.getHd())+"旋转角度      服务器："+mcarPositionInfo.getHd());
					// The heading is taken as degrees; "90" turns the icon 90° clockwise on
					// screen.
					carIconRotateAngle = Float.valueOf(mcarPositionInfo.getHd());
				} catch (NumberFormatException | NullPointerException e) {
					// 无方向值时车标不旋转
					carIconRotateAngle = 0;
				}

				Log.d("百度地图", "旋转角度      最终："+carIconRotateAngle+"旋转角度      服务器："+mcarPositionInfo.getHd());
				// Rotating from the untouched carBitmap each time keeps rotations from adding up
				// across updates.
				rotateFinishCarBitmap = rotateBitmap(carIconRotateAngle,carBitmap);
				bitmap = BitmapDescriptorFactory.fromBitmap(rotateFinishCarBitmap);
				OverlayOptions option = new MarkerOptions()
				.position(carPoint)
				.icon(bitmap);
				Log.d("百度地图", "在地图上添加Marker，并显示");
				// 在地图上添加Marker，并显示
				marker = (Marker) mBaiduMap.addOverlay(option);
				//判断当前是第一次加载地图，并标记为已加载,视野包含人和车的位置
				if (isFirstLoc) {
					// Cleared only after the car is first placed, so until then every fix also
					// re-centres on the phone.
					isFirstLoc = !isFirstLoc;
					// Fits the camera to the box spanning the phone and the car so both are
					// visible.
					mBaiduMap.setMapStatus(MapStatusUpdateFactory
							.newLatLngBounds(new LatLngBounds.Builder()
									.include(latlng)
									.include(carPoint).build()));
				}
			} else if (mcarPositionInfo == null) {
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
			// The direction arrow is a fixed 100 rather than a sensor reading.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					.direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Stored for toPeopleLocation and getDistance.
			people_latitude = location.getLatitude();
			people_longitude = location.getLongitude();
			final LatLng latlng = new LatLng(people_latitude,people_longitude);
			// 当前地图视图
			if (isFirstLoc) {
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newLatLng(latlng));
			} 
			getBCarPosition(latlng);
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
		
		@Override
		public void onConnectHotSpotMessage(String s, int i) {
		}
	}

	/**
	 * True until the first matching car position is drawn.
	 */
	boolean isFirstLoc = true;
	/**
	 * Created with the no-argument constructor during construction, so it runs on the UI thread's
	 * looper.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 当前地图视图
			LatLng carPoint = new LatLng(car_latitude,
					car_longitude);
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(carPoint);

			if (mcarPositionInfo != null) {
				mBaiduMap.animateMapStatus(msu);
			}

			// 每隔10s重新移动到车辆位置
			handle.postDelayed(refreshLocationData, 10*1000);

		}
	};

	/**
	 * 每次刷新都执行
	 */
	Runnable refreshLocationData = new Runnable() {
		@Override
		public void run() {
			// Only posts a message; the re-centring itself happens in handleMessage.
			Message msg = handle.obtainMessage();
			msg.arg1 = 0;
			handle.sendMessage(msg);
		}
	};


	@Override
	protected void onPause() {
		super.onPause();
		isResume = false;
		mMapView.onPause();
		// Stops the re-centring chain while the screen is hidden.
		handle.removeCallbacks(refreshLocationData);
	}

	@Override
	protected void onResume() {
		isResume = true;
		mMapView.onResume();
		// The first re-centre comes 1 s after resuming, then every 10 s.
		handle.postDelayed(refreshLocationData, 1000);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Nulling the view makes the location listener ignore late fixes.
		mMapView = null;
		handle.removeCallbacks(refreshLocationData);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.car_park_search_car:
			// Restarts the 10 s countdown so the automatic re-centre does not fire right after the
			// manual jump.
			handle.removeCallbacks(refreshLocationData);
			handle.postDelayed(refreshLocationData, 10*1000);
			toCarLocation();
			break;
		case R.id.car_park_search_preson:
			handle.removeCallbacks(refreshLocationData);
			// Cancels the automatic re-centre entirely, so the map stays on the phone until the
			// next onResume.
			toPeopleLocation();
			break;
		case R.id.tv_title_center:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_title_right:
			// The screen closes while the route record screen opens.
			finish();
				startActivity(new Intent(this, CarRouteRecordActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * 寻找人类
	 */
	private void toPeopleLocation() {
		car_park_search_preson.setBackgroundResource(R.drawable.car_park_search_preson_on);
		car_park_search_car.setBackgroundResource(R.drawable.car_park_search_car);
		// Turns the my-location layer back on before centring on the stored phone position.
		mBaiduMap .setMyLocationEnabled(true);
		LatLng people_ll = new LatLng(people_latitude,
				people_longitude);
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(people_ll);

		mBaiduMap.animateMapStatus(msu);
	}
	/**
	 * 寻找汽车
	 */
	private void toCarLocation() {
		car_park_search_car.setBackgroundResource(R.drawable.car_park_search_car_on);
		car_park_search_preson.setBackgroundResource(R.drawable.car_park_search_preson);
		Log.d("车的坐标", "" + car_latitude + car_longitude+"人的坐标"+people_latitude+"   "+people_longitude);
		LatLng carPoint = new LatLng(car_latitude,
				car_longitude);
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(carPoint);

		mBaiduMap.animateMapStatus(msu);
	}
	
	/**
	 * 计算车和人的距离
	 */
	private double getDistance(){
		LatLng car_ll = new LatLng(car_latitude,
				car_longitude);
		LatLng people_ll = new LatLng(people_latitude,
				people_longitude);
		return DistanceUtil.getDistance(car_ll, people_ll);
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.road_conditions:
			disPlayTrafficState(isChecked);
			break;

		default:
			break;
		}

	}

	/**
	 * 是否显示路况情况
	 */
	private void disPlayTrafficState(boolean isChecked) {
		if (isChecked) {
			mBaiduMap.setTrafficEnabled(true);
		} else {
			mBaiduMap.setTrafficEnabled(false);
		}

	}
    /**
     * Descriptor for the current car icon; parseObject replaces it with the rotated version.
     */
    private BitmapDescriptor bitmap;  
	/**
	 * 旋转图片
	 *
	 * @param degree
	 * @param bitmap
	 */
	public static Bitmap rotateBitmap(float degree,Bitmap bitmap){
		Matrix matrix = new Matrix();  
		matrix.postRotate(degree);  
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);  
	}}
