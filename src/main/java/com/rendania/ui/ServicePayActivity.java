/*
 * Lets the user buy a service package for the chosen car and pay for it through WeChat. onCreate
 * builds the views and then starts two separate requests: the package list fills the ListView, and
 * the term query fills the end-date text. A list click records selectPosition. The pay button
 * turns that package into a server order, copies the order answer into the shared PayReq and hands
 * it to the WeChat API. The payStarted flag links sendPayReq to onResume, so the term is queried
 * again once the screen comes back to the front.
 */
package com.rendania.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.rendania.adapter.MyAdapter;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.parse.BaseResponseHandler;
import com.rendania.engine.http.task.PayTask;
import com.rendania.entitys.PayServiceBean;
import com.rendania.gesture.util.L;
import com.rendania.net.HttpBackListener;
import com.rendania.util.DialogFactory;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.Toasttool;
import com.mh.yunfangdao.R;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *@description：在线支付（服务套餐充值）
 * Shows the chosen car's service term and the packages for sale; the chosen package is ordered
 * from the server and paid through WeChat. Back from WeChat the term is queried again.
 */
public class ServicePayActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	public static final String TAG = "ServicePayActivity";

	private TextView tv_title_center;
	private TextView tv_title_back;
	private TextView tv_pay_car_plate;
	private TextView tv_pay_service_term;
	private ListView lv_pay_package;
	private Button btn_weixin_pay;

	private Dialog dialog;
	private List<PayServiceBean> packList = new ArrayList<PayServiceBean>();
	private MyAdapter adapter;
	// 选中的套餐，-1表示未选
	private int selectPosition = -1;
	// 已调起微信支付，返回时重新查询服务期限
	private boolean payStarted = false;

	/**
	 * One instance serves every order: genPayReq overwrites its seven fields and sendPayReq sends
	 * it, so nothing from an earlier order survives a successful genPayReq.
	 */
	PayReq req = new PayReq();
	/**
	 * Built from AppContext.context rather than the activity; the app id is registered later, in
	 * sendPayReq, from each order's answer.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(AppContext.context, null);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_pay_activity);
		initView();
		// Only the package request shows the waiting dialog; the term query updates its own text
		// whenever its answer arrives, in either order.
		getPackList();
		searchEffectiveTime();
	}

	private void initView() {
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText("在线支付");
		tv_title_center.setVisibility(View.VISIBLE);
		tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(this);

		tv_pay_car_plate = (TextView) findViewById(R.id.tv_pay_car_plate);
		// AppContext.mUserChoicedCar is dereferenced directly, here and for the end time below, so
		// a car must be chosen before this screen opens.
		String plate = AppContext.mUserChoicedCar.getLicensePlate();
		tv_pay_car_plate.setText("车牌号：" + (StringUtils.isEmpty(plate) ? "---" : plate));
		tv_pay_service_term = (TextView) findViewById(R.id.tv_pay_service_term);
		// Shows the cached end time at once; searchEffectiveTime replaces it when the server
		// answers.
		showEndTime(AppContext.mUserChoicedCar.getEffectiveEndTime());

		lv_pay_package = (ListView) findViewById(R.id.lv_pay_package);
		lv_pay_package.setOnItemClickListener(this);
		btn_weixin_pay = (Button) findViewById(R.id.btn_weixin_pay);
		btn_weixin_pay.setOnClickListener(this);

		// getPackList shows this dialog, but getPayOrder later swaps a new dialog into the same
		// field.
		dialog = DialogFactory.creatRequestDialog(this, "正在获取套餐");
	}

	/**
	 * "服务截止时间：" and the date part of "yyyy-MM-dd HH:mm:ss", or "---".
	 */
	private void showEndTime(String effectiveEndTime) {
		if (StringUtils.isEmpty(effectiveEndTime)) {
			tv_pay_service_term.setText("服务截止时间：---");
		} else {
			// A value with no space is shown whole, because split then returns a one-element
			// array.
			tv_pay_service_term.setText("服务截止时间：" + effectiveEndTime.split(" ")[0]);
		}
	}

	/**
	 * 查询套餐列表
	 */
	private void getPackList() {
		dialog.show();
		new PayTask().packRequest(new HttpBackListener() {

			@Override
			public void onSuccess(String result) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				L.d(TAG, "套餐列表：" + result);
				// The anonymous TypeToken subclass carries the List<PayServiceBean> element type
				// to the parser at runtime.
				List<PayServiceBean> list = BaseResponseHandler.parseList(result,
						new TypeToken<List<PayServiceBean>>() {});
				// The list's contents are replaced rather than the list itself, because onClick
				// indexes this same packList with selectPosition.
				packList.clear();
				packList.addAll(list);
				// MyAdapter sizes its selection flags once, so a new list needs a new adapter.
				selectPosition = -1;
				adapter = new MyAdapter(ServicePayActivity.this, packList);
				lv_pay_package.setAdapter(adapter);
			}

			@Override
			public void onFail(int statusCode, String data) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				ErrorHintUtil.hintEnter(57, ServicePayActivity.this, statusCode, data);
			}
		});
	}

	/**
	 * 查询服务期限
	 * Success data is the end time; a refusal (1: {"remainTime":n} days left, 2: expired) is shown
	 * by ErrorHintUtil 32.
	 */
	private void searchEffectiveTime() {
		new PayTask().searchEffectiveTimeRequest(new HttpBackListener() {

			@Override
			public void onSuccess(String result) {
				L.d(TAG, "服务期限：" + result);
				showEndTime(result);
			}

			@Override
			public void onFail(int statusCode, String data) {
				// Only codes 1 and 2 change the term text; other failures leave the cached end
				// time shown. For code 1, data {"remainTime":5} gives "服务还有5天到期". If the data
				// can't be parsed, the text is left unchanged.
				if (statusCode == 1) {
					try {
						tv_pay_service_term.setText("服务还有"
								+ new JSONObject(data).getString("remainTime") + "天到期");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (statusCode == 2) {
					tv_pay_service_term.setText("服务已过期");
				}
				// Runs for every failure, including the two cases just written into the term text.
				ErrorHintUtil.hintEnter(32, ServicePayActivity.this, statusCode, data);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// selectPosition is the packList index that the pay button later orders; the adapter is
		// told separately so it can mark the row.
		selectPosition = position;
		adapter.changeState(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_back:
			finish();
			break;
		case R.id.btn_weixin_pay:
			// -1 means nothing is chosen yet; it is also reset to -1 whenever a new package list
			// arrives.
			if (selectPosition < 0) {
				Toasttool.showToast(this, "请选择套餐");
			} else {
				getPayOrder(packList.get(selectPosition));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 生成微信支付订单
	 */
	private void getPayOrder(PayServiceBean bean) {
		// Replaces the shared dialog field with a dialog showing the order text; the callbacks
		// below dismiss whatever dialog the field holds when they run.
		dialog = DialogFactory.creatRequestDialog(this, "获取订单信息");
		dialog.show();
		new PayTask().weiXinPayRequest(bean.getPackId(), bean.getPrice(),
				new HttpBackListener() {

					@Override
					public void onSuccess(String result) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						L.d("获取微信支付订单成功", result);
						// If any key is missing, genPayReq throws before sendPayReq, and the
						// return skips the send, so WeChat only ever gets a request whose seven
						// fields all came from this order.
						try {
							genPayReq(new JSONObject(result));
						} catch (JSONException e) {
							e.printStackTrace();
							Toasttool.showToast(ServicePayActivity.this, "订单生成失败");
							return;
						}
						sendPayReq();
					}

					@Override
					public void onFail(int statusCode, String data) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						ErrorHintUtil.hintEnter(58, ServicePayActivity.this, statusCode, data);
					}
				});
	}

	/**
	 * 生成支付请求：订单应答的appid、partnerid、prepayid、package、noncestr、timestamp与sign
	 */
	private void genPayReq(JSONObject order) throws JSONException {
		// getString throws JSONException on a missing key, which getPayOrder reports as a failed
		// order.
		req.appId = order.getString("appid");
		req.partnerId = order.getString("partnerid");
		req.prepayId = order.getString("prepayid");
		req.packageValue = order.getString("package");
		req.nonceStr = order.getString("noncestr");
		req.timeStamp = order.getString("timestamp");
		req.sign = order.getString("sign");
	}

	/**
	 * 调起微信支付
	 */
	private void sendPayReq() {
		// The app id comes from the server's order, so it is registered before each send.
		msgApi.registerApp(req.appId);
		msgApi.sendReq(req);
		// Set only after the request has been handed to WeChat; the next onResume uses it to
		// refresh the service term.
		payStarted = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared first, so only the first resume after a payment queries the term;
		// resuming from anything else does nothing.
		if (payStarted) {
			// 支付返回：重新查询服务期限
			payStarted = false;
			searchEffectiveTime();
		}
	}
}
