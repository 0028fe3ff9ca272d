/*
 * Checks a drawn gesture against the MD5 hash stored under "gesturePsd", then acts in the mode set
 * by the preference flags: plain unlock, switching the lock off, or changing it. The flags
 * "isCloseSwitchVerify" and "isModificationGesturePassword" decide the mode. They are read in
 * initView, verifySuccess and onBackPressed, and cleared whenever a mode ends, because a leftover
 * flag would turn the next unlock into a close or change. On success or forget, "isbackground" and
 * AppContext.skipGesturePassword are reset.
 */
package com.rendania.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.common.StringUtils;
import com.rendania.gesture.util.SPUtils;
import com.rendania.gesture.widget.GestureLockView;
import com.rendania.util.SheredPreferencesUtils;
import com.rendania.util.Toasttool;
import com.mh.yunfangdao.R;

/**
 *
 *@description：验证手势密码
 * Started by BaseActivity.onStart (the lock on return) and by GesturePassWord (to switch the lock
 * off with "isCloseSwitchVerify", or to change it with "isModificationGesturePassword"). It extends
 * Activity, not BaseActivity, so it never starts itself.
 */
public class GestureVerifyActivity extends Activity implements View.OnClickListener,
        GestureLockView.OnGestureListener {

    private TextView tv_title_center;
    private TextView tv_title_back;
    private TextView tv_gesture_hint;
    private TextView tv_forget_gesture;
    private GestureLockView gestureLockView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_verify_activity);
        if (AppContext.skipGesturePassword) {
            // Started by BaseActivity's lock check: flags left by an unfinished close or change
            // must not turn this unlock into one.
            SPUtils.put(AppContext.context, "isCloseSwitchVerify", false);
            SPUtils.put(AppContext.context, "isModificationGesturePassword", false);
        }
        initView();
    }

    private void initView() {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tv_title_center.setText("验证手势密码");
        tv_title_center.setVisibility(View.VISIBLE);
        tv_title_back = (TextView) findViewById(R.id.tv_title_back);
        if (isFromSettings()) {
            // 关闭或修改手势密码时可以返回；解锁验证时不显示返回
            tv_title_back.setVisibility(View.VISIBLE);
            tv_title_back.setOnClickListener(this);
        }
        tv_gesture_hint = (TextView) findViewById(R.id.tv_gesture_hint);
        tv_forget_gesture = (TextView) findViewById(R.id.tv_forget_gesture);
        // Forgetting the gesture is offered in every mode, while the back button is shown only in
        // settings mode.
        tv_forget_gesture.setOnClickListener(this);
        gestureLockView = (GestureLockView) findViewById(R.id.gesture_lock_view);
        gestureLockView.setOnGestureListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_back:
                // Goes through onBackPressed, so the title button clears the mode flags just as
                // the system back key does.
                onBackPressed();
                break;
            case R.id.tv_forget_gesture:
                forgetGesture();
                break;
        }
    }

    @Override
    public void onGestureFinished(String gesture) {
        // The drawn string is hashed the same way GestureEditActivity stored it; an empty stored
        // hash never matches, so with no gesture saved every attempt fails.
        String gesturePsd = (String) SPUtils.get(AppContext.context, "gesturePsd", "");
        if (!StringUtils.isEmpty(gesturePsd)
                && StringUtils.isEquals(gesturePsd, GestureEditActivity.encode(gesture))) {
            verifySuccess();
        } else {
            // A wrong gesture keeps this screen open; the red state clears on the next touch.
            gestureLockView.showError();
            tv_gesture_hint.setText("手势密码错误，请重新绘制");
            tv_gesture_hint.setTextColor(0xFFE53935);
        }
    }

    /**
     * 验证成功：清除后台标记，再按来源处理关闭或修改手势密码
     */
    private void verifySuccess() {
        // Both markers are cleared before the mode flags are read, so every success path resets
        // them.
        SPUtils.put(AppContext.context, "isbackground", false);
        AppContext.skipGesturePassword = false;
        // Close is checked before change; if both flags were set, only the lock is switched off
        // and the change flag is left as it was.
        if ((Boolean) SPUtils.get(AppContext.context, "isCloseSwitchVerify", false)) {
            //关闭手势密码
            SPUtils.put(AppContext.context, "isCloseSwitchVerify", false);
            SPUtils.put(AppContext.context, "isSwitchStatus", false);
            Toasttool.showToast(AppContext.context, "已关闭  手势密码锁定");
        } else if ((Boolean) SPUtils.get(AppContext.context, "isModificationGesturePassword", false)) {
            //修改手势密码：设置新的手势
            SPUtils.put(AppContext.context, "isModificationGesturePassword", false);
            // The new gesture is drawn in GestureEditActivity, which saves it and switches the
            // lock on; this screen finishes in every case.
            startActivity(new Intent(this, GestureEditActivity.class));
        }
        finish();
    }

    /**
     * 忘记手势密码：清除保存的登录密码，重新登录（登录后清除手势密码）
     */
    private void forgetGesture() {
        SPUtils.put(AppContext.context, "isForgetGesture", true);
        // Dropping the mode flags here means no close or change is pending when the user comes
        // back after logging in.
        SPUtils.put(AppContext.context, "isCloseSwitchVerify", false);
        SPUtils.put(AppContext.context, "isModificationGesturePassword", false);
        SPUtils.put(AppContext.context, "isbackground", false);
        AppContext.skipGesturePassword = false;
        new SheredPreferencesUtils("UserAccount").setSharedPreferencesUser("");
        // No "userName" extra: Login reads isForgetGesture only when it fills the name from the
        // stored account.
        Intent intent = new Intent(this, Login.class);
        startActivity(intent);
        finish();
    }

    /**
     * True when GesturePassWord opened this screen to switch the lock off or to change it.
     */
    private boolean isFromSettings() {
        // Missing keys fall back to false; the Boolean casts rely on these keys having been
        // written as Booleans.
        return (Boolean) SPUtils.get(AppContext.context, "isCloseSwitchVerify", false)
                || (Boolean) SPUtils.get(AppContext.context, "isModificationGesturePassword", false);
    }

    @Override
    public void onBackPressed() {
        // In settings mode, both flags are dropped so the next opening is a plain unlock. In
        // unlock mode, the task is moved to the back instead of finishing this screen.
        if (isFromSettings()) {
            // 从手势密码设置进入：放弃关闭或修改
            SPUtils.put(AppContext.context, "isCloseSwitchVerify", false);
            SPUtils.put(AppContext.context, "isModificationGesturePassword", false);
            finish();
        } else {
            // 解锁验证不能返回绕过
            moveTaskToBack(true);
        }
    }
}
