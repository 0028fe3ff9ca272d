/*
 * Shows a technical support menu with three rows, each opening its own activity: the help manual,
 * frequently asked questions, or telephone support. The activity handles those row clicks itself
 * in onClick, while the back text in the title bar finishes it.
 */
package com.rendania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendania.app.BaseActivity;
import com.mh.yunfangdao.R;

/**
 * 故障排除activity
 *
 */
public class TroubleshootingActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title_center;
	private TextView tv_title_back;
	private LinearLayout ll_frequently_asked_questions;
	private LinearLayout ll_help_manual;
	private LinearLayout ll_telephone_support;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_troubleshooting);
		initView();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText("技术支持");
		tv_title_center.setVisibility(View.VISIBLE);
		tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_frequently_asked_questions = findView(R.id.ll_frequently_asked_questions);
		// Each row registers this activity as its listener, so onClick below tells the rows apart
		// by view id.
		ll_frequently_asked_questions.setOnClickListener(this);
		ll_help_manual = findView(R.id.ll_help_manual);
		ll_help_manual.setOnClickListener(this);
		ll_telephone_support = findView(R.id.ll_telephone_support);
		ll_telephone_support.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks from views other than the three rows match no case and do nothing.
		switch (v.getId()) {
		/*=====帮助手册======*/
		case R.id.ll_help_manual:
			startActivity(HelperPageActivity.class);
			break;
		/*=====常见问题======*/
		case R.id.ll_frequently_asked_questions:
			startActivity(FqaActvitiy.class);
			break;
		/*=====电话支持======*/
		case R.id.ll_telephone_support:
			startActivity(AfterSaleTellActivity.class);
			break;
		}
	}
}
