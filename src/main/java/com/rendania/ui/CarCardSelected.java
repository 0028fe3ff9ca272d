/*
 * Lets the user pick a car brand from a list loaded from the server, sorted by pinyin, and returns
 * the choice to the caller as an activity result. onCreate binds the views in init, then initViews
 * wires the listeners, shows a non-cancelable progress dialog and sends a Volley GET tagged
 * "abcGet". The response fills SourceDateList, sorts it and only then creates the adapter, so the
 * side bar and the search box do nothing until it arrives. A row tap returns RESULT_SUCCESS with
 * the brand's id, name and icon URL. The back key, the title back button and network errors return
 * RESULT_FAILED. onStop cancels the tagged request, and onRestart resends it while the dialog is
 * still showing.
 */
package com.rendania.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.rendania.adapter.SortCarCardAdapter;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.util.Constants;
import com.rendania.util.ParserTools;
import com.rendania.util.Toasttool;
import com.rendania.view.carCardSort.CharacterParser;
import com.rendania.view.carCardSort.ClearEditText;
import com.rendania.view.carCardSort.PinyinComparator;
import com.rendania.view.carCardSort.SideBar;
import com.rendania.vo.CarCardInfo;
import com.mh.yunfangdao.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: CarCardSelected
 * @Description: 车卡品牌
 */
public class CarCardSelected extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "CarCardSelected==";
    private TextView tv_title_center;
    private TextView tv_title_back;
    private SideBar sideBar;
    private TextView dialog;
    private List<CarCardInfo> SourceDateList;
    private ClearEditText mClearEditText;
    private SortCarCardAdapter adapter = null;
    private PinyinComparator pinyinComparator;
    private CharacterParser characterParser;

    /**
     * RESULT_SUCCESS is 0, the same value as Activity.RESULT_CANCELED, so callers must compare
     * against these constants and not against RESULT_OK.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILED = 1;
    /**
     * This static is set to 1 only when a brand is chosen; nothing in this class resets it.
     */
    public static int IN_SIGN = 0;
    private ListView sortListView;
    /**
     * Every response and error path dismisses this dialog, which is why onRestart treats isShowing
     * as a sign that the request never got an answer.
     */
    private ProgressDialog selectorDialog;// 查询汽车品牌中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_card_selected);
        init();
        initViews();
    }

    /**
     * @Return void
     * @Description:初始化数据
     */
    private void initData() {
        // The token goes into the query string. The log line below prints only the base URL, so
        // the token is not logged there.
        String carbrandlary_info_url = Constants.baseBrandsURL + "?token=" + AppContext.mToken;
        Log.i(TAG, "查询车牌" + Constants.baseBrandsURL);
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.GET, carbrandlary_info_url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, response.toString());
                        try {
                            // An errno of 0 means the "data" string holds the brands. Any other
                            // errno closes the dialog but leaves the screen open with no adapter,
                            // unlike a network error, which finishes the activity.
                            switch (response.getInt("errno")) {
                            case 0:
                                Log.i(TAG, "获取数据成功" + response.getInt("errno"));
                                String carcards = response.getString("data");
                                Log.i(TAG, carcards);
                                SourceDateList = ParserTools.getCarCards(carcards);
                                selectorDialog.dismiss();
                                // Sorting happens in place before the adapter is built. filterData
                                // later reads this same sorted SourceDateList.
                                Collections.sort(SourceDateList, pinyinComparator);
                                adapter = new SortCarCardAdapter(CarCardSelected.this,
                                        SourceDateList);
                                sortListView.setAdapter(adapter);
                                break;
                            default:
                                selectorDialog.dismiss();
                                Log.i(TAG, "获取数据失败" + response.getInt("errno"));
                                break;
                            }
                        } catch (JSONException e) {
                            // On a JSON error the dialog closes but no adapter is created, so the
                            // side bar and the filter stay inactive.
                            selectorDialog.dismiss();
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        // This listener also receives the ParseError raised by
                        // parseNetworkResponse, so an unreadable body ends the screen with
                        // RESULT_FAILED just as a network failure does.
                        Log.e(TAG, arg0.toString());
                        selectorDialog.dismiss();
                        Toasttool.showToast(CarCardSelected.this, "请求网络错误");
                        Intent intent = new Intent();
                        setResult(RESULT_FAILED, intent);
                        finish();
                    }
                }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Response<JSONObject> parseResponse;
                try {
                    String jsonString = new String(response.data, "UTF-8");
                    JSONObject jsonObject = new JSONObject(jsonString);
                    parseResponse = Response.success(jsonObject,
                            HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    parseResponse = Response.error(new ParseError(e));
                } catch (Exception je) {
                    parseResponse = Response.error(new ParseError(je));
                }
                return parseResponse;
            }
        };
        // onStop cancels requests by this same tag, so both places must use the same string.
        req.setTag("abcGet");
        // Each attempt has a 5000 ms timeout. With a backoff multiplier of 1.0, every retry waits
        // the same 5000 ms.
        req.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, 1.0f));
        AppContext.getHttpQueues().add(req);
    }

    /**
     * @Return void
     * @Description:数据绑定初始化
     */
    private void init() {
        // 实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        // 根据拼音排序比较类
        pinyinComparator = new PinyinComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialog = (TextView) findViewById(R.id.dialog);
        sortListView = (ListView) findViewById(R.id.country_lvcountry);
        mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

    }

    /**
     * @Return void
     * @Description:初始化控件
     */
    private void initViews() {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tv_title_center.setText(R.string.mh_car_card_selected);
        tv_title_center.setVisibility(View.VISIBLE);
        tv_title_back = (TextView) findViewById(R.id.tv_title_back);
        tv_title_back.setVisibility(View.VISIBLE);
        tv_title_back.setOnClickListener(this);

        // 拼音搜索索引
        sideBar.setTextView(dialog);
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 品牌数据未加载时没有可定位的列表
                if (adapter == null) {
                    return;
                }
                // Only the first character of the touched letter is used; getPositionForSection
                // returns -1 when no brand falls under it, and the list then stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });

        // 根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The dialog is shown before initData, so it exists by the time any response callback
        // dismisses it; cancelable false means back cannot close it while loading.
        selectorDialog = ProgressDialog.show(CarCardSelected.this, null, "正在加载，请稍候...", true, false);

        initData();
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 这里要利用adapter.getItem(position)来获取当前position所对应的对象
                Intent intent = new Intent(CarCardSelected.this, AddCar.class);
                // 传递车辆品牌名
                String carCardTitle = ((CarCardInfo) adapter.getItem(position)).getCar_card_name();
                // Rows are read through adapter.getItem and not SourceDateList, because after
                // filtering the positions refer to the filtered list the adapter holds.
                String carCardIcon_url = ((CarCardInfo) adapter.getItem(position))
                        .getCar_card_icon_url();
                String carCardId = ((CarCardInfo) adapter.getItem(position)).getId();
                Log.i(TAG, carCardTitle);
                Log.i(TAG, carCardIcon_url);
                Log.i(TAG, carCardId);
                intent.putExtra("carCard_ID", carCardId);
                intent.putExtra("carCardTitle_title", carCardTitle);
                intent.putExtra("carCardIcon_url", carCardIcon_url);
                CarCardSelected.this.setResult(RESULT_SUCCESS, intent);
                // The flag is set before finish, so it is already 1 by the time the caller gets
                // the result.
                IN_SIGN = 1;
                CarCardSelected.this.finish();
            }
        });

    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     * 
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // 品牌数据未加载时无可过滤的数据
        if (SourceDateList == null || adapter == null) {
            return;
        }
        List<CarCardInfo> filterDateList = new ArrayList<CarCardInfo>();

        // An empty filter restores the full list, and that list object is re-sorted in place
        // below.
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = SourceDateList;
        } else {
            filterDateList.clear();
            for (CarCardInfo sortModel : SourceDateList) {
                String name = sortModel.getCar_card_name();
                // A brand matches if its name contains the text anywhere, or if the spelling
                // returned by characterParser.getSelling starts with it. Both tests are
                // case-sensitive.
                if (name.indexOf(filterStr.toString()) != -1
                        || characterParser.getSelling(name).startsWith(filterStr.toString())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        // The adapter's rows are replaced with the filtered list, so later positions index that
        // list.
        adapter.updateListView(filterDateList);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling here stops the listeners from firing once the screen is no longer visible.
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

    @Override
    public void onBackPressed() {
        // The back key gives the same result as the title back button: RESULT_FAILED with an empty
        // intent and no brand extras.
        Intent intent = new Intent();
        CarCardSelected.this.setResult(RESULT_FAILED, intent);
        finish();

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.tv_title_back: // 返回
            CarCardSelected.this.setResult(RESULT_FAILED, intent);
            finish();
            break;
        default:
            break;
        }
    }

}
