/*
 * Binds a device to the vehicle whose id arrives in the "vehicleId" intent extra, then makes that
 * vehicle the current one. The device code is typed or scanned. Once the code, with spaces
 * removed, is 15 characters long, the device phone is looked up and written into the phone field.
 * Pressing activation checks the network and both fields, shows mDialog, and calls bindingCar. Its
 * success chains into choseCarRequest, and each final callback of that chain dismisses mDialog. On
 * full success the user returns to MainActivity. A help icon opens a full-screen popup that closes
 * when tapped.
 */
package com.rendania.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.task.AddCarTask;
import com.rendania.engine.http.task.CarMessageQueryTask;
import com.rendania.engine.http.task.VehicleControlTask;
import com.rendania.net.HttpBackListener;
import com.rendania.util.DialogFactory;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.Toasttool;
import com.rendania.util.Tools;
import com.rendania.view.PoupWindowView;
import com.mh.yunfangdao.R;
import com.zxing.activity.CaptureActivity;

/**
 * @ClassName: BindCarManage
 * @Description: 账号互相绑定车辆(账号添加车辆)-->(车联卡注册)
 */
public class BindCarManage extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "BindCarManage==";
    /**
     * This dialog is created by showRequestDialog. The bind and choose callbacks dismiss it
     * without a null check, and they rely on the activation path having shown it before any
     * request starts.
     */
    private Dialog mDialog = null;
    private TextView tv_title_center;
    private TextView tv_title_back;
    private EditText car_edit_imei;
    private ImageView scanImg;
    private Button btn_cancel;
    private Button btn_activation;
    private ImageView helpfulTip;
    private PopupWindow popupWindow;
    /**
     * This field is filled by getSimCardNumber when the lookup succeeds, or typed by the user; its
     * text is what activation sends.
     */
    private EditText car_edit_equipmentPhone;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_car_manage);
        init();
    }

    private void init() {
        scanImg = (ImageView) findViewById(R.id.scan_img);
        scanImg.setOnClickListener(this);
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tv_title_center.setText(R.string.car_bind_btnView);
        tv_title_center.setVisibility(View.VISIBLE);
        tv_title_back = (TextView) findViewById(R.id.tv_title_back);
        tv_title_back.setVisibility(View.VISIBLE);
        tv_title_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 取消
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(this);
        // 激活
        btn_activation = (Button) findViewById(R.id.btn_activation);
        btn_activation.setOnClickListener(this);
        // 车联卡注册号
        car_edit_imei = (EditText) findViewById(R.id.car_edit_imei);
        car_edit_imei.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Spaces are stripped only for the length check; the unstripped text is what gets
                // sent. The check runs after every edit, so any change that leaves 15 characters,
                // including setText from a scan, triggers a new lookup.
                if (StringUtils.removeAllSpace(editable.toString()).length() == 15) {
                    getSimCardNumber(car_edit_imei.getText().toString(), getIntent()
                            .getStringExtra("vehicleId"));
                }
            }
        });

        /**
         * 设备电话输入框
         */
        car_edit_equipmentPhone = (EditText) findViewById(R.id.car_edit_equipmentPhone);

        helpfulTip = (ImageView) findViewById(R.id.btn_car_band_ask_selector);// 车辆绑定提示内容

        helpfulTip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popwindowHelp();// 车辆绑定提示栏
            }
        });

    }

    /**
     * @Return void
     * @Description:Popup Window help
     */
    private void popwindowHelp() {
        // The help layout is inflated afresh each time the popup opens, so no view is shared
        // between popups.
        LinearLayout car_card_help = getLayoutResoure();
        ImageView pop_layout = (ImageView) car_card_help.findViewById(R.id.popupwindow_image1);
        initialPopupWindow(getApplicationContext(), car_card_help, pop_layout, null);
    }

    /**
     * @Return void
     * @Description:Popup Initial
     */
    private void initialPopupWindow(Context context, View view, View parent, ViewGroup root) {
        // The popup covers the whole screen. Setting a background drawable together with focusable
        // and outside-touchable lets outside touches and the back key dismiss it.
        popupWindow = new PoupWindowView(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // Tapping the content also closes it. The popupWindow field is replaced each time help
        // opens, so this listener dismisses the newest popup.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * @Return LinearLayout
     * @Description:获取布局资源
     */
    private LinearLayout getLayoutResoure() {
        int resource_layout = R.layout.carnest_violation_bind_car_help;
        return (LinearLayout) getLayoutInflater()
                .inflate(resource_layout, null);
    }

    /**
     * 绑定车辆
     * 
     * @param equipmentCode
     *            设备编号
     * @param equipmentPhone
     *            设备电话
     * @param viId
     *            车辆ID
     */
    private void bindingCar(String equipmentCode, String equipmentPhone, final String viId) {
        // The task takes its arguments in a different order from this method: code, vehicle id,
        // then phone.
        new AddCarTask().bindingEquipment(equipmentCode, viId, equipmentPhone,
                new HttpBackListener() {

                    @Override
                    public void onSuccess(String data) {
                        AppContext.upDateCarList = false;
                        // Binding alone does not end the flow. mDialog stays open until
                        // choseCarRequest's callbacks dismiss it.
                        choseCarRequest(viId);
                    }

                    @Override
                    public void onFail(int failType, String data) {
                        // Each call site passes its own first argument to ErrorHintUtil.hintEnter:
                        // 3 for binding, 4 for choosing the car, and 5 for the phone lookup.
                        mDialog.dismiss();
                        ErrorHintUtil.hintEnter(3, BindCarManage.this, failType, data);
                    }
                });
    }

    /**
     * 设置为当前车
     * 
     * @param vihicleId
     *            车辆ID
     */
    private void choseCarRequest(String vihicleId) {
        new VehicleControlTask().choseCar(vihicleId, new HttpBackListener() {

            @Override
            @TargetApi(16)
            public void onSuccess(String data) {
                Toasttool.showToast(AppContext.context, "绑定成功");
                mDialog.dismiss();
                Intent intent = new Intent(BindCarManage.this, MainActivity.class);
                // CLEAR_TOP removes the activities stacked above an existing MainActivity, this
                // screen included, so back does not return here after a successful bind.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                BindCarManage.this.startActivity(intent);
            }

            @Override
            public void onFail(int failType, String data) {
                mDialog.dismiss();
                ErrorHintUtil.hintEnter(4, BindCarManage.this, failType, data);
            }
        });
    }

    /**
     * @Return void
     * @Description:绑定车辆中
     */
    private void showRequestDialog() {
        // Any earlier dialog is dismissed and replaced, so repeated taps on activation never leave
        // several dialogs stacked.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(this, "正在绑定车辆...");
        mDialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.scan_img:
            Intent openCameraIntent = new Intent(this, CaptureActivity.class);
            // The request code 0 is not checked in onActivityResult, which looks only at
            // resultCode.
            startActivityForResult(openCameraIntent, 0);
            break;
        case R.id.btn_activation: // 激活
            // The equipment code is sent exactly as typed, spaces included, while the phone number
            // has its spaces removed below.
            String equipmentCode = car_edit_imei.getText().toString();
            String equipmentPhone = car_edit_equipmentPhone.getText().toString();
            if (!Tools.isNetworkAvailable(BindCarManage.this)) {
                Toasttool.showToast(BindCarManage.this, "当前网络无连接");
            } else if (StringUtils.isEmpty(equipmentCode)) {
                Toasttool.showToast(BindCarManage.this, "请输入设备号");
            } else if (StringUtils.isEmpty(equipmentPhone)) {
                Toasttool.showToast(BindCarManage.this, "请输入设备电话");
            } else {
                showRequestDialog();
                // Emptiness is checked on the raw text; spaces are removed only afterwards, from
                // the value that is sent.
                equipmentPhone = StringUtils.removeAllSpace(equipmentPhone);
                bindingCar(equipmentCode, equipmentPhone, getIntent().getStringExtra("vehicleId"));
            }
            break;
        case R.id.btn_cancel:// 取消
            finish();
            break;
        }

    }

    /**
     * 通过设备编号获取设备电话
     * 
     * @param equipmentCode
     * @param viId
     */
    private void getSimCardNumber(String equipmentCode, final String viId) {
        new CarMessageQueryTask().queryEquipmentCode(equipmentCode, viId, new HttpBackListener() {

            @Override
            public void onSuccess(String data) {
                // The response body is written into the phone field as it comes, replacing
                // whatever the user had typed.
                car_edit_equipmentPhone.setText(data);
            }

            @Override
            public void onFail(int failType, String data) {
                ErrorHintUtil.hintEnter(5, BindCarManage.this, failType, data);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The scanner must return its text in the "result" extra. Only 15-character results are
        // accepted, and setText on car_edit_imei then fires the TextWatcher's phone lookup.
        if (resultCode == RESULT_OK) {
            String content = intent.getExtras().getString("result");
            if (content.length() != 15) {
                Toasttool.showToast(BindCarManage.this, "扫描失败，请重新扫描");
            } else {
                car_edit_imei.setText(content);
            }
        }

    }
}
