/*
 * Shows the car models of one series, fetched from the server, and hands the tapped model back to
 * the screen that started it. initViews reads the series title and id from the launch intent,
 * opens a progress dialog the user cannot cancel and calls initData, which queues a Volley GET
 * whose callback fills the list through a SortModelAdapter. A tap returns RESULT_SUCCESS with the
 * model name and id. A network or parse error, the back key or the title back button return
 * RESULT_FAILED. The dialog also serves as a loading flag: onStop cancels the request and
 * onRestart resends it only while the dialog is still showing.
 */
package com.rendania.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.rendania.adapter.SortModelAdapter;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.util.Constants;
import com.rendania.util.ParserTools;
import com.rendania.util.Toasttool;
import com.rendania.view.carCardSort.CarTypePinyinComparator;
import com.rendania.view.carCardSort.CharacterParser;
import com.rendania.view.carCardSort.SideBar;
import com.rendania.vo.CarModelInfo;
import com.mh.yunfangdao.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车型选择页
 * 
 */
public class CarModelSelected extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "CarModelSelected==";
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortModelAdapter adapter;
	private TextView tv_title_center;
	private TextView tv_title_back;
	private TextView carTypename;
	/**
	 * Empty result data sent with RESULT_FAILED by onBackPressed and by the title back button.
	 */
	Intent intent = new Intent();
	private ProgressDialog selectorDialog;
	String carCarTypeTitletocarSystem;
	String carSystemId;
	/**
	 * Result codes the caller reads. RESULT_SUCCESS is 0, so the caller must compare the result
	 * code with these constants, not with Activity.RESULT_OK.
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
	private CarTypePinyinComparator pinyinComparator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_type_selected);
		initViews();

	}

	private void initViews() {
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText(R.string.mh_car_type_selected);
		tv_title_center.setVisibility(View.VISIBLE);
		tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(this);
		carTypename = (TextView) findViewById(R.id.tv_car_tpye_car_card);
		// This local shadows the result field. The extras it carries decide which series the
		// request asks for.
		Intent intent = getIntent();
		if (intent != null) {
			carCarTypeTitletocarSystem = intent.getStringExtra("carSystem_title");
			carSystemId = intent.getStringExtra("carSystem_ID");

			Log.i(TAG, carCarTypeTitletocarSystem + "132456");
			Log.i(TAG, carSystemId + "123456");
			carTypename.setText(carCarTypeTitletocarSystem);
		}

		sortListView = (ListView) findViewById(R.id.car_tpye_country_lvcountry);
		// The last argument makes the dialog non-cancelable, so the back key cannot close it while
		// loading. It stays up until a callback dismisses it, and onRestart depends on that.
		selectorDialog = ProgressDialog.show(this, null, "正在加载，请稍候...", true,
				false);
		// Only queues the request. The callback runs later on the main thread, so the list stays
		// empty until the answer arrives.
		initData();
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// adapter is created only by an errno 0 response. Before that the list has no
				// rows, so no row can be tapped.
				Intent intent = new Intent(CarModelSelected.this,
						AddCar.class);
				String carTypename = ((CarModelInfo) adapter
						.getItem(position)).getcar_type_name();
				String CarModelID = ((CarModelInfo) adapter.getItem(position))
						.getId();
				// The caller reads the choice from the extras CarModeTitle and CarModel_id.
				intent.putExtra("CarModeTitle", carTypename);
				intent.putExtra("CarModel_id", CarModelID);
				Log.i("CarModelSelected====", carTypename);
				Log.i("CarModelSelected====", CarModelID);
				setResult(RESULT_SUCCESS, intent);
				finish();
			}
		});

	}

	private List<CarModelInfo> SourceDateList;

	private void initData() {
		// The values are joined without URL encoding. A missing carSystem_ID extra puts the text
		// null into the query.
		String httpGetUrl = Constants.basemodelsURL + "?token="
				+ AppContext.mToken + "&styleId=" + carSystemId;
		Log.i(TAG, "查询车型 styleId=" + carSystemId);
		JsonObjectRequest modelsGetRequest = new JsonObjectRequest(
				Request.Method.GET, httpGetUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						Log.i("CarModelSelected==", response.toString());
						try {
							// Only errno 0 fills the list from the "data" string. Any other value
							// dismisses the dialog and leaves the screen open with an empty list.
							// A missing errno raises JSONException, which also dismisses the dialog.
							switch (response.getInt("errno")) {
							case 0: {
								Log.i(TAG,
										"获取数据成功" + response.getInt("errno"));
								String carModels = response.getString("data");
								Log.i(TAG, carModels);
								if (SourceDateList == null) {
									SourceDateList = new ArrayList<CarModelInfo>();
								}
								// Each answer replaces the whole list, so a request resent after
								// onRestart does not add duplicate rows.
								SourceDateList = ParserTools
										.loadCarModelDate(carModels);
								selectorDialog.dismiss();
								adapter = new SortModelAdapter(
										CarModelSelected.this, SourceDateList);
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
						Toasttool.showToast(CarModelSelected.this, "请求网络错误");
						Intent intent = new Intent();
						setResult(RESULT_FAILED, intent);
						finish();

					}

				}) {
			// Runs on a Volley worker thread. The body is decoded as UTF-8 whatever the headers
			// say. Any decoding or JSON failure becomes a ParseError, which reaches
			// onErrorResponse and closes the screen with RESULT_FAILED.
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
		// onStop cancels requests by this tag.
		modelsGetRequest.setTag("abcGet");
		// Uses a 5000 ms timeout, one retry and a backoff of 1.0. The retry waits 5000 + 5000 ×
		// 1.0 = 10000 ms, so an unreachable server reports an error after about 15 seconds.
		modelsGetRequest.setRetryPolicy(new DefaultRetryPolicy(
				5000, 1, 1.0f));
		AppContext.getHttpQueues().add(modelsGetRequest);
	}

	/**
	 * Builds unsorted entries from bare names, each keyed by the first letter of its pinyin. A
	 * name whose pinyin starts with b gets the key B. A name whose pinyin starts with a digit or a
	 * symbol gets the key #.
	 */
	private List<CarModelInfo> filledData(String[] date) {
		List<CarModelInfo> mSortList = new ArrayList<CarModelInfo>();

		for (int i = 0; i < date.length; i++) {
			CarModelInfo CarTypeInfo = new CarModelInfo();
			CarTypeInfo.setcar_type_name(date[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				CarTypeInfo.setSortLetters(sortString.toUpperCase());
			} else {
				CarTypeInfo.setSortLetters("#");
			}

			mSortList.add(CarTypeInfo);
		}
		return mSortList;

	}

	/**
	 * Does not call super, so leaving by the back key always sends RESULT_FAILED with the empty
	 * field intent.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_FAILED, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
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
		// Cancelled Volley requests deliver no callback, so a late response cannot touch this
		// screen after it stops.
		// onRestart sends the request again if it had not been answered.
		AppContext.getHttpQueues().cancelAll("abcGet");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// 加载中被停止的请求重新发送
		if (selectorDialog.isShowing()) {
			initData();
		}
	}
}
