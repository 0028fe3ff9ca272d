/*
 * Runs a 60-second countdown in one-second ticks on a verification-code button. Each tick disables
 * the button, switches it to timingColor and shows the seconds left. onFinish restores
 * normalColor, the enabled state and the text captured in the constructor.
 */
package com.rendania.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的60秒倒计时：计时中按钮不可点、显示剩余秒数，结束后恢复原文字
 */
public class MyCountTimer extends CountDownTimer {

	private static final long MILLIS_IN_FUTURE = 60 * 1000;
	private static final long COUNT_DOWN_INTERVAL = 1000;

	private final TextView btn;
	private final int normalColor;
	private final int timingColor;
	private final CharSequence normalText;

	/**
	 * @param btn         获取验证码的按钮
	 * @param normalColor 可点击时的文字颜色
	 * @param timingColor 倒计时中的文字颜色
	 */
	public MyCountTimer(TextView btn, int normalColor, int timingColor) {
		super(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
		this.btn = btn;
		this.normalColor = normalColor;
		this.timingColor = timingColor;
		// Captured at construction, so create the timer while the button still shows its normal
		// text; otherwise onFinish restores whatever text was showing then.
		this.normalText = btn.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		btn.setEnabled(false);
		btn.setClickable(false);
		btn.setTextColor(timingColor);
		// Rounded up, so the first tick shows 60 rather than 59.
		btn.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
	}

	@Override
	public void onFinish() {
		btn.setEnabled(true);
		btn.setClickable(true);
		btn.setTextColor(normalColor);
		btn.setText(normalText);
	}
}
