/*
 * Shows the details of one traffic violation, taken from one of two serializable intent extras: an
 * untreated record or a service order. For a record whose canProcess is not "0", it queries
 * agent-order progress over HTTP. The query uses the licence plate of AppContext.mUserChoicedCar
 * and the violation time. The result either reveals the confirm button and total fee, or shows a
 * status text decoded from the response. For a service order it only fills the fields and shows a
 * finished or in-progress label. initView must run before any text or visibility is set, because
 * it binds every view field.
 */
package com.rendania.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.task.TrafficViolationTask;
import com.rendania.entitys.PeccancyInfoBean;
import com.rendania.entitys.ServiceTraffic;
import com.rendania.net.HttpBackListener;
import com.rendania.util.DialogFactory;
import com.mh.yunfangdao.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrafficViolationParticularsActivity extends BaseActivity implements OnClickListener{
	private TextView tv_title_center,tv_title_back,tv_peccancy_money,tv_peccancy_cause,tv_peccancy_deduct
	,tv_peccancy_date,tv_peccancy_address,btn_sure_go_commission,tv_deal_with_money,tv_agent_status;
	private Dialog dialog;
	private PeccancyInfoBean.Records record;
	private ServiceTraffic serviceTraffic;
	@Override
	
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.traffic_violation_particulars_activity);
		// The record extra is checked first, so when both extras are present the service order is
		// ignored.
		record=(PeccancyInfoBean.Records) getIntent().getSerializableExtra("untreatedRecords");
		serviceTraffic=(ServiceTraffic) getIntent().getSerializableExtra("serviceTraffic");
		initView();
		if(record!=null){
			setText();
			// With canProcess "0" no query is made; the agent status row shows the record's own
			// message, and the fee row and confirm button are hidden.
			if(StringUtils.isEquals(record.getCanProcess(),"0")){
				findViewById(R.id.ll_agent_status).setVisibility(View.VISIBLE);
				findViewById(R.id.ll_deal_with_money).setVisibility(View.GONE);
				btn_sure_go_commission.setVisibility(View.GONE);
				tv_agent_status.setText(record.getCanprocessMsg());
			}else{
				sarchPeccancyOrder();
			}
		}else if(serviceTraffic!=null){
			// Only the first order detail is read; an empty OrderDetails list throws
			// IndexOutOfBoundsException here.
			tv_peccancy_date.setText(serviceTraffic.getResult().getData().getOrderDetails().get(0).getOccurTime());
			tv_peccancy_address.setText(serviceTraffic.getLocation());
			tv_peccancy_deduct.setText(serviceTraffic.getDegree()+"分");
			tv_peccancy_money.setText(serviceTraffic.getCount()+"元");
			tv_peccancy_cause.setText(serviceTraffic.getReason());
			
			// All agent controls are hidden; instead one of two labels is shown, chosen by whether
			// the first order's Preorderstatus equals "Finished".
			findViewById(R.id.ll_agent_status).setVisibility(View.GONE);
			findViewById(R.id.ll_deal_with_money).setVisibility(View.GONE);
			btn_sure_go_commission.setVisibility(View.GONE);
			if(StringUtils.isEquals("Finished", serviceTraffic.getResult().getData().getOrderDetails().get(0).getPreorderstatus())){
				findViewById(R.id.tv_yichuli).setVisibility(View.VISIBLE);
			}else{
				findViewById(R.id.tv_chulizhong).setVisibility(View.VISIBLE);	
			}
		}
		
		
	}
	private void setText() {
		tv_peccancy_date.setText(record.getTime());
		tv_peccancy_address.setText(record.getLocation());
		tv_peccancy_deduct.setText(record.getDegree()+"分");
		tv_peccancy_money.setText(record.getCount()+"元");
		tv_peccancy_cause.setText(record.getReason());
		// The fee is the sum of two integers parsed from strings, for example cooperPoundge "20"
		// and peccancyPrice "30" give "50元". Non-numeric text throws NumberFormatException, and
		// mUserChoicedCar must be set.
		tv_deal_with_money.setText((Integer.valueOf(record.getCooperPoundge())+ 
				Integer.valueOf(AppContext.mUserChoicedCar.getPeccancyPrice()))+"元");
		
	}
	private void initView() {                                                                                                                                                                                                                                                                                  
		// This dialog is shown while the order query runs and is dismissed in both callbacks.
		dialog = DialogFactory.creatRequestDialog(this, "拼命加载中");
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText(R.string.traffic_violation_title);
		tv_title_center.setVisibility(View.VISIBLE);
		tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_peccancy_date=(TextView) findViewById(R.id.tv_peccancy_date);
		tv_peccancy_address=(TextView) findViewById(R.id.tv_peccancy_address);
		tv_peccancy_deduct=(TextView) findViewById(R.id.tv_peccancy_deduct);
		tv_peccancy_money=(TextView) findViewById(R.id.tv_peccancy_money);
		tv_peccancy_cause=(TextView) findViewById(R.id.tv_peccancy_cause);
		btn_sure_go_commission=(TextView) findViewById(R.id.btn_sure_go_commission);
		tv_deal_with_money=(TextView) findViewById(R.id.tv_deal_with_money);
		btn_sure_go_commission.setOnClickListener(this);
		tv_agent_status=(TextView) findViewById(R.id.tv_agent_status);
		
	}
	
	private void sarchPeccancyOrder() {
		   dialog.show();
		   // onSuccess is treated as the violation being open for agent handling: the confirm
		   // button and fee row become visible and the status row is hidden.
		   new TrafficViolationTask().sarchPeccancyOrder(AppContext.mUserChoicedCar.getLicensePlate(),
				   record.getTime(),new HttpBackListener(){

			@Override
			public void onSuccess(String result) {
				  Log.d("获取代办进度",result);
				  // The isShowing check avoids dismissing a dialog that is no longer on screen.
				  if(dialog.isShowing()){
					 dialog.dismiss();
				 }
				btn_sure_go_commission.setVisibility(View.VISIBLE);
				findViewById(R.id.ll_agent_status).setVisibility(View.GONE);
				findViewById(R.id.ll_deal_with_money).setVisibility(View.VISIBLE);
			}

			@Override
			public void onFail(int statusCode, String result) {
				 if(dialog.isShowing()){
					 dialog.dismiss();
				 }
				 btn_sure_go_commission.setVisibility(View.GONE);
				findViewById(R.id.ll_agent_status).setVisibility(View.VISIBLE);
				// Code 1 shows a generic system-error text, and code 2 means the body describes an
				// existing order whose status is mapped to a label. Any other code leaves the
				// status text unchanged.
				switch (statusCode) {
				case 1:
					tv_agent_status.setText("系统异常请联系管理员进行处理");
					break;
     
				case 2:
					JSONObject obj;
					try {
						obj = new JSONObject(result);
						  // The status is read from data.OrderDetails[0].Preorderstatus; for
						  // example {"data":{"OrderDetails":[{"Preorderstatus":"Payed"}]}} shows
						  // 已付款. Deleted and Drawbacked both map to the system-error text, and
						  // unknown values set nothing. A missing key raises JSONException, which
						  // is only printed.
						  JSONArray array=obj.getJSONObject("data").getJSONArray("OrderDetails");
						  JSONObject orderDetail=array.getJSONObject(0);
						  
						  if(StringUtils.isEquals(orderDetail.getString("Preorderstatus"), "NeedPay")){
							  tv_agent_status.setText("待付款");
						  }else if(StringUtils.isEquals(orderDetail.getString("Preorderstatus"), "Deleted")){
							  tv_agent_status.setText("系统异常请联系管理员进行处理");
							  
						  }else if(StringUtils.isEquals(orderDetail.getString("Preorderstatus"), "Payed")){
							  tv_agent_status.setText("已付款");
							  
						  }else if(StringUtils.isEquals(orderDetail.getString("Preorderstatus"), "Proceccing")){
							  tv_agent_status.setText("正在办理");
							  
						  }else if(StringUtils.isEquals(orderDetail.getString("Preorderstatus"), "Drawbacked")){
							  tv_agent_status.setText("系统异常请联系管理员进行处理");
							  
						  }else if(StringUtils.isEquals(orderDetail.getString("Preorderstatus"), "Finished")){
							  tv_agent_status.setText("已完成");
							  
						  }
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					  
					break;
				default:
					break;
				}
				
			}
			   
		   });
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//确认代办
		case R.id.btn_sure_go_commission:
			// The record travels under the key "record", and finish() removes this screen so Back
			// does not return to it.
			Intent intent=new Intent(TrafficViolationParticularsActivity.this,TrafficPersonalInformationActivity.class);
			intent.putExtra("record", record);
			startActivity(intent);
			finish();
			break;

		default:
			break;
		}
	}
}
