/*
 * Drives the home screen of a vehicle app: it loads the user's bound cars into shared AppContext
 * state, polls the chosen car's position and status, and sends fortify, unlock, find-car and
 * control commands. Results travel as broadcasts. Each query stores its result in AppContext or
 * carPositionInfo and sends REFRESHCARSTATUS, which this activity's own receiver also catches to
 * repaint the fortify button. Three Handlers run timed Runnables keyed by Message.arg1: a
 * 30-second position loop, a one-shot position query, and a control and sleep-check chain. The
 * pause, stop and destroy callbacks remove these Runnables. A successful car-list load sets
 * AppContext.upDateCarList, so later resumes only refresh instead of reloading.
 */
package com.rendania.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.parse.BaseResponseHandler;
import com.rendania.engine.http.task.CarMessageQueryTask;
import com.rendania.engine.http.task.VehicleControlTask;
import com.rendania.entitys.CarStatusMessage;
import com.rendania.entitys.UserCarsMessage;
import com.rendania.fragment.MainFragment;
import com.rendania.gesture.util.L;
import com.rendania.gesture.util.SPUtils;
import com.rendania.net.HttpBackListener;
import com.rendania.util.Constants;
import com.rendania.util.DialogFactory;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.HintDialogUtils;
import com.rendania.util.ListUtils;
import com.rendania.util.ParamsMapUtil;
import com.rendania.util.SheredPreferencesUtils;
import com.rendania.util.Toasttool;
import com.rendania.util.Tools;
import com.rendania.util.UpdatePop;
import com.rendania.vo.CarPositionInfo;
import com.mh.yunfangdao.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 *
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "MainActivity";
	/**
	 * Request progress dialog created in init() and shared by the network calls here; callbacks
	 * dismiss it only when it is showing, so it can be closed by whichever request finishes first.
	 */
	private Dialog mDialog;
	private AnimatorSet animatorSet;
	private CheckBox cb_home, cb_more;
	/**
	 * Time of the latest command click, written by functionAstrict and compared there with
	 * lastClickTime.
	 */
	private long newestClickTime;

	private View parentView;
	private View fl_main;
	/**
	 * Latest position record of the chosen car; its onlineState decides whether status results are
	 * applied or discarded, and it is replaced with an empty record when the car list reloads or
	 * the car goes offline.
	 */
	private CarPositionInfo carPositionInfo;
	private Dialog dialog;
	private TextView tv_fortification;

	/**
	 * Posts arg1 0 to handle, whose case 0 queries the position and reposts this Runnable 30
	 * seconds later, forming a loop that runs until removeCallbacks on handle stops it.
	 */
	Runnable refreshLocationData = new Runnable() {
		@Override
		public void run() {

			Message msg = handle.obtainMessage();
			msg.arg1 = 0;

			handle.sendMessage(msg);
		}
	};

	/**
	 * One-shot trigger: case 0 of queryRealTimeCarStatusHandle runs a single position query and
	 * does not repost.
	 */
	Runnable queryRealTimeCarStatusData = new Runnable() {
		@Override
		public void run() {
			L.d("queryRealTimeCarStatusData","获取车辆实时位置状态 线程任务");
			Message msg = queryRealTimeCarStatusHandle.obtainMessage();
			msg.arg1 = 0;

			queryRealTimeCarStatusHandle.sendMessage(msg);
		}
	};

	/**
	 * Posts arg1 0 to CarControlHandle; that case sends a control request, queries the position
	 * and reposts this Runnable after 3000 ms, so once started it repeats every 3 seconds until
	 * removed from CarControlHandle.
	 */
	Runnable CarControlData = new Runnable() {
		@Override
		public void run() {
			Log.d("CarControlData", "获取车辆实时控制状态 线程任");
			Message msg = CarControlHandle.obtainMessage();
			msg.arg1 = 0;

			CarControlHandle.sendMessage(msg);

		}
	};

	/**
	 * Posts arg1 4 to CarControlHandle for one sleep-status check; openVoltageQuery() posts it,
	 * and nothing in this class reposts it after it runs.
	 */
	Runnable CarSleepStatus = new Runnable() {
		@Override
		public void run() {
			L.d("CarVoltageData", "设防状态下，30分钟查询一次芯片是否休眠");
			Message msg = CarControlHandle.obtainMessage();
			msg.arg1 = 4;

			CarControlHandle.sendMessage(msg);
		}
	};

	/**
	 * Dispatches on Message.arg1: 0 is one step of the 3-second control-and-query loop, 3 sends
	 * one control request, 4 checks whether the chip sleeps, which may lead through
	 * getChipVersions to a control request.
	 */
	Handler CarControlHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
				case 0:
					Log.d("CarControlHandle", "每 3 秒执行一次  调用车辆控制接口");
					requestCarControl();
					queryRealTimeCarStatus(AppContext.mUserChoicedCar);
					CarControlHandle.postDelayed(CarControlData, 3000);
					break;
				case 3:
					requestCarControl();
					break;
				case 4:
					getSleepStatus("sleepStatus");
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Runs one step of the 30-second refresh loop; this is the handler that reposts
	 * refreshLocationData.
	 */
	Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.arg1) {
				case 0:
					queryRealTimeCarStatus(AppContext.mUserChoicedCar);

					handle.postDelayed(refreshLocationData, 30000);

					break;

				default:
					break;
			}
		}
	};

	Handler queryRealTimeCarStatusHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
				case 0:
					queryRealTimeCarStatus(AppContext.mUserChoicedCar);

					break;

				default:
					break;
			}
		}
	};
	/**
	 * Sound IDs passed to the sound pool when a command is repeated within 3 seconds, indexed by
	 * the number given to functionAstrict: index 0 unlock, 1 fortify, 5 find car. Command
	 * callbacks overwrite their slot with the sound of the latest outcome, so a fast repeat
	 * replays that outcome. Slots 2 to 4 keep their initial values in this class.
	 */
	private List<Integer> speechContent = new ArrayList<Integer>() {
		{add(62);add(61);add(64);add(65);add(64);add(69);}
	};
	/**
	 * Time of the last accepted command click; 0 means none yet, so the next click passes. The
	 * REFRESHCARSEXCEPTTYRETATUS broadcast resets it to 0.
	 */
	private long lastClickTime = 0;
	/**
	 * Lets queryCarStatusRequest start openVoltageQuery() only on its first success after
	 * getBindingCar or a resume refresh cleared this flag.
	 */
	private boolean openVoltageQuery;
	/** 是否刷新状态 **/
	private boolean refreshFlag = false;
	private View bottom_more_menu;
	private LinearLayout ll_main_menu;
	/**
	 * Measured size of the main menu bar, set on each global layout pass; both are 0 until the
	 * first layout, so menu animations run before then move nothing.
	 */
	private int menuHeight;
	private int menuWidht;
	private LinearLayout ll_button1;
	private LinearLayout ll_button2;
	private LinearLayout ll_button3;
	private ImageView menu_fortification;
	private ImageView menu_find_car;
	private ImageView menu_location;
	private CheckBox cb_main_menu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		parentView = getLayoutInflater().inflate(R.layout.activity_main, null);
		setContentView(parentView);

		// MainFragment fills fl_main; replace swaps out any fragment already there.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_main, new MainFragment()).commit();

		// isMainRun marks this activity as alive until onDestroy, and clearing upDateCarList makes
		// onResume load the car list.
		AppContext.isMainRun = true;
		AppContext.upDateCarList = false; // 标记需要更新车辆列表

		// Without a login token the process exits outright instead of showing the screen.
		if (StringUtils.isEmpty(AppContext.mToken)) {
			System.exit(0);

		} else {

			// The version check runs only while AppContext.isUpdataExamine is false.
			if (!AppContext.isUpdataExamine) {
				new UpdatePop().updataExamine(MainActivity.this, null); // 检查版本更新
			}
			// init() must come first: it creates mDialog and carPositionInfo, which onResume and
			// the request callbacks use.
			init();
			initContorlCar();
			initMoreMenu();
			// The receiver registered here is unregistered in onDestroy.
			mRegisterBoradcastReceiver();

		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// When the gesture password was skipped, only refreshFlag is set; a later resume that
		// reaches the refresh path then queries at once.
		if (AppContext.skipGesturePassword) {

			refreshFlag = true;
		} else {
			// Whenever upDateCarList is false, as after onCreate, the cached trim code is cleared
			// so openVoltageQuery fetches it again for the newly chosen car; then the dialog is
			// shown and the list reloaded.
			if (!AppContext.upDateCarList) {
				refreshFlag = false;
				SPUtils.put(AppContext.context, "CarModels", "");
				// 进入app开启刷新dialog
				mDialog.show();

				getBindingCar();// 查询车辆列表
			} else if (!StringUtils.isEmpty(AppContext.mUserChoicedCar
					.getVehicleId())) {


					// onPause removes this Runnable, so each resume restarts the 30-second loop.
					handle.postDelayed(refreshLocationData, 30000); // 30秒查询一次车辆状态

				// An immediate query runs only after returning from the background or after a
				// skipped gesture, and only if HintDialogUtils.functionLimit() allows it.
				// openVoltageQuery is cleared so the voltage chain may run again once the status
				// arrives.
				if ((Boolean) SPUtils.get(AppContext.context, "isbackground",
						false) || refreshFlag) {
					refreshFlag = false;

					if (HintDialogUtils.functionLimit()) {
						openVoltageQuery = false;
						// 查询车辆实时位置状态
						queryRealTimeCarStatus(AppContext.mUserChoicedCar);
					} else { // 判断权限级别，提示解限弹窗
						HintDialogUtils.showLimitDialog(MainActivity.this);
					}
				}


			}
		}

		// A pending maintenance message is shown once and then cleared so later resumes do not
		// repeat it.
		if (AppContext.maintenanceMessage != null) {
			showDialog(AppContext.maintenanceMessage);
			AppContext.maintenanceMessage = null;
		}

	}

	/**
	 * 查询绑定车辆
	 */
	private void getBindingCar() {

		// All shared car state is reset first, so nothing from a previously chosen car survives if
		// the query fails or returns no cars.
		carPositionInfo = new CarPositionInfo();
		AppContext.mCarMessageList.clear();
		AppContext.mUserChoicedCar = new UserCarsMessage();
		AppContext.mCarStatusMessage = new CarStatusMessage();
		AppContext.terminalSwitchList.clear();
		AppContext.gpsFlag = "";

		openVoltageQuery = false;
		// Broadcasts the empty position so listeners show a blank car before the new list arrives.
		Intent intent_car_status = new Intent();
		intent_car_status.putExtra("CarPositionInfo", carPositionInfo);
		intent_car_status.setAction(Constants.REFRESHCARSTATUS);
		intent_car_status.setAction(Constants.REFRESHCARSEXCEPTTYRETATUS);
		sendBroadcast(intent_car_status);
		// Stops the sleep check and the refresh loop; the success branch restarts the loop only
		// for a car that ends with limitCode 0.
		CarControlHandle.removeCallbacks(CarSleepStatus);
		handle.removeCallbacks(refreshLocationData);

		new CarMessageQueryTask().queryBinding(new HttpBackListener() {
			@Override
			public void onSuccess(String result) {
				// Marks the list as loaded so later resumes take the refresh path instead of
				// reloading.
				AppContext.upDateCarList = true;

				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}

				// limitCode stays 1 when the list is empty and becomes 4 when cars exist. For the
				// car flagged choseFlag "1" it becomes 2 without equipment, 5 when controlFlag is
				// "0", 3 when the service has expired and 0 otherwise. Example: a chosen car with
				// equipment, controlFlag "1" and an end time next year gives 0 and starts the
				// 30-second loop.
				AppContext.limitCode = 1;
				List<UserCarsMessage> parseList = BaseResponseHandler.parseList(
						result, new TypeToken<List<UserCarsMessage>>() {
						});

				if (!ListUtils.isEmpty(parseList)) {

					AppContext.mCarMessageList.addAll(parseList);

					AppContext.limitCode = 4;
					// If more than one car has choseFlag "1", each is processed in turn and the
					// last one stays chosen.
					for (UserCarsMessage carsmessage : parseList) {
						if (StringUtils.isEquals(carsmessage.getChoseFlag(), "1")) {

							AppContext.mUserChoicedCar = carsmessage;
							if (StringUtils.isEmpty(AppContext.mUserChoicedCar
									.getEquipmentId())) {
								AppContext.limitCode = 2;

								carPositionInfo = new CarPositionInfo();
								AppContext.mCarStatusMessage = new CarStatusMessage();

								Intent intent_car_status = new Intent();
								intent_car_status
										.setAction(Constants.REFRESHCARSTATUS);
								intent_car_status
										.setAction(Constants.CARSTATUSMESSAGE);
								intent_car_status.putExtra("CarPositionInfo",
										carPositionInfo);
								sendBroadcast(intent_car_status);

							} else {

								if (StringUtils.isEquals(AppContext.mUserChoicedCar.getControlFlag(), "0")){
									AppContext.limitCode = 5;
								}else{
									// 判断设备服务是否过期
									if (serviceEnd(AppContext.mUserChoicedCar.getEffectiveEndTime())) {
										AppContext.limitCode = 3;
									} else {
										AppContext.limitCode = 0;
										handle.postDelayed(refreshLocationData, 30000);
									}
								}

							}

							// This broadcast goes out for the chosen car in every branch, so the
							// fortify button repaints from the status just reset.
							Intent intent_car_status2 = new Intent();
							intent_car_status2
									.setAction(Constants.REFRESHCARSTATUS);
							sendBroadcast(intent_car_status2);

							// 查询车辆实时位置状态
							queryRealTimeCarStatus(AppContext.mUserChoicedCar);

						}
					}
				}

				// Called after every successful load, whether or not a chosen car was found.
				HintDialogUtils.showLimitDialog(MainActivity.this);
			}

			@Override
			public void onFail(int statusCode, String data) {
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// Failure leaves upDateCarList false, so the next resume tries the load again.
				ErrorHintUtil.hintEnter(8, MainActivity.this, statusCode, data);

			}
		});

	}

	/**
	 * 判断设备服务是否过期，7天内到期时弹出提示框
	 */
	private boolean serviceEnd(String effectiveEndTime) {

		// If the end time does not parse, this stays 0, which is earlier than now, so the service
		// counts as expired.
		long millionSeconds = 0;

		try {
			millionSeconds = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(effectiveEndTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int day = 0;

		// Expired when the end time is now or earlier.
		if (millionSeconds <= Calendar.getInstance().getTimeInMillis()) {
			return true;
		} else if (((int) ((millionSeconds - Calendar.getInstance()
				.getTimeInMillis()) / (24 * 60 * 60 * 1000)) + 1) <= 7) {

			// Days left are the whole days remaining plus one: 2.5 days left gives 2 + 1 = 3, 6
			// days 23 hours gives 7 and still warns, 7 days 1 hour gives 8 and does not.
			day = (int) ((millionSeconds - Calendar.getInstance()
					.getTimeInMillis()) / (24 * 60 * 60 * 1000)) + 1;

			HintDialogUtils.showDialog(MainActivity.this, "您的服务还有" + day
							+ "天到期", "容我等等", null, "立即前往",
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							HintDialogUtils.dissmissDialog();
							startActivity(ServicePayActivity.class);
						}
					});
		}

		// A service that has not yet ended returns false whether or not the warning was shown.
		return false;
	}

	/**
	 * 查询终端状态
	 */
	private void queryTerminalStatus() {
		// The progress dialog shows while the device's GPS switch is read.
		mDialog.show();
		new CarMessageQueryTask().queryCarSettingParams(
				AppContext.mUserChoicedCar.getVehicleHWId(), "gpsFlag",
				new HttpBackListener() {
					@Override
					public void onSuccess(String result) {
						L.d("GPS查询成功", result);
						mDialog.dismiss();

						// 查询车辆是否开启gps

						try {
							// The value is cached in AppContext.gpsFlag, so later location clicks
							// skip this query until getBindingCar clears it; if parsing fails the
							// old value stays, and anything but "1" shows the toast.
							AppContext.gpsFlag = new JSONArray(result)
									.getJSONObject(0).getString("gpsFlag");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (StringUtils.isEquals(AppContext.gpsFlag, "1")) {
							startActivity(LocationSourceActivity.class);
						} else {
							Toasttool.showToast(AppContext.context,
									"设备GPS开关已关闭    请开启");
						}

					}

					@Override
					public void onFail(int statusCode, String data) {
						L.d("GPS查询失败", statusCode + data);
						mDialog.dismiss();

						ErrorHintUtil.hintEnter(31, MainActivity.this,
								statusCode, data);
					}
				});
	}

	/**
	 * 查询车辆当前状态请求
	 */
	private void queryCarStatusRequest(final UserCarsMessage chosedCar) {

		// Called after an online position arrives and also after a failed position query.
		new CarMessageQueryTask().queryCarStatus(chosedCar.getVehicleHWId(),
				"1", "1", "1", new HttpBackListener() {
					@Override
					public void onSuccess(String result) {

						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}

						// When the stored position says offline ("0"), the fetched status is
						// discarded and an empty status is broadcast instead, so an offline car
						// shows no stale lock or defence data.
						if (StringUtils.isEquals(
								carPositionInfo.getOnlineState(), "0")) {
							carPositionInfo = new CarPositionInfo();
							AppContext.mCarStatusMessage = new CarStatusMessage();

							Intent intent_car_status = new Intent();
							intent_car_status
									.setAction(Constants.REFRESHCARSTATUS);
							sendBroadcast(intent_car_status);
						} else {
							parseResult(result);
						}

					}

					private void parseResult(String result) {

						List<CarStatusMessage> carStatusList = BaseResponseHandler
								.parseList(result,
										new TypeToken<List<CarStatusMessage>>() {
										});

						if (!ListUtils.isEmpty(carStatusList)) {
							// Only the first entry of the returned list is used.
							AppContext.mCarStatusMessage = carStatusList.get(0);

							Intent intent_car_status = new Intent();
							intent_car_status
									.setAction(Constants.REFRESHCARSTATUS);
							sendBroadcast(intent_car_status);



								// The first status after the flag was cleared starts the voltage
								// and sleep chain; later statuses skip it until getBindingCar or
								// onResume clears the flag.
								if (!openVoltageQuery) {
									openVoltageQuery = true;
									openVoltageQuery();

								}


						}
					}

					@Override
					public void onFail(int statusCode, String data) {

						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}

						ErrorHintUtil.hintEnter(28, MainActivity.this,
								statusCode, data);
					}
				});
	}

	/**
	 * Fetches the chosen car's position, keeps it in carPositionInfo and broadcasts it with
	 * REFRESHCARSTATUS. The online state picks the follow-up. A change from "1" to "0" wipes
	 * position and status, "1" also requests the full status, and any other value only stores the
	 * position.
	 */
	private void queryRealTimeCarStatus(final UserCarsMessage chosedCar) {

		Log.d("queryRealTimeCarStatus", "每 3 秒执行一次状态    方法");
		new VehicleControlTask().getCarPositionInfo(
				chosedCar.getVehicleHWId(), "1", "1", new HttpBackListener() {
					@Override
					public void onSuccess(String result) {

						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}

						try {
							JSONObject object = new JSONObject(result);
							// The positions field holds a JSON list as a string, parsed again
							// below; a JSON error here drops the whole result without a broadcast.
							String positions = object.getString("positions");
							parseObject(positions);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					private void parseObject(String result) {

						List<CarPositionInfo> carPositionInfolist = BaseResponseHandler
								.parseList(result,
										new TypeToken<List<CarPositionInfo>>() {
										});

						if (!ListUtils.isEmpty(carPositionInfolist)) {
							Intent intent_car_status = new Intent();
							intent_car_status
									.setAction(Constants.REFRESHCARSTATUS);

							// The offline case applies only when the stored record was online and
							// the new one is offline; a car already offline falls into the last
							// branch and just stores the record.
							if (StringUtils.isEquals(
									carPositionInfo.getOnlineState(), "1") &&
									StringUtils.isEquals(
											carPositionInfolist.get(0)
													.getOnlineState(), "0")) {
								// In this case the broadcast below carries the cleared record, not
								// the server's.
								carPositionInfo = new CarPositionInfo();
								AppContext.mCarStatusMessage = new CarStatusMessage();

								Intent intent_car_status2 = new Intent();
								intent_car_status2
										.setAction(Constants.REFRESHCARSTATUS);
								sendBroadcast(intent_car_status2);
							} else if (StringUtils.isEquals(
									carPositionInfolist.get(0)
											.getOnlineState(), "1")) {
								carPositionInfo = carPositionInfolist.get(0);
								// An online car triggers the status query, which may in turn start
								// the voltage chain.
								queryCarStatusRequest(AppContext.mUserChoicedCar);
							} else {
								carPositionInfo = carPositionInfolist.get(0);
							}
							// Pending JPush local notifications are cleared once the reported
							// voltage is at least 11.7; for example 12.1 clears them and resets
							// the count, 11.5 leaves them.
							if(AppContext.notificationCount >0 && Float.valueOf(carPositionInfo.getVoltage()) >= 11.7) {
								AppContext.notificationCount = 0;
								JPushInterface.clearLocalNotifications(getApplicationContext());
							}
							intent_car_status.putExtra("CarPositionInfo",
									carPositionInfo);
							sendBroadcast(intent_car_status);

						}

					}

					@Override
					public void onFail(int statusCode, String data) {

						ErrorHintUtil.hintEnter(27, MainActivity.this,
								statusCode, data);

						// A failed position query still asks for the status; that request sees the
						// previously stored onlineState.
						queryCarStatusRequest(AppContext.mUserChoicedCar);

					}
				});

	}

	/**
	 * 显示系统消息对话框
	 *
	 * @param message
	 */
	private void showDialog(String message) {
		// The reference is kept in the dialog field; the button closes it and, when no user name
		// or password is saved under UserAccount, also finishes this activity.
		dialog = new AlertDialog.Builder(this)
				.setTitle("系统消息")
				.setMessage(message)
				.setPositiveButton("我知道了",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
							                    int whichButton) {

								dialog.dismiss();
								SheredPreferencesUtils utis = new SheredPreferencesUtils(
										"UserAccount");
								String userName = utis
										.getSharedPreferencesString("userName");
								String password = utis
										.getSharedPreferencesString("password");
								if (StringUtils.isEmpty(userName)
										|| StringUtils.isEmpty(password)) {

									finish();
								}
							}
						}).show();
	}

	/**
	 * Binds the three radial-menu buttons; their clicks go to onClick(View).
	 */
	private void initContorlCar() {

		menu_fortification = (ImageView) findViewById(R.id.menu_fortification);
		tv_fortification = findView(R.id.tv_fortification);
		menu_find_car = (ImageView) findViewById(R.id.menu_find_car);
		menu_location = (ImageView) findViewById(R.id.menu_location);

		menu_fortification.setOnClickListener(this);
		menu_find_car.setOnClickListener(this);
		menu_location.setOnClickListener(this);
	}

	private void init() {
		fl_main = findView(R.id.fl_main);
		// Tapping the content area returns to the home tab and closes the radial menu.
		fl_main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_home.setChecked(true);
				if (cb_main_menu.isChecked()) {
					cb_main_menu.setChecked(false);
				}
			}
		});
		// mDialog is created with an empty message and reused by the requests.
		mDialog = DialogFactory.creatRequestDialog(this, "");
		carPositionInfo = new CarPositionInfo();

		bottom_more_menu = findView(R.id.bottom_more_menu);

		ll_main_menu = (LinearLayout) findViewById(R.id.ll_main_menu);

		cb_home = findView(R.id.cb_home);
		// cb_home and cb_more act as a pair where one stays checked: checking home unchecks more,
		// and unchecking home while more is unchecked re-checks home at once.
		cb_home.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
			                             boolean isChecked) {
				if (isChecked) {
					if (cb_more.isChecked()) {
						cb_more.setChecked(false);
					}
				} else {
					if (!cb_more.isChecked()) {
						cb_home.setChecked(true);
					}
				}

			}
		});
		cb_more = findView(R.id.cb_more);
		// Checking more closes the radial menu, unchecks home, shows the panel and animates it
		// from its current translation to -6 × menuHeight, e.g. -720 for a 120-pixel bar.
		// Unchecking re-checks home, hides the panel and animates it to +6 × menuHeight. A single
		// value in ofFloat starts the animation from the current value.
		cb_more.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
			                             boolean isChecked) {
				if (isChecked) {
					if (cb_main_menu.isChecked()) {
						cb_main_menu.setChecked(false);
					}
					if (cb_home.isChecked()) {
						cb_home.setChecked(false);
					}
					bottom_more_menu.setVisibility(View.VISIBLE);

					ObjectAnimator.ofFloat(bottom_more_menu, "translationY",
							-menuHeight * 6).setDuration(200).start();
				} else {
					if (!cb_home.isChecked()) {
						cb_home.setChecked(true);
					}

					bottom_more_menu.setVisibility(View.INVISIBLE);
					ObjectAnimator.ofFloat(bottom_more_menu, "translationY",
							menuHeight * 6).setDuration(200).start();
				}

			}
		});
		// 获取按钮高度 宽度
		ll_main_menu.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The listener is never removed, so these sizes follow every layout change
						// of the bar.
						menuHeight = ll_main_menu.getHeight();
						menuWidht = ll_main_menu.getWidth();
					}
				});

		// toggleMenuAnim replaces this set on each toggle; this first set gives its cancel() a
		// target.
		animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new AnticipateOvershootInterpolator());

		ll_button1 = findView(R.id.ll_button1);
		ll_button2 = findView(R.id.ll_button2);
		ll_button3 = findView(R.id.ll_button3);
		cb_main_menu = findView(R.id.cb_main_menu);
		// Every change of cb_main_menu, from a tap or from setChecked elsewhere, runs the open or
		// close animation. setChecked with an unchanged state fires no listener, so nothing
		// repeats.
		cb_main_menu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
			                             boolean isChecked) {

				toggleMenuAnim(isChecked);
			}
		});

	}

	private void toggleMenuAnim(boolean open) {
		// A started AnimatorSet ignores another start() and the animations added to it since, so
		// each toggle plays the three buttons' animations in a set of its own, started once.
		animatorSet.cancel();
		animatorSet = new AnimatorSet();
		animatorSet.setInterpolator(new AnticipateOvershootInterpolator());
		if (open) {
			// Opening the menu forces the home tab and closes the more panel through their
			// listeners.
			cb_home.setChecked(true);
			cb_more.setChecked(false);

			// Opening fans the buttons out. With menuHeight 100 and menuWidht 500, button 1 ends
			// at (-100, -170) spinning 0 to 360, button 2 rises straight to -170, and button 3
			// ends at (100, -170) spinning back from 360. The values are computed in int, so
			// -menuHeight * 170 / 100 truncates.
			animatorSet.playTogether(
					ObjectAnimator.ofFloat(ll_button1, "translationX", 0,
							-menuWidht / 5).setDuration(500),
					ObjectAnimator.ofFloat(ll_button1, "translationY", 0,
							-menuHeight * 170 / 100).setDuration(500),
					ObjectAnimator.ofFloat(ll_button1, "rotation", 0, 360)
							.setDuration(500));

			animatorSet.playTogether(
					ObjectAnimator.ofFloat(ll_button2, "translationY", 0,
							-menuHeight * 170 / 100).setDuration(500),
					ObjectAnimator.ofFloat(ll_button2, "rotation", 0, 0)
							.setDuration(500));

			animatorSet.playTogether(
					ObjectAnimator.ofFloat(ll_button3, "translationX", 0,
							menuWidht / 5).setDuration(500),
					ObjectAnimator.ofFloat(ll_button3, "translationY", 0,
							-menuHeight * 170 / 100).setDuration(500),
					ObjectAnimator.ofFloat(ll_button3, "rotation", 360, 0)
							.setDuration(500));

			animatorSet.start();

		} else {
			// Closing runs the same paths from the fanned-out positions back to 0, with the spins
			// reversed.
			animatorSet.playTogether(
					ObjectAnimator.ofFloat(ll_button1, "translationX", -menuWidht / 5,
							0).setDuration(500),
					ObjectAnimator.ofFloat(ll_button1, "translationY", -menuHeight * 170 / 100,
							0).setDuration(500),
					ObjectAnimator.ofFloat(ll_button1, "rotation", 360, 0)
							.setDuration(500));
			animatorSet.playTogether(
					ObjectAnimator.ofFloat(ll_button2, "translationY",-menuHeight * 170 / 100,
							0).setDuration(500),
					ObjectAnimator.ofFloat(ll_button2, "rotation", 0, 0)
							.setDuration(500));
			animatorSet.playTogether(
					ObjectAnimator.ofFloat(ll_button3, "translationX", menuWidht / 5,
							0).setDuration(500),
					ObjectAnimator.ofFloat(ll_button3, "translationY", -menuHeight * 170 / 100,
							0).setDuration(500),
					ObjectAnimator.ofFloat(ll_button3, "rotation", 0, 360)
							.setDuration(500));

			animatorSet.start();
		}
		// Only cb_main_menu's listener calls this, so the box already has this state and
		// setChecked fires no second callback.
		cb_main_menu.setChecked(open);
	}

	/**
	 * Routes every entry of the more panel to onClick(View).
	 */
	private void initMoreMenu() {

		findView(R.id.more_carmanage).setOnClickListener(this); // 车辆管理
		findView(R.id.more_finally_equipment).setOnClickListener(this); // 终端设置
		findView(R.id.more_device_safety).setOnClickListener(this); // 设备安全设置
		findView(R.id.more_state_switch).setOnClickListener(this); // 状态开关
		findView(R.id.more_unlock).setOnClickListener(this); // 紧急解锁
		findView(R.id.more_illegal_search).setOnClickListener(this); // 违章查询
		findView(R.id.more_car_info_search).setOnClickListener(this); // 车况查询
		findView(R.id.more_online_pay).setOnClickListener(this); // 在线支付
		findView(R.id.more_gesture).setOnClickListener(this); // 手势密码
		findView(R.id.more_person_center).setOnClickListener(this); // 个人中心

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.menu_fortification:// 设防
				cb_main_menu.setChecked(false);

				// functionAstrict(1) passes only when commands are allowed and no command click
				// was accepted in the last 3 seconds; a refused fast click replays speechContent
				// slot 1.
				if (functionAstrict(1)) {
					lockCarControl();
				}
				break;

			case R.id.menu_location:// 定位
				cb_main_menu.setChecked(false);

				// Location needs command permission, ownership (ownerFlag "1") and the GPS switch
				// on; an unknown switch state is first queried from the device.
				if (!HintDialogUtils.functionLimit()) {
					HintDialogUtils.showLimitDialog(this);
				} else {
					if (StringUtils.isEquals(
							AppContext.mUserChoicedCar.getOwnerFlag(), "1")) {
						if(StringUtils.isEmpty(AppContext.gpsFlag)) {
							queryTerminalStatus();
						}else {
							if (StringUtils.isEquals(AppContext.gpsFlag, "1")) {
								Intent intent = new Intent(MainActivity.this, LocationSourceActivity.class);
								intent.putExtra("VehicleId", AppContext.mUserChoicedCar.getVehicleId());
								startActivity(intent);
							} else {
								Toasttool.showToast(AppContext.context,
										"设备GPS开关已关闭    请开启");
							}
						}

					} else {
						Toasttool.showToast(
								MainActivity.this,
								"您不是您所选中的车的车主，无法查看车辆定位");
					}
				}
				break;

			case R.id.menu_find_car:// 寻车
				cb_main_menu.setChecked(false);

				// Find-car is refused while the reported speed exceeds 5: speed 6 shows the
				// dialog, 5 goes on to the debounce check.
				if (Float.valueOf(carPositionInfo.getSpeed()) > 5) {

				 HintDialogUtils.showDialog(MainActivity.this, "车辆行驶状态下无法使用寻车功能", "我知道了", null);

				} else if (functionAstrict(5)) {
					findCarControl();
				}
				break;

			case R.id.more_carmanage:// 车辆管理
				startActivity(CarManageUI.class);
				break;

			case R.id.more_finally_equipment:// 终端设置
				if (!HintDialogUtils.functionLimit()) {
					HintDialogUtils.showLimitDialog(this);
				} else {
					if (!StringUtils.isEquals("1",
							AppContext.mUserChoicedCar.getOwnerFlag())) {
						Toasttool.showToast(this,
								"您不是选定车辆的车主，不能进行此项操作");
					} else {
						startActivity(TerminalSettingsActivity.class);
					}
				}
				break;
			case R.id.more_device_safety:// 设备设防
				if (!HintDialogUtils.functionLimit()) {
					HintDialogUtils.showLimitDialog(this);
				} else {
					if (!StringUtils.isEquals("1",
							AppContext.mUserChoicedCar.getOwnerFlag())) {
						Toasttool.showToast(this,
								"您不是选定车辆的车主，不能进行此项操作");
					} else {
						startActivity(MoreSetSafeActivity.class);
					}
				}
				break;
			case R.id.more_state_switch:// 状态开关
				startActivity(StateSwitchActivity.class);
				break;
			case R.id.more_unlock:// 紧急解锁
				// Emergency unlock uses slot 0 of speechContent for its fast-repeat sound.
				if (functionAstrict(0)) {
					unlockCarControl();
				}
				break;

			case R.id.more_illegal_search:// 违章查询
				if (!HintDialogUtils.functionLimit()) {
					HintDialogUtils.showLimitDialog(this);
				} else {
					startActivity(TrafficViolationSelectActivity.class);
				}
				break;
			case R.id.more_car_info_search:// 车况查询
				if (!HintDialogUtils.functionLimit()) {
					HintDialogUtils.showLimitDialog(this);
				} else {
					startActivity(InfoActivity.class);
				}
				break;
			case R.id.more_online_pay:// 在线支付
				// Online payment opens when limitCode is 0 or 3, so a car whose service has
				// expired can still reach ServicePayActivity.
				if (AppContext.limitCode == 0 || AppContext.limitCode == 3) {
					startActivity(ServicePayActivity.class);
				} else {
					HintDialogUtils.showLimitDialog(this);
				}
				break;
			case R.id.more_gesture:// 手势
				startActivity(GesturePassWord.class);
				break;
			case R.id.more_person_center:// 个人中心
				startActivity(PersonalCenterActivity.class);
				break;


			default:
				break;

		}
	}

	/**
	 * 寻车
	 */
	private void findCarControl() {
		// The three commands and requestCarControl call setControlCarStatus with the same fixed
		// arguments and differ only in the JSON body built by ParamsMapUtil.
		new VehicleControlTask().setControlCarStatus( "1", "1", AppContext.mUserChoicedCar
						.getVehicleHWId(), "5723648", null,
				new JSONObject(new ParamsMapUtil().getFindCarStatusMap("1"))
						.toString(), new HttpBackListener() {
					@Override
					public void onSuccess(String result) {

						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
						Intent intent_car_status = new Intent();
						// isNeedFlash asks REFRESHCARSTATUS listeners to flash; slot 5 is then set
						// to 0.
						intent_car_status.putExtra("isNeedFlash", true);
						intent_car_status.setAction(Constants.REFRESHCARSTATUS);
						sendBroadcast(intent_car_status);
						speechContent.set(5, 0);
					}

					@Override
					public void onFail(int statusCode, String data) {
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
						// Slot 5 records the failure sound, though functionAstrict(5) never plays
						// that slot; it broadcasts the flash request instead.
						AppContext.getSoundPool().play(69);
						speechContent.set(5, 69);
						ErrorHintUtil.hintEnter(61, MainActivity.this,
								statusCode, data);
					}
				});
	}

	/**
	 * 紧急解锁
	 */
	private void unlockCarControl() {
		new VehicleControlTask()
				.setControlCarStatus("1", "1", AppContext.mUserChoicedCar
								.getVehicleHWId(), "5723648", null,
						new JSONObject(new ParamsMapUtil()
								.getLockStatusMap("1")).toString(),
						new HttpBackListener() {
							@Override
							public void onSuccess(String result) {
								// Success plays and records its sound in slot 0, so a click within
								// 3 seconds replays it instead of resending.
								AppContext.getSoundPool().play(62);
								speechContent.set(0, 62);
							}

							@Override
							public void onFail(int statusCode, String data) {
								if (mDialog.isShowing()) {
									mDialog.dismiss();
								}
								// Failure records its own sound in slot 0, replacing the earlier
								// outcome.
								AppContext.getSoundPool().play(67);
								speechContent.set(0, 67);
								ErrorHintUtil.hintEnter(61, MainActivity.this,
										statusCode, data);
							}
						});
	}

	/**
	 * 设防
	 */
	private void lockCarControl() {
		new VehicleControlTask()
				.setControlCarStatus("1", "1", AppContext.mUserChoicedCar
								.getVehicleHWId(), "5723648", null,
						new JSONObject(new ParamsMapUtil()
								.getLockStatusMap("0")).toString(),
						new HttpBackListener() {
							@Override
							public void onSuccess(String result) {
								// Slot 1 holds the sound of the latest fortify outcome: the
								// success sound here, the failure sound below.
								AppContext.getSoundPool().play(61);
								speechContent.set(1, 61);
							}

							@Override
							public void onFail(int statusCode, String data) {
								if (mDialog.isShowing()) {
									mDialog.dismiss();
								}
								AppContext.getSoundPool().play(66);
								speechContent.set(1, 66);
								ErrorHintUtil.hintEnter(61, MainActivity.this,
										statusCode, data);
							}
						});
	}

	/**
	 * 请求车辆控制
	 */
	private void requestCarControl() {

		// Sends the request-control body; success is only logged and failure goes to ErrorHintUtil
		// with code 29. Called by the 3-second loop, by arg1 3 and by the chip-version step.
		new VehicleControlTask()
				.setControlCarStatus("1", "1", AppContext.mUserChoicedCar
								.getVehicleHWId(), "5723648", null,
						new JSONObject(new ParamsMapUtil()
								.getRequestCarControlMap("1")).toString(),
						new HttpBackListener() {
							@Override
							public void onSuccess(String result) {

								Log.d("requestCarControl", "请求车辆控制  成功" + result);

							}

							@Override
							public void onFail(int statusCode, String data) {

								ErrorHintUtil.hintEnter(29, MainActivity.this,
										statusCode, data);

							}
						});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;

		// The menu key is consumed with no action because flag stays true.
		if (keyCode == KeyEvent.KEYCODE_MENU) {// 设置键

		} else if (keyCode == KeyEvent.KEYCODE_BACK) { // 返回键

			Toasttool.cancelToast();
			Log.d("返回键", "赋值isbackground");
			// Back does not finish the activity: it records isReturn and moves the whole task to
			// the background, so the activity and its state stay alive.
			SPUtils.put(AppContext.context, "isReturn", true);
			moveTaskToBack(true);
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops the timed loops while not in the foreground; onResume restarts the 30-second one.
		handle.removeCallbacks(refreshLocationData);
		CarControlHandle.removeCallbacks(CarControlData);
		queryRealTimeCarStatusHandle
				.removeCallbacks(queryRealTimeCarStatusData);

	}

	@Override
	protected void onStop() {
		super.onStop();

		queryRealTimeCarStatusHandle.removeCallbacks(CarControlData);
		handle.removeCallbacks(refreshLocationData);
		queryRealTimeCarStatusHandle
				.removeCallbacks(queryRealTimeCarStatusData);
		// Also cancels queued HTTP requests tagged abcGet.
		AppContext.getHttpQueues().cancelAll("abcGet");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears isMainRun and automaticLogin, removes pending Runnables from all three handlers
		// so none runs after destruction, and unregisters the receiver registered in onCreate.
		AppContext.isMainRun = false;
		SPUtils.put(AppContext.context, "automaticLogin", false);
		CarControlHandle.removeCallbacks(CarSleepStatus);
		handle.removeCallbacks(refreshLocationData);
		CarControlHandle.removeCallbacks(CarControlData);
		queryRealTimeCarStatusHandle
				.removeCallbacks(queryRealTimeCarStatusData);
		queryRealTimeCarStatusHandle.removeCallbacks(CarControlData);
		unregisterReceiver(mBroadcastReceiver);

		// Local notifications are cleared only when AppContext counts some.
		if(AppContext.notificationCount >0 ) {
			JPushInterface.clearLocalNotifications(getApplicationContext());
		}
	}

	/**
	 * 注册广播
	 */
	private void mRegisterBoradcastReceiver() {

		// Because this activity listens to REFRESHCARSTATUS, its own status broadcasts also come
		// back here and repaint the fortify button.
		IntentFilter myIntentFilter = new IntentFilter();

		myIntentFilter.addAction(Constants.REFRESHAUTHENTICATIONFAILURE);
		myIntentFilter.addAction(Constants.REFRESHCARSEXCEPTTYRETATUS);
		myIntentFilter.addAction(Constants.REFRESHCARSTATUS);
		myIntentFilter.addAction(Constants.QUERY_CAR_STATUS);
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// 鉴权失败，需要重新登陆，才能使用车控，需要返回登录页面
			if (StringUtils.isEquals(intent.getAction(),
					Constants.REFRESHAUTHENTICATIONFAILURE)) {
				// The login page opens only when the isAuthenticationFailure preference is true.
				if ((Boolean) SPUtils.get(AppContext.context,
						"isAuthenticationFailure", false)) {
					intent = new Intent(MainActivity.this, Login.class);
					startActivity(intent);

				}

			} else if (StringUtils.isEquals(intent.getAction(),
					Constants.REFRESHCARSEXCEPTTYRETATUS)) {
				// This action resets the command debounce so the next command click passes.
				lastClickTime = 0;
			}
			if (StringUtils.isEquals(intent.getAction(),
					Constants.REFRESHCARSEXCEPTTYRETATUS)
					|| StringUtils.isEquals(intent.getAction(),
					Constants.REFRESHCARSTATUS)) {
				// Both refresh actions repaint the fortify button from
				// AppContext.mCarStatusMessage.
				setLockImgStatus();
			}

			if (StringUtils.isEquals(intent.getAction(),
					Constants.QUERY_CAR_STATUS)) {

				// QUERY_CAR_STATUS lets other screens ask for one immediate position query.
				queryRealTimeCarStatus(AppContext.mUserChoicedCar);
			}

		}
	};

	/**
	 * 控制锁色
	 */
	private void setLockImgStatus() {

		// 设防状态有两个来源：isInDefend 和 lock，若有一个为设防，则认为当前是设防状态
		String isIndefend = AppContext.mCarStatusMessage.getIsInDefend();
		String lock = AppContext.mCarStatusMessage.getLock();
		// Only isInDefend "0" with lock "0" on a car that has an equipment id shows the plain
		// lock. A car without equipment, isInDefend "1", or any other combination such as "0" with
		// lock "1" shows the checked, blue look.
		if (StringUtils.isEquals(isIndefend, "1")) {
			menu_fortification.setImageResource(R.drawable.main_lock_checked);
			tv_fortification.setTextColor(getResources().getColor(
					R.color.blue_text));

		} else if(StringUtils.isEquals(isIndefend, "0") && StringUtils.isEquals(lock, "0")){
			if (StringUtils.isEmpty(AppContext.mUserChoicedCar.getEquipmentId())) {// 未绑定设备
				menu_fortification.setImageResource(R.drawable.main_lock_checked);
				tv_fortification.setTextColor(getResources().getColor(
						R.color.blue_text));
			}else{
				menu_fortification.setImageResource(R.drawable.main_lock);
				tv_fortification.setTextColor(getResources().getColor(
						R.color.tjj_text_color));
			}

		} else {
			menu_fortification.setImageResource(R.drawable.main_lock_checked);
			tv_fortification.setTextColor(getResources().getColor(
					R.color.blue_text));
		}

	}

	/**
	 * 查询车辆设置参数
	 
	 * @param flag
	 *            参数标识
	 **/
	private void searchSetting(final String flag) {
		new CarMessageQueryTask().searchSetting(
				AppContext.mUserChoicedCar.getVehicleHWId(), flag,

				new HttpBackListener() {
					@Override
					public void onSuccess(String result) {
						L.d(TAG, "获取车型代号：" + result);
						try {
							// The trim code is cached under CarModels and openVoltageQuery() is
							// called again so it can continue now that the code is known; on
							// failure the chain stops until openVoltageQuery runs again.
							String trimCode = new JSONArray(result)
									.getJSONObject(0).getString("trimCode");
							SPUtils.put(AppContext.context, "CarModels",
									trimCode);

							openVoltageQuery();

						} catch (JSONException e) {
							e.printStackTrace();
							L.e(TAG, "车型代号解析失败");
						}
					}

					@Override
					public void onFail(int statusCode, String data) {
						L.e(TAG, "查询" + flag + "失败");
					}
				});
	}

	/**
	 * 查询车辆芯片是否休眠
	 
	 * @param flag
	 *            参数标识
	 **/
	private void getSleepStatus(final String flag) {
		new CarMessageQueryTask().searchSetting(
				AppContext.mUserChoicedCar.getVehicleHWId(), flag,
				new HttpBackListener() {
					@Override
					public void onSuccess(String result) {
						L.d(TAG, "芯片休眠状态：" + result);
						try {
							// Only a sleepStatus of "0" continues to the chip-version query; other
							// values and failures end the chain here.
							if (StringUtils.isEquals("0", new JSONArray(result)
									.getJSONObject(0).getString("sleepStatus"))) {

								getChipVersions();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int statusCode, String data) {
						L.e(TAG, "查询" + flag + "失败");
					}
				});
	}
	/**
	 * 查询芯片版本号
	 */
	private void getChipVersions() {
		new CarMessageQueryTask().searchSetting(
				AppContext.mUserChoicedCar.getVehicleHWId(), "chipVersion",
				new HttpBackListener() {
					@Override
					public void onSuccess(String result) {
						L.d(TAG, "芯片版本号：" + result);
						// The version result is only logged; its success is what triggers the
						// control request.
						requestCarControl();
					}

					@Override
					public void onFail(int statusCode, String data) {
						L.e(TAG, "芯片版本查询失败");
					}
				});
	}

	/**
	 * 设置车控命令
	 */
	private boolean functionAstrict(int i) {
		// Returns true when the command may be sent. Clicks are measured against the last accepted
		// click, not the last click: after an accepted click at 10.0 s, taps at 11.0 s and 12.5 s
		// are refused and 13.1 s passes, as 3.1 s have elapsed.
		boolean isExecute = true;
		newestClickTime = System.currentTimeMillis();
		// A limited account gets the limit dialog and false, without touching lastClickTime.
		if (!HintDialogUtils.functionLimit()) {
			HintDialogUtils.showLimitDialog(this);
			isExecute = false;
		}else {
			if (lastClickTime == 0) {
				lastClickTime = System.currentTimeMillis();
			} else {
				// A refused click does not update lastClickTime and gives feedback instead: index
				// 5 sends a flash broadcast, another valid index replays its stored sound, an
				// index at or past the list size stays silent.
				if (newestClickTime - lastClickTime < 3000) {
					if (i >= speechContent.size()) {
						return false;
					} else if (i == 5) {
						Intent intent_car_status = new Intent();
						intent_car_status.putExtra("isNeedFlash", true);
						intent_car_status.setAction(Constants.REFRESHCARSTATUS);
						sendBroadcast(intent_car_status);
					}else {
						AppContext.getSoundPool().play(speechContent.get(i));
					}
					return false;
				}
				// An accepted click restarts the 3-second window.
				lastClickTime = System.currentTimeMillis();
			}
		}
		return isExecute;
	}

	/**
	 * 开启电压查询
	 */
	private void openVoltageQuery(){

		// The chain runs only when isInDefend is not "0" and the stored position is online ("1").
		if (!StringUtils.isEquals(AppContext.mCarStatusMessage.getIsInDefend(), "0")) {
			if (StringUtils.isEquals(carPositionInfo.getOnlineState(), "1")) {

				String codeName = (String) SPUtils.get(AppContext.context, "CarModels", "");
				// Without a cached trim code it is fetched first, and searchSetting calls back
				// here once it is stored; codes for which the Tools model check returns true get
				// no sleep check.
				if (StringUtils.isEmpty(codeName)) {
					searchSetting("trimCode");
				} else if (Tools.isBMWCarModels(codeName)) {

				} else {
					// Removing before posting keeps at most one CarSleepStatus pending on
					// CarControlHandle.
					CarControlHandle.removeCallbacks(CarSleepStatus);
					CarControlHandle.post(CarSleepStatus);
				}
			}
		}
	}

}
