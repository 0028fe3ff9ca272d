package com.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Stand-in for the scanner library's camera screen (the camera scanner is a device, and the
 * library is not served). A plain screen, built in code, where the code's text is typed instead
 * of scanned: "确定" returns it, as the scanner returns a decoded code, in the extra "result"
 * with RESULT_OK; back or "取消" returns RESULT_CANCELED. The input and the confirm button carry
 * the tags INPUT_TAG and CONFIRM_TAG.
 */
public class CaptureActivity extends Activity {
	public static final String INPUT_TAG = "capture_input";
	public static final String CONFIRM_TAG = "capture_confirm";

	private EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		float d = getResources().getDisplayMetrics().density;
		int pad = (int) (16 * d);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		root.setPadding(pad, pad, pad, pad);

		TextView title = new TextView(this);
		title.setText("扫一扫");
		title.setTextSize(20);
		title.setTextColor(Color.parseColor("#333333"));
		root.addView(title);

		TextView note = new TextView(this);
		note.setText("请输入二维码中的内容");
		note.setTextSize(14);
		note.setTextColor(Color.parseColor("#666666"));
		note.setPadding(0, pad / 2, 0, pad / 2);
		root.addView(note);

		input = new EditText(this);
		input.setTag(INPUT_TAG);
		input.setHint("二维码内容");
		input.setTextColor(Color.parseColor("#333333"));
		input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		input.setMinLines(2);
		root.addView(input, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Button confirm = new Button(this);
		confirm.setTag(CONFIRM_TAG);
		confirm.setText("确定");
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
		root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Button cancel = new Button(this);
		cancel.setText("取消");
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		root.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		setContentView(root);
	}

	private void confirm() {
		String text = input.getText().toString();
		if (text.trim().length() == 0) {
			Toast.makeText(this, "请输入二维码内容", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", text);
		data.putExtras(bundle);
		setResult(RESULT_OK, data);
		finish();
	}
}
