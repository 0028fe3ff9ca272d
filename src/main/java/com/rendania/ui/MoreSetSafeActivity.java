/*
 * Lists the users bound to the vehicle chosen in AppContext. It lets the user tick removable rows
 * and delete them in one request, and it turns each user's control authorization on or off with a
 * switch. onCreate builds the views, gives the adapter an empty list, and then fetches the users;
 * the fetch refills that same list, which the adapter reads by position. The adapter keeps row
 * checks in a map keyed by position. empowerFail is shared between binding, the switch listeners
 * and failed requests, and lets a switch listener skip one change event. Every request shows the
 * one loading dialog and dismisses it in both callbacks.
 */
package com.rendania.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.parse.BaseResponseHandler;
import com.rendania.engine.http.task.CarMessageQueryTask;
import com.rendania.engine.http.task.VehicleControlTask;
import com.rendania.net.HttpBackListener;
import com.rendania.util.DialogFactory;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.Toasttool;
import com.rendania.util.Tools;
import com.rendania.view.SwitchButton;
import com.rendania.vo.CarBindingUserInfo;
import com.mh.yunfangdao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MoreSetSafeActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener
{
	private TextView tv_title_center;
	private TextView btnSelectAll   = null;
	private Button   btnDelete      = null;
	private ListView lvListView     = null;
	private TextView tv_title_back;
	private DemoAdapter adpAdapter = null;
	private Dialog dialog;
	/**
	 * The adapter holds this same list object, so the fetch can clear and refill it in place, and
	 * the adapter sees the new rows after notifyDataSetChanged.
	 */
	private List<CarBindingUserInfo> demoDatas;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_set_safe);
		
		initView();
		initData();
		
		// Needs a vehicle already chosen in AppContext. initData must run first because the fetch
		// callback fills demoDatas and redraws adpAdapter.
		getBdindingUser(AppContext.mUserChoicedCar.getVehicleId());
	} 
	private void initView()
	{
		dialog = DialogFactory.creatRequestDialog(this, "请稍等。。。");
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText(R.string.mh_more_ser_safe);
		tv_title_center.setVisibility(View.VISIBLE);
		tv_title_back = (TextView)findViewById(R.id.tv_title_back); 
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(this);
		btnDelete    = (Button) this.findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);
		btnSelectAll = (TextView) this.findViewById(R.id.btnSelectAll);
		btnSelectAll.setOnClickListener(this);
		lvListView   = (ListView) this.findViewById(R.id.lvListView);
		lvListView.setOnItemClickListener(this);
	}
	private void initData()
	{
		demoDatas = new ArrayList<CarBindingUserInfo>();
		adpAdapter = new DemoAdapter(this, demoDatas);
		lvListView.setAdapter(adpAdapter);
	}
	
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups;
	 * onItemClick also reads it back from the tag.
	 */
	public static class ViewHolder
	{
		public TextView   tvTitle = null;
		public CheckBox   cbCheck = null;
		public TextView   time = null;
		public SwitchButton empower_switch = null;
		public void findView(View view)
		{
			tvTitle  = (TextView) view.findViewById(R.id.tvTitle);
			cbCheck  = (CheckBox) view.findViewById(R.id.cbCheckBox);
			time     = (TextView) view.findViewById(R.id.tv_time);
			empower_switch = (SwitchButton)view.findViewById(R.id.empower_switch);
		}
	}
	public class DemoAdapter extends BaseAdapter
	{
		private Context 		              context  = null;
		private List<CarBindingUserInfo>      datas    = null;
		/**
		 * Checked state is keyed by row position rather than by user. getView writes into it
		 * through each checkbox listener, and the delete handler reads and prunes it.
		 */
		private Map<Integer, Boolean>         isCheckMap = new HashMap<Integer, Boolean>();
		public DemoAdapter(Context context, List<CarBindingUserInfo> datas)
		{
			this.datas   = datas;			
			this.context = context;	
			// At this point in onCreate the list is still empty, so the map starts empty and
			// getView fills in missing keys with false.
			configCheckMap(false);
		}	
		/**
		 * Only positions 0 to size-1 are set; keys beyond the current size keep their old values.
		 * Rows that cannot be removed are never checked.
		 */
		public void configCheckMap(boolean checked)
		{
			for (int i = 0; i < datas.size(); i++) 
			{
				// With checked true and rows [removable, not removable], this stores {0=true,
				// 1=false}.
				isCheckMap.put(i, checked && datas.get(i).isCanRemove());
			}	
		}			
		@Override
		public int getCount()
		{
			return datas == null ? 0 : datas.size();
		}		
		@Override
		public Object getItem(int position)
		{
			return datas.get(position);
		}
		@Override
		public long getItemId(int position)
		{
			return 0;
		}		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewHolder = null;
		    if (convertView == null)
		    {
		    	
		    	viewHolder = new ViewHolder();
		        convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_layout, parent, false);
		        viewHolder.findView(convertView);
		        convertView.setTag(viewHolder);
		    }
		    else
		    {
		    	viewHolder = (ViewHolder) convertView.getTag();
		    }
		    final CarBindingUserInfo bean = datas.get(position);
		    boolean isCanRemove       = bean.isCanRemove();
		    viewHolder.tvTitle.setText(bean.getUserName());
		    viewHolder.time.setText(bean.getCreateTime());
		    // The listener is replaced before setChecked below, so a change caused by binding is
		    // written under this row's position, not the position the recycled view showed before.
		    viewHolder.cbCheck
			.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
			{
				isCheckMap.put(position, isChecked);
			}
			});
			// Rows that cannot be removed hide the checkbox. Setting it to false also records
			// false for this position through the listener just attached, if the box was checked.
			if(!isCanRemove)
			{
				viewHolder.cbCheck.setVisibility(View.GONE);
				viewHolder.cbCheck.setChecked(false);
			}
			else
			{
				viewHolder.cbCheck.setVisibility(View.VISIBLE);
				// A row seen for the first time has no entry; defaulting it to false avoids
				// unboxing null in setChecked.
				if (isCheckMap.get(position) == null)
					isCheckMap.put(position, false);
				
				viewHolder.cbCheck.setChecked(isCheckMap.get(position));
			}
			// Ends up true only when controlFlag is "1": isCheck starts false, so the inner branch
			// always flips it to true, and any other flag leaves it false.
			boolean isCheck = false;
		    if(StringUtils.isEquals(bean.getControlFlag(), "1"))
			{
				if(!isCheck)
					isCheck=true;
				else
					isCheck=false;
			}
			// A recycled view still has the listener of the row it showed before: the change made
			// while binding is skipped, so no request is sent for that row's user.
			empowerFail = true;
			viewHolder.empower_switch.setChecked(isCheck);
			empowerFail = false;
			// Attached after the switch is bound, and it captures this row's bean and position for
			// the authorization request.
			viewHolder.empower_switch.setOnCheckedChangeListener(setClickListener(bean,position));
			return convertView;
		}
		public void add(CarBindingUserInfo bean)
		{
			// New rows go to the top and shift every position, so the checked map is reset to all
			// false.
			datas.add(0, bean);
			configCheckMap(false);
		}
		public void remove(int position)
		{
			// Leaves the checked map untouched; the delete loop in onClick prunes its keys itself.
			datas.remove(position);
		}	
		public  Map<Integer, Boolean> getCheckMap()
		{
			// Returns the live map, so removals made by the caller change the adapter's own state.
			return isCheckMap;
		}	
		public List<CarBindingUserInfo> getDatas() {
			return datas;
		}
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.tv_title_back:
			MoreSetSafeActivity.this.finish();
			break;
		case R.id.btnSelectAll:
			// The button's label doubles as the select-all state: one label checks every removable
			// row, the other clears them all, and the label is swapped afterwards.
			if(btnSelectAll.getText().toString().trim().equals("全选"))
			{
				adpAdapter.configCheckMap(true);
				adpAdapter.notifyDataSetChanged();
				btnSelectAll.setText("全不选");
			}
			else 
			{
				adpAdapter.configCheckMap(false);
				adpAdapter.notifyDataSetChanged();
				btnSelectAll.setText("全选");
			}
			break;
			
		case R.id.btnDelete:
			if (!Tools.isNetworkAvailable(AppContext.context))
			{
				Toasttool.showToast(AppContext.context, "当前网络无连接");
				return;
			}
			Map<Integer, Boolean> map = adpAdapter.getCheckMap();
			// Read once, before any removal; the adapter's shrinking count then gives how many
			// rows were already taken out.
			int count = adpAdapter.getCount();
			boolean isChecked = false;
			String userIds="";
			for(int i = 0; i < count; i++)
			{
				// index shifts down as checked items are removed from the list
				int delIndex = i - (count - adpAdapter.getCount());
				// Example: three rows with 0 and 2 checked. i=0 removes index 0; at i=2, delIndex
				// is 2-(3-2)=1, which is the old third row. userIds becomes the two ids joined by
				// a comma.
				if (map.get(i) != null && map.get(i) == true)
				{
					
					final CarBindingUserInfo bean = (CarBindingUserInfo) adpAdapter.getItem(delIndex);
					adpAdapter.getCheckMap().remove(i);
					// Rows leave the local list before the request is sent; deleteUser redraws on
					// success and reloads the list on failure.
					adpAdapter.remove(delIndex);
					
					if(userIds.length()==0)
					{
						userIds=bean.getId();
						
					}
					else
					{
						userIds=userIds+","+bean.getId();
					}
					isChecked = true;
				}
			}
			// Nothing is sent when no row was checked, so deleteUser never gets an empty id string
			// from here.
			if(isChecked)
			{
				deleteUser(AppContext.mUserChoicedCar.getVehicleId(),userIds);
			}
			else
			{
				Toasttool.showToast(AppContext.context, "请至少选中一个用户");
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> listView, View itemLayout, int position, long id)
	{
		// Toggling the checkbox fires the listener set in getView, which updates the checked map
		// for this row.
		if (itemLayout.getTag() instanceof ViewHolder)
		{
			ViewHolder holder = (ViewHolder) itemLayout.getTag();
			holder.cbCheck.toggle();
		}	
	}
	private void getBdindingUser(String vehicle_id) {
		dialog.show();
		new CarMessageQueryTask().queryUserBinding(vehicle_id, new HttpBackListener() {
			@Override
			public void onSuccess(String result) {
				if(dialog.isShowing())
					dialog.dismiss();
				// Replaces the rows in place; demoDatas is the adapter's own list.
				demoDatas.clear();
				demoDatas.addAll(BaseResponseHandler.parseList(result, new TypeToken<List<CarBindingUserInfo>>(){}));
				adpAdapter.notifyDataSetChanged();
			}
			
			@Override
			public void onFail(int statusCode, String data) {
				if(dialog.isShowing())
					dialog.dismiss();
				// On failure the rows already on screen stay as they were.
				ErrorHintUtil.hintEnter(34, MoreSetSafeActivity.this, statusCode, data);
			}
		});
	}
   private void  deleteUser(String vehicle_id,String user_ids)
   {
	   dialog.show();
		new VehicleControlTask().deleteUsers(vehicle_id, user_ids, new HttpBackListener() {
			
			@Override
			public void onSuccess(String result) {
				if(dialog.isShowing())
					dialog.dismiss();
				adpAdapter.notifyDataSetChanged();
				Toasttool.showToast(AppContext.context, "删除成功");
			}

			@Override
			public void onFail(int statusCode, String data) {
				if(dialog.isShowing())
					dialog.dismiss();
				ErrorHintUtil.hintEnter(35, MoreSetSafeActivity.this, statusCode, data);
				// The rows were taken out in onClick: the list is read again from the server.
				getBdindingUser(AppContext.mUserChoicedCar.getVehicleId());
			}
		});
   }
   // set while a row is bound and when a failed request reverts the switch, so the resulting
   // change event is ignored
   boolean empowerFail;
   /**
    * Builds a per-row listener. A change that arrives while empowerFail is set is swallowed once
    * and clears the flag; any other change sends "1" when switched on and "0" when switched off.
    */
   private CompoundButton.OnCheckedChangeListener setClickListener(final CarBindingUserInfo  bean,final int position) {
		return new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.d("选中状态", isChecked+"");
				if(empowerFail)
					empowerFail=false;
				else
				{
					if(isChecked)
					{
						changeSwitchStatusRequest(bean,"1",buttonView,position);
					}
					else
					{
						changeSwitchStatusRequest(bean,"0",buttonView,position);
						
					}
				}
			}
		};
	}
   private void changeSwitchStatusRequest(CarBindingUserInfo  bean,final String flag, final CompoundButton buttonView,final int position) {
		// Called from a switch listener, so the switch already shows the new state while the
		// request runs.
		dialog.show();
		new CarMessageQueryTask().authorizeControl(bean.getId(),AppContext.mUserChoicedCar.getVehicleId(), flag,new HttpBackListener() {
			@Override
			public void onSuccess(String result) {
				if(dialog.isShowing())
					dialog.dismiss();
				
				if(StringUtils.isEquals(flag,"0"))
				{
					Toasttool.showToast(AppContext.context, "取消授权成功");
				}
				else
				{
					Toasttool.showToast(AppContext.context, "授权成功");
				}
				changeLocalStatus(demoDatas);
			}
			
			// Stores the requested flag on the row at the position captured when the listener was
			// built, then redraws so getView binds the switch from it.
			private void changeLocalStatus(List<CarBindingUserInfo>  demoDatas)
			{
				if(StringUtils.isEquals(flag,"1"))
				{
					demoDatas.get(position).setControlFlag("1");
				}
				else
				{
					demoDatas.get(position).setControlFlag("0");
				}
				adpAdapter.notifyDataSetChanged();
			}
			@Override
			public void onFail(int statusCode, String data) {
				if(dialog.isShowing())
					dialog.dismiss();
				// Writes back the flag the row had before the toggle and redraws, so getView sets
				// the switch back. empowerFail is raised first so that the resulting change sends
				// no new request.
				empowerFail=true;
				if(StringUtils.isEquals(flag,"1"))
				{
					demoDatas.get(position).setControlFlag("0");
				}
				else
				{
					demoDatas.get(position).setControlFlag("1");
				}
				adpAdapter.notifyDataSetChanged();
				ErrorHintUtil.hintEnter(36, MoreSetSafeActivity.this, statusCode, data);
			}
		});
	}

}
