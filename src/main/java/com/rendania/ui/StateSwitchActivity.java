/*
 * Shows reminder switches from a list that VoiceStateUtil loads into the shared
 * AppContext.mVoiceStatusList, and lets the user toggle them. The adapter builds each row with its
 * switch set from a voiceFlag of "1" and a listener bound to that row's VoiceStatus. A toggle goes
 * straight to changeSwitchStatusRequest, which updates flags in the shared list, applies group
 * rules for a type "30" item and items with an id above 2, saves the whole list through
 * VoiceStateUtil and shows a toast. No network request is made.
 */
package com.rendania.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;

import com.rendania.adapter.BaseAbsListAdapter;
import com.rendania.app.AppContext;
import com.rendania.app.BaseActivity;
import com.rendania.common.StringUtils;
import com.rendania.entitys.VoiceStatus;
import com.rendania.util.Toasttool;
import com.rendania.util.VoiceStateUtil;
import com.rendania.view.SwitchButton;
import com.mh.yunfangdao.R;

/**
 * 提醒状态开关
 *
 */

public class StateSwitchActivity extends BaseActivity {

    private BaseAbsListAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_switch_ui);
        // Loaded before initView() because the adapter is built over this list.
        AppContext.mVoiceStatusList = VoiceStateUtil.getVoiceStatus();
        initView();
    }


    private void initView() {
        TextView tv_title_center = (TextView) findViewById(R.id.tv_title_center);
        tv_title_center.setText(R.string.mh_state_switch);
        tv_title_center.setVisibility(View.VISIBLE);
        TextView tv_title_back = (TextView) findViewById(R.id.tv_title_back);
        tv_title_back.setVisibility(View.VISIBLE);
        tv_title_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView lv_remind_state = (ListView) findViewById(R.id.lv_remind_state);
        adapter = getAdapter();
        lv_remind_state.setAdapter(adapter);
    }

    private BaseAbsListAdapter getAdapter() {
        return new BaseAbsListAdapter(StateSwitchActivity.this, AppContext.mVoiceStatusList) {
            // Each call inflates a new row and reads the item at position from the adapter's list.
            public View inflate(int position, View convertView, ViewGroup parent) {
                final VoiceStatus voiceStatus = (VoiceStatus) list.get(position);
                View view = LayoutInflater.from(context).inflate(R.layout.remind_state_item, null);
                TextView title = (TextView) view.findViewById(R.id.remind_switch_title);
                SwitchButton viewBtn = (SwitchButton) view.findViewById(R.id.remind_switch);
                View line = (View) view.findViewById(R.id.remind_line);
                // The divider is visible only on the row whose id is "2".
                if (StringUtils.isEquals(voiceStatus.getId(), "2")) {
                    line.setVisibility(View.VISIBLE);
                } else {
                    line.setVisibility(View.GONE);
                }
                title.setText(voiceStatus.getVoiceContent());
                // The checked state is set before the listener is attached, so filling a row does
                // not fire a save.
                viewBtn.setChecked(StringUtils.isEquals(voiceStatus.getVoiceFlag(), "1"));
                viewBtn.setOnCheckedChangeListener(setClickListener(voiceStatus));
                return view;
            }
        };
    }

    /**
     * Maps the switch state to flag "1" (on) or "0" (off) for changeSwitchStatusRequest.
     */
    private OnCheckedChangeListener setClickListener(final VoiceStatus voiceStatus) {
        return new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    changeSwitchStatusRequest(voiceStatus, "1");
                } else {
                    changeSwitchStatusRequest(voiceStatus, "0");

                }
            }
        };
    }


    /**
     * Turning on: a type "30" item turns on every item with a numeric id above 2, and any other
     * item with an id above 2 also turns on the item at index 2; then the item itself is set.
     * Example: with ids "1" to "5", switching on id "4" sets the flags at index 2 and on id "4".
     * Turning off: type "30" turns off items above 2 plus itself, and any other item turns off
     * only itself. Integer.parseInt throws on a non-numeric id.
     */
    private void changeSwitchStatusRequest(VoiceStatus voiceStatus, String flag) {
        if (StringUtils.isEquals(flag, "1")) {
            if (StringUtils.isEquals(voiceStatus.getTypeId(), "30")) {
                for (VoiceStatus voice : AppContext.mVoiceStatusList) {
                    if (Integer.parseInt(voice.getId()) > 2) {
                        // voice is already the stored object, so setVoiceFlag changes the list
                        // entry, and set puts the same reference back.
                        int index = AppContext.mVoiceStatusList.indexOf(voice);
                        voice.setVoiceFlag(flag);
                        AppContext.mVoiceStatusList.set(index, voice);
                    }
                }
            } else {
                if (Integer.parseInt(voiceStatus.getId()) > 2) {
                    AppContext.mVoiceStatusList.get(2).setVoiceFlag("1");
                }
            }
            int index = AppContext.mVoiceStatusList.indexOf(voiceStatus);
            voiceStatus.setVoiceFlag(flag);
            AppContext.mVoiceStatusList.set(index, voiceStatus);
            // Redraws so the linked switches show their new flags; the rebuilt rows set their
            // state before listeners, so no toggles cascade.
            adapter.notifyDataSetChanged();

        } else {
            if (StringUtils.isEquals(voiceStatus.getTypeId(), "30")) {
                for (VoiceStatus voice : AppContext.mVoiceStatusList) {
                    if (Integer.parseInt(voice.getId()) > 2) {
                        int index = AppContext.mVoiceStatusList.indexOf(voice);
                        voice.setVoiceFlag(flag);
                        AppContext.mVoiceStatusList.set(index, voice);
                    }
                }
                // The switched item itself goes off too, whatever its id.
                voiceStatus.setVoiceFlag(flag);
                adapter.notifyDataSetChanged();
            } else {
                // A plain switch-off is not redrawn, since its own switch already shows off.
                int index = AppContext.mVoiceStatusList.indexOf(voiceStatus);
                voiceStatus.setVoiceFlag(flag);
                AppContext.mVoiceStatusList.set(index, voiceStatus);
            }
        }
        // The whole list is saved after every toggle, on and off alike.
        VoiceStateUtil.saveVoiceStatus(AppContext.mVoiceStatusList);
        Toasttool.showToast(AppContext.context, "修改成功");
    }
}
