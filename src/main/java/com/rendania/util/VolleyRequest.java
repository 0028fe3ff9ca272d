/*
 * Sends form POST requests and query-string GET requests through Volley, with or without extra
 * headers. It turns each reply into onSuccess or onFail calls on an HttpBackListener. The public
 * methods check connectivity first; when offline they only show a toast and never call the
 * listener. Every request gets a tag, a 15-second retry policy, and a place on the app's request
 * queue. The success listener re-decodes the body as UTF-8 and branches on the JSON "errno" field.
 * The error listener maps HTTP status codes and Volley error types to fail codes, and can start a
 * re-login on 401 or switch the base URL. Both listeners share state through
 * AppContext.loginStatus, mUser and mToken.
 */
package com.rendania.util;

import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.rendania.app.AppContext;
import com.rendania.engine.http.task.LoginTask;
import com.rendania.entitys.UserMessage;
import com.rendania.gesture.util.L;
import com.rendania.gesture.util.SPUtils;
import com.rendania.net.BaseUtil;
import com.rendania.net.HttpBackListener;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VolleyRequest {
    private static final String TAG = "VolleyRequest";

    /**
     * 带Header的POST请求
     */
    public void sendRequestByPostWithHead(String url, String tag, Map<String, String> params, Map<String, String> wsseHeadMap, HttpBackListener listener) {
        // When there is no network, only a toast is shown. No request is queued and the listener
        // gets no callback.
        if (!Tools.isNetworkAvailable(AppContext.context)) {
            Toasttool.showToast(AppContext.context, "当前网络无连接");
        } else {
            sendStringRequestPost(url, tag, params, wsseHeadMap, listener);
        }
    }

    /**
     * 带Header的GET请求
     */
    public void sendRequestByGetWithHead(String url, String tag, Map<String, String> params, Map<String, String> wsseHeadMap, HttpBackListener listener) {
        if (!Tools.isNetworkAvailable(AppContext.context)) {
            Toasttool.showToast(AppContext.context, "当前网络无连接");
        } else {
            sendStringRequestGet(url, tag, params, wsseHeadMap, listener);
        }
    }

    /**
     * 不带Header的POST请求
     */
    public void sendRequestByPostWithNoHead(String url, String tag, Map<String, String> params, HttpBackListener listener) {
        if (!Tools.isNetworkAvailable(AppContext.context)) {
            Toasttool.showToast(AppContext.context, "当前网络无连接");
        } else {
            // Passing null headers makes getHeaders return an empty map.
            sendStringRequestPost(url, tag, params, null, listener);
        }
    }

    /**
     * 不带header的GET请求
     */
    public void sendRequestByGetWithNoHead(String url, String tag, Map<String, String> params, HttpBackListener listener) {
        if (!Tools.isNetworkAvailable(AppContext.context)) {
            Toasttool.showToast(AppContext.context, "当前网络无连接");
        } else {
            sendStringRequestGet(url, tag, params, null, listener);
        }
    }

    /**
     * 拼成StringRequest 以post形式发送
     */
    private void sendStringRequestPost(final String url, String tag, final Map<String, String> params, final Map<String, String> wsseHeadMap, HttpBackListener listener) {
        HttpVolleyRequest stringReques = new HttpVolleyRequest(Request.Method.POST, url, getResponseListener(url, listener), getResponseErrorListener(url, listener)) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // When params is null, this defers to the superclass's params instead of sending a
                // null map.
                return (params == null) ? super.getParams() : params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // This returns an empty map rather than null when no headers were given.
                return wsseHeadMap != null ? wsseHeadMap : new HashMap<String, String>();
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    // 按ISO-8859-1原样取出字节，由onResponse统一转为UTF-8（不论服务器是否声明charset）
                    parsed = new String(response.data, "ISO-8859-1");
                } catch (UnsupportedEncodingException e) {
                    // This fallback decodes with the platform default charset, so the later
                    // ISO-8859-1 round trip may no longer reproduce the original bytes.
                    parsed = new String(response.data);
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        setRequestConfig(tag, stringReques);
    }


    /**
     * 拼成StringRequest 以Get形式发送
     */
    private void sendStringRequestGet(final String url, String tag, final Map<String, String> params, final Map<String, String> wsseHeadMap, HttpBackListener listener) {
        HttpVolleyRequest stringReques = new HttpVolleyRequest(Request.Method.GET, url, getResponseListener(url, listener), getResponseErrorListener(url, listener)) {

            @Override
            public String getUrl() {
                //拼成标准的url
                String sParams = BaseUtil.mapToStringParams(params);
                // If the map produces an empty string, the base URL is used unchanged. Otherwise
                // the parameter string is appended after "?" to the url captured by this method.
                return (sParams.equals("") ? super.getUrl() : url + "?" + sParams);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return wsseHeadMap != null ? wsseHeadMap : new HashMap<String, String>();
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    // 按ISO-8859-1原样取出字节，由onResponse统一转为UTF-8（不论服务器是否声明charset）
                    parsed = new String(response.data, "ISO-8859-1");
                } catch (UnsupportedEncodingException e) {
                    parsed = new String(response.data);
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        setRequestConfig(tag, stringReques);

    }

    /**
     * 网络请求的成功监听,监听到返回则回调监听器
     */
    private Response.Listener<String> getResponseListener(final String url, final HttpBackListener listener) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // str stays "" if the UTF-8 conversion throws. new JSONObject("") then raises
                // JSONException, which ends in onFail(233, ...).
                String str = "";
                //若返回值为空，则返回错误信息。
                if (s.length() == 0) {
                    // An empty body is reported as code 233 without any JSON parsing.
                    listener.onFail(233, new String("获取的返回值s为空值"));
                    return;
                }
                //解析返回的json  判断errno是否为0
                //当登录后的初次自动登录时  获取返回里user值
                L.d("on success:", url);
                try {
                    try {
                        str = new String(s.getBytes("ISO-8859-1"), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    JSONObject obj = new JSONObject(str);
                    // getInt throws JSONException if "errno" is absent or not numeric, which leads
                    // to the 233 failure in the catch.
                    int errno = obj.getInt("errno");
                    //若返回正确  调用接口进行刷选 获取数据
                    if (errno == 0) {
                        // 如果存在data
                        if (obj.has("data")) {
                            // onSuccess fires before the user block below. A JSONException in that
                            // block still reaches the catch, which then also calls onFail.
                            listener.onSuccess(obj.getString("data"));
                            // After a successful login sets loginStatus, the first successful
                            // response with data also carries "user" as a JSON array string. Its
                            // first element becomes AppContext.mUser, and the flag is cleared so
                            // only that one response is handled this way.
                            if (AppContext.loginStatus) {
                                JSONArray array = new JSONArray(
                                        obj.getString("user"));
                                obj = array.getJSONObject(0);
                                Gson gson = new Gson();
                                AppContext.mUser = gson.fromJson(obj.toString(),
                                        UserMessage.class);
                                AppContext.loginStatus = false;
                            }
                        } else {
                            // 不存在data时 直接返回原始返回值
                            listener.onSuccess(s);
                        }
                    } else {
                        // 数据上传至友盟
                        MLogCollectionUtil.getInstance().uploadDataToYM(url.concat(str));
                        // With a non-zero errno, "data" is the preferred failure message;
                        // otherwise "error" is read. A missing "error" field throws and turns into
                        // code 233.
                        if (obj.has("data")) {
                            listener.onFail(errno, obj.getString("data"));
                        } else {
                            // Both branches report the same error. The loginStatus branch also
                            // clears the flag.
                            if (AppContext.loginStatus) {
                                listener.onFail(errno, obj.getString("error"));
                                AppContext.loginStatus = false;
                            } else {
                                listener.onFail(errno, obj.getString("error"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Any JSON problem in the body is reported as fixed code 233.
                    listener.onFail(233, "返回值解析失败");
                }
            }
        };
    }

    /**
     * Every error is first logged with its URL and status code. Errors that carry an HTTP response
     * report that status code. Errors without a response are sorted by their message text or class
     * name.
     */
    private static Response.ErrorListener getResponseErrorListener(final String url, final HttpBackListener listener) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // 将错误信息反馈给友盟
                MLogCollectionUtil.getInstance().uploadDataToYM(url.concat(volleyError.toString().concat(("  --->ErrorCode ").concat(volleyError.networkResponse != null ? String.valueOf(volleyError.networkResponse.statusCode) : "  "))));
                //对返回的状态码进行处理
                if (volleyError.networkResponse != null) {
                    //回调的状态码信息 除500之外
                    if (volleyError.networkResponse.statusCode != 500) {
                        //若返回状态码为 401
                        if (volleyError.networkResponse.statusCode == 401) {
                            //登录状态改成false
                            AppContext.loginStatus = false;
                            //重新登录初次进入APP的自动登录
                            submit();
                        } else if (volleyError.networkResponse.statusCode == 403) {
                            // 切换服务器地址
                            Constants.setBaseUrl("https://203.0.113.10/");

                        }
                    }
                    // Any error with a response reaches this line with its status as the fail
                    // code. For example, a 401 first clears loginStatus and starts submit(), then
                    // calls onFail(401, class name). A 403 switches the base URL first. A 500
                    // skips both side effects.
                    listener.onFail(volleyError.networkResponse.statusCode, volleyError.getClass().getSimpleName());
                } else if (volleyError.toString().contains("No address associated with hostname")) {
                    // An error message containing a hostname-resolution failure switches the base
                    // URL before reporting -2.
                    Constants.setBaseUrl("https://203.0.113.10/");
                    listener.onFail(-2, volleyError.getClass().getSimpleName());
                } else {
                    // Timeout errors are reported as 408, HTTP_CLIENT_TIMEOUT, and return early so
                    // the generic -2 below is not also sent.
                    if (volleyError.getClass().getSimpleName().contains("Timeout")) {
                        // 返回超时错误信息
                        listener.onFail(HttpURLConnection.HTTP_CLIENT_TIMEOUT, "网络请求响应超时");
                        return;
                    } else if (volleyError.getClass().getSimpleName().contains("NoConnection")) {
                        // For no-connection errors, the toast is shown first and then the code
                        // falls through to the generic -2 failure.
                        ToastUtil.showMessage(AppContext.context, "请检查你的数据连接或者WIFI连接");
                        if (!AppContext.loginStatus) {
                        }
                    }
                    listener.onFail(-2, volleyError.getClass().getSimpleName());
                }
            }
        };
    }

    /**
     * Logs in again using the user name and password saved in the "UserAccount" preferences plus
     * the device IMEI. On success it stores the token and sets loginStatus. That flag makes the
     * next successful data response load AppContext.mUser.
     */
    private static void submit() {
        SheredPreferencesUtils utis = new SheredPreferencesUtils("UserAccount");
        // 获取保存在本地的用户名
        String userName = utis.getSharedPreferencesString("userName");
        // 获取保存在本地的密码
        String passWord = utis.getSharedPreferencesString("password");
        //获取IMEI
        String IMEI = ExampleUtil.getImei(AppContext.context, "");
        new LoginTask().login(userName, passWord, IMEI, new HttpBackListener() {
            @Override
            public void onSuccess(String data) {
                //成功后 token保存
                AppContext.mToken = data;
                //显示自动登录成功
                L.d(TAG, "自动登录成功");
                // 自动登录成功
                AppContext.loginStatus = true;
            }

            @Override
            public void onFail(int statusCode, String data) {

                // 自动登录失败后，记录认证失败状态
                SPUtils.put(AppContext.context, "isAuthenticationFailure", true);
                // 如果登陆失败则将用户信息清空
                SheredPreferencesUtils utis = new SheredPreferencesUtils("UserAccount");
                // A failed automatic login clears the saved user, so later submit() calls read no
                // stored credentials from here.
                utis.setSharedPreferencesUser("");
                // 发送登录失败广播
                Intent intent = new Intent();
                intent.setAction(Constants.REFRESHAUTHENTICATIONFAILURE);
                // The broadcast lets registered receivers react to the authentication failure. The
                // stored "isAuthenticationFailure" flag keeps the state available after the
                // broadcast.
                AppContext.context.sendBroadcast(intent);
            }

        });
    }

    /**
     * 统一设置请求对象的配置
     */
    private void setRequestConfig(String tag, HttpVolleyRequest stringReques) {
        stringReques.setTag(tag);
        // Each attempt waits up to 15 seconds, using Volley's default retry count and backoff
        // multiplier.
        stringReques.setRetryPolicy(new DefaultRetryPolicy(15 * 1000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag set above lets callers cancel this request by tag through the shared queue.
        AppContext.getHttpQueues().add(stringReques);
    }
}
