/*
 * Lists the car series of one brand and returns the chosen series to the screen that opened it.
 * initViews shows the brand name and icon from the launch extras, puts up a progress dialog the
 * user cannot cancel and calls initData, which queues a Volley GET filtered by brand id. An errno
 * 0 answer becomes a SortStyleAdapter on the list. Tapping a row finishes the screen with
 * RESULT_SUCCESS and the series id and title. Errors and the back paths finish it with
 * RESULT_FAILED. onStop cancels the pending request, and onRestart sends it again while the dialog
 * still shows that nothing has arrived.
 */
package com.rendania.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.rendania.adapter.SortStyleAdapter;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.util.Constants;
import com.rendania.util.ImageLoader;
import com.rendania.util.ParserTools;
import com.rendania.util.Toasttool;
import com.rendania.view.carCardSort.CarSystemPinyinComparator;
import com.rendania.view.carCardSort.CharacterParser;
import com.rendania.view.carCardSort.SideBar;
import com.rendania.vo.CarStyleInfo;
import com.mh.yunfangdao.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车系选择页
 * 
 */
public class CarStylesSelected extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "CarStylesSelected================";
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortStyleAdapter adapter;
	private TextView tv_title_center;
	private ImageView img_car_system_car_card;
	private TextView tv_car_system_car_card;
	private TextView tv_title_back;
	/**
	 * These fields hold the launch extras. carCardId becomes the brandId of the query, so it must
	 * be set before initData runs.
	 */
	String carSystemTitletocarCard = null;
	String carSystemIcontocarCard = null;
	String carCardId = null;
	private ProgressDialog selectorDialog;
	/**
	 * Result codes the caller compares against. A success is 0, not Activity.RESULT_OK.
	 */
	public final static int RESULT_SUCCESS = 0;
	public final static int RESULT_FAILED = 1;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;

	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private CarSystemPinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_system_selected);
		initViews();

	}

	private void initViews() {
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText(R.string.mh_car_system_selected);
		tv_title_center.setVisibility(View.VISIBLE);
		tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(this);
		tv_car_system_car_card = (TextView) findViewById(R.id.tv_car_system_car_card);
		img_car_system_car_card = (ImageView) findViewById(R.id.img_car_system_car_card);
		Intent intent = getIntent();
		if (intent != null) {
			carSystemTitletocarCard = intent.getStringExtra("carCardTitle_title");
			carSystemIcontocarCard = intent.getStringExtra("carCardIcon_url");
			carCardId = intent.getStringExtra("carCard_ID");

			Log.i(TAG, carSystemTitletocarCard);
			Log.i(TAG, carSystemIcontocarCard);
			Log.i(TAG, carCardId);
			tv_car_system_car_card.setText(carSystemTitletocarCard);
			// The brand icon is loaded from the URL passed in the carCardIcon_url extra.
			ImageLoader imageLoader = new ImageLoader(this);
			imageLoader.DisplayImage(carSystemIcontocarCard,
					img_car_system_car_card);
		}

		sortListView = (ListView) findViewById(R.id.car_system_country_lvcountry);
		// The dialog is non-cancelable and stays up until a callback dismisses it. onRestart uses
		// it to tell whether loading is still pending.
		selectorDialog = ProgressDialog.show(this, null, "正在加载，请稍候...", true,
				false);
		// initData returns as soon as the request is queued. Rows appear only when the response
		// callback sets the adapter.
		initData();
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows exist only after a successful response has created adapter, so getItem
				// always has an adapter to read here.
				Intent intent = new Intent(CarStylesSelected.this,
						AddCar.class);
				String carSystemTitle = ((CarStyleInfo) adapter
						.getItem(position)).getCar_system_name();
				String carSystemID = ((CarStyleInfo) adapter.getItem(position))
						.getId();
				// The caller finds the choice under carSystem_id and carSystem_title.
				intent.putExtra("carSystem_id", carSystemID);
				intent.putExtra("carSystem_title", carSystemTitle);
				Log.i("CarStylesSelected================ ================== ", carSystemID);
				Log.i("CarStylesSelected==================================",
						carSystemTitle);
				setResult(RESULT_SUCCESS, intent);
				finish();
			}
		});

	}

	private List<CarStyleInfo> SourceDateList;

	private void initData() {
		// Token and id are concatenated without encoding. A null carCardId becomes the literal
		// text null in the query.
		String httpGetUrl = Constants.baseStylesURL + "?token="
				+ AppContext.mToken + "&brandId=" + carCardId;
		Log.i(TAG, "查询车系 brandId=" + carCardId);
		JsonObjectRequest stylesGetRequest = new JsonObjectRequest(
				Request.Method.GET, httpGetUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						Log.i(TAG, response.toString());
						try {
							// errno 0 means "data" holds the series list as a string. Any other
							// errno only closes the dialog, so the user stays on an empty list. A
							// response without errno throws JSONException: the dialog closes too.
							switch (response.getInt("errno")) {
							case 0: {
								Log.i(TAG,
										"获取数据成功" + response.getInt("errno"));
								String carSystem = response.getString("data");
								Log.i(TAG, carSystem);
								if (SourceDateList == null) {
									SourceDateList = new ArrayList<CarStyleInfo>();
								}

								// The parser result replaces the list as a whole, so a second
								// answer after a resend replaces the first instead of adding to
								// it.
								SourceDateList = ParserTools
										.loadCarSystemDate(carSystem);
								selectorDialog.dismiss();
								adapter = new SortStyleAdapter(
										CarStylesSelected.this, SourceDateList);
								sortListView.setAdapter(adapter);
							}
								break;

							default: {
								selectorDialog.dismiss();
								Log.i(TAG,
										"获取数据失败" + response.getInt("errno"));

							}
								break;
							}
						} catch (JSONException e) {
							selectorDialog.dismiss();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.toString());
						selectorDialog.dismiss();
						Toasttool.showToast(CarStylesSelected.this, "请求网络错误");
						Intent intent = new Intent();
						setResult(RESULT_FAILED, intent);
						// Any Volley failure, including a timeout or a ParseError from
						// parseNetworkResponse, closes the screen with RESULT_FAILED after a
						// toast.
						finish();

					}

				}) {
			// Decodes the raw bytes as UTF-8 no matter which charset the server declares, then
			// parses them as JSON. Every failure is wrapped in a ParseError, so it is routed to
			// onErrorResponse instead of throwing on the worker thread.
			@Override
			protected Response<JSONObject> parseNetworkResponse(
					NetworkResponse response) {
				Response<JSONObject> result = null;
				try {
					String jsonString = new String(response.data, "UTF-8");
					JSONObject jsonObject = new JSONObject(jsonString);
					result = Response.success(jsonObject,
							HttpHeaderParser.parseCacheHeaders(response));
				} catch (UnsupportedEncodingException e) {
					result = Response.error(new ParseError(e));
				} catch (Exception je) {
					result = Response.error(new ParseError(je));
				}
				return result;
			}

		};
		// This is the tag that onStop cancels by.
		stylesGetRequest.setTag("abcGet");
		// The request times out after 5000 ms and is retried once. With a backoff of 1.0 the retry
		// waits 10000 ms, so a dead connection reaches onErrorResponse after about 15 seconds.
		stylesGetRequest.setRetryPolicy(new DefaultRetryPolicy(
				5000, 1, 1.0f));
		AppContext.getHttpQueues().add(stylesGetRequest);

	}

	/**
	 * Turns plain names into entries keyed by the first letter of their pinyin. Pinyin that starts
	 * with c gives C. A first character outside A to Z after upper-casing gives #. The result is
	 * not sorted here.
	 */
	private List<CarStyleInfo> filledData(String[] date) {
		List<CarStyleInfo> mSortList = new ArrayList<CarStyleInfo>();

		for (int i = 0; i < date.length; i++) {
			CarStyleInfo sortModel = new CarStyleInfo();
			sortModel.setCar_system_name(date[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * super is not called, so the result is always RESULT_FAILED with empty data.
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		setResult(RESULT_FAILED, intent);
		finish();
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_title_back:
			setResult(RESULT_FAILED, intent);
			finish();
			break;
		default:

			break;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling here stops callbacks from running once the screen is no longer visible.
		// onRestart sends the request again if it had not been answered.
		AppContext.getHttpQueues().cancelAll("abcGet");
	}

	/**
	 * Only a request that onStop cancelled before any callback ran leaves the dialog showing. A
	 * completed load is not repeated.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// 加载中被停止的请求重新发送
		if (selectorDialog.isShowing()) {
			initData();
		}
	}
}
