/*
 * Shows a factory settings screen that reads the device's ACC code and hardware version, loads car
 * model configurations from the server, and lets the user pick one to send back. onCreate builds
 * the five category lists and the progress dialog, then starts two request chains, the ACC query
 * and the B8 query. Each chain leads to the hardware version query and, while dataLoadFlag is
 * false, on to the car model query. The model query fills the category lists, sets dataLoadFlag
 * and builds the picker, after which the version and ACC callbacks stop chaining further loads.
 * Picking a model sends its name with the B8 settings request and reveals the dial switch row.
 */
package com.rendania.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.rendania.app.AppContext;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.task.FactorySettingTask;
import com.rendania.entitys.ConfigByCarModels;
import com.rendania.gesture.util.L;
import com.rendania.net.HttpBackListener;
import com.rendania.util.DialogFactory;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.Toasttool;
import com.mh.yunfangdao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FactorySettingsActivity extends Activity implements View.OnClickListener{

	private TextView tv_title_back,tv_title_center,tv_title_right;
	private TextView hardware_version,acc;
	private TextView choice_car_models;
	private LinearLayout set_dial_switch;
	OptionsPickerView pvOptions;
	private Dialog dialog;
	/**
	 * Labels for the first picker column, and for each label at the same index the model names for
	 * the second column; both lists are cleared and refilled each time the picker is built.
	 */
	private ArrayList<String> options1Items = new ArrayList<>();
	private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
	/**
	 * Holds the five category lists in the order A, B, C, D, other, the same order as the first
	 * picker column, so clearing through lists empties every category.
	 */
	private List<List<ConfigByCarModels>> lists;
	private List<ConfigByCarModels> listA, listB, listC, listD, listOther;
	/**
	 * Set only after a model query succeeds; until then the ACC and version callbacks keep
	 * chaining toward the model query, and tapping the model field retries that query instead of
	 * opening the picker.
	 */
	private boolean dataLoadFlag = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.factory_set_acyivity);
		// initData must run before initdataACC, because that call shows the dialog created there.
		initData();
		initView();
		initdataACC();
		searchB8();
	    
	}
	
	/**
	 * A successful B8 query continues into the version query; a failure ends this chain silently,
	 * leaving the ACC chain as the remaining path to the model data.
	 */
	private void searchB8(){
		new FactorySettingTask().searchB8Request(new HttpBackListener(){
			@Override
			public void onSuccess(String data) {
				initdataVersion();
			}

			@Override
			public void onFail(int failCode, String msg) {
				
			}});
	}
	
	private void initData( ){
		lists = new ArrayList<>();
		listA = new ArrayList<>();
		lists.add(listA);
		listB = new ArrayList<>();
		lists.add(listB);
		listC = new ArrayList<>();
		lists.add(listC);
		listD = new ArrayList<>();
		lists.add(listD);
		listOther = new ArrayList<>();
		lists.add(listOther);
		
		// This one dialog is shared by all the requests: the ACC query shows it, and whichever
		// callback ends a chain dismisses it.
		dialog = DialogFactory.creatRequestDialog(FactorySettingsActivity.this, "正在获取数据");

	}

	/**
	 * Builds a fresh picker from the current category lists, so a model's second-column index
	 * equals its position in its category list. It is called after each successful model load.
	 */
	private void initOptionsPicker() {// 条件选择弹出框初始化

		pvOptions = new OptionsPickerView<>(this);

		options1Items.clear();
		options2Items.clear();
		
		options1Items.add("A类");
		options1Items.add("B类");
		options1Items.add("C类");
		options1Items.add("D类");
		options1Items.add("其它");
		
		final ArrayList<String> options2Items_01 = new ArrayList<String>();
		if(!listA.isEmpty()){
			for (int i = 0; i < listA.size(); i++) {
				options2Items_01.add(listA.get(i).configName);
			}
		}
		
		
		final ArrayList<String> options2Items_02 = new ArrayList<String>();
		if(!listB.isEmpty()){
			for (int i = 0; i < listB.size(); i++) {
				options2Items_02.add(listB.get(i).configName);
			}
		}
		
		final ArrayList<String> options2Items_03 = new ArrayList<String>();
		if(!listC.isEmpty()){
			for (int i = 0; i < listC.size(); i++) {
				options2Items_03.add(listC.get(i).configName);
			}
		}
		
		final ArrayList<String> options2Items_04 = new ArrayList<String>();
		if(!listD.isEmpty()){
			for (int i = 0; i < listD.size(); i++) {
				options2Items_04.add(listD.get(i).configName);
			}
		}
		
		final ArrayList<String> options2Items_05 = new ArrayList<String>();
		if(!listOther.isEmpty()){
			for (int i = 0; i < listOther.size(); i++) {
				options2Items_05.add(listOther.get(i).configName);
			}
		}
		
		options2Items.add(options2Items_01);
		options2Items.add(options2Items_02);
		options2Items.add(options2Items_03);
		options2Items.add(options2Items_04);
		options2Items.add(options2Items_05);
		
		
		// The third level is null, so the picker offers two columns; setSelectOptions then starts
		// on the second entry of each column.
		pvOptions.setPicker(options1Items, options2Items, null ,true);
		pvOptions.setTitle("请选择");
		pvOptions.setCyclic(false, false, false);
		pvOptions.setSelectOptions(1, 1, 1);
		pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				//返回的分别是三个级别的选中位置
				// A category without models has nothing to choose.
				if (options2Items.get(options1).isEmpty()) {
					return;
				}
				// For example, options1 = 1 and option2 = 0 picks the first name in
				// options2Items_02, which came from listB, and that same name is sent as the B8
				// setting.
				choice_car_models.setText(options2Items.get(options1).get(option2));
				
				new FactorySettingTask().settingsB8Request(new HttpBackListener(){
					@Override
					public void onSuccess(String data) {
						Toasttool.showToast(AppContext.context, "车型设置下发成功");
						// The dial switch row only becomes visible after a model setting has been
						// sent successfully.
						set_dial_switch.setVisibility(View.VISIBLE);
					}
					@Override
					public void onFail(int failCode, String msg) {
						ErrorHintUtil.hintEnter(16, FactorySettingsActivity.this, failCode, msg);	
					}
				},options2Items.get(options1).get(option2));

			}
		});
	}

	private void initView( ){
		choice_car_models = (TextView) findViewById(R.id.tv_factory_choice_car_models);
		choice_car_models.setOnClickListener(this);
		set_dial_switch = (LinearLayout) findViewById(R.id.ll_factory_set_dial_switch);
		set_dial_switch.setOnClickListener(this);
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText("工厂设置");
		tv_title_center.setVisibility(View.VISIBLE);
		tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}});
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		tv_title_right.setText("安装图纸");
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setOnClickListener(this);
		hardware_version = (TextView) findViewById(R.id.tv_factory_hardware_version);
		hardware_version.setOnClickListener(this);
		acc = (TextView) findViewById(R.id.tv_factory_acc);
		acc.setOnClickListener(this);

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_factory_acc:
			initdataACC();
			break;
		case R.id.tv_factory_hardware_version:
			initdataVersion();
			break;
		case R.id.tv_factory_choice_car_models:
			// pvOptions is only assigned by initOptionsPicker, so before the first successful
			// model load the tap retries the model query instead; the dialog is not shown for this
			// retry.
			if (dataLoadFlag) {
				pvOptions.show();
			} else {
				Toasttool.showToast(AppContext.context, "数据获取失败，请稍后重试");
				initqueryConfigBy();
			}
			break;
		case R.id.ll_factory_set_dial_switch:
			Intent intent = new Intent(this,DialCodeSwitchSettingsActivity.class);
            startActivity(intent);
			break;
		case R.id.tv_title_right:
			startActivity(new Intent(FactorySettingsActivity.this, InstallationDrawingActivity.class));
			break;
		}
	}
	
	/**
	 * 工厂设置acc码查询
	 */
	private void initdataACC() {
		// Shown here and dismissed on ACC success; on failure it stays up until a later step of
		// the chain dismisses it.
		dialog.show();
		new FactorySettingTask().searchSettingRequest("acc", new HttpBackListener(){

					@Override
					public void onSuccess(String data) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						// While the models are not loaded, both outcomes continue to the version
						// query, so the loading chain goes on even if ACC fails; errors are only
						// reported once the data has loaded.
						if (!dataLoadFlag) {
							initdataVersion();
						}
						L.d("ACC码：", data);
						try {
							JSONArray jsonArray = new JSONArray(data);
							JSONObject jsonObject;

							// Only the first array element is read; an empty array or a missing
							// "acc" key throws JSONException, which is printed and leaves the ACC
							// text unchanged.
							jsonObject = jsonArray.getJSONObject(0);
							acc.setText(jsonObject.getString("acc"));

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int failCode, String msg) {
						if (!dataLoadFlag) {
							initdataVersion();
						} else {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							ErrorHintUtil.hintEnter(17, FactorySettingsActivity.this, failCode, msg);	
						}

					}
				});
	}
	
	/**
	 * 车型数据查询
	 */
	private void initqueryConfigBy( ) {
		
		new FactorySettingTask().queryConfigByTypeRequest( new HttpBackListener() {
			
			@Override
			public void onSuccess(String data) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}		
				// Both start-up chains (ACC and B8) may load the models: each load replaces them.
				for (List<ConfigByCarModels> list : lists) {
					list.clear();
				}
				parseData(data);
				// The flag is set even if parsing produced nothing, so the picker may then show
				// empty categories, which the select listener ignores.
				dataLoadFlag = true;
				initOptionsPicker();
			}
			
			
			// Sorts each array element by the first character of its configContent: 'A' to 'D' go
			// to their own lists and anything else to listOther, so "C..." lands in listC. Gson
			// maps the whole element to ConfigByCarModels. A malformed element is skipped after
			// its exception is printed, and an unparsable array leaves every list empty.
			private void parseData(String data) {
				JSONArray jsonArray = null;
				try {
					jsonArray = new JSONArray(data);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (jsonArray == null) {
					return;
				}
				Gson gson = new Gson();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject;
					try {
						jsonObject = jsonArray.getJSONObject(i);
					
					char category = jsonObject.getString("configContent").charAt(0);
					switch (category) {
					case 'A':
						listA.add(gson.fromJson(jsonObject.toString(), ConfigByCarModels.class));
						break;
					case 'B':
						listB.add(gson.fromJson(jsonObject.toString(), ConfigByCarModels.class));
						break;
					case 'C':
						listC.add(gson.fromJson(jsonObject.toString(), ConfigByCarModels.class));
						break;
					case 'D':
						listD.add(gson.fromJson(jsonObject.toString(), ConfigByCarModels.class));
						break;
					
					default:
						listOther.add(gson.fromJson(jsonObject.toString(), ConfigByCarModels.class));
						break;
						
					}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFail(int failCode, String msg) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				ErrorHintUtil.hintEnter(18, FactorySettingsActivity.this, failCode, msg);	
			}
		});
	}
	/**
	 * 工厂设置硬件版本号查询
	 */
	private void initdataVersion() {
		new FactorySettingTask().factoryVersionRequest(new HttpBackListener(){
					@Override
					public void onSuccess(String data) {
						L.d("硬件版本号：", data);
						// An empty response keeps the previous version text.
						if(!StringUtils.isEmpty(data)){
							hardware_version.setText(data);
						}
						// As in the ACC query, success or failure moves on to the model query
						// until the models are loaded; after that, a failure dismisses the dialog
						// and shows a hint.
						if (!dataLoadFlag) {
							initqueryConfigBy();
						}
					}

					@Override
					public void onFail(int failCode, String msg) {
						if (!dataLoadFlag) {
							initqueryConfigBy();
						} else {
							if (dialog.isShowing()) {
								dialog.dismiss();
							}
							ErrorHintUtil.hintEnter(19, FactorySettingsActivity.this, failCode, msg);	
						}
					}
				});
	}
}
