/*
 * Lists the user's top-up payment history. onCreate builds the views and an empty backing list
 * bound to a ListView adapter, then requests the history. The response is a list of groups, each
 * holding its own list of entries, and every entry is appended to one flat list before the adapter
 * is told to refresh. A progress dialog created in initView stays up while the request runs, so
 * initView must run before getServicePayHistory.
 */
package com.rendania.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rendania.adapter.BaseAbsListAdapter;
import com.rendania.app.BaseActivity;
import com.rendania.engine.http.parse.BaseResponseHandler;
import com.rendania.engine.http.task.PayTask;
import com.rendania.entitys.PayServiceHistory;
import com.rendania.net.HttpBackListener;
import com.rendania.util.DialogFactory;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.HintDialogUtils;
import com.rendania.util.ListUtils;
import com.mh.yunfangdao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:充值历史
 */
public class PayHistoryActivity extends BaseActivity {

    /**
     * The adapter is built over the same ArrayList instance held in historyListItem. New rows
     * appear by appending to that list and then calling notifyDataSetChanged; replacing the list
     * object would leave the adapter on the old one.
     */
    private BaseAbsListAdapter listAdapter;
    private List<PayServiceHistory.Content> historyListItem;
    private TextView tv_title_center;
    private TextView tv_title_back;
    private Dialog dialog ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_history);
        initView();
        getServicePayHistory();
    }

    /**获取充值历史*/
    private void getServicePayHistory() {
        // dialog is only assigned in initView, which onCreate calls before this method.
        dialog.show();
        PayTask payTask = new PayTask();
        payTask.searchServicePayHistoryRequest(new HttpBackListener() {
            @Override
            public void onFail(int errorCode, String errorDes) {
                // Both callbacks dismiss the progress dialog first, so it closes whether the
                // request succeeds or fails.
                dialog.dismiss();
                ErrorHintUtil.hintEnter(59,PayHistoryActivity.this,errorCode,errorDes);
            }

            @Override
            public void onSuccess(String result) {
                dialog.dismiss();
                // Parses the body as a list of groups. An empty or missing result only shows a
                // hint dialog and leaves the list as it was. Otherwise the entries are flattened
                // in group order: for example, two groups holding 3 and 2 entries give five rows,
                // the first group's three on top.
                List<PayServiceHistory>  historyPackgeList = BaseResponseHandler.parseList(result,new TypeToken<List<PayServiceHistory>>(){});
                if(ListUtils.isEmpty(historyPackgeList)){
                    HintDialogUtils.showDialog(PayHistoryActivity.this,"暂无充值历史","我知道了",null);
                }else{
                    for (PayServiceHistory item: historyPackgeList){
                        historyListItem.addAll(item.getPayServiceHistoryList());
                    }
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initView() {
        dialog = DialogFactory.creatRequestDialog(PayHistoryActivity.this, "");

        tv_title_center=(TextView) findViewById(R.id.tv_title_center);
        tv_title_center.setText("充值历史");
        tv_title_center.setVisibility(View.VISIBLE);
        tv_title_back=(TextView) findViewById(R.id.tv_title_back);
        tv_title_back.setVisibility(View.VISIBLE);
        tv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ListView lv_pay_history = findView(R.id.lv_pay_history);
        historyListItem = new ArrayList<>();
        listAdapter = new BaseAbsListAdapter(this,historyListItem) {

            @Override
            public View inflate(int position, View convertView, ViewGroup parent) {
                // ListView passes back a recycled row in convertView when it has one. A ViewHolder
                // stored in the row's tag means the three TextViews are looked up only once per
                // inflated row, not on every bind.
                ViewHolder holder;
                if(convertView == null){
                    convertView =  LayoutInflater.from(PayHistoryActivity.this).inflate(R.layout.item_pay_history,null);
                    holder = new ViewHolder(convertView);
                    convertView.setTag(holder);
                }else{
                    holder = (ViewHolder) convertView.getTag();
                }
                holder.tv_order_code.setText(historyListItem.get(position).getOrderCode());
                holder.tv_packageName.setText(historyListItem.get(position).getPackageName());
                // The price is shown as its string form followed by the 元 suffix.
                holder.tv_totalPrice.setText(historyListItem.get(position).getTotalPrice()+"元");
                return convertView;
            }
        };
        lv_pay_history.setAdapter(listAdapter);
    }

    /**
     * Holds the three text views of one item_pay_history row, found once in the constructor.
     */
    class ViewHolder{
        /**套餐名称 */
        TextView tv_packageName;
        /**金额 */
        TextView tv_totalPrice;
        /**订单编号*/
        TextView tv_order_code;

        ViewHolder(View convertView){
            tv_packageName = (TextView) convertView.findViewById(R.id.tv_packageName);
            tv_totalPrice = (TextView) convertView.findViewById(R.id.tv_totalPrice);
            tv_order_code = (TextView) convertView.findViewById(R.id.tv_order_code);
        }
    }

}
