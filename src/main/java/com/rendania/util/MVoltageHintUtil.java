/*
 * Repeats a low-voltage alert as scheduled local push notifications, each followed by a sound or
 * the removal of a notification. A handler and the shared counter AppContext.notificationCount
 * drive the sequence. startHint stores the push bundle, text and voice flag in static fields, sets
 * the counter to 1 and posts the first step one second later. Each arg1 0 message schedules a
 * notification five minutes ahead, posts an arg1 1 message with the same delay, and reposts itself
 * until the counter reaches 3. Each arg1 1 message calls judgeStatus and resets the counter to 0
 * once it is 3.
 */
package com.rendania.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.rendania.app.AppContext;
import com.rendania.common.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MVoltageHintUtil {
    private static String mContent;
    private static Bundle mBundle;
    private static String mVoiceFlag;

    /**
     * Both runnables only forward to the handler and mark the step in arg1: 0 schedules a
     * notification, 1 runs the follow-up.
     */
    static Runnable voltageStatusData = new Runnable() {

        @Override
        public void run() {
            Message msg = voltageStatusHandle.obtainMessage();
            msg.arg1 = 0;
            voltageStatusHandle.sendMessage(msg);
        }
    };
    static Runnable speak = new Runnable() {

        @Override
        public void run() {
            Message msg = voltageStatusHandle.obtainMessage();
            msg.arg1 = 1;
            voltageStatusHandle.sendMessage(msg);
        }
    };

    static Handler voltageStatusHandle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.arg1 == 0) {
                // Trace after startHint: count 1 schedules a notification and moves to 2 with
                // another pass in five minutes; count 2 schedules a second one and moves to 3
                // without reposting, so the pass stops there.
                if (AppContext.notificationCount != 0 && AppContext.notificationCount < 3) {
                    JPushLocalNotification ln = new JPushLocalNotification();
                    ln.setBuilderId(0);
                    ln.setContent(mContent);
                    ln.setTitle(mBundle.getString(JPushInterface.EXTRA_TITLE));
                    ln.setNotificationId(1);
                    // 5 * 60 * 1000 ms is 300000 ms, or five minutes, and the speak step below
                    // uses the same delay as this broadcast time.
                    ln.setBroadcastTime(System.currentTimeMillis() + 5 * 60 * 1000);
                    voltageStatusHandle.postDelayed(speak, 5 * 60 * 1000);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("name", "低电压提醒");
                    map.put("rendania", "重要事情说三遍");
                    JSONObject json = new JSONObject(map);
                    ln.setExtras(json.toString());
                    JPushInterface.addLocalNotification(AppContext.context, ln);
                    if (AppContext.notificationCount == 2) {
                        AppContext.notificationCount++;
                    } else {

                        AppContext.notificationCount++;
                        voltageStatusHandle.postDelayed(voltageStatusData, 5 * 60 * 1000);
                    }
                }
            } else if (msg.arg1 == 1 && AppContext.notificationCount != 0) {
                // Runs for any count except 0; the reset at 3 ends the cycle, so a later speak
                // message does nothing until startHint runs again.
                judgeStatus(mBundle, mContent, mVoiceFlag);
                if (AppContext.notificationCount == 3) {

                    AppContext.notificationCount = 0;
                }
            }
        }
    };

    /**
     * Calling again during a cycle removes the pending arg1 0 step, clears scheduled local
     * notifications and restarts the count at 1.
     */
    public static void startHint(Bundle bundle, String content, String voiceFlag) {
        mBundle = bundle;
        mContent = content;
        mVoiceFlag = voiceFlag;
        voltageStatusHandle.removeCallbacks(voltageStatusData);
        JPushInterface.clearLocalNotifications(AppContext.context);
        AppContext.notificationCount = 0;
        AppContext.notificationCount++;
        voltageStatusHandle.postDelayed(voltageStatusData, 1000);
    }

    private static void judgeStatus(Bundle bundle, String content, String voiceFlag) {
        // Any voice flag other than "0" plays sound pool entry 23, while "0" removes the pushed
        // notification whose id the bundle carries.
        if (!StringUtils.isEquals(voiceFlag, "0")) {
            AppContext.getSoundPool().play(23);
        } else {
            clearNotification(bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
        }
    }

    private static void clearNotification(int notificationId) {
        JPushInterface.clearNotificationById(AppContext.context, notificationId);
    }
}
