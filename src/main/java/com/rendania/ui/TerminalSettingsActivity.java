/*
 * Shows the chosen device's on/off switches and lets the user flip them, with an entry into
 * factory settings that is guarded by a password. On first open, the keys in SWITCHES are queried
 * one after another through a recursive callback chain. When the last answer arrives, the results
 * are cached in AppContext.terminalSwitchList and drawn as rows; if the cache is already filled,
 * it is drawn straight away. Flipping a row sends the new value, and a failure sets the button
 * back, with switchRevert keeping that revert from being sent. The factory row asks for a
 * password, has the server check it, then opens FactorySettingsActivity.
 */
package com.rendania.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.common.StringUtils;
import com.rendania.engine.http.task.CarMessageQueryTask;
import com.rendania.engine.http.task.FactorySettingTask;
import com.rendania.entitys.TerminalStatus;
import com.rendania.gesture.util.L;
import com.rendania.net.HttpBackListener;
import com.rendania.util.DialogFactory;
import com.rendania.util.ErrorHintUtil;
import com.rendania.util.Toasttool;
import com.rendania.view.SwitchButton;
import com.mh.yunfangdao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *@description：终端设置
 * The device's switches, each read with queryCarSettingParams(hwId, key) (data [{key:"0|1"}]) and
 * changed with vehicleSwitchSettingsRequest(code=key, hwId, switchStatus={"key":"0|1"},
 * settingCode=flag). The list is kept in AppContext.terminalSwitchList until the car list is
 * reloaded. Below the switches, factory settings open behind the factory password.
 */
public class TerminalSettingsActivity extends BaseActivity implements View.OnClickListener {

	public static final String TAG = "TerminalSettingsActivity";

	/** 终端开关：查询与设置用的键，显示名称 */
	private static final String[][] SWITCHES = {
			{ "gpsFlag", "GPS定位开关" } };

	private TextView tv_title_center;
	private TextView tv_title_back;
	private LinearLayout ll_terminal_switch_list;
	private LinearLayout ll_factory_settings;
	/**
	 * Covers the initial query chain, while mDialog covers each switch change.
	 */
	private Dialog dialog;
	private Dialog mDialog;

	/**
	 * addAll copies references, so these TerminalStatus objects are the same ones held in
	 * AppContext.terminalSwitchList; setSwitchFlag after a successful change therefore updates the
	 * cache too.
	 */
	private List<TerminalStatus> terminalSwitchs = new ArrayList<TerminalStatus>();
	// set while a failed change puts the switch back, so that change is not sent again
	private boolean switchRevert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terminal_settings_activity);
		initView();
		// An empty cache means the switches must be fetched. A filled cache is shown with no
		// request, so the rows show whatever states the cache holds.
		if (AppContext.terminalSwitchList.isEmpty()) {
			dialog.show();
			queryTerminalSwitch(0);
		} else {
			terminalSwitchs.addAll(AppContext.terminalSwitchList);
			showSwitchs();
		}
	}

	private void initView() {
		tv_title_center = (TextView) findViewById(R.id.tv_title_center);
		tv_title_center.setText("终端设置");
		tv_title_center.setVisibility(View.VISIBLE);
		tv_title_back = (TextView) findViewById(R.id.tv_title_back);
		tv_title_back.setVisibility(View.VISIBLE);
		tv_title_back.setOnClickListener(this);

		ll_terminal_switch_list = (LinearLayout) findViewById(R.id.ll_terminal_switch_list);
		ll_factory_settings = (LinearLayout) findViewById(R.id.ll_factory_settings);
		ll_factory_settings.setOnClickListener(this);

		dialog = DialogFactory.creatRequestDialog(this, "正在获取数据");
		mDialog = DialogFactory.creatRequestDialog(this, "正在修改");
	}

	/**
	 * 依次查询各开关状态，全部成功后显示
	 */
	private void queryTerminalSwitch(final int index) {
		// Past the last key, every query has succeeded, so the cache is replaced and the rows are
		// drawn. With the single gpsFlag entry, index 0 queries it and index 1 lands here.
		if (index >= SWITCHES.length) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			AppContext.terminalSwitchList.clear();
			AppContext.terminalSwitchList.addAll(terminalSwitchs);
			showSwitchs();
			return;
		}
		final String key = SWITCHES[index][0];
		new CarMessageQueryTask().queryCarSettingParams(
				AppContext.mUserChoicedCar.getVehicleHWId(), key,
				new HttpBackListener() {
					@Override
					public void onSuccess(String result) {
						L.d(TAG, key + "：" + result);
						// Defaults to "0" when the answer isn't a JSON array whose first object
						// has the key (an empty array throws too), so an unreadable answer still
						// adds a row, shown as off.
						String flag = "0";
						try {
							flag = new JSONArray(result).getJSONObject(0).getString(key);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Keeps the global gpsFlag in step with what the device reports.
						if ("gpsFlag".equals(key)) {
							AppContext.gpsFlag = flag;
						}
						TerminalStatus status = new TerminalStatus();
						status.setSwitchKey(key);
						status.setSwitchName(SWITCHES[index][1]);
						status.setSwitchFlag(flag);
						terminalSwitchs.add(status);
						// The next query starts only after this answer, so the switches are
						// fetched in sequence, never in parallel.
						queryTerminalSwitch(index + 1);
					}

					@Override
					public void onFail(int statusCode, String data) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						// One failure stops the chain and drops the results collected so far. No
						// rows are drawn and the cache stays empty, so the next open queries
						// again.
						terminalSwitchs.clear();
						ErrorHintUtil.hintEnter("gpsFlag".equals(key) ? 31 : 23,
								TerminalSettingsActivity.this, statusCode, data);
					}
				});
	}

	private void showSwitchs() {
		// Cleared first so that redrawing never duplicates rows.
		ll_terminal_switch_list.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (final TerminalStatus status : terminalSwitchs) {
			// Inflated against the parent without attaching (false), so the row gets LinearLayout
			// params and addView attaches it.
			View row = inflater.inflate(R.layout.terminal_settings_item,
					ll_terminal_switch_list, false);
			TextView tv_switch_name = (TextView) row.findViewById(R.id.tv_switch_name);
			tv_switch_name.setText(status.getSwitchName());
			SwitchButton sb_terminal_switch = (SwitchButton) row
					.findViewById(R.id.sb_terminal_switch);
			// Checked before the listener is attached, so showing the state sends nothing.
			sb_terminal_switch.setChecked(StringUtils.isEquals("1", status.getSwitchFlag()));
			sb_terminal_switch
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// If the revert in setTerminalSwitch fires this listener, the flag is
							// consumed here; that method also clears the flag right after
							// setChecked, so it never outlives the revert.
							if (switchRevert) {
								switchRevert = false;
							} else {
								setTerminalSwitch(status, isChecked ? "1" : "0", buttonView);
							}
						}
					});
			ll_terminal_switch_list.addView(row);
		}
	}

	/**
	 * 下发开关设置
	 */
	private void setTerminalSwitch(final TerminalStatus status, final String flag,
			final CompoundButton buttonView) {
		String switchStatus = "";
		try {
			// With key gpsFlag and flag "1", this gives {"gpsFlag":"1"}; the same flag also goes
			// as the last argument on its own.
			switchStatus = new JSONObject().put(status.getSwitchKey(), flag).toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mDialog.show();
		new FactorySettingTask().vehicleSwitchSettingsRequest(status.getSwitchKey(),
				AppContext.mUserChoicedCar.getVehicleHWId(), switchStatus, flag,
				new HttpBackListener() {
					@Override
					public void onSuccess(String result) {
						mDialog.dismiss();
						// The stored flag changes only after the server accepts, so the failure
						// path below can still read the old value from status.
						status.setSwitchFlag(flag);
						// MainActivity's location check reads the cached GPS switch.
						if ("gpsFlag".equals(status.getSwitchKey())) {
							AppContext.gpsFlag = flag;
						}
						Toasttool.showToast(AppContext.context, "终端设置开关更新成功");
					}

					@Override
					public void onFail(int statusCode, String data) {
						mDialog.dismiss();
						// 恢复开关原状态
						switchRevert = true;
						// status still holds the flag from before the change, so the button goes
						// back to it; with switchRevert set, the listener doesn't send this revert
						// as a new change.
						buttonView.setChecked(StringUtils.isEquals("1", status.getSwitchFlag()));
						switchRevert = false;
						ErrorHintUtil.hintEnter(49, TerminalSettingsActivity.this,
								statusCode, data);
					}
				});
	}

	/**
	 * 工厂设置密码输入框
	 */
	private void showFactoryPasswordDialog() {
		final EditText et_factory_pwd = new EditText(this);
		et_factory_pwd.setHint("请输入工厂密码");
		// The password variation masks the typed text.
		et_factory_pwd.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		new AlertDialog.Builder(this).setTitle("工厂设置").setView(et_factory_pwd)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Trimmed, so input made only of spaces counts as empty and nothing is
						// sent.
						String pwd = et_factory_pwd.getText().toString().trim();
						if (StringUtils.isEmpty(pwd)) {
							Toasttool.showToast(TerminalSettingsActivity.this, "请输入工厂密码");
						} else {
							factoryValPwd(pwd);
						}
					}
				}).show();
	}

	/**
	 * 验证工厂密码，通过后进入工厂设置
	 */
	private void factoryValPwd(String pwd) {
		// Local to this request, separate from the screen's dialog and mDialog fields.
		final Dialog pwdDialog = DialogFactory.creatRequestDialog(this, "正在验证密码");
		pwdDialog.show();
		new FactorySettingTask().factoryValPwdRequest(pwd, new HttpBackListener() {
			@Override
			public void onSuccess(String result) {
				pwdDialog.dismiss();
				// Factory settings open only after the server accepts the password; the typed
				// password isn't stored anywhere on this screen.
				startActivity(FactorySettingsActivity.class);
			}

			@Override
			public void onFail(int statusCode, String data) {
				pwdDialog.dismiss();
				ErrorHintUtil.hintEnter(51, TerminalSettingsActivity.this, statusCode, data);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_back:
			finish();
			break;
		case R.id.ll_factory_settings:
			showFactoryPasswordDialog();
			break;
		default:
			break;
		}
	}
}
