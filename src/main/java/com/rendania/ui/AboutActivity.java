/*
 * Shows the about screen: onCreate inflates the layout, then initView looks up the title bar and
 * version views, so initView must follow setContentView or its lookups fail.
 */
package com.rendania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rendania.app.BaseActivity;
import com.rendania.gesture.util.AppUtils;
import com.mh.yunfangdao.R;

public class AboutActivity extends BaseActivity {
	private TextView versions;
	private TextView tv_title_center;
	private TextView tv_title_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_new_activity);
		initView();
	}

	private void initView() {
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText("关于我们");
		tv_title_center.setVisibility(View.VISIBLE);
		tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		// Tapping the back label just finishes this activity; nothing is returned to the caller.
		tv_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		versions = (TextView) findViewById(R.id.versions);
		// The label reads "Android：" followed by whatever version name AppUtils reports for this
		// context.
		versions.setText("Android："+AppUtils.getVersionName(this));
	}

}
