/*
 * Shows modal hint dialogs built from one custom layout, with either a single center button or a
 * left and right pair, and uses the app-wide limit code to pick which hint to show. Both public
 * showDialog overloads go through the private eight-argument one, which stores the dialog in a
 * shared static field. dissmissDialog and the dismiss listener clear that field, so only the most
 * recent dialog can be closed from code. A listener passed by a caller replaces the default close
 * action, so it must call dissmissDialog itself, as the ones in showLimitDialog do. functionLimit
 * reads the same limit code without showing anything.
 */
package com.rendania.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.common.StringUtils;
import com.rendania.ui.AddCar;
import com.rendania.ui.CarManageUI;
import com.rendania.ui.ServicePayActivity;
import com.mh.yunfangdao.R;

public class HintDialogUtils {
	/**
	 * Holds the dialog from the latest showDialog call, or null once it is dismissed; each call
	 * overwrites it.
	 */
	private static AlertDialog alertDialog = null;

	private static void showDialog(Context context, String tvMessage,
								   String tvLeftButton, OnClickListener leftListener,
								   String tvCenterButton, OnClickListener centerListener,
								   String tvRightButton, OnClickListener rightListener) {

		// show() runs before setContentView because AlertDialog installs its own content when
		// first shown, which would replace a layout set earlier; the button and message views can
		// only be found once this layout is in place.
		alertDialog = new AlertDialog.Builder(context).create();
		alertDialog.show();
		alertDialog.setContentView(R.layout.alert_dialog_layout);

		TextView tv_alert_dialog_message = (TextView) alertDialog.findViewById(R.id.tv_alert_dialog_message);
		TextView tv_alert_dialog_left_button = (TextView) alertDialog.findViewById(R.id.tv_alert_dialog_left_button);
		TextView tv_alert_dialog_center_button = (TextView) alertDialog.findViewById(R.id.tv_alert_dialog_center_button);
		TextView tv_alert_dialog_right_button = (TextView) alertDialog.findViewById(R.id.tv_alert_dialog_right_button);

		tv_alert_dialog_message.setText(tvMessage);

		// A non-empty center label selects the one-button form and the left and right labels are
		// ignored; an empty or null center label selects the two-button form.
		if (!StringUtils.isEmpty(tvCenterButton)) {
			tv_alert_dialog_left_button.setVisibility(View.GONE);
			tv_alert_dialog_center_button.setVisibility(View.VISIBLE);
			tv_alert_dialog_right_button.setVisibility(View.GONE);

			tv_alert_dialog_center_button.setText(tvCenterButton);

			// Without a caller listener the button only closes the dialog; a caller listener takes
			// over entirely and has to close the dialog itself.
			if (centerListener != null) {
				tv_alert_dialog_center_button.setOnClickListener(centerListener);
			} else {
				tv_alert_dialog_center_button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						dissmissDialog();
					}
				});
			}

		} else {
			// In the two-button form, each side falls back to a plain close action when its
			// listener is null, just as the center button does.
			tv_alert_dialog_left_button.setVisibility(View.VISIBLE);
			tv_alert_dialog_center_button.setVisibility(View.GONE);
			tv_alert_dialog_right_button.setVisibility(View.VISIBLE);

			tv_alert_dialog_left_button.setText(tvLeftButton);
			if (leftListener != null) {
				tv_alert_dialog_left_button.setOnClickListener(leftListener);
			} else {
				tv_alert_dialog_left_button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dissmissDialog();
					}
				});
			}

			tv_alert_dialog_right_button.setText(tvRightButton);
			if (rightListener != null) {
				tv_alert_dialog_right_button.setOnClickListener(rightListener);
			} else {
				tv_alert_dialog_right_button.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						dissmissDialog();
					}
				});
			}

		}
		// Clears the reference however the dialog closes, including back key or outside touch, so
		// a later dissmissDialog does not act on a closed dialog; a newer dialog's reference stays.
		alertDialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

				if (alertDialog == dialog) {
					alertDialog = null;
				}
			}
		});
	}

	/**
	 * 两个按钮
	 */
	public static void showDialog(Context context, String tvMessage,
								  String tvLeftButton, OnClickListener leftListener,
								  String tvRightButton, OnClickListener rightListener) {
		// Passing null as the center label forces the two-button branch of the private showDialog.
		showDialog(context, tvMessage, tvLeftButton, leftListener, null, null, tvRightButton, rightListener);

	}

	/**
	 * 一个按钮
	 */
	public static void showDialog(Context context, String tvMessage,
								  String centerButton, OnClickListener centerListener) {

		// The null left and right arguments go unused because a non-empty center label selects the
		// one-button branch; an empty center label would instead show two blank side buttons.
		showDialog(context, tvMessage, null, null, centerButton, centerListener, null, null);

	}

	/**
	 * Does nothing when no dialog is recorded. isShowing avoids dismissing a dialog that has
	 * already closed, and the field is cleared either way, so a second call is a no-op.
	 */
	public static void dissmissDialog() {
		if (alertDialog != null) {
			if (alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
			alertDialog = null;
		}
	}


	public static void showLimitDialog(final Context context) {
		// Chooses the hint from AppContext.limitCode; any value outside 1 to 5, including 0, shows
		// nothing. Each go-ahead button closes the dialog before starting the next screen, and
		// each wait button keeps the default close action.
		switch (AppContext.limitCode) {
			// 未添加车辆
			case 1:
				showDialog(context, "未增加车辆，是否前往增加？", "容我等等",
						null, "立刻前往", new OnClickListener() {

							@Override
							public void onClick(View v) {
								dissmissDialog();
								Intent intent = new Intent(context, AddCar.class);
								context.startActivity(intent);

							}
						});
				break;
			// 未绑定设备
			case 2:
				// An owner flag of "1" gets a button leading to car management, and any other flag
				// gets a one-button notice only. The getter is called directly, so mUserChoicedCar
				// must be set whenever the code is 2.
				if (StringUtils.isEquals("1", AppContext.mUserChoicedCar.getOwnerFlag())) {// 车主
					showDialog(context, "未绑定设备，是否前往绑定？", "容我等等",
							null, "立刻前往", new OnClickListener() {

								@Override
								public void onClick(View v) {
									dissmissDialog();
									Intent intent = new Intent(context, CarManageUI.class);
									context.startActivity(intent);

								}
							});
				} else {
					showDialog(context, "本车辆未绑定设备请联系车主前往绑定", "我知道了",
							null);
				}
				break;
			// 服务暂停
			case 3:
				showDialog(context, "服务已过期   (服务已暂停使用)", "容我等等",
						null, "前往充值", new OnClickListener() {

							@Override
							public void onClick(View v) {
								dissmissDialog();
								Intent intent = new Intent(context,
										ServicePayActivity.class);
								context.startActivity(intent);
							}
						});
				break;
			// 未选中车辆
			case 4:
				showDialog(context, "未选中车辆，是否前往选中？", "容我等等",
						null, "立刻前往", new OnClickListener() {

							@Override
							public void onClick(View v) {
								dissmissDialog();
								Intent intent = new Intent(context, CarManageUI.class);
								context.startActivity(intent);

							}
						});
				break;
			// 子用户选中无权限车辆
			case 5:
				showDialog(context, "您选中的车辆未被车主授权使用", "我知道了",
						null);
				break;
			default:
				break;
		}
	}

	/**
	 * 限制主界面功能
	 */
	public static boolean functionLimit() {
		// Returns true only for code 0; every other code returns false, including values such as 6
		// or -1 that showLimitDialog has no case for.
		boolean canUseFunction = false;
		switch (AppContext.limitCode) {
			case 0:
				canUseFunction = true;
				break;
			default:
				canUseFunction = false;
				break;
		}
		return canUseFunction;
	}
}
