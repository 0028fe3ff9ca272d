/*
 * Lets a signed-in user change their password. verify checks the three fields in a fixed order and
 * shows a toast for the first check that fails. Only when every check passes does
 * requestChangePassword send the old and new passwords, together with the user name stored under
 * UserAccount, through LoginTask. On success the stored user entry is reset and the screen closes.
 * On failure ErrorHintUtil shows the error.
 */
package com.rendania.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.task.LoginTask;
import com.rendania.net.HttpBackListener;
import com.rendania.util.CharUtil;
import com.rendania.util.DialogFactory;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.SheredPreferencesUtils;
import com.rendania.util.Toasttool;
import com.mh.yunfangdao.R;

public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_title_center;
	private TextView tv_title_back;

	private EditText newPassword;
	private EditText confirmPassword;
	private EditText oldPassword;
	private Button confirmChange;
	/**
	 * Request dialog shown while the change request runs. Both callbacks dismiss it.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		setTitle();
		init();
	}

	private void init() {
		dialog = DialogFactory.creatRequestDialog(this, "正在修改...");
		oldPassword = (EditText) findViewById(R.id.old_password);
		newPassword = (EditText) findViewById(R.id.new_password);
		confirmPassword = (EditText) findViewById(R.id.confirm_password);
		confirmChange = (Button) findViewById(R.id.confirm_change);
		confirmChange.setOnClickListener(this);

	}

	private void setTitle() {
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText("修改密码");
		tv_title_center.setVisibility(View.VISIBLE);

		tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_change:
			verify();
			break;
		case R.id.tv_title_back:
            this.finish();
            break;
		default:
			break;
		}

	}

	/**
	 * Order of checks: old password not empty, new password not empty, confirmation equal to the
	 * new password, no Chinese characters in any field, valid new length, and new password
	 * different from the old one. An empty confirmation with a non-empty new password fails the
	 * equality check.
	 */
	private void verify() {
		String oldPasswordStr = oldPassword.getText().toString();
		String newPasswordStr = newPassword.getText().toString();
		String confirmPasswordStr = confirmPassword.getText().toString();
		if (StringUtils.isEmpty(oldPasswordStr)) {
			Toasttool.showToast(AppContext.context,"请输入原来的密码");
		} else if (StringUtils.isEmpty(newPasswordStr)) {
			Toasttool.showToast(AppContext.context,"请输入新密码");
		} else if (!StringUtils.isEquals(newPasswordStr, confirmPasswordStr)) {
			Toasttool.showToast(AppContext.context,"两次新密码输入不一致");
		} else {
			if (checkChinese(oldPasswordStr) || checkChinese(newPasswordStr)
					|| checkChinese(confirmPasswordStr)) {
				Toasttool.showToast(AppContext.context,"包含非法字符，请重新输入");
			} else {
				if (!StringUtils.isLength(newPasswordStr)) {
					Toasttool.showToast(AppContext.context,"新的密码长度不符合");
				} else if (StringUtils.isEquals(oldPasswordStr, newPasswordStr)) {
					Toasttool.showToast(AppContext.context,
							"原密码和新密码不能设为一样，请重试！");
				} else {
					requestChangePassword();
				}
			}
		}
	}

	/**
	 * Checks every character without stopping early and returns true if any one of them is
	 * Chinese. An empty string returns false.
	 */
	private boolean checkChinese(String checkStr) {
		boolean isChinese = false;
		for (int i = 0; i < checkStr.length(); i++) {
			char c = checkStr.charAt(i);
			if (CharUtil.isChinese(c)) {
				isChinese = true;
			}
		}
		return isChinese;
	}

	private void requestChangePassword() {
		dialog.show();
		LoginTask loginTask = new LoginTask();
		// The fields are read again at send time. They hold what verify checked, unless the user
		// edited them in between.
		loginTask.changePassword(
				oldPassword.getText().toString(),
				newPassword.getText().toString(),
				new SheredPreferencesUtils("UserAccount")
						.getSharedPreferencesString("userName"),
				new HttpBackListener() {
					@Override
					public void onSuccess(String result) {
						dialog.dismiss();
						Toasttool.showToast(ChangePasswordActivity.this, "密码修改成功，下次登录请使用新密码");
						// Clears the stored user entry in the UserAccount preferences before the
						// screen closes.
						new SheredPreferencesUtils("UserAccount")
								.setSharedPreferencesUser("");
						finish();
					}

					@Override
					public void onFail(int status, String data) {
						dialog.dismiss();
						ErrorHintUtil.hintEnter(10, ChangePasswordActivity.this,
								status, data);

					}

				});

	}

}
