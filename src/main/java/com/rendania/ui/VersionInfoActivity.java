/*
 * Shows a screen with three expandable actions: checking the server for a newer app version,
 * submitting two star ratings, and sending free-text feedback. Each tappable row and button is
 * routed through the one onClick switch, which either toggles a section's panel or starts a
 * network request. All three requests share one progress dialog, which is shown before the call
 * and dismissed in both the success and failure callbacks. The version check stores the download
 * address in appUrl before opening the update prompt, whose button later reads it. A successful
 * rating or feedback closes the screen.
 */
package com.rendania.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.task.FeedbackTask;
import com.rendania.engine.http.task.VersionUpdate;
import com.rendania.gesture.util.AppUtils;
import com.rendania.net.HttpBackListener;
import com.rendania.util.DialogFactory;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.HintDialogUtils;
import com.rendania.util.Toasttool;
import com.rendania.view.XLHRatingBar;
import com.mh.yunfangdao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Progress dialog created once in initView and reused by every request, so initView must run
     * before any click can arrive.
     */
    private Dialog mDialog;
    private LinearLayout ll_version;
    private TextView tv_version;
    /**
     * Download address from the last version reply that differed from the local version. It is
     * null until then and is read only by the update prompt's button.
     */
    private String appUrl;
    private LinearLayout ll_user_rating;
    /**
     * Paired indicators for the rating row. They are always set together, and the second one's
     * state decides whether a tap opens or closes the panel.
     */
    private CheckBox cb_user_rating1, cb_user_rating2;
    private XLHRatingBar user_rating_bar1, user_rating_bar2;
    private Button btn_grade;
    private LinearLayout ll_feedback;
    private CheckBox cb_feedback1, cb_feedback2;
    private Button btn_feedback;
    private EditText et_feedback;
    private TextView tv_title_center, tv_title_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);
        initView();
    }

    private void initView() {
        tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tv_title_center.setText(R.string.mh_customer_feedback);
        tv_title_center.setVisibility(View.VISIBLE);
        tv_title_back = (TextView) findViewById(R.id.tv_title_back);
        tv_title_back.setVisibility(View.VISIBLE);
        tv_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Created with an empty message, and the same instance backs all three requests.
        mDialog = DialogFactory.creatRequestDialog(this, "");
        ll_version = findView(R.id.ll_version);
        ll_version.setOnClickListener(this);
        tv_version = findView(R.id.tv_version);
        // Shows the installed version name until a version check replaces the text.
        tv_version.setText("Android " + AppUtils.getVersionName(this));
        ll_user_rating = findView(R.id.ll_user_rating);
        ll_user_rating.setOnClickListener(this);
        cb_user_rating1 = findView(R.id.cb_user_rating1);
        cb_user_rating2 = findView(R.id.cb_user_rating2);
        user_rating_bar1 = findView(R.id.user_rating_bar1);
        user_rating_bar2 = findView(R.id.user_rating_bar2);
        btn_grade = findView(R.id.btn_grade);
        btn_grade.setOnClickListener(this);
        ll_feedback = findView(R.id.ll_feedback);
        ll_feedback.setOnClickListener(this);
        cb_feedback1 = findView(R.id.cb_feedback1);
        cb_feedback2 = findView(R.id.cb_feedback2);
        btn_feedback = findView(R.id.btn_feedback);
        btn_feedback.setOnClickListener(this);
        et_feedback = findView(R.id.et_feedback);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_version://版本
                getServiceVersion();
                break;
            case R.id.ll_user_rating://用户体验评分
                // Acts as a toggle. If the panel is open (second box checked), both boxes clear
                // and the panel hides; otherwise both are checked and the panel shows.
                if (cb_user_rating2.isChecked()) {
                    cb_user_rating1.setChecked(false);
                    cb_user_rating2.setChecked(false);
                    findView(R.id.ll_user_rating_view).setVisibility(View.GONE);
                } else {
                    cb_user_rating1.setChecked(true);
                    cb_user_rating2.setChecked(true);
                    findView(R.id.ll_user_rating_view).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_grade://评分提交
                requestGrade();
                break;
            case R.id.ll_feedback://意见反馈
                // Same toggle as the rating row, driven by cb_feedback2 and the feedback panel.
                if (cb_feedback2.isChecked()) {
                    cb_feedback1.setChecked(false);
                    cb_feedback2.setChecked(false);
                    findView(R.id.ll_feedback_view).setVisibility(View.GONE);
                } else {
                    cb_feedback1.setChecked(true);
                    cb_feedback2.setChecked(true);
                    findView(R.id.ll_feedback_view).setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_feedback://意见反馈提交
                requestFeedBack();
                break;
            default:
                break;
        }
    }

    /**
     * 意见反馈
     */
    private void requestFeedBack() {
        mDialog.show();
        // The typed text has line breaks, spaces and '#' removed before sending, so "a b\nc#" goes
        // out as "abc". An empty field is sent as an empty string.
        new FeedbackTask().feedbackRequest("6", et_feedback.getText().toString().replace("\n", "").replace(" ", "").replace("#", ""), new HttpBackListener() {
            @Override
            public void onSuccess(String data) {
                mDialog.dismiss();
                // Uses the application context because the activity finishes on the next line.
                Toasttool.showToast(AppContext.context, "提交成功,感谢您的宝贵意见");
                finish();
            }

            @Override
            public void onFail(int statusCode, String data) {
                mDialog.dismiss();
                // The first argument is passed unchanged to ErrorHintUtil together with the server
                // status and body. The screen stays open, so the user can submit again.
                ErrorHintUtil.hintEnter(20, VersionInfoActivity.this, statusCode, data);
            }
        });
    }

    /**
     * 评分
     */
    private void requestGrade() {
        mDialog.show();
        // Each bar's selected count is turned into a string by appending it to "", so counts 4 and
        // 5 become "4" and "5".
        new FeedbackTask().gradeRequest(user_rating_bar1.getCountSelected() + "", user_rating_bar2.getCountSelected() + "", new HttpBackListener() {
            @Override
            public void onSuccess(String data) {
                mDialog.dismiss();
                Toasttool.showToast(AppContext.context, "评分成功");
                finish();
            }

            @Override
            public void onFail(int statusCode, String data) {
                mDialog.dismiss();
                ErrorHintUtil.hintEnter(24, VersionInfoActivity.this, statusCode, data);
            }
        });
    }

    /**
     * 获取服务器最新版本
     */
    private void getServiceVersion() {
        mDialog.show();
        new VersionUpdate().getVersion("android", new HttpBackListener() {
            @Override
            public void onSuccess(String data) {
                mDialog.dismiss();
                try {
                    JSONObject json = new JSONObject(data);
                    // This is plain string equality against the local version name, so any
                    // difference, such as "1.2" against "1.2.0", counts as an update and opens the
                    // prompt.
                    if (!StringUtils.isEquals(json.getString("appVersion"), AppUtils.getVersionName(VersionInfoActivity.this))) {
                        // Stored before updateVersion is called, so the prompt's button has the
                        // address to open.
                        appUrl = json.getString("appUrl");
                        tv_version.setText("可更新，点击前往！");
                        updateVersion();
                    } else {
                        tv_version.setText("当前已是最新版本");
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks appVersion (or appUrl when the
                    // versions differ), ends here. The dialog is already dismissed and the label
                    // keeps its previous text.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int statusCode, String data) {
                mDialog.dismiss();
                // A failure only shows a toast, and tv_version keeps its current text.
                Toasttool.showToast(VersionInfoActivity.this, "获取最新版本失败");
            }
        });
    }

    /**
     * 有新版本更新提示
     */
    private void updateVersion() {
        // The cancel button gets a null listener. The confirm button closes the hint dialog and
        // opens appUrl through an ACTION_VIEW intent.
        HintDialogUtils.showDialog(this, "有新版本请前往更新", "容我等等", null, "立即前往", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HintDialogUtils.dissmissDialog();
                // appUrl was set by the version check just before this dialog opened.
                Uri uri = Uri.parse(appUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }
}
