/*
 * Shows the after-sales phone numbers returned by the server in a list and lets the user call one
 * of them. onCreate builds the views first, so the list and its adapter exist, then calls
 * queryCallNumber. Its success callback parses a JSON array into CallNumberBean entries, appends
 * them to mCallList and refreshes the adapter. Tapping a row opens a yes/no dialog, and on yes the
 * activity starts a call to that row's configContent.
 */
package com.rendania.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.rendania.adapter.BaseAbsListAdapter;
import com.rendania.app.BaseActivity;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.task.VehicleControlTask;
import com.rendania.entitys.CallNumberBean;
import com.rendania.net.HttpBackListener;
import com.rendania.util.HintDialogUtils;
import com.mh.yunfangdao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class AfterSaleTellActivity extends BaseActivity{
    private TextView tv_title_center;
    private TextView tv_title_back;
    ListView mListView;
    /**
     * This list is passed to MyListAdapter when the adapter is created, and the item-click handler
     * indexes it by row position, so both expect it to hold the rows in display order.
     */
    List<CallNumberBean> mCallList = new ArrayList<CallNumberBean>();
    MyListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.after_sale_activity);
        init();
        // This must run after init, because the success callback calls
        // mAdapter.notifyDataSetChanged and init is what creates mAdapter.
        queryCallNumber();
    }

    private void init() {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tv_title_center.setText("售后服务");
        tv_title_center.setVisibility(View.VISIBLE);
        tv_title_back = (TextView) findViewById(R.id.tv_title_back);
        tv_title_back.setVisibility(View.VISIBLE);
        tv_title_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mListView = (ListView) findViewById(R.id.lv_call_center);
        mAdapter = new MyListAdapter(this, mCallList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The number is read when the row is tapped and captured as final, so the dialog's
                // yes button dials the row that was tapped even if the list changes meanwhile.
                final String callNumber = mCallList.get(position).getConfigContent();
                HintDialogUtils.showDialog(AfterSaleTellActivity.this, "是否拨打此号码？", "否",
                        null, "是", new View.OnClickListener()  {

                            @Override
                            public void onClick(View arg0) {
                                HintDialogUtils.dissmissDialog();
                                // ACTION_CALL places the call immediately instead of opening the
                                // dialer, and Android allows that only when the app holds the
                                // CALL_PHONE permission.
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                                        + callNumber));
                                startActivity(intent);
                            }

                        });
            }
        });

    }

    /**
     * 查询拨打的号码
     */
    private void queryCallNumber() {
        new VehicleControlTask().oneTouchCalling(new HttpBackListener() {

            @Override
            public void onSuccess(String data) {
                try {
                    // The response must be a JSON array of objects. getString throws JSONException
                    // when configName or configContent is missing, and the catch then stops the
                    // loop, so entries added before that element stay in the list.
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // An entry with both fields is kept as it is. An entry with an empty name
                        // but a number is labelled 售后电话. An entry with an empty configContent is
                        // skipped. For example, {"configName":"","configContent":"400"} becomes a
                        // row labelled 售后电话 showing 400.
                        if(!StringUtils.isEmpty(jsonArray.getJSONObject(i).getString("configName")) && !StringUtils.isEmpty(jsonArray.getJSONObject(i).getString("configContent"))) {
                            CallNumberBean bean = new CallNumberBean();
                            bean.setConfigName(jsonArray.getJSONObject(i).getString("configName"));
                            bean.setConfigContent(jsonArray.getJSONObject(i).getString("configContent"));
                            mCallList.add(bean);
                        } else if(StringUtils.isEmpty(jsonArray.getJSONObject(i).getString("configName")) && !StringUtils.isEmpty(jsonArray.getJSONObject(i).getString("configContent"))) {
                            CallNumberBean bean = new CallNumberBean();
                            bean.setConfigName("售后电话");
                            bean.setConfigContent(jsonArray.getJSONObject(i).getString("configContent"));
                            mCallList.add(bean);
                        }

                        // This refresh runs once per array element, including skipped ones, so the
                        // list updates as each entry is added.
                        mAdapter.notifyDataSetChanged();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure nothing is added, so the list stays empty and no message is shown.
            @Override
            public void onFail(int failType, String data) {

            }
        });
    }
    /**
     * Renders each CallNumberBean as a row with a name and a number, reading the inherited list by
     * position.
     */
    class MyListAdapter extends BaseAbsListAdapter {

        MyListAdapter(Context context, List<CallNumberBean> list) {
            super(context, list);
        }

        @Override
        public View inflate(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder = null;
            // A holder is created only when a fresh row view is inflated, and it is stored in the
            // view's tag. Recycled views get their holder back from the tag, which skips the
            // findViewById calls.
            if (convertView == null) {
                holder = new MyViewHolder();
                convertView = layoutInflater.inflate(R.layout.item_call_center, null);
                holder.callName = (TextView) convertView.findViewById(R.id.tv_call_name);
                holder.callNumber = (TextView) convertView.findViewById(R.id.tv_call_number);
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            holder.callName.setText(((CallNumberBean) list.get(position)).getConfigName());
            holder.callNumber.setText(((CallNumberBean) list.get(position)).getConfigContent());
            return convertView;
        }

    }

    private static class MyViewHolder {
        TextView callName;
        TextView callNumber;
    }
}
