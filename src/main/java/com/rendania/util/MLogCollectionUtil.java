/*
 * Gathers the selected car, the user, the app name, device and network details, and a message from
 * the caller, then sends them as one JSON string through Umeng's error report. The class is a
 * lazily created singleton whose only work is uploadDataToYM.
 */
package com.rendania.util;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.rendania.app.AppContext;
import com.mh.yunfangdao.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONObject;

public class MLogCollectionUtil {


    private static MLogCollectionUtil instance = null;

    private MLogCollectionUtil() {
    }

    /**
     * synchronized stops two threads from each creating an instance on first use.
     */
    public static synchronized MLogCollectionUtil getInstance() {
        if (instance == null) {
            instance = new MLogCollectionUtil();
        }
        return instance;
    }

    public void uploadDataToYM(String str) {
        // AppContext.mUserChoicedCar and AppContext.mUser must both be set, because their getters
        // are called directly.
        Map<String, String> map = new ArrayMap<String, String>();
        map.put("车牌号", AppContext.mUserChoicedCar.getLicensePlate());
        map.put("时间", MyDate.getDateEN());
        map.put("用户名", AppContext.mUser.getUserName());
        map.put("应用名字", AppContext.context.getString(R.string.app_name));
        map.put("设备厂商", Build.MANUFACTURER);
        map.put("设备型号", Build.MODEL);
        map.put("系统版本", Build.VERSION.RELEASE);
        map.put("SDK版本", String.valueOf(Build.VERSION.SDK_INT));
        map.put("运营商", MNetworkUtils.getNetworkOperatorName(AppContext.context));
        map.put("网络状态", String.valueOf(MNetworkUtils.isConnected(AppContext.context)));
        map.put("网络类型", String.valueOf(MNetworkUtils.getNetworkType(AppContext.context)));
        map.put("内容", str);
        // org.json serializes the map, so the report is a single JSON object keyed by the labels
        // above.
        MobclickAgent.reportError(AppContext.context, new JSONObject(map).toString());
    }

}
