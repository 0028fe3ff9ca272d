/*
 * Settings screen that switches the gesture password lock on or off and offers a row to change the
 * password, keeping its state in SPUtils preferences. The saved "isSwitchStatus" flag sets both
 * the switch and whether the change row is visible. Turning the switch on either saves that flag
 * at once, when "isSetGesturePassWord" shows a password exists, or opens GestureEditActivity to
 * create one. Turning it off and tapping the change row both set a flag that tells
 * GestureVerifyActivity why it is verifying, open that screen and then close this one.
 */
package com.rendania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.gesture.util.SPUtils;
import com.rendania.util.Toasttool;
import com.rendania.view.SwitchButton;
import com.mh.yunfangdao.R;

/**
 *
 *@description：手势密码
 */
public class GesturePassWord extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    private TextView tv_title_center;
    private TextView tv_title_back;
    private SwitchButton gesturesSwitch;
    private LinearLayout ll_modification_gesture_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gesture_password_switch_activity);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tv_title_center.setText("手势密码");
        tv_title_center.setVisibility(View.VISIBLE);
        tv_title_back = (TextView) findViewById(R.id.tv_title_back);
        tv_title_back.setVisibility(View.VISIBLE);
        tv_title_back.setOnClickListener(this);
        gesturesSwitch = (SwitchButton) findViewById(R.id.sb_gexture_password_switch);
        ll_modification_gesture_password = (LinearLayout) findViewById(R.id.ll_modification_gesture_password);
        ll_modification_gesture_password.setOnClickListener(this);
        // The switch gets its saved state before the listener is attached on the next line, so
        // this initial setChecked cannot reach onCheckedChanged.
        gesturesSwitch.setChecked((Boolean) SPUtils.get(AppContext.context, "isSwitchStatus", false));
        gesturesSwitch.setOnCheckedChangeListener(this);
        //设置View的状态
        if((Boolean) SPUtils.get(AppContext.context, "isSwitchStatus", false)){
            ll_modification_gesture_password.setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the row's space in the layout while the lock is
            // off.
            ll_modification_gesture_password.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_back:
                //返回
                finish();
                break;
            case R.id.ll_modification_gesture_password:
                //修改手势密码
                SPUtils.put(AppContext.context, "isModificationGesturePassword", true);
                startActivity(GestureVerifyActivity.class);
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sb_gexture_password_switch:
                if(isChecked){
                    //开启手势密码
                    if((Boolean) SPUtils.get(AppContext.context, "isSetGesturePassWord", false)){
                        //已经设置手势密码
                        Toasttool.showToast(AppContext.context, "已开启  手势密码锁定");
                        SPUtils.put(AppContext.context, "isSwitchStatus", true);
                        ll_modification_gesture_password.setVisibility(View.VISIBLE);
                    }else{
                        //跳转到设置手势密码界面
                        startActivity(GestureEditActivity.class);
                        // isSwitchStatus is not written on this path, so a new instance of this
                        // screen reads whatever value it held before.
                        finish();
                    }
                }else{
                    //关闭手势密码
                    //跳转到验证手势密码界面
                    SPUtils.put(AppContext.context, "isCloseSwitchVerify", true);//用于识别当前验证手势密码是用于关闭GesturePasswordSwitch
                    // isSwitchStatus is left unchanged here, so the lock stays recorded as on
                    // unless another screen clears it.
                    startActivity(GestureVerifyActivity.class);
                    finish();
                }
                break;
        }
    }

}
