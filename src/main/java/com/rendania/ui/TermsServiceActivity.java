/*
 * Fetches the service terms text from the server and shows it in a single TextView, with a waiting
 * dialog covering the request. onCreate builds the views and starts the request. Success writes
 * the answer into tv_terms_content, and failure passes the error to ErrorHintUtil.
 */
package com.rendania.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rendania.app.BaseActivity;
import com.rendania.engine.http.task.RegistTask;
import com.rendania.net.HttpBackListener;
import com.rendania.util.DialogFactory;
import com.rendania.util.ErrorHintUtil;
import com.mh.yunfangdao.R;

/**
 *
 *@description：服务条款
 * Reached from the register screen's protocol link. The answer's data is the terms text itself.
 */
public class TermsServiceActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title_center;
	private TextView tv_title_back;
	private TextView tv_terms_content;
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_service_activity);
		initView();
		getTermsOfService();
	}

	private void initView() {
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText("服务条款");
		tv_title_center.setVisibility(View.VISIBLE);
		tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(this);
		tv_terms_content = (TextView) findViewById(R.id.tv_terms_content);
		dialog = DialogFactory.creatRequestDialog(this, "正在获取服务条款");
	}

	private void getTermsOfService() {
		// The back key can cancel this dialog, which is why both callbacks dismiss it only if it
		// is still showing.
		dialog.show();
		new RegistTask().getTermsOfService(new HttpBackListener() {

			@Override
			public void onSuccess(String result) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// The answer is shown as it arrives. On failure the view keeps whatever text the
				// layout gives it.
				tv_terms_content.setText(result);
			}

			@Override
			public void onFail(int statusCode, String data) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				ErrorHintUtil.hintEnter(23, TermsServiceActivity.this, statusCode, data);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_back:
			finish();
			break;
		default:
			break;
		}
	}
}
