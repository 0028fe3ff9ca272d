/*
 * Shows one trip's route on a Baidu map. onCreate sets up the title bar and the map, then asks the
 * server for the trace of the trip whose id came in the intent, with a progress dialog shown. The
 * success callback turns each trace record into a LatLng in the shared latlngList, then draws
 * start and end markers and a polyline over those points and fits the camera to all of them. The
 * activity passes its resume, pause and destroy events on to the MapView.
 */
package com.rendania.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.google.gson.reflect.TypeToken;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.parse.BaseResponseHandler;
import com.rendania.engine.http.task.CarMessageQueryTask;
import com.rendania.entitys.CarSingleRouteRecord;
import com.rendania.net.HttpBackListener;
import com.rendania.util.DialogFactory;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.ListUtils;
import com.rendania.view.ZoomControlView;
import com.mh.yunfangdao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CarDricingTrackActivity extends BaseActivity {
	
	MapView mMapView;
	BaiduMap mBaiduMap;
	BitmapDescriptor mCurrentMarker;
	private Dialog mDialog = null;
	private ArrayList<LatLng> latlngList;
	private TextView tv_title_center;
	private TextView tv_title_back;
	private ZoomControlView mZoomControlView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_driving_track);
		init();
		initLocation();
		// init and initLocation must run first, because the callback fills latlngList, which init
		// creates, and draws on mBaiduMap, which initLocation sets.
		queryCarSingleRouteData(getIntent().getStringExtra("TripId"));
	}
	
	/**
	 *  获取单次行程轨迹数据
	 * @param tripId 行程id
	 */
	private void queryCarSingleRouteData(String tripId) {
		showRequestDialog();
		// The hardware id comes from the car held in AppContext.mUserChoicedCar, so that field
		// must be set before this screen opens.
		new CarMessageQueryTask().queryCarSingleRoute(
				AppContext.mUserChoicedCar.getVehicleHWId(), 
				"1", tripId, "1", 
				new HttpBackListener() {
					
					@Override
					public void onSuccess(String result) {
						try {
							// The body's "trace" field holds the record array; a body that is not
							// JSON or has no "trace" field throws JSONException, handled below.
							List<CarSingleRouteRecord> carSingleRouteRecords = 
								BaseResponseHandler.parseList(new JSONObject(result).getString("trace"), 
												new TypeToken<List<CarSingleRouteRecord>>(){});
							for (int i = 0; i < carSingleRouteRecords.size(); i++) {
								CarSingleRouteRecord record = carSingleRouteRecords.get(i);
								// Each record is sorted this way: if lat and lon are both exactly
								// "0", the fixed default point is used; if both are non-empty,
								// they are parsed; otherwise the record is dropped, so lat "0"
								// with lon "" is skipped.
								if(StringUtils.isEquals(record.getLat(), "0") && StringUtils.isEquals(record.getLon(), "0")){
									// 坐标为0时使用默认位置（纬度，经度）
									LatLng latlng = new LatLng(Double.valueOf(22.588635), Double.valueOf(113.865321));
									latlngList.add(latlng);
								}else if(!StringUtils.isEmpty(record.getLat()) && !StringUtils.isEmpty(record.getLon())){
									// LatLng takes latitude first, then longitude.
									LatLng latlng = new LatLng(Double.valueOf(record.getLat()), Double.valueOf(record.getLon()));
									latlngList.add(latlng);
								}
							}
							// Points are drawn only after the whole list is built, so the markers
							// and the line use the final first and last points.
							getCarSingleRouteDate(latlngList);
						} catch (JSONException e) {
							// This dialog was opened by showRequestDialog before the request was
							// sent.
							mDialog.dismiss();
							e.printStackTrace();
							ErrorHintUtil.hintEnter(6, CarDricingTrackActivity.this, 0, result);
						}
					}
					
					@Override
					public void onFail(int statusCode, String data) {
						mDialog.dismiss();
						ErrorHintUtil.hintEnter(6, CarDricingTrackActivity.this, statusCode, data);
					}
		});
	}
	
	private void showRequestDialog() {
		// Any earlier dialog is closed first, so repeated queries never stack dialogs.
		if (null != mDialog) {
			mDialog.dismiss();
			mDialog = null;
		}
		mDialog = DialogFactory.creatRequestDialog(this, "正在获取路线...");
		mDialog.show();
	}

	/**
	 * 将收到的车辆单次行程轨迹数据，绘画到地图上
	 * @param latlngList
	 */
	private void getCarSingleRouteDate(List<LatLng> latlngList){
		// With no usable points, nothing is drawn and only the dialog is closed.
		if(ListUtils.isEmpty(latlngList)){
			mDialog.dismiss();
		}else{
			//起点  
			LatLng startLatLng=latlngList.get(0);  
			//终点  
			LatLng endLatLng=latlngList.get(latlngList.size()-1);  
			
			//构建起点Marker图标  
			OverlayOptions optionStart = new MarkerOptions().position(startLatLng)
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.start_mark));
			//在地图上添加起点Marker  
			mBaiduMap.addOverlay(optionStart);  
			
			//构建终点Marker图标   
			OverlayOptions optionEnd = new MarkerOptions().position(endLatLng)
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.end_mark));
			//在地图上添加终点Marker     
			mBaiduMap.addOverlay(optionEnd);
			//构建折线的Option对象  
			OverlayOptions ooPolyline = new PolylineOptions().width(10)
			.color(0xAAFF0000).points(latlngList); 
			// The line is 10 wide and red, with alpha 0xAA in the ARGB value, so it is partly
			// see-through.
			mBaiduMap.addOverlay(ooPolyline); 
			
			// The camera fits every point of the route, not only its start and end.
			LatLngBounds.Builder bounds = new LatLngBounds.Builder();
			// Every point widens the bounds, so a route that curves away from the line between its
			// ends still stays in view.
			for (LatLng latLng : latlngList) {
				bounds.include(latLng);
			}
			MapStatusUpdate u = 
					MapStatusUpdateFactory.newLatLngBounds(bounds.build()); 
			
			mBaiduMap.setMapStatus(u); 
			// The dialog closes only after all overlays and the camera change are applied.
			mDialog.dismiss();
		} 
	}
	

	private void init() { 
		// The list is created here, before any query, because the callback appends to it.
		latlngList = new ArrayList<LatLng>();
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText(R.string.car_Driving_track);
		tv_title_center.setVisibility(View.VISIBLE);
		tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initLocation() {
		mMapView = (MapView) findViewById(R.id.car_driving_track_bmapView);
		mBaiduMap = mMapView.getMap();
		// 移除地图控件中索引为1的子视图
		mMapView.removeViewAt(1);
		// 地图上比例尺
		mMapView.showScaleControl(true);
		// This custom zoom control replaces the built-in one, which is hidden below.
		mZoomControlView = (ZoomControlView) findViewById(R.id.sing_zoomControlView);
		// 为自定义缩放控件与地图关联
		mZoomControlView.setMapView(mMapView);
		// 设置地图类型
		mBaiduMap.setMapType(1);
		mMapView.showZoomControls(false);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// MapView must get the activity's lifecycle calls to resume rendering.
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The map is paused together with the activity.
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁地图
		mMapView.onDestroy();
		// The reference is dropped after destroy, so the view is not used again.
		mMapView = null;
		super.onDestroy();
	}
}
