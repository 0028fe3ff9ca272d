/*
 * Turns a failed request, named by an interface number and a status code, into feedback for the
 * user: mostly a toast, sometimes a dialog whose button starts another screen, a direct activity
 * start, or a call to UpdatePop. The single static method first checks the status code for
 * timeouts, then an outer switch picks the interface and an inner switch or if-chain picks the
 * status code. Besides its arguments it reads the global AppContext.isEditStatus, writes
 * AppContext.limitCode, and overwrites the shared static TAG on each call.
 */
package com.rendania.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.rendania.app.AppContext;
import com.rendania.gesture.util.L;
import com.rendania.ui.CarManageUI;
import com.rendania.ui.ClearLoginStatus;
import com.rendania.ui.ServicePayActivity;
import com.rendania.ui.SmsBindUserCar;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误状态提示Toast工具类
 *
 */
public class ErrorHintUtil {
	/**
	 * Static and reset on every hintEnter call from the context's class, so it holds the class of
	 * whichever caller ran last, not a fixed name.
	 */
	private static String TAG;

	/***
	 * 统一提示定义
	 *
	 * @param networkNo
	 *            接口编号
	 * @param context
	 * @param statusCode
	 *            后台返回的错误码，-2 和 408 统一提示网络请求响应超时
	 * @param data
	 *            返回的数据
	 */
	public static void hintEnter(int networkNo, final Context context,
			int statusCode, String data) {
		// Entry point for every error: context must be non-null, because it is dereferenced here
		// before any message is shown. It is declared final so the anonymous click listeners below
		// can capture it and start activities from it. String concatenation with a Class yields
		// text such as "class " followed by the full class name.
		TAG = "" + context.getClass();
		Log.d(TAG, "networkNo=" + networkNo + ",statusCode=" + statusCode + ",data="
				+ data);
		// Runs before the interface dispatch, so for any networkNo a status of -2 or HTTP 408 only
		// shows the generic timeout toast and the per-interface handling is skipped.
		if (statusCode == -2 || statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
			Toasttool.showToast(context, "网络请求响应超时,请稍后重试");
			return;
		}
		switch (networkNo) {
		case 0:// 登录
			switch (statusCode) {
			case -2:
				Toasttool.showToast(context, "请求响应超时,请检查你的数据连接或者WIFI连接");
				break;

			case -1:// 账号号密码错误
				Toasttool.showToast(context, "登陆账号或密码错误");
				break;
			case 1:// 显示后台返回的提示
				try {
					// Shows the server's own text as the toast; a null data throws
					// NullPointerException here. UTF-8 is a charset every Java platform must
					// support, so the catch is not reached in practice.
					Toasttool.showToast(context, new String(data.getBytes("utf-8"), "utf-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				break;
			// No break: status 2 shows the re-login toast and then runs case 3 as well, clearing
			// the stored user and opening the bound-account dialog. For example, status 2 gives
			// one toast followed by that dialog.
			case 2:
				Toasttool.showToast(context, "请重新登录");
				// 继续弹出账号被绑定的提示
			case 3:// 账号被手机绑定
				new SheredPreferencesUtils("UserAccount").setSharedPreferencesUser("");
				// The first button label has a null listener; the listener given with the
				// clear-binding label dismisses the dialog and then starts ClearLoginStatus from
				// the caller's context.
				HintDialogUtils.showDialog(context, "账号被手机绑定", "我知道了", null,
						"清除绑定", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HintDialogUtils.dissmissDialog();
								Intent intent = new Intent(context, ClearLoginStatus.class);
								context.startActivity(intent);
							}
						});
				break;
			case 5:// 账号被其他手机登录
				new SheredPreferencesUtils("UserAccount").setSharedPreferencesUser("");
				HintDialogUtils.showDialog(context,
					"该用户被其他手机登录（此账户需在之前登录的手机上做“注销-<登出>”操作方可在其他手机设备上登录）", "我知道了", null,
					"清除绑定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							HintDialogUtils.dissmissDialog();
							Intent intent = new Intent(context, ClearLoginStatus.class);
							context.startActivity(intent);
						}
					});
				break;
			case 7:// APP版本号为空
				Toasttool.showToast(context, "APP版本号为空");
				break;
			case 8:// 更新APK
				// Both login interfaces (0 and 1) handle status 8 the same way, passing this
				// outdated-version message to UpdatePop.
				new UpdatePop().updataExamine(context, "您目前使用的版本过低，请更新到最新版本");
				break;
			case 401:
				Toasttool.showToast(context, "登录失败 请重试");
				break;
			default:
				Toasttool.showToast(context, "登陆失败，请稍后重试");
				break;

			}
			break;
		// A second login interface with its own meaning for each status code; it only shows
		// toasts, with no dialogs and no change to stored values.
		case 1:// 登录
			switch (statusCode) {
			case 6:
				Toasttool.showToast(context, "获取登录信息失败，请关闭应用重新打开");
				break;
			case 7:
				Toasttool.showToast(context, "无法获取应用版本号，请关闭应用重新打开");
				break;
			case 3:// 账号已在其它手机上绑定
				Toasttool.showToast(context, "该账户已被其它手机绑定");
				break;
			case 8:// 更新
				new UpdatePop().updataExamine(context, "您目前使用的版本过低，请更新到最新版本");
				break;
			case 2:// 获取登录信息失败，并提示账号已被绑定
				// Status 2 issues two toasts one after the other, first the login-info failure and
				// then the already-bound message.
				Toasttool.showToast(context, "获取登录信息失败，请关闭应用重新打开");
				Toasttool.showToast(context, "该账户已被其它手机绑定");
				break;
			case 5:// 该帐号在其它手机登录
				Toasttool.showToast(context, "当前用户名已在其他手机上登录");
				break;

			case -1:// 账号号密码错误
				Toasttool.showToast(context, "登陆账号或密码错误");
				break;
			case 1:// 用户名不存在
				Toasttool.showToast(context, "用户名不存在，请确认后重新输入");
				break;
			default:
				Toasttool.showToast(context, "登录失败，请稍后重新尝试");
				break;

			}

			break;
		case 2:// 添加车辆
			// AppContext.isEditStatus switches the wording between editing an existing vehicle and
			// adding a new one, for both status 1 and the fallback.
			if (statusCode == 1) {// 车辆已存在
				Toasttool.showToast(context, AppContext.isEditStatus ? "车辆信息修改失败"
						: "添加失败,此车辆已存在");
			} else if (statusCode == 2) {
				if (AppContext.isEditStatus) {
					Toasttool.showToast(context, "您无法修改不是车主的车辆信息");

				} else {
					// In add mode, status 2 treats data as the vehicle id and passes it as the
					// "vehicleId" extra to SmsBindUserCar instead of showing any toast.
					Intent intent = new Intent(context, SmsBindUserCar.class);
					intent.putExtra("vehicleId", data);
					context.startActivity(intent);
				}
			} else if (statusCode == 7) {// 该车牌被占用
				Toasttool.showToast(context, "车牌已被使用");
			} else {
				Toasttool.showToast(context, AppContext.isEditStatus ? "车辆信息修改失败"
						: "车辆信息添加失败");
			}
			break;
		case 3:// 绑定设备
			if (statusCode == 4) {
				// Status 4 uses the showDialog overload with a single label; its listener
				// dismisses the dialog and starts CarManageUI so the user can add the vehicle
				// again.
				HintDialogUtils.showDialog(context, "设备绑定失败,请重新添加车辆", "我知道了",
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								HintDialogUtils.dissmissDialog();
								Intent intent = new Intent(context,
										CarManageUI.class);
								context.startActivity(intent);
							}
						});
			} else if (statusCode == 2) {// 设备号错误
				Toasttool.showToast(context, "设备号错误或不存在，请确认后重新输入");
			} else if (statusCode == 1) {
				Toasttool.showToast(context, "设备绑定失败");
			} else if (statusCode == 3) {// 该设备已经被其他车辆绑定，请换个设备重试
				Toasttool
						.showToast(context, "该设备已经被其他车辆绑定，请换个设备重试");
			} else {
				Toasttool.showToast(context, "绑定设备失败，请稍后重新尝试");
			}
			break;
		case 4:// 选中车辆
			// Interfaces 4, 6, 7, 9, 13 to 18 and others below show one fixed message whatever the
			// status code.
			Toasttool.showToast(context, "选中车辆失败，请稍后重新尝试");
			break;
		case 5:// 根据IMEI查询SIM卡号
			if (statusCode == 1) {
				Toasttool.showToast(context, "没有找到对应的SIM卡号");
			} else if (statusCode == 2) {// 设备号错误
				Toasttool.showToast(context, "设备号错误，请确认后重新输入");

			} else {
				Toasttool.showToast(context, "获取设备号对应SIM卡号失败");
			}
			break;
		case 6:// 查询行车轨迹
			Toasttool.showToast(context, "查询行车轨迹失败，请稍后重新尝试");

			break;
		case 7:// 删除车辆
			Toasttool.showToast(context, "删除车辆失败");

			break;
		case 8:// 获取用户车辆列表
			L.d(TAG, "车辆状态信息---".concat("错误代码 ：" + statusCode + "     "
					+ data));
			Toasttool.showToast(context, "获取用户车辆列表失败");

			break;
		// A switch's case order has no effect on matching, so 25 placed here behaves the same as
		// if it came after 24.
		case 25:
			Toasttool.showToast(context, "查询失败");
			break;
		case 9:// 查询行程
			Toasttool.showToast(context, "查询行程失败，请稍后重试");
			break;
		case 10:// 修改密码
			switch (statusCode) {
			case 1:
				Toasttool.showToast(context, "原密码输入错误");
				break;
			default:
				Toasttool.showToast(context, "密码修改失败，请稍后重试");
				break;
			}
			break;
		case 11:
			Toasttool.showToast(context, "请求服务器错误，请重试");
			break;
		case 12:
			switch (statusCode) {
			case 1:
				Toasttool.showToast(context, "短信验证码发送失败");
				break;
			case 2:
				Toasttool.showToast(context, "短信验证码已超时，请重新获取");
				break;
			case 3:
				Toasttool.showToast(context, "验证码错误，请确认后重新输入");
				break;
			default:
				// For interface 12, codes 1 to 3 describe SMS code problems and every other code
				// falls back to a clear-login-status failure.
				Toasttool.showToast(context, "清除登录状态失败");
				break;
			}
			break;

		case 13:// app版本检查
			Toasttool.showToast(context, "获取App最新版本失败");
			break;
		case 14:// 获取工厂设置车型
			Toasttool.showToast(context, "获取工厂设置车型拨码开关失败");
			break;
		case 15:// 修改设置车型
			Toasttool.showToast(context, "修改设置车型拨码开关失败");
			break;
		case 16:// 车型设置
			Toasttool.showToast(context, "车型设置下发失败");
			break;
		case 17:// ACC获取
			Toasttool.showToast(context, "获取ACC码失败");
			break;
		case 18:// 获取设置车型
			Toasttool.showToast(context, "获取设置车型 失败");
			break;
		case 19:// 获取硬件版本号
			switch (statusCode) {
			case 1:
				Toasttool.showToast(context, "硬件版本号获取失败");
				break;
			default:
				Toasttool.showToast(context, "获取硬件版本失败");
				break;

		}
			break;
		case 20:// 反馈信息
			Toasttool.showToast(context, "反馈信息提交失败");
			break;
		case 21:// 获取短信验证码
			switch (statusCode) {
			case 1:
				Toasttool.showToast(context, "获取验证码失败, 请稍后重试");
				break;
			case 2:// 当日累计收短信大于10次
				Toasttool
						.showToast(context, "当前用户发送短信验证码次数已达10次，当天不能在发送了");
				break;
			case 3:
				Toasttool.showToast(context, "手机号不存在，请使用注册时填写的手机号");
				break;
			case 4:
				Toasttool.showToast(context, "邮箱不存在，请使用注册时填写的邮箱地址");
				break;

			default:
				Toasttool.showToast(context, "获取验证码失败");
				break;
			}
			break;
		case 22:// 找回用户名或密码
			switch (statusCode) {
			case 1:
				Toasttool.showToast(context, "短信验证码发送失败");
				break;
			case 2:
				Toasttool.showToast(context, "验证码已超时，请重新获取");
				break;
			case 3:
				Toasttool.showToast(context, "验证码错误，请确认后重新输入");
				break;
			default:
				Toasttool.showToast(context, "找回用户名或密码失败");
				break;
			}
			break;
		case 23:
			Toasttool.showToast(context, "数据获取失败,请稍后重试");
			break;
		case 24:// 评分
			Toasttool.showToast(context, "评分失败");
			break;
		case 26:
			Toasttool.showToast(context, "暂无历史数据");
			break;

		case 27:// 车身定位（仪表盘）
			Toasttool.showToast(context, "获取车辆信息数据失败");
			// Interfaces 27 and 28 show a toast and also pass the status code and raw data to L.d.
			L.d(
					TAG,
					"车身定位（仪表盘）---".concat("错误代码 ：" + statusCode + "     "
							+ data));
			break;
		case 28:// 车身状态信息
			Toasttool.showToast(context, "获取车辆状态失败");
			L.d(TAG, "车身状态信息---".concat("错误代码 ：" + statusCode + "     "
					+ data));
			break;
		case 29:// 车辆控制
			// Interface 29 shows nothing to the user; the failure only reaches L.d.
			L.d(TAG, "请求车辆控制接口失败");
			break;
		case 30:// 语音开关状态
			Toasttool.showToast(context, "获取推送语音开关状态失败");
			L.d(TAG, "语音状态    错误码：" + statusCode + "错误提示：" + data);
			break;
		case 31:// GPS设备开关状态
			Toasttool.showToast(context, "获取GPS设备开关状态失败，请稍后重试");
			break;
		case 32:// 服务到期查询
			// Here the first argument to L.d is a message string rather than TAG.
			L.d("服务到期查询成功结果：", "错误代码：" + statusCode + "   " + data);
			switch (statusCode) {
			case 1:
				try {
					// Status 1 expects data to be a JSON object with a remainTime field. For
					// example, {"remainTime":"5"} gives a dialog saying five days of service
					// remain, whose pay button opens ServicePayActivity. Invalid JSON or a missing
					// field throws JSONException, which is only printed, so no dialog appears.
					JSONObject errorObj = new JSONObject(data);
					HintDialogUtils.showDialog(context,
							"服务还有" + errorObj.getString("remainTime") + "天到期",
							"容我等等", null, "前往充值", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									HintDialogUtils.dissmissDialog();
									Intent intent = new Intent(context,
											ServicePayActivity.class);
									context.startActivity(intent);

								}
							});
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:// 到期禁止使用
				// The global limit code is assigned before showLimitDialog is called, so it
				// already holds 3 while that call runs. Any other status code does nothing.
				AppContext.limitCode = 3;
				HintDialogUtils.showLimitDialog(context);
				break;
			default:
				break;
			}
			break;
		case 33:// 获取App配置
			// Interfaces 33, 40, 41 and 55 show no message and only pass the code and data to L.d.
			L.d("getAppConfigure", "statusCode=" + statusCode + "data="
					+ data);
			break;
		case 34:// 获取车辆下绑定的用户
			if (statusCode == 1) {
				Toasttool.showToast(context, "您不是车主，无权查看该车下绑定的用户");
			} else {
				Toasttool.showToast(context, "获取该车辆下绑定的用户失败");

			}
			break;
		case 35:
			Toasttool.showToast(context, "删除失败");
			break;
		case 36:// 授权
			Toasttool.showToast(context, "授权失败");
			break;
		case 37:// 最新资讯
			Toasttool.showToast(context, "最新资讯获取失败");
			break;
		case 38:// 最新优惠
			Toasttool.showToast(context, "最新优惠获取失败");
			break;
		case 39:// 最新咨询内容
			Toasttool.showToast(context, "最新咨询内容获取失败");
			L.d("最新咨询内容", "错误代码:" + statusCode);
			break;
		case 40:// 保存图片
			L.d("保存图片成功失败", "statusCode=" + statusCode + "data=" + data);
			break;
		case 41:// 获取上传Token失败
			L.d("获取上传Token失败", "statusCode=" + statusCode + "data="
					+ data);
			break;

		case 42:// 验证用户名
			// Passed to L.i for every status code, before the switch picks the toast.
			L.i(TAG, statusCode + "此账号已被注册");
			switch (statusCode) {
			case 1:
				Toasttool.showToast(context, "用户名已被使用");
				break;
			default:
				Toasttool.showToast(context, "验证用户名失败");
				break;
			}

			break;
		case 43:// 验证邮箱

			switch (statusCode) {
			case 1:
				Toasttool.showToast(context, "邮箱地址已被使用");
				break;
			default:
				Toasttool.showToast(context, "邮箱地址验证失败");
				break;
			}
			break;
		case 44:// 验证手机号
			switch (statusCode) {
			case 1:
				Toasttool.showToast(context, "手机号码已被使用");
				break;
			default:
				Toasttool.showToast(context, "验证手机号码失败");
				break;
			}
			break;
		case 45:// 获取验证码
			switch (statusCode) {
			case 1:
				Toasttool.showToast(context, "当前用户发送短信验证次数已达10次，当天不能再发送了");
				break;
			default:
				Toasttool.showToast(context, "获取验证码失败");
				break;
			}

			break;
		case 46:// 用户名注册
			switch (statusCode) {
			case 1:
				Toasttool.showToast(context, "短信验证码发送失败，请重新获取");
				break;

			case 2:
				Toasttool.showToast(context, "短信验证码超时");
				break;
			case 3:
				Toasttool.showToast(context, "短信验证码不匹配");
				break;
			case 4:
				Toasttool.showToast(context, "用户名或手机号已被使用");
				break;

			default:
				Toasttool.showToast(context, "用户名注册失败");
				break;
			}

			break;
		case 47:// 绑定车辆
			switch (statusCode) {
			case 1:
				Toasttool.showToast(context, "短信验证码发送失败");
				break;
			case 2:
				Toasttool.showToast(context, "验证码已失效，请重新发送验证码！");
				break;
			case 3:
				Toasttool.showToast(context, "验证码错误，请确认后重新输入");
				break;
			case 5:
				Toasttool.showToast(context, "请输入车主的手机号码");
				break;
			default:
				Toasttool.showToast(context, "绑定车辆失败");
				break;
			}

			break;

		case 48:// 设置语音播放开关状态
			Toasttool.showToast(context, "设置推送语音状态开关失败");
			break;
		case 49:
			Toasttool.showToast(context, "终端设置开关更新失败");
			break;
		case 50:
			Toasttool.showToast(context, "修改指令下发失败");
			break;

		case 51:
			switch (statusCode) {
			case 1:
				Toasttool.showToast(context, "密码错误，请确认后重新输入");
				break;
			default:
				Toasttool.showToast(context, "密码错误");
				break;
			}

			break;
		case 52:
			Toasttool.showToast(context, "获取违章代办城市信息失败，请返回重试！");
			break;
		case 53:
			switch (statusCode) {
			case 1:
				Toasttool.showToast(context, "需要完整的行驶证");
				break;
			case 2:
				Toasttool.showToast(context, "需要完整的驾驶证");
				break;
			case 233:
				Toasttool.showToast(context, "上传违章代办订单失败，请稍后重试!");
				break;
			case 10106:
				Toasttool.showToast(context, "生成订单失败");
				break;
			case 500:
				Toasttool.showToast(context, "生成订单异常");
				break;
			default:
				// Unlisted codes show the server's data text directly as the toast; the listed
				// codes 1, 2, 233, 10106 and 500 use fixed messages.
				Toasttool.showToast(context, data);
				L.d("上传违章代办订单失败", statusCode + "," + data);
				break;
			}

			break;
		case 54:
			switch (statusCode) {
			case 233:
				Toasttool.showToast(context, "服务器繁忙，请稍后重试");
				break;
			default:
				// As with interface 53, any code other than 233 shows data itself; the L.d call
				// after the switch runs for every code.
				Toasttool.showToast(context, data);
				break;
			}
			L.d("获取微信支付订单失败", "statusCode=" + statusCode + ",data="
					+ data);

			break;
		case 55:
			L.d("上传证件失败", "statusCode=" + statusCode + ",data=" + data);

			break;
		case 56:// 违章查询
			switch (statusCode) {
			// Codes -3 and -5 get messages specific to the vehicle office; -2 never reaches this
			// switch because of the timeout check at the top.
			case -3:
				Toasttool
						.showToast(context, "车管所服务器错误（超时，数据获取异常等），请重试");
				break;
			case -5:
				Toasttool.showToast(context, "该城市车管所暂不支持违章查询");
				break;
			case 233:
				Toasttool.showToast(context, "获取违章查询信息失败，请稍后重试");
				break;
			default:
				Toasttool.showToast(context, "车管所服务器正在维护，请耐心等待");
				break;
			}

			break;
		case 57:
			Toasttool.showToast(context, "获取套餐列表失败");
			L.d("套餐访问失败：", statusCode + "" + "  " + data);
			break;
		case 58:
			switch (statusCode) {
			case 1:
				Toasttool.showToast(context, "生成订单失败");
				break;
			default:
				Toasttool.showToast(context, "订单生成失败");
				break;
			}
			L.d("微信支付测试失败", statusCode + "    " + data);
			break;
		case 59:
			Toasttool.showToast(context, "服务充值历史查询失败，请稍后重试");
			break;
		case 60:
			Toasttool.showToast(context, "获取已保存车辆违章信息失败");
			break;
		case 61:
			switch (statusCode) {
			// Only status 3 produces a message for interface 61; every other code is silent.
			case 3:
				Toasttool.showToast(context, "网络信号差、请等待一分钟");
				break;

			default:
				break;
			}
			break;

		// An unknown interface number shows nothing, leaving only the Log.d entry written at the
		// start.
		default:
			break;
		}
	}
}
