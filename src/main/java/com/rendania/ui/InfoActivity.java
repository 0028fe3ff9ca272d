/*
 * Shows a paged list of alarm history records for the user's cars, filtered through three
 * drop-down tabs for alarm type, sort order and car. onCreate builds the views and fills the plate
 * and hardware-ID lists from AppContext, then wires the filter listeners and fetches the alarm
 * types. Once the types arrive, the first history page for the currently chosen car is requested.
 * Pull-to-refresh, load-more and every filter change then call getAlertsHistory with the stored
 * checked indices and pageIndex. The failure callback steps pageIndex back after a failed
 * load-more. Plates and hardware IDs sit in parallel lists that share indices, as do alarm types
 * and their names.
 */
package com.rendania.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rendania.adapter.BaseAbsListAdapter;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.parse.BaseResponseHandler;
import com.rendania.engine.http.task.CarMessageQueryTask;
import com.rendania.entitys.AlertType;
import com.rendania.entitys.AlertsHistory;
import com.rendania.entitys.UserCarsMessage;
import com.rendania.net.HttpBackListener;
import com.rendania.util.AlertsHistoryUtil;
import com.rendania.util.DateUtils;
import com.rendania.util.DialogFactory;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.ListUtils;
import com.rendania.view.XListView;
import com.rendania.view.expand.tab.tool.ExpandTabView;
import com.rendania.view.expand.tab.tool.FilterDataSource;
import com.rendania.view.expand.tab.tool.LeftFilterView;
import com.rendania.view.expand.tab.tool.MiddelFilterView;
import com.rendania.view.expand.tab.tool.RightFilterView;
import com.mh.yunfangdao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: InfoActivity
 * @Description: 查询车辆的报警历史信息
 * 
 */
public class InfoActivity extends BaseActivity implements View.OnClickListener{
	private TextView tv_title_center, tv_title_back;
	private ExpandTabView expandTabView;
	private ArrayList<View> mViewArray;
	private LeftFilterView viewLeft;
	private MiddelFilterView viewMiddle;
	private RightFilterView viewRight;
	private XListView list_2_2;
	private BaseAbsListAdapter adapter;
	/**
	 * One-based page number sent to the server. Refresh and filter changes reset it to 1,
	 * load-more adds one, and a failed load-more past page 1 takes one back.
	 */
	private int pageIndex = 1;
	/**
	 * Index into alertTypeList, where position 0 is the "全部类型" entry with an empty type id.
	 */
	private int alertTypeCheckedIndex;//报警类型的位置
	/**
	 * Position picked in the right filter, sent unchanged as the sort parameter string.
	 */
	private int alertSortCheckedIndex;//报警时间排序的状态位置
	/**
	 * One index into both alertCarIdStrList and alertVehicleIdList, so the plate and hardware ID
	 * it picks belong to the same car.
	 */
	private int alertCarIdCheckedIndex;//车id的位置
	/**
	 * 报警类型名称列表
	 */
	private List<String> alertTypeStrList;
	/**
	 * Entry 0 is the added "all types" item and the server's types follow in order.
	 * alertTypeStrList is built from it, so a left-filter position maps straight to an entry here.
	 */
	private List<AlertType> alertTypeList;
	//进入查询界面，默认为当前选定的车
	private String carLicensePlate;
	/**
	 * 切换车辆的车牌号列表
	 */
	private List<String> alertCarIdStrList;
	/**
	 * Hardware IDs, in the same order as alertCarIdStrList.
	 */
	private List<String> alertVehicleIdList;
	private List<AlertsHistory> alertsHistoryList;// 报警历史List
	private Dialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run before initVaule, because initVaule adds the filter views that init
		// creates. getAlertsType runs last and starts the first network request.
		setContentView(R.layout.info_activity);
		init();
		initVaule();
		initListener();
		getAlertsType();
	} 

	@SuppressWarnings("unchecked")
	private void init() {
		// Requires AppContext.mUserChoicedCar to be set before this screen opens.
		carLicensePlate = AppContext.mUserChoicedCar.getLicensePlate();
		dialog = DialogFactory.creatRequestDialog(this,"正在查询");
		alertVehicleIdList = new ArrayList<String>();//车辆硬件ID列表
		alertTypeStrList = new ArrayList<String>();//报警类型名称列表
		alertCarIdStrList = new ArrayList<String>();//车牌号列表
		fillCarIdList();
		mViewArray = new ArrayList<View>();//左中右三个subview的集合
		alertsHistoryList = new ArrayList<AlertsHistory>();//报警历史数据集合
		alertTypeList = new ArrayList<AlertType>();
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText(R.string.car_info_serach);
		tv_title_center.setVisibility(View.VISIBLE);
		tv_title_back = (TextView)findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(this);
		adapter = getListAdapter(alertsHistoryList);
		list_2_2 = (XListView) findViewById(R.id.list_2_2);
		list_2_2.setAdapter(adapter);
		setLoadRefreshListener(list_2_2);
		// alertTypeStrList is still empty here; it is filled once getAlertsType's response is
		// parsed.
		viewLeft = new LeftFilterView(this, alertTypeStrList);
		viewMiddle = new MiddelFilterView(this, alertCarIdStrList);
		viewRight =new RightFilterView (this,FilterDataSource.createSortFilterItems());
		expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
	}
	
	private void setLoadRefreshListener(XListView xListView){
		xListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh starts again from page 1. The guard avoids reading an index from
				// an empty car or type list.
				pageIndex = 1;
				if (!ListUtils.isEmpty(alertVehicleIdList)&&!ListUtils.isEmpty(alertTypeList))
					getAlertsHistory(pageIndex+"", "40", gethalfYearAgo(),DateUtils.getFomatDateYear()
							+"T"+DateUtils.getFomatDateHour()+"+08:00", alertVehicleIdList.get(alertCarIdCheckedIndex), alertSortCheckedIndex+"", alertTypeList.get(alertTypeCheckedIndex).getAlertTypeId());
			}

			@Override
			public void onLoadMore() {
				// The page is advanced before the request; onFail takes it back if the request
				// fails.
				pageIndex += 1;
				if (!ListUtils.isEmpty(alertVehicleIdList)&&!ListUtils.isEmpty(alertTypeList))
					getAlertsHistory(pageIndex+"", "40", gethalfYearAgo(),DateUtils.getFomatDateYear()
							+"T"+DateUtils.getFomatDateHour()+"+08:00", alertVehicleIdList.get(alertCarIdCheckedIndex), 
							alertSortCheckedIndex+"", alertTypeList.get(alertTypeCheckedIndex).getAlertTypeId());
			
			}
		});
	} 
	
	/**
	 * @Title fillCarIdList
	 * @Description    extract the carId to list
	 */
	private void fillCarIdList(){
		// Cars without a hardware ID are skipped for both lists together, which keeps each plate
		// at the same index as its ID.
		for (UserCarsMessage car : AppContext.mCarMessageList)
			if (!StringUtils.isEmpty(car.getVehicleHWId())){
				alertCarIdStrList.add(car.getLicensePlate());
				alertVehicleIdList.add(car.getVehicleHWId());			
			}
	}
	
	private void initVaule() {
		// Added as left, right, middle, so tab 0 is type, tab 1 is sort and tab 2 is car;
		// getPositon relies on this order.
		mViewArray.add(viewLeft);
		mViewArray.add(viewRight);
		mViewArray.add(viewMiddle);
		ArrayList<String> mTextArray = new ArrayList<String>();
		mTextArray.add("全部类型");
		mTextArray.add("默认排序");
		mTextArray.add(carLicensePlate);
		expandTabView.setValue(mTextArray, mViewArray);
		expandTabView.setTitle("全部类型", 0);
		expandTabView.setTitle("默认排序", 1);
		expandTabView.setTitle(carLicensePlate, 2);
		// Hides the sort tab's header view while leaving it in place, so tab positions 0 to 2 stay
		// the same.
		expandTabView.getChildAt(1).setVisibility(View.INVISIBLE);
	}

	private BaseAbsListAdapter getListAdapter(List<AlertsHistory> datalist) {

		return new BaseAbsListAdapter(this, datalist) {
			@Override
			public View inflate(int position, View convertView, ViewGroup parent) {
				Holder holder;
				// A recycled row already holds its Holder in its tag, so views are looked up only
				// when a row is first inflated.
				if (convertView == null) {
					holder = new Holder();
					convertView = LayoutInflater.from(InfoActivity.this).inflate(R.layout.alerts_history_list_item, null);
					holder.findView(convertView);
					convertView.setTag(holder);
				} else {
					holder = (Holder) convertView.getTag();
				}
				AlertsHistory bean = (AlertsHistory) list.get(position);
			
				holder.alertTv.setText(AlertsHistoryUtil.getTypeName(alertTypeList, bean));
				holder.alertTime.setText(getTimeStr(bean.getBeginTime()));
				// Every row shows the currently selected plate rather than a value taken from the
				// record.
				holder.alertCarId.setText(carLicensePlate);
				return convertView;
			}
		};

	}
	
	private String getTimeStr(String timeStr){
		String timeTemp = timeStr;
		// Strings of six characters or fewer, and empty strings, are returned unchanged. Otherwise
		// a value shaped like "yyyy-MM-ddTHH:mm:ssZ" becomes "yyyy-MM-dd HH:mm:ss", is parsed,
		// shifted by 8 hours through addHours and formatted back.
		if (!StringUtils.isEmpty(timeStr)&&timeStr.length() > 6)
			timeTemp = DateUtils.dateToStr(DateUtils.addHours(DateUtils.strToDate(timeStr.replace("T", " ").replace("Z", ""), "yyyy-MM-dd HH:mm:ss"), 8), "yyyy-MM-dd HH:mm:ss");
		return timeTemp;
	}

	private void getAlertsType() {
		// The dialog stays up after a successful response, because parsing goes on to request the
		// history, which dismisses it.
		dialog.show();
		CarMessageQueryTask task = new CarMessageQueryTask();
		task.queryAlertsType(new HttpBackListener() {
			@Override
			public void onSuccess(String decrypt_data) {
				parseObject(decrypt_data);
			}

			@Override
			public void onFail(int errcode, String errmsg) {
				// Dismissed here because no history request follows a failed type query.
				dialog.dismiss();
				ErrorHintUtil.hintEnter(25, InfoActivity.this,errcode, errmsg);
			}

			private void parseObject(String result) {
				List<AlertType> alertTypes = null;
				String resultStr = result;
				if (!StringUtils.isEmpty(resultStr)) {
					// A default entry with an empty id is inserted first, so position 0 of the
					// left filter means all types.
					AlertType alertTypeDefult = new AlertType();
					alertTypeDefult.setAlertTypeName("全部类型");
					alertTypeDefult.setAlertTypeId("");
					alertTypeList.add(alertTypeDefult);
					alertTypes = BaseResponseHandler.parseList(
							resultStr,new TypeToken<List<AlertType>>() {}
					);
					alertTypeList.addAll(alertTypes);
					
					for(int i=0;i<alertTypeList.size();i++)
						alertTypeStrList.add(alertTypeList.get(i).getAlertTypeName());
					
				} 
					
				// The first page uses the chosen car's hardware ID directly, sort "0", and the id
				// of entry 0. This runs even when the type response was empty, in which case the
				// type id is "".
				getAlertsHistory(pageIndex+"", "40", gethalfYearAgo(),DateUtils.getFomatDateYear()
						+"T"+DateUtils.getFomatDateHour()+"+08:00",
						AppContext.mUserChoicedCar.getVehicleHWId(), "0", ListUtils.isEmpty(alertTypeList) ? "" : alertTypeList.get(0).getAlertTypeId());//按照默认的值初始化数据
				
				//选中当前车辆的位置
				for(int i=0;i<alertCarIdStrList.size();i++)
						if(StringUtils.isEquals(alertCarIdStrList.get(i), AppContext.mUserChoicedCar.getLicensePlate()))
							alertCarIdCheckedIndex = i;//车牌列表与车辆ID列表一一对应
			
			}

		});
	}
	/**
	 * @Title gethalfYearAgo
	 * @Description    获取当前日期前182天的时间（含时区）
	 * @return String
	 */
	private String gethalfYearAgo(){
	
		// Start of the query window: 182 days back, in the same format as the end time.
		return DateUtils.getFomatDateYear(DateUtils.getPeriodDate(-182))
				+"T"+DateUtils.getFomatDateHour(DateUtils.getPeriodDate(-182))+"+08:00";
	}
	
	private void getAlertsHistory(String page_index, String page_size,
			String stime, String ftime, String car_id, 
			String sort, String alerts_type) {
		// The dialog may still be showing from getAlertsType, so it is only shown when hidden.
		if (!dialog.isShowing())  dialog.show();
		CarMessageQueryTask task = new CarMessageQueryTask();
		String alerts_level = "1";//报警等级固定为1
		task.queryAlertsHistory(page_index, page_size, stime, ftime, car_id, sort, alerts_type,alerts_level, new HttpBackListener() {
			
			@Override
			public void onSuccess(String decrypt_data) {
				dialog.dismiss();
				// The list's refresh state is stopped on both the success and the failure path, so
				// the header does not keep spinning.
				list_2_2.stopRefresh();
				parseObject(decrypt_data);
			}

			@Override
			public void onFail(int errcode, String errmsg) {
				dialog.dismiss();
				list_2_2.stopRefresh();
				// 加载更多失败时页码退回，下次仍加载这一页
				if (pageIndex > 1)
					pageIndex -= 1;
				// Only error code 202 empties the list and shows hint 26; other errors keep the
				// current rows and show nothing.
				if (errcode == 202) {
					alertsHistoryList.clear();
					adapter.notifyDataSetChanged();
					ErrorHintUtil.hintEnter(26, InfoActivity.this,errcode, errmsg);
				}
			}

			private void parseObject(String result) {
				JSONObject json;
				String resultStr = result;
				try {
					// A string that is not JSON, including an empty one, throws here. The
					// exception is caught below and the list stays as it was.
					json = new JSONObject(resultStr);
					List<AlertsHistory> histories = null;
					if (!StringUtils.isEmpty(resultStr)) {
						// Page 1 replaces the current rows and later pages append to them. For
						// example, page 2 adds up to 40 rows after the first 40.
						if (pageIndex == 1)
							alertsHistoryList.clear();
						histories = BaseResponseHandler.parseList(json.getString("alerts").toString(), new TypeToken<List<AlertsHistory>>() {});
						alertsHistoryList.addAll(histories);
						whetherPullUp(alertsHistoryList);
					} 
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/***********************************上拉加载***********************************/
	private void whetherPullUp(List<AlertsHistory> datalist){
		// Load-more is enabled whenever at least one row is present, without checking whether the
		// last page came back full.
		if(datalist.size()>=1)
			list_2_2.setPullLoadEnable(true);
		else
			list_2_2.setPullLoadEnable(false);
	}
	
	
	private void initListener() {
		viewLeft.setOnSelectListener(new LeftFilterView.OnSelectListener() {
			@Override

			public void getValue(String value, String showText,int positon) {
				// The position indexes alertTypeList, which lines up with the left filter's names.
				alertTypeCheckedIndex = positon;
				onRefresh(viewLeft, showText);
			}
		});
		
		viewMiddle.setOnSelectListener(new MiddelFilterView.OnSelectListener() {
			@Override

			public void getValue(String value, String showText,int positon) {
				// The plate is updated before the refresh, so rows redrawn afterwards show the
				// newly chosen car. The old car's rows go at once, so none is shown with this plate.
				carLicensePlate = alertCarIdStrList.get(positon);
				// Also selects the matching hardware ID, since both lists share this index.
				alertCarIdCheckedIndex = positon;
				alertsHistoryList.clear();
				adapter.notifyDataSetChanged();
				onRefresh(viewMiddle, showText);
			}
		});
		
		viewRight.setOnSelectListener(new RightFilterView.OnSelectListener(){

			@Override
			public void getValue(String value, String showText,int positon) {
				// The raw position is what gets sent as the sort value.
				alertSortCheckedIndex = positon;
				onRefresh(viewRight, showText);
			}
			
		});  
				

	}

	private void onRefresh(View view, String showText) {
		// Closes the open drop-down before the tab title is updated.
		expandTabView.onPressBack();
		int position = getPositon(view);
		// getPositon returns -1 for a view that is not a tab, so the title is touched only for a
		// known tab whose text differs.
		if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
			expandTabView.setTitle(showText, position);
		}
	
		// 筛选条件变化后从第一页重新查询
		pageIndex = 1;
		// Same guard as pull-to-refresh, because the indices are read from both lists.
		if (!ListUtils.isEmpty(alertVehicleIdList)&&!ListUtils.isEmpty(alertTypeList))
			getAlertsHistory(pageIndex+"", "40", gethalfYearAgo(),DateUtils.getFomatDateYear()
					+"T"+DateUtils.getFomatDateHour()+"+08:00", 
					alertVehicleIdList.get(alertCarIdCheckedIndex),
					alertSortCheckedIndex+"", alertTypeList.get(alertTypeCheckedIndex).getAlertTypeId());
	

	}

	/**
	 * Joins hardware IDs with commas. The first entry is added without an emptiness check and
	 * later empty entries are skipped, so ["a","","b"] gives "a,b".
	 */
	private String getCarIdsStr(){
		String carIdStr = "";
		for(int i=0;i<alertVehicleIdList.size();i++)
			if(i == 0)
				carIdStr+=alertVehicleIdList.get(i);
		    else
		    if(!StringUtils.isEmpty(alertVehicleIdList.get(i)))
				carIdStr+=","+alertVehicleIdList.get(i);
	
		return carIdStr;
	}
	
	
	/**
	 * 获取视图对应tab的位置，找不到时返回-1
	 * @Title: getPositon 
	 * @param tView
	 * @return： int
	 */
	private int getPositon(View tView) {
		for (int i = 0; i < mViewArray.size(); i++) {
			// Compares by reference, so only the exact view instances in mViewArray match.
			if (mViewArray.get(i) == tView) {
				return i;
			}
		}
		return -1;
	}


	/**
	 * Caches a row's three text views so rebinding skips findViewById.
	 */
	class Holder { 
		TextView alertTv, alertTime, alertCarId;

		public void findView(View convertView) {
			alertTv = (TextView) convertView.findViewById(R.id.alert_type_tv);
			alertTime = (TextView) convertView.findViewById(R.id.time_tv);
			alertCarId = (TextView) convertView.findViewById(R.id.car_id);
		}

	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		case R.id.tv_title_back:
			finish();
			break;
			
		case R.id.tv_title_right:
			// 清空报警记录
			alertsHistoryList.clear();
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}

	}
}
