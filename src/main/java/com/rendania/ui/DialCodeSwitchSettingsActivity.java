/*
 * Shows the car's dial-code switches as a list of rows, each with an on and an off checkbox, and
 * sends a change to the server whenever one of them is tapped. onCreate builds the views and both
 * progress dialogs, then queryDialAllList fetches every switch. It keeps a fixed set of types and
 * refills dialCodeSwitchs, the same list the adapter reads. A tap flows from the listeners in
 * setOnCheckListener through clickRequest and setDialCodeSwitch, which turn the row's type and the
 * on-box state into a JSON body. setDialCodeStatus then posts that body for the car held in
 * AppContext.mUserChoicedCar. dialog covers the initial load and mDialog covers each change
 * request.
 */
package com.rendania.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.google.gson.reflect.TypeToken;
import com.rendania.adapter.BaseAbsListAdapter;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.parse.BaseResponseHandler;
import com.rendania.engine.http.task.FactorySettingTask;
import com.rendania.entitys.DialCodeSwitch;
import com.rendania.entitys.TerminalStatus;
import com.rendania.net.HttpBackListener;
import com.rendania.util.DialogFactory;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.ListUtils;
import com.rendania.util.Toasttool;
import com.mh.yunfangdao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**拨码开关设置界面**/
public class DialCodeSwitchSettingsActivity extends BaseActivity implements OnItemClickListener {

    private TextView tv_title_center;
    private TextView tv_title_back;
    private ListView terminalSettingsList;
    private BaseAbsListAdapter adapter;

    private TerminalStatus noTerminalSwitch;
    private List<TerminalStatus> terminalSwitchs;
    /**
     * Backing list handed to the adapter by reference; it must be changed in place, because
     * swapping in a new list would leave the adapter showing the old one.
     */
    private List<DialCodeSwitch> dialCodeSwitchs;
    private Dialog dialog;
    private Dialog mDialog=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dial_code_switch_set_activity);
        // Order matters: initView creates dialCodeSwitchs before the adapter gets it, and initData
        // creates dialog before queryDialAllList calls show on it.
        initView();
        initRequestDialog();
        initData();
        queryDialAllList();//查询拨码开关列表
    }

    /**查询拨码开关列表**/
    private void queryDialAllList(){
        // Shown before the request; both callbacks dismiss it only if it is still showing.
        dialog.show();
        FactorySettingTask task=new FactorySettingTask();
        task.searchDialAllListRequest(new HttpBackListener() {
            @Override
            public void onSuccess(String result) {
                Log.d("拨码开关列表",result);
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                parseResult(result);
            }

            @Override
            public void onFail(int errcode, String errmsg) {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                ErrorHintUtil.hintEnter(14, DialCodeSwitchSettingsActivity.this,errcode, errmsg);
            }

            private void parseResult(String result) {
                List<DialCodeSwitch> mDialCodeSwitchList = BaseResponseHandler.parseList(
                        result, new TypeToken<List<DialCodeSwitch>>() {});
                // A null or empty parsed list leaves the current rows untouched and skips the
                // refresh.
                if(!ListUtils.isEmpty(mDialCodeSwitchList)){
                    // Cleared in place so the adapter, which holds this same list, sees the new
                    // contents.
                    dialCodeSwitchs.clear();
                    for(DialCodeSwitch dialCodeSwitch : mDialCodeSwitchList){
                        // Only these fifteen type values are kept for display; every other type
                        // from the server is dropped.
                        if(dialCodeSwitch.getType()==2 || dialCodeSwitch.getType()==3||dialCodeSwitch.getType()==4
                                ||dialCodeSwitch.getType()==9||dialCodeSwitch.getType()==13||dialCodeSwitch.getType()==14
                                ||dialCodeSwitch.getType()==16||dialCodeSwitch.getType()==17||dialCodeSwitch.getType()==18
                                ||dialCodeSwitch.getType()==20||dialCodeSwitch.getType()==22||dialCodeSwitch.getType()==23
                                ||dialCodeSwitch.getType()==25||dialCodeSwitch.getType()==27||dialCodeSwitch.getType()==30){
                            // Only types 2, 3 and 4 get their name, on/off labels and description
                            // set here; the other kept types show whatever the parsed object
                            // already carries.
                            if(dialCodeSwitch.getType()==2){
                                dialCodeSwitch.setSwitchName("原车是否带一键启动");
                                dialCodeSwitch.setSwitchOff("原车不带一键启动");
                                dialCodeSwitch.setSwitchOn("原车带一键启动");
                                dialCodeSwitch.setSwitchDesc("不拨：原车不带一键启动    拨下：原车带一键启动");
                            }else if(dialCodeSwitch.getType()==3){
                                dialCodeSwitch.setSwitchName("原车遥控寻车");
                                dialCodeSwitch.setSwitchOff("原车遥控有寻车功能");
                                dialCodeSwitch.setSwitchOn("没有");
                                dialCodeSwitch.setSwitchDesc("不拨：原车遥控有寻车功能    拨下：没有");
                            }else if(dialCodeSwitch.getType()==4){
                                dialCodeSwitch.setSwitchName("开门闪灯");
                                dialCodeSwitch.setSwitchOff("有开门闪灯功能");
                                dialCodeSwitch.setSwitchOn("没有");
                                dialCodeSwitch.setSwitchDesc("不拨：有开门闪灯功能    拨下：没有");
                            }
                            dialCodeSwitchs.add(dialCodeSwitch);
                        }
                    }
                    // Needed because the adapter's list was changed behind its back.
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initData(){
        dialog=DialogFactory.creatRequestDialog(this, "正在获取数据");
    }

    private void initView(){
        noTerminalSwitch=new TerminalStatus();
        terminalSwitchs=new ArrayList<TerminalStatus>();
        dialCodeSwitchs=new ArrayList<DialCodeSwitch>();
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tv_title_center.setText("拨码开关");
        tv_title_center.setVisibility(View.VISIBLE);
        tv_title_back = (TextView) findViewById(R.id.tv_title_back);
        tv_title_back.setVisibility(View.VISIBLE);
        tv_title_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initListView();
    }

    private void initListView(){
        terminalSettingsList = (ListView) findViewById(R.id.terminal_settings_list);
        adapter= getAdapter();
        terminalSettingsList.setAdapter(adapter);
    }

    private BaseAbsListAdapter getAdapter(){
        return new BaseAbsListAdapter(DialCodeSwitchSettingsActivity.this,dialCodeSwitchs) {
            @Override
            public View inflate(final int position , View convertView, ViewGroup parent) {
                final DialCodeSwitch dialCodeSwitch = (DialCodeSwitch) list.get(position);
                Holder holder;
                // Standard view-holder reuse: a new row is inflated and its views cached in the
                // tag, while a recycled row gets its cached views back.
                if(convertView==null){
                    holder=new Holder();
                    convertView= LayoutInflater.from(context).inflate(R.layout.dial_code_settings_lsit_item,null);
                    holder.findView(convertView);
                    convertView.setTag(holder);
                }else{
                    holder = (Holder) convertView.getTag();
                }
                holder.typeName.setText(dialCodeSwitch.getSwitchName());
                holder.onCheck.setText(dialCodeSwitch.getSwitchOn());
                holder.offCheck.setText(dialCodeSwitch.getSwitchOff());
                // Listeners are reattached on every bind, so a recycled row's checkboxes act on
                // the current position rather than the one they were first built for.
                setOnCheckListener(holder.onCheck, holder.offCheck,holder.ask_selector,position);
                // A flag of "1" checks the on box; otherwise the off box is checked, so exactly
                // one of the two is shown checked.
                if(StringUtils.isEquals(dialCodeSwitch.getSwitchFlag(), "1")){
                    holder.onCheck.setChecked(true);
                    holder.offCheck.setChecked(false);
                }else{
                    holder.onCheck.setChecked(false);
                    holder.offCheck.setChecked(true);
                }
                return convertView;
            }
        };
    }

    private void setOnCheckListener(final CheckBox onCheck, final CheckBox offCheck, TextView ask, final int position){
        onCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles itself before its click listener runs, so onCheck already
                // holds its new state here. The partner is set to the opposite.
                offCheck.setChecked(!onCheck.isChecked());
                clickRequest(onCheck, position);
            }
        });

        offCheck.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request always reads onCheck, so tapping off to checked sets onCheck false
                // and sends "0".
                onCheck.setChecked(!offCheck.isChecked());
                clickRequest(onCheck, position);
            }
        });

        ask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the description of the tapped row, which parseResult only fills for types
                // 2 to 4.
                new AlertView("提示", dialCodeSwitchs.get(position).switchDesc, null,
                        new String[]{"确定"}, null, DialCodeSwitchSettingsActivity.this, AlertView.Style.Alert,
                        DialCodeSwitchSettingsActivity.this).show();
            }
        });
    }

    private void clickRequest(CheckBox onCheck, int position){
        String flag=null;
        // The on box checked maps to "1" and unchecked maps to "0".
        if (onCheck.isChecked()) {
            flag="1";
        }else{
            flag="0";
        }
        setDialCodeSwitch(position,flag);
    }

    private void setDialCodeSwitch(int position, String flag){
        DialCodeSwitch mDialCodeStatus = dialCodeSwitchs.get(position);
        String dialSwitch="";
        // String.valueOf of a type value is never an empty string, so this branch is the one
        // taken, and it sends the type minus one. For type 4 with flag "1", typeInt is 3 and
        // dialSwitch is "[3,1]".
        if(!StringUtils.isEmpty(String.valueOf(mDialCodeStatus.getType()))){
            Integer typeInt=mDialCodeStatus.getType()-1;
            dialSwitch="["+typeInt+","+flag+"]";
        }else{
            dialSwitch="["+mDialCodeStatus.getType()+","+flag+"]";
        }

        Map<String, String> map = new HashMap<String, String>();
        // The array goes in as a string value, so the body becomes {"dialSwitch":"[3,1]"} rather
        // than a nested JSON array.
        map.put("dialSwitch", dialSwitch);
        // The row's id identifies the record to update, and the flag is passed again alongside the
        // JSON body.
        setDialCodeStatus(String.valueOf(mDialCodeStatus.getId()),new JSONObject(map).toString(), flag);
    }

    @Override
    public void onItemClick(Object item, int position) {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void setDialCodeStatus(String updateId, String jsonStr,final String flag){
        // mDialog comes from initRequestDialog, and both callbacks dismiss it.
        mDialog.show();
        FactorySettingTask task=new FactorySettingTask();
        // Requires AppContext.mUserChoicedCar to be set before this screen is used; its hardware
        // id selects the car the command goes to.
        task.vehicleSwitchSettingsRequest(updateId, AppContext.mUserChoicedCar.getVehicleHWId(), jsonStr,flag,new HttpBackListener() {
            @Override
            public void onSuccess(String result) {
                mDialog.dismiss();
                // Success only shows a toast; the row's DialCodeSwitch is not updated, so the
                // checkboxes simply keep the state the user set.
                Toasttool.showToast(AppContext.context, "修改指令下发成功");
            }
            @Override
            public void onFail(int errcode, String errmsg) {
                mDialog.dismiss();
                ErrorHintUtil.hintEnter(15, DialCodeSwitchSettingsActivity.this,errcode, errmsg);
            }
        });
    }

    /**
     * Caches the four views of one row so a recycled row needs no further findViewById calls.
     */
    class Holder{
        TextView typeName;
        CheckBox onCheck;
        CheckBox offCheck;
        TextView ask_selector;
        public void findView(View view){
            typeName = (TextView) view.findViewById(R.id.type_name);
            onCheck = (CheckBox) view.findViewById(R.id.tv1_on);
            offCheck = (CheckBox) view.findViewById(R.id.tv1_off);
            ask_selector = (TextView) view.findViewById(R.id.ask_selector);
        }
    }

    /**
     * Must run before any checkbox tap, because setDialCodeStatus shows mDialog without a null
     * check.
     */
    private void initRequestDialog(){
        mDialog=DialogFactory.creatRequestDialog(this, "正在修改");
    }
}
