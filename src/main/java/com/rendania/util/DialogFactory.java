/*
 * Builds the app's waiting dialog in code and remembers the most recently built one, so it can be
 * closed when its screen goes away. creatRequestDialog assembles a white, rounded row with a
 * spinner and a message, stores the dialog and its context in static fields, and returns the
 * dialog unshown. setTip changes the message, and dismissDialog closes the stored dialog only once
 * its activity is finishing or destroyed.
 */
package com.rendania.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 网络请求时的等待对话框（界面在代码中构建）
 */
public class DialogFactory {

	/** 最近创建的对话框及其所属界面 */
	private static Dialog mDialog = null;
	/**
	 * Only the last creatRequestDialog call is remembered; dialogs built earlier, even by the same
	 * screen, are not reached by dismissDialog.
	 */
	private static Context mContext = null;

	/**
	 * 创建等待对话框（未显示），返回键可取消
	 */
	public static Dialog creatRequestDialog(Context context, String tip) {
		Dialog dialog = new Dialog(context);
		// Must come before setContentView, since Android rejects a window feature requested after
		// content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		int padding = dp(context, 20);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(padding, padding, padding, padding);
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.WHITE);
		background.setCornerRadius(dp(context, 8));
		layout.setBackground(background);

		ProgressBar progressBar = new ProgressBar(context);
		layout.addView(progressBar, new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));

		TextView tvTip = new TextView(context);
		// This id lets setTip find the message view in any dialog built here.
		tvTip.setId(android.R.id.message);
		tvTip.setTextColor(Color.parseColor("#333333"));
		tvTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.leftMargin = padding / 2;
		layout.addView(tvTip, params);

		dialog.setContentView(layout);
		// A transparent window background leaves only the rounded white drawable visible.
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// The back key cancels the dialog, but a touch outside it does not.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		setTip(tip, dialog);

		mDialog = dialog;
		mContext = context;
		return dialog;
	}

	/**
	 * 修改对话框的提示文字；为空时只显示转圈
	 */
	public static void setTip(String tip, Dialog dialog) {
		TextView tvTip = (TextView) dialog.findViewById(android.R.id.message);
		tvTip.setText(tip);
		// An empty tip hides the text view, leaving only the spinner.
		tvTip.setVisibility(tip.length() == 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * 关闭最近创建的对话框（界面销毁时调用）；仍在使用中的界面的对话框不关闭
	 */
	public static void dismissDialog() {
		if (mDialog == null) {
			return;
		}
		// The context passed to creatRequestDialog must have been an Activity for this cast to
		// hold.
		Activity activity = (Activity) mContext;
		// A dialog whose screen is still running is left open and stays remembered.
		if (!activity.isFinishing() && !activity.isDestroyed()) {
			return;
		}
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
		mContext = null;
	}

	private static int dp(Context context, float value) {
		// Converts dp to pixels for the screen's density, e.g. 20 dp at density 2.0 gives 40 px;
		// the int cast truncates any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				context.getResources().getDisplayMetrics());
	}
}
