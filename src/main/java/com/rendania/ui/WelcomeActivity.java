/*
 * Splash screen that decides on its first resume whether to open the login screen, or to log in
 * automatically and open the main screen. Navigation happens only through the handler's messages:
 * what 1 goes to Login, what 2 goes to MainActivity, and the chosen activity replaces this one.
 * When a saved password exists, a 15-second fallback to Login is queued before the login call, and
 * each callback clears it and queues its own message. onDestroy empties the queue so no pending
 * jump fires afterwards.
 */
package com.rendania.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.rendania.app.AppContext;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.task.LoginTask;
import com.rendania.gesture.util.SPUtils;
import com.rendania.gesture.util.StringUtil;
import com.rendania.net.HttpBackListener;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.ExampleUtil;
import com.rendania.util.SheredPreferencesUtils;
import com.rendania.util.VoiceStateUtil;

import java.lang.ref.WeakReference;

/**
 * 欢迎页
 */
public class WelcomeActivity extends Activity {

    /**
     * Holds the activity through a weak reference, so queued delayed messages do not keep it
     * strongly referenced.
     */
    private MyHandler handler = new MyHandler(this);
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    // 只在第一次onResume时跳转，离开后再回到欢迎页不再重复登录
    private boolean started;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "firststart" flag lives in this private "phone" preferences file.
        preferences = getSharedPreferences("phone", MODE_PRIVATE);
        AppContext.mVoiceStatusList = VoiceStateUtil.getVoiceStatus();

        // Sound loading runs off the main thread, so onCreate returns without waiting for it.
        new Thread() {
            @Override
            public void run() {
                //预加载声音
                AppContext.getSoundPool();
            }
        }.start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (started) {
            return;
        }
        started = true;
        // On first launch the flag is cleared with a synchronous commit, and the user goes to
        // Login after two seconds even if credentials exist.
        if (preferences.getBoolean("firststart", true)) {
            editor = preferences.edit();
            editor.putBoolean("firststart", false);
            editor.commit();
            handler.sendEmptyMessageDelayed(1, 2000);
        } else {
            final SheredPreferencesUtils utis = new SheredPreferencesUtils("UserAccount");
            final String userName = utis.getSharedPreferencesString("userName");
            final String password = utis.getSharedPreferencesString("password");
            String imei = ExampleUtil.getImei(WelcomeActivity.this, "");
            // Without a saved password there is nothing to log in with, so Login opens after two
            // seconds.
            if (StringUtils.isEmpty(password)) {
                handler.sendEmptyMessageDelayed(1, 2000);
            } else {
                // Fallback: if neither callback arrives within 15 seconds, Login opens. Both
                // callbacks remove this message before acting.
                handler.sendEmptyMessageDelayed(1, 15000);
                AppContext.loginStatus = true;
                //获取注册Id
                AppContext.registerId = (String) SPUtils.get(AppContext.context, "registerId", "");
                // The push registration id is cached in SPUtils and is read from JPush and stored
                // only when the cache is empty.
                if (StringUtil.isEmpty(AppContext.registerId)) {
                    AppContext.registerId = JPushInterface.getRegistrationID(AppContext.context);
                    SPUtils.put(AppContext.context, "registerId", AppContext.registerId);
                }
                LoginTask task = new LoginTask();
                task.login(userName, password, imei, new HttpBackListener() {
                    @Override
                    public void onSuccess(String data) {
                        // 超时已跳转登录页或页面已销毁时，迟到的结果不再跳转
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // Cancels the 15-second fallback before switching to the main screen.
                        handler.removeCallbacksAndMessages(null);
                        AppContext.mToken = data;
                        SheredPreferencesUtils utils = new SheredPreferencesUtils("UserAccount");
                        // The credentials are saved again, and the user name is also copied to
                        // SPUtils.
                        utils.setSharedPreferencesUser(userName, password);
                        SPUtils.put(AppContext.context, "username", userName);
                        handler.sendEmptyMessage(2);
                    }

                    @Override
                    public void onFail(int statusCode, String data) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        ErrorHintUtil.hintEnter(1, WelcomeActivity.this, statusCode, data);
                        // The pending fallback is dropped, and Login opens two seconds after the
                        // error hint instead of waiting out the 15 seconds.
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessageDelayed(1, 2000);
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }


    static class MyHandler extends Handler {

        private WeakReference<WelcomeActivity> mActivity;

        MyHandler(WelcomeActivity activity) {
            mActivity = new WeakReference<WelcomeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Both cases start the target screen and finish the splash, so back navigation does
            // not return here.
            switch (msg.what) {
                case 1:
                    Intent intent = new Intent(mActivity.get(), Login.class);
                    mActivity.get().startActivity(intent);
                    mActivity.get().finish();
                    break;
                case 2:
                    Intent intent2 = new Intent(mActivity.get(), MainActivity.class);
                    mActivity.get().startActivity(intent2);
                    mActivity.get().finish();
                    break;
                default:
                    break;
            }
        }

    }

}
