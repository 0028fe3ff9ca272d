package com.rendania.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.gesture.util.SPUtils;
import com.rendania.gesture.widget.GestureLockView;
import com.rendania.util.Toasttool;
import com.rendania.weixin.util.MD5;
import com.mh.yunfangdao.R;

/**
 *
 *@description：设置手势密码
 * The gesture is drawn twice; both must be the same and join at least 4 points. Then the MD5 of
 * the point sequence is stored as "gesturePsd" and the lock is switched on. This screen extends
 * Activity, not BaseActivity, so it never asks for the gesture itself.
 */
public class GestureEditActivity extends Activity implements View.OnClickListener,
        GestureLockView.OnGestureListener {

    /** 手势最少连接点数 */
    public static final int MIN_POINTS = 4;

    private TextView tv_title_center;
    private TextView tv_title_back;
    private TextView tv_gesture_hint;
    private GestureLockView gestureLockView;
    // 第一次绘制的手势，为空表示还未绘制
    private String firstGesture = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_edit_activity);
        initView();
    }

    private void initView() {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tv_title_center.setText("设置手势密码");
        tv_title_center.setVisibility(View.VISIBLE);
        tv_title_back = (TextView) findViewById(R.id.tv_title_back);
        tv_title_back.setVisibility(View.VISIBLE);
        tv_title_back.setOnClickListener(this);
        tv_gesture_hint = (TextView) findViewById(R.id.tv_gesture_hint);
        gestureLockView = (GestureLockView) findViewById(R.id.gesture_lock_view);
        gestureLockView.setOnGestureListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_back:
                finish();
                break;
        }
    }

    @Override
    public void onGestureFinished(String gesture) {
        if (firstGesture == null) {
            if (gesture.length() < MIN_POINTS) {
                showHint("至少连接" + MIN_POINTS + "个点，请重新绘制", true);
                gestureLockView.showError();
                return;
            }
            firstGesture = gesture;
            gestureLockView.clearGesture();
            showHint("请再次绘制解锁图案", false);
        } else if (firstGesture.equals(gesture)) {
            SPUtils.put(AppContext.context, "gesturePsd", encode(gesture));
            SPUtils.put(AppContext.context, "isSetGesturePassWord", true);
            SPUtils.put(AppContext.context, "isSwitchStatus", true);
            Toasttool.showToast(AppContext.context, "手势密码设置成功");
            finish();
        } else {
            // 两次不一致，从第一次重新开始
            firstGesture = null;
            gestureLockView.showError();
            showHint("与上次绘制不一致，请重新绘制", true);
        }
    }

    private void showHint(String hint, boolean error) {
        tv_gesture_hint.setText(hint);
        tv_gesture_hint.setTextColor(error ? 0xFFE53935 : 0xFF333333);
    }

    /**
     * 手势密码加密
     * The stored "gesturePsd" is the MD5 of the point sequence, e.g. "0125".
     */
    public static String encode(String gesture) {
        return MD5.getMessageDigest(gesture.getBytes());
    }
}
