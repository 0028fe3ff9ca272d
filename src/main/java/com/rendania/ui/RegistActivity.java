/*
 * Registration screen: the user enters an account name that is also sent as the phone number,
 * requests an SMS code, and submits the account with a password. getCode() validates the number
 * and shows a progress dialog. volleyGetJsonObjectPhone then asks whether the number is free, and
 * only if it is does getSmscode send the SMS and start a countdown on the get-code view.
 * estimate() reads every field and runs a chain of local checks, and only when all pass does it
 * send the registration, which on success opens Login and finishes this screen. When the name
 * field loses focus, a name-availability request is sent.
 */
package com.rendania.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.task.RegistTask;
import com.rendania.gesture.util.L;
import com.rendania.net.HttpBackListener;
import com.rendania.util.CharUtil;
import com.rendania.util.DialogFactory;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.ExampleUtil;
import com.rendania.util.MyCountTimer;
import com.rendania.util.ToastUtil;
import com.rendania.util.Toasttool;
import com.rendania.util.Tools;
import com.mh.yunfangdao.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 注册界面
 *
 */

public class RegistActivity extends Activity implements OnClickListener {

    /**
     * Snapshots of the input text, written by estimate() and getCode(); they hold what the fields
     * contained at the last call, not live values.
     */
    String register_username;
    String email;
    String str_phone;
    String register_phone_code;
    String passwd;
    String passwd2;

    private TextView register_getcode;
    private EditText register_name;
    private EditText register_password;
    private EditText register_password_again;
    private EditText register_code;
    /**
     * Progress dialog for the SMS-code flow; getCode() creates a new one for each request, and
     * whichever callback ends that flow dismisses it.
     */
    private Dialog dialog;

    /**
     * Progress dialog for the registration request; showRequestDialog() replaces any earlier one,
     * so it is non-null whenever the registration callbacks run.
     */
    private Dialog mDialog = null;

    private static final String TAG = "RegistActivity================";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_zc);
        // initView() must follow setContentView(), because findViewById only finds views once the
        // layout is inflated.
        initView();
        initData();
    }

    /**
     * Asks the server whether the name is taken; offline it only shows a toast. Success is only
     * logged, so a free name changes nothing on screen, while a failure is handed to ErrorHintUtil
     * with 42, the status and the body.
     */
    private void volleyGetJsonObjectUsername(final String register_username) {
        boolean isNetworkAvailable = Tools.isNetworkAvailable(this);
        if (!isNetworkAvailable) {
            Toasttool.showToast(this, "当前网络无连接");
        } else {
            new RegistTask().comfirmUserNameIsUsed(register_username, new HttpBackListener() {
                @Override
                public void onSuccess(String result) {
                    L.i(TAG, result + "恭喜你，此账号可以使用");
                }

                @Override
                public void onFail(int statusCode, String data) {
                    ErrorHintUtil.hintEnter(42, RegistActivity.this, statusCode, data);
                }
            });
        }
    }

    /**
     * Same pattern as the name check but for an email address; success is only logged and a
     * failure goes to ErrorHintUtil with 43.
     */
    private void volleyGetJsonObjectUserEmail(final String emile) {
        boolean isNetworkAvailable = Tools.isNetworkAvailable(this);
        if (!isNetworkAvailable) {
            Toasttool.showToast(this, "当前网络无连接");
        } else {
            new RegistTask().comfirmUserEmailIsUsed(emile, new HttpBackListener() {
                @Override
                public void onSuccess(String result) {
                    L.i(TAG, result + "恭喜你，此邮箱可以使用");
                }

                @Override
                public void onFail(int statusCode, String data) {
                    ErrorHintUtil.hintEnter(43, RegistActivity.this, statusCode, data);
                }
            });
        }
    }

    /**
     * First step of the code request, entered with the getCode() dialog already showing.
     * getSmscode runs only when the server accepts the number; on failure this step is the last
     * one, so it closes the dialog itself.
     */
    private void volleyGetJsonObjectPhone(final String register_phone) {
        boolean isNetworkAvailable = Tools.isNetworkAvailable(this);
        if (!isNetworkAvailable) {
            // No request is sent, so no callback closes the getCode() dialog: it is closed here.
            dialog.dismiss();
            Toasttool.showToast(this, "当前网络无连接");
        } else {
            new RegistTask().comfirmPhoneIsUsed(register_phone, new HttpBackListener() {
                @Override
                public void onSuccess(String result) {
                    L.i(TAG, result.toString());
                    getSmscode(register_phone);
                }

                @Override
                public void onFail(int statusCode, String data) {
                    // The isShowing() guard avoids dismissing a dialog the user may already have
                    // closed.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    ErrorHintUtil.hintEnter(44, RegistActivity.this, statusCode, data);
                }
            });
        }
    }

    private void getSmscode(String register_phone) {
        // Second step: requests the SMS with type "1" (SmsBindUserCar uses "4" on the same call).
        // Both outcomes close the dialog. Success also builds and starts a new MyCountTimer on the
        // get-code view, one per successful request.
        new RegistTask().getSmsCode(register_phone, "1", new HttpBackListener() {
            @Override
            public void onSuccess(String result) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                L.i(TAG, result.toString());
                MyCountTimer timeCount = new MyCountTimer(
                        register_getcode, -851960, -6908266);
                timeCount.start();
            }

            @Override
            public void onFail(int statusCode, String data) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                ErrorHintUtil.hintEnter(45, RegistActivity.this, statusCode, data);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Asks the app-wide HTTP queue to cancel everything under the "RegistTask" tag each time
        // the screen stops, including when it only goes to the background.
        AppContext.getHttpQueues().cancelAll("RegistTask");
    }

    private TextView tv_title_center;
    private TextView tv_title_back;

    /**
     * Binds views and listeners. The protocol link, the register button and the get-code text all
     * route to this activity's onClick, while the back arrow just finishes.
     */
    private void initView() {
        register_textview_protocol = (TextView) findViewById(R.id.register_textview_protocol);//点击查看协议
        register_textview_protocol.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tv_title_center.setText(R.string.kszc);
        tv_title_center.setVisibility(View.VISIBLE);
        tv_title_back = (TextView) findViewById(R.id.tv_title_back);
        tv_title_back.setVisibility(View.VISIBLE);
        tv_title_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        register_textview_protocol.setOnClickListener(this);
        registerbtn = (Button) findViewById(R.id.registerbtn);
        registerbtn.setOnClickListener(this);//注册
        register_getcode = (TextView) findViewById(R.id.register_getcode);
        register_getcode.setOnClickListener(this);//获取验证码
        register_name = (EditText) findViewById(R.id.register_name);
        register_password = (EditText) findViewById(R.id.register_password);
        register_password_again = (EditText) findViewById(R.id.register_password_again);
        register_code = (EditText) findViewById(R.id.register_code);
        // Losing focus on the name field triggers the name-availability check through
        // userNamedoSomething().
        register_name.setOnFocusChangeListener(new EditUsernameFocus());
        userAgreementCheckBox = (CheckBox) findViewById(R.id.checkBox1);
        // The agreement box starts checked, so estimate() passes its consent check unless the user
        // unticks it.
        userAgreementCheckBox.setChecked(true);

    }

    private void userNamedoSomething() {
        // Reads the field again at focus loss, so the check always uses the latest text.
        register_username = register_name.getText().toString();
        L.i(TAG, register_username.toString());
        volleyGetJsonObjectUsername(register_username);
    }


    private void userEmailSomething() {
        // An invalid email format only shows a toast; only a valid one reaches the server check.
        if (!StringUtils.isEmail(email)) {
            ToastUtil.showMessage(AppContext.context, "输入的不是一个合法的邮箱地址");
        } else {
            volleyGetJsonObjectUserEmail(email);
        }
    }


    private void initData() {

    }

    private TextView register_textview_protocol;

    @Override
    public void onClick(View v) {
        // Dispatches on view id; any id not listed is ignored.
        switch (v.getId()) {
            case R.id.register_getcode:
                getCode();
                break;
            case R.id.register_textview_protocol:
                Intent intent = new Intent(RegistActivity.this, TermsServiceActivity.class);
                startActivity(intent);
                break;
            case R.id.registerbtn:
                estimate();
                break;
            default:
                break;
        }
    }


    /**
     * Runs the checks in a fixed order and stops at the first failure, each with its own toast:
     * empty fields, name length, password length, StringUtils.isPsw on both, Chinese characters,
     * spaces, the agreement box, matching passwords, then the network. Example: name "abc123" and
     * password "abc12" pass the first two checks but fail at the password length, since 5 < 6.
     */
    private void estimate() {
        register_username = register_name.getText().toString();
        passwd = register_password.getText().toString();
        passwd2 = register_password_again.getText().toString();
        // The phone number is read from the same name field as the account, so the name and phone
        // sent to the server are always the same text.
        str_phone = register_name.getText().toString();
        register_phone_code = register_code.getText().toString();
        L.i(TAG, register_username + str_phone + register_phone_code);
        if (register_username.equals("") || register_phone_code.equals("") || passwd.equals("") || str_phone.equals("") || passwd2.equals("")) {
            Toasttool.showToast(RegistActivity.this, "亲！输入项是不能为空的哦");
        } else {
            int usernameLength = register_username.length();
            int passwordLength = passwd.length();
            if (usernameLength < 6 || usernameLength > 16) {
                Toasttool.showToast(RegistActivity.this, "帐号   请输入6~16位字符，区分大小写");
            } else {
                // Only passwd's length is tested; passwd2 is covered later because it must equal
                // passwd.
                if (passwordLength < 6 || passwordLength > 16) {
                    Toasttool.showToast(RegistActivity.this, "密码长度不正确  请输入6~16位");
                } else {
                    if (!StringUtils.isPsw(passwd) || !StringUtils.isPsw(register_username)) {
                        Toasttool.showToast(RegistActivity.this, "账号和密码应由6~16位字母和数字组成，区分大小写");
                    } else {
                        // checkChinese runs on both passwords separately, so the check does not
                        // depend on them being equal yet.
                        if (checkChinese(register_username) || checkChinese(passwd) || checkChinese(passwd2)) {
                            Toasttool.showToast(AppContext.context, "用户名或密码包含非法字符，请重新输入");
                        } else {
                            // indexOf(" ") catches an ordinary space; "/s" is searched for as
                            // those two literal characters.
                            if (register_username.indexOf(" ") != -1 || register_username.indexOf("/s") != -1 ) {
                                Toasttool.showToast(AppContext.context, "用户名中存在空格，请重新输入");
                            } else if (passwd.indexOf(" ") != -1 || passwd.indexOf("/s") != -1) {
                                Toasttool.showToast(AppContext.context, "密码中存在空格，请重新输入");
                            } else {
                                if (!userAgreementCheckBox.isChecked()) {
                                    Toasttool.showToast(AppContext.context, "请同意用户协议");
                                } else {
                                    // Equal passwords are checked only after every other check, so
                                    // a mismatch is reported last.
                                    if (passwd.equals(passwd2)) {
                                        // The network is checked before showRequestDialog(), so no
                                        // dialog appears when offline.
                                        if (!Tools.isNetworkAvailable(this)) {
                                            Toasttool.showToast(this, "当前网络无连接");
                                        } else {
                                            showRequestDialog();
                                            // Sends name and phone (the same text), the fixed
                                            // email value "noEmail", the password, the SMS code,
                                            // "1", and a device id from ExampleUtil.
                                            new RegistTask().getRegistUser(register_username, str_phone, "noEmail", passwd,
                                                    register_phone_code, "1", ExampleUtil.getImei(this, ""), new HttpBackListener() {
                                                        @Override
                                                        public void onSuccess(String result) {
                                                            L.i(TAG, result);
                                                            // On success the dialog is closed and Login is
                                                            // opened; finish() removes this form from the back
                                                            // stack.
                                                            if (mDialog.isShowing()) {
                                                                mDialog.dismiss();
                                                            }
                                                            Toasttool.showToast(RegistActivity.this, "恭喜你注册成功");
                                                            Intent in = new Intent();
                                                            in.setClass(RegistActivity.this, Login.class);
                                                            startActivity(in);
                                                            finish();
                                                        }

                                                        @Override
                                                        public void onFail(int statusCode, String data) {
                                                            L.i(TAG, "" + statusCode);
                                                            // On failure the dialog is closed and 46 goes to
                                                            // ErrorHintUtil; the fields stay filled so the user
                                                            // can retry.
                                                            if (mDialog.isShowing()) {
                                                                mDialog.dismiss();
                                                            }
                                                            ErrorHintUtil.hintEnter(46, RegistActivity.this, statusCode, data);
                                                        }
                                                    });
                                        }

                                    } else
                                        Toasttool.showToast(this, "亲！您两次输入的密码不相同哦");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true if CharUtil.isChinese matches any character. The loop does not stop early but
     * the result is the same, and an empty string gives false.
     */
    private boolean checkChinese(String checkStr) {
        boolean flag = false;
        for (int i = 0; i < checkStr.length(); i++) {
            char c = checkStr.charAt(i);
            if (CharUtil.isChinese(c)) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * Dismissing the previous dialog first keeps repeated taps from stacking dialogs.
     */
    private void showRequestDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        mDialog = DialogFactory.creatRequestDialog(this, "正在注册中...");
        mDialog.show();
    }

    /**
     * This screen's own checkbox, so a finished screen is not held by it.
     */
    public CheckBox userAgreementCheckBox;//用户协议选择框

    private Button registerbtn;

    /**
     * Reads the number from the name field; a bad format only shows a toast. For a valid number, a
     * new dialog is stored in dialog before the request is sent, because every callback in the
     * chain dismisses whatever dialog refers to when it runs.
     */
    private void getCode() {
        str_phone = register_name.getText().toString();
        boolean is_phone = StringUtils.isPhoneNumber(str_phone);

        if (!is_phone) {
            Toasttool.showToast(RegistActivity.this, "手机号码格式输入不正确");
        } else {
            dialog = DialogFactory.creatRequestDialog(RegistActivity.this, "正在获取验证码 ");
            dialog.show();

            volleyGetJsonObjectPhone(str_phone);
        }

    }

    /**
     * Acts only when focus is lost, and only for register_name; other views are ignored.
     */
    class EditUsernameFocus implements OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                switch (v.getId()) {
                    case R.id.register_name:
                        userNamedoSomething();
                        break;
                    default:
                        break;
                }
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page start and resume here pair with page end and pause in onPause, which bounds
        // the time counted for this screen.
        MobclickAgent.onPageStart("RegistActivity");
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RegistActivity");
        MobclickAgent.onPause(this);
    }
}
