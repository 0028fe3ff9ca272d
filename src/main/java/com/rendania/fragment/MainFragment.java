/*
 * Shows a car's remote-control status screen and reacts to status and alarm broadcasts.
 * onCreateView inflates the layout, caches the views, builds the animations and the ring player,
 * and registers a receiver for four actions. Status actions replace carPositionInfo or carStatus
 * and then redraw doors, light, windows, engine, lock, trunk and the GPS/GPRS, plate, voltage and
 * mileage fields. Alarm actions map an integer code to a flash routine that starts animations and
 * posts a delayed handler message (what 1, 2 or 3), and MyHandler later calls the matching stop
 * method. onDestroy releases the player and unregisters the receiver.
 */
package com.rendania.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendania.app.AppContext;
import com.rendania.common.StringUtils;
import com.rendania.entitys.CarStatusMessage;
import com.rendania.util.Constants;
import com.rendania.util.HintDialogUtils;
import com.rendania.vo.CarPositionInfo;
import com.mh.yunfangdao.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment1--显示车辆遥控界面
 */
public class MainFragment extends Fragment {

    private TextView tv_car_card;
    private TextView tv_gps;
    private ImageView iv_gps;
    private TextView tv_gprs;
    private ImageView iv_gprs;
    private TextView tv_mileage;//总里程
    private TextView tv_voltage;//电压
    private ImageView car_light;//小灯
    private ImageView car_light_flash;//灯光
    private ImageView car_lock;//车锁
    private ImageView car_motor;
    private ImageView car_shock_flash;//振动
    private ImageView car_trunk; //车盖
    /**
     * Holds the four door views in doorId order (left front, left behind, right front, right
     * behind), so list index i matches door status index i and doorRobAnim/doorAlarmAnim index i.
     */
    private List<ImageView> doorImgList;
    /**
     * Holds the four window views in the order of the local windowId array, matching the order
     * getWindowStatus returns.
     */
    private List<ImageView> windowImgList;


    /**
     * One fade instance shared by the light flash, trunk, rob-alarm doors and shock overlay.
     */
    private AlphaAnimation alphaAnimation;
    private Animation operatingAnim;//旋转角度动画

    private MediaPlayer mPlayer;
    private CarStatusMessage carStatus;
    private CarPositionInfo carPositionInfo;
    private View view;

    /**
     * Door view ids; their order defines the door index 0 to 3 used by the status lists and the
     * alarm codes.
     */
    int doorId[] = {R.id.left_front_door, R.id.left_behind_door, R.id.right_front_door, R.id.right_behind_door};
    int doorAlarmAnim[] = {R.drawable.anim_left_front_door_open, R.drawable.anim_left_behind_door_open, R.drawable.anim_right_front_door_open, R.drawable.anim_right_behind_door_open};
    int doorRobAnim[] = {R.drawable.left_front_door_rob, R.drawable.left_behind_door_rob, R.drawable.right_front_door_rob, R.drawable.right_behind_door_rob};

    /**
     * Two entries per door, open then closed, so door index i uses entries i*2 and i*2+1; for
     * example index 2 (right front) uses entry 4 for open and entry 5 for closed.
     */
    int doorDrawable[] = {R.drawable.left_front_door_open, R.drawable.left_front_door_close,
            R.drawable.left_behind_door_open, R.drawable.left_behind_door_close,
            R.drawable.right_front_door_open, R.drawable.right_front_door_close,
            R.drawable.right_behind_door_open, R.drawable.right_behind_door_close,};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main, container, false);
        // init reads from the view field, so it must run after the inflate above.
        init();
        //注册广播接收器
        registerBoradcastReceiver();
        return view;
    }

    //初始化
    private void init() {
        initAnimation();
        carStatus = new CarStatusMessage();
        carPositionInfo = new CarPositionInfo();
        tv_car_card = (TextView) view.findViewById(R.id.tv_car_card);
        tv_gps = (TextView) view.findViewById(R.id.tv_gps);
        iv_gps = (ImageView) view.findViewById(R.id.iv_gps);
        tv_gprs = (TextView) view.findViewById(R.id.tv_gprs);
        iv_gprs = (ImageView) view.findViewById(R.id.iv_gprs);

        tv_mileage = (TextView) view.findViewById(R.id.tv_mileage);
        tv_voltage = (TextView) view.findViewById(R.id.tv_voltage);

        car_light = (ImageView) view.findViewById(R.id.car_light);
        car_light_flash = (ImageView) view.findViewById(R.id.car_light_flash);
        car_lock = (ImageView) view.findViewById(R.id.car_lock);
        car_motor = (ImageView) view.findViewById(R.id.car_motor);
        car_shock_flash = (ImageView) view.findViewById(R.id.car_shock_flash);
        car_trunk = (ImageView) view.findViewById(R.id.car_trunk);


        int windowId[] = {R.id.left_front_window, R.id.left_behind_window,
                R.id.right_front_window, R.id.right_behind_window};

        doorImgList = new ArrayList<>();
        for (int id : doorId) {
            doorImgList.add((ImageView) view.findViewById(id));
        }

        windowImgList = new ArrayList<>();
        for (int id : windowId) {
            windowImgList.add((ImageView) view.findViewById(id));
        }


        // onCreateView can run again for the same fragment instance when its view is recreated, so
        // any earlier player is released before a new one is created.
        if (mPlayer != null) {
            mPlayer.release();
        }
        mPlayer = MediaPlayer.create(getActivity(),
                R.raw.ring);
        // The light-flash overlay is hidden when the ring finishes, so a flash started by the
        // receiver lasts as long as the sound.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                car_light_flash.clearAnimation();
                car_light_flash.setVisibility(View.INVISIBLE);
            }
        });
    }

    //初始化动画对象
    private void initAnimation() {
        //实例化旋转动画
        operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_animation);
        // A linear interpolator keeps the rotation at constant speed instead of easing at the ends
        // of each turn.
        operatingAnim.setInterpolator(new LinearInterpolator());
        //实例化渐变动画
        alphaAnimation = new AlphaAnimation(1f, 0.1f);
        // Fading from 1 to 0.1 over 500 ms and reversing forever gives a full fade-out and fade-in
        // cycle of one second until clearAnimation is called on the view.
        alphaAnimation.setDuration(500);//设置动画持续时间
        alphaAnimation.setRepeatCount(Animation.INFINITE);//设置重复播放
        alphaAnimation.setRepeatMode(Animation.REVERSE);
    }

    //将数据填入到相应位置位置中
    private void fillData() {
        // When functionLimit returns false, the received status is replaced by a freshly
        // constructed CarStatusMessage before anything is drawn, so the car is drawn from that new
        // object rather than the broadcast data.
        if (!HintDialogUtils.functionLimit()) {
            carStatus = new CarStatusMessage();
        }
        Log.d("Fragment1", "fillData1");
        fillDoorData();
        fillSmallLightData();
        fillWindowsData();
        fillEngineData();
        fillLockData();
        fillTrunk();
    }

    //填充车门状态值
    private void fillDoorData() {
        List<String> doorStatusList = getDoorStatusArray();
        for (int index = 0; index < doorStatusList.size(); index++) {
            // Picks the open/closed pair for this door from doorDrawable; the loop runs over the
            // four status entries, matching the four door views.
            setDoorImgVisible(doorImgList.get(index), doorStatusList.get(index),
                    doorDrawable[index * 2], doorDrawable[index * 2 + 1]);
        }
    }

    //填充小灯状态值
    private void fillSmallLightData() {
        if (StringUtils.isEquals(carStatus.getSmallLight(), "1")) {
            car_light.setVisibility(View.VISIBLE);
        } else {
            car_light.setVisibility(View.INVISIBLE);
        }
    }


    //填充车窗状态值
    private void fillWindowsData() {
        List<String> windowsStatusList = getWindowStatus();
        // Both lists have four entries in the same left-front, left-behind, right-front,
        // right-behind order.
        for (int index = 0; index < windowsStatusList.size(); index++)
            setWindowVisible(windowImgList.get(index), windowsStatusList.get(index));
    }

    //填充引擎状态值
    private void fillEngineData() {
        // Only "1" spins the motor icon; any other value, including a missing one, stops it.
        if (StringUtils.isEquals(carStatus.getEngine(), "1"))
            car_motor.startAnimation(operatingAnim);
        else
            car_motor.clearAnimation();

    }

    //填充车锁状态值
    private void fillLockData() {
        String isIndefend = carStatus.getIsInDefend();//布防状态
        String lock = carStatus.getLock();//车锁

        // Only isInDefend "0" together with lock "0" shows the open lock; every other combination,
        // including unknown values, shows the closed lock.
        if (StringUtils.isEquals(isIndefend, "1"))
            car_lock.setImageResource(R.drawable.car_lock_close);
        else if (StringUtils.isEquals(isIndefend, "0") && StringUtils.isEquals(lock, "0"))
            car_lock.setImageResource(R.drawable.car_lock_open);
        else if (StringUtils.isEquals(isIndefend, "0") && StringUtils.isEquals(lock, "1"))
            car_lock.setImageResource(R.drawable.car_lock_close);
        else
            car_lock.setImageResource(R.drawable.car_lock_close);
    }

    //填充车盖状态值
    private void fillTrunk() {
        if (StringUtils.isEquals(carStatus.getTrunk(), "1")) {//车盖打开
            car_trunk.setImageResource(R.drawable.trunk_open);//静态盖子
            car_trunk.setVisibility(View.VISIBLE);
        } else {
            // Returns the view's alpha property to fully opaque before hiding it, so the next time
            // the trunk is shown it is not drawn partly faded.
            car_trunk.animate().alpha(1.0f);
            car_trunk.setVisibility(View.INVISIBLE);
        }
    }

    //获得车门状态信息
    private List<String> getDoorStatusArray() {
        // Order must match doorImgList and doorDrawable: left front, left back, right front, right
        // back.
        List<String> doorStatusList = new ArrayList<>();
        doorStatusList.add(carStatus.getLeftFrontDoor());
        doorStatusList.add(carStatus.getLeftBackDoor());
        doorStatusList.add(carStatus.getRightFrontDoor());
        doorStatusList.add(carStatus.getRightBackDoor());
        return doorStatusList;
    }

    //获得车窗状态信息
    private List<String> getWindowStatus() {
        List<String> windowStatusList = new ArrayList<>();
        windowStatusList.add(carStatus.getLeftFrontWin());
        windowStatusList.add(carStatus.getLeftBackWin());
        windowStatusList.add(carStatus.getRightFrontWin());
        windowStatusList.add(carStatus.getRightBackWin());
        return windowStatusList;
    }

    //设置车门可视
    private void setDoorImgVisible(ImageView view, String status, int openResId, int closedResId) {
        // Only "1" counts as open; any other value, including null, draws the closed image.
        if (StringUtils.isEquals(status, "1")) {//车门打开
            view.setImageResource(openResId);
        } else {
            view.setImageResource(closedResId);
        }
    }

    //设置车窗可视
    private void setWindowVisible(ImageView imageView, String status) {
        // Only "0" changes anything: the window is hidden. Any other value leaves its visibility
        // as it was, so a window shown by alarmWindowFlash stays visible until a later status
        // reports "0".
        if (StringUtils.isEquals(status, "0")) {// 0 关闭 1-打开
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    //填充参数值
    private void fillStatusValue() {

        // "1" means online and gets the blue text color; any other value gets the offline image
        // and the other color.
        if (StringUtils.isEquals(carPositionInfo.getOnlineState(), "1")) {//网络状态
            iv_gprs.setImageResource(R.drawable.gprs_online);
            tv_gprs.setTextColor(getResources().getColor(R.color.blue_text));
        } else {
            iv_gprs.setImageResource(R.drawable.gprs_offline);
            tv_gprs.setTextColor(getResources().getColor(R.color.tjj_text_color));
        }
        if (StringUtils.isEquals(carPositionInfo.getGpsState(), "1")) {//GPS状态
            iv_gps.setImageResource(R.drawable.gps_online);
            tv_gps.setTextColor(getResources().getColor(R.color.blue_text));
        } else {
            iv_gps.setImageResource(R.drawable.gps_offline);
            tv_gps.setTextColor(getResources().getColor(R.color.tjj_text_color));
        }
        // The plate text is set even when it is hidden, so an empty plate just leaves an invisible
        // empty label.
        if (StringUtils.isEmpty(AppContext.mUserChoicedCar.getLicensePlate())) {
            tv_car_card.setVisibility(View.INVISIBLE);
        } else {
            tv_car_card.setVisibility(View.VISIBLE);
        }
        tv_car_card.setText(AppContext.mUserChoicedCar.getLicensePlate());//车牌号
        tv_voltage.setText(carPositionInfo.getVoltage());//电压
        tv_mileage.setText(carPositionInfo.getTotalMileage());//总里程
    }

    /**
     * 注册接收数据
     */
    private void registerBoradcastReceiver() {
        // Three status actions and one alarm action go through this one receiver; the receiver is
        // unregistered in onDestroy.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(Constants.REFRESHCARSEXCEPTTYRETATUS);
        myIntentFilter.addAction(Constants.REFRESHCARSTATUS);
        myIntentFilter.addAction(Constants.CARSTATUSMESSAGE);
        myIntentFilter.addAction(Constants.ALARM_REMINDER);
        // 注册广播
        getActivity().registerReceiver(broadcastReceiver, myIntentFilter);

    }

    //广播接收器
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (StringUtils.isEquals(intent.getAction(), Constants.REFRESHCARSEXCEPTTYRETATUS) ||
                    StringUtils.isEquals(intent.getAction(), Constants.REFRESHCARSTATUS) ||
                    StringUtils.isEquals(intent.getAction(), Constants.CARSTATUSMESSAGE)) {
                // A broadcast carrying CarPositionInfo updates only the position data; without it
                // the status is taken from AppContext.mCarStatusMessage. Both cases then redraw
                // both parts of the screen.
                if (intent.getSerializableExtra("CarPositionInfo") != null)
                    carPositionInfo = (CarPositionInfo) intent.getSerializableExtra("CarPositionInfo");
                else
                    carStatus = AppContext.mCarStatusMessage;
                // Flashing starts the ring and the fading light overlay together; the player's
                // completion listener set in init hides the overlay again.
                if (intent.getBooleanExtra("isNeedFlash", false)) {
                    mPlayer.start();
                    car_light_flash.setVisibility(View.VISIBLE);
                    car_light_flash.startAnimation(alphaAnimation);
                }
                fillData();
                fillStatusValue();
            } else if (StringUtils.isEquals(intent.getAction(), Constants.ALARM_REMINDER)) {
                // The alarm code is read with the action name as its key; a missing extra gives 0,
                // which reaches the default branch and does nothing.
                alarmFlash(intent.getIntExtra(Constants.ALARM_REMINDER, 0));
            }
        }
    };

    //显示报警动画，按报警码选择对应部位（4 表示全部）
    private void alarmFlash(int alarmCode) {
        // Codes 80, 120 and 130 pass index 4, meaning every door or window. For the other codes
        // ending in 1 to 4 the last digit maps to indices 0, 2, 1, 3, so 82 selects index 2 (right
        // front door) and 83 selects index 1 (left behind door).
        switch (alarmCode) {
            case 1://震动报警
                shockFlash();
                break;
            case 9:
                alarmTrunkFlash(1);
                break;
            case 11:
                alarmTrunkFlash(2);
                break;
            case 80:
                robDoorFlash(4);
                break;
            case 81:
                robDoorFlash(0);
                break;
            case 82:
                robDoorFlash(2);
                break;
            case 83:
                robDoorFlash(1);
                break;
            case 84:
                robDoorFlash(3);
                break;
            case 91:
                alarmTrunkFlash(1);
                break;
            case 92:
                alarmTrunkFlash(1);
                break;
            case 93:
                alarmTrunkFlash(1);
                break;
            case 94:
                alarmTrunkFlash(1);
                break;
            case 120:
                alarmDoorFlash(4);
                break;
            case 121:
                alarmDoorFlash(0);
                break;
            case 122:
                alarmDoorFlash(2);
                break;
            case 123:
                alarmDoorFlash(1);
                break;
            case 124:
                alarmDoorFlash(3);
                break;
            case 130:
                alarmWindowFlash(4);
                break;
            case 131:
                alarmWindowFlash(0);
                break;
            case 132:
                alarmWindowFlash(2);
                break;
            case 133:
                alarmWindowFlash(1);
                break;
            case 134:
                alarmWindowFlash(3);
                break;
            default:
                break;
        }
    }

    //报警物品闪烁
    private void alarmTrunkFlash(int flashType) {
        // Type 1 fades a static trunk image with the shared alpha animation; type 2 runs the
        // trunk's frame animation instead. alarmFlash only passes 1 or 2.
        switch (flashType) {
            case 1:
                car_trunk.setImageResource(R.drawable.trunk_open3);//动态盖子
                car_lock.setImageResource(R.drawable.anim_car_lock_rob);
                car_trunk.startAnimation(alphaAnimation);
                break;
            case 2:
                car_trunk.setImageResource(R.drawable.anim_car_trunk);//动态盖子
                car_lock.setImageResource(R.drawable.anim_car_lock_trunk_open);
                ((AnimationDrawable) car_trunk.getDrawable()).start();
                break;
            default:
                break;
        }
        ((AnimationDrawable) car_lock.getDrawable()).start();
        // 消息 2：停止车盖闪烁
        handler.removeMessages(2);
        // Earlier pending stop messages are removed first, so repeated trunk alarms restart the
        // two-second window instead of being cut short by an older message.
        handler.sendEmptyMessageDelayed(2, 2000);
    }

    //停止车盖闪烁
    private void stopTrunkFlash() {
        // The trunk image is not restored here; it keeps the alarm drawable until the next
        // fillTrunk call sets it again.
        clearLockAnim();

        car_trunk.clearAnimation();

        if (car_trunk.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) car_trunk.getDrawable();
            anim.stop();
            // Stopping a frame animation leaves whatever frame was showing, so frame 0 is selected
            // to return to the first frame.
            anim.selectDrawable(0);
        }
    }

    private void clearLockAnim() {
        if (car_lock.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) car_lock.getDrawable();
            anim.stop();
            anim.selectDrawable(0);
        }
    }

    //车窗报警震动
    private void alarmWindowFlash(int windowIndex) {
        // No stop message is posted for windows; they stay visible until fillWindowsData sees a
        // "0" status.
        if (windowIndex == 4) {
            for (ImageView imageView : windowImgList) {
                imageView.setVisibility(View.VISIBLE);
            }
        } else {
            windowImgList.get(windowIndex).setVisibility(View.VISIBLE);
        }

    }

    //车门劫警震动
    private void robDoorFlash(int doorIndex) {
        // The rob alarm fades static rob drawables with the shared alpha animation, while
        // alarmDoorFlash runs frame animations; both stop through message 3.
        car_lock.setImageResource(R.drawable.anim_car_lock_rob);
        if (doorIndex == 4) {
            for (int index = 0; index < doorImgList.size(); index++) {
                doorImgList.get(index).setImageResource(doorRobAnim[index]);
                doorImgList.get(index).startAnimation(alphaAnimation);
            }
        } else {
            doorImgList.get(doorIndex).setImageResource(doorRobAnim[doorIndex]);
            doorImgList.get(doorIndex).startAnimation(alphaAnimation);
        }
        ((AnimationDrawable) car_lock.getDrawable()).start();
        // 消息 3：停止车门闪烁
        handler.removeMessages(3);
        // Rob and door-open alarms share message 3, so a second door alarm within two seconds
        // cancels the first stop and reschedules one stop for both.
        handler.sendEmptyMessageDelayed(3, 2000);
    }

    //车门开警震动
    private void alarmDoorFlash(int doorIndex) {
        // Each door's alarm drawable is cast to AnimationDrawable to start it, so the resources in
        // doorAlarmAnim and this lock resource must be frame animations.
        car_lock.setImageResource(R.drawable.anim_car_lock_door);
        if (doorIndex == 4) {
            for (int index = 0; index < doorImgList.size(); index++) {
                doorImgList.get(index).setImageResource(doorAlarmAnim[index]);
                ((AnimationDrawable) doorImgList.get(index).getDrawable()).start();
            }
        } else {
            doorImgList.get(doorIndex).setImageResource(doorAlarmAnim[doorIndex]);
            ((AnimationDrawable) doorImgList.get(doorIndex).getDrawable()).start();
        }
        ((AnimationDrawable) car_lock.getDrawable()).start();
        handler.removeMessages(3);
        handler.sendEmptyMessageDelayed(3, 2000);
    }

    //车门闪烁停止
    private void stopDoorFlash() {
        // Clears both kinds of door animation, the alpha fade from robDoorFlash and the frame
        // animations from alarmDoorFlash, since either may be running. Door images keep the alarm
        // drawable until fillDoorData redraws them.
        for (ImageView imageView : doorImgList) {
            imageView.clearAnimation();
            if ((imageView.getDrawable() instanceof AnimationDrawable)) {
                AnimationDrawable anim = (AnimationDrawable) imageView.getDrawable();
                anim.stop();
                anim.selectDrawable(0);
            }
        }
        clearLockAnim();
    }

    //振动
    private void shockFlash() {
        // The shock alarm lasts longer than the others: its stop message is sent after 8000 ms
        // instead of 2000 ms.
        car_shock_flash.setVisibility(View.VISIBLE);
        car_shock_flash.startAnimation(alphaAnimation);
        car_lock.setImageResource(R.drawable.anim_car_lock_hammer);
        ((AnimationDrawable) car_lock.getDrawable()).start();
        // 消息 1：停止振动闪烁
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 8000);
    }

    //停止振动
    private void stopShockFlash() {
        // Hides the overlay and clears its fade, then resets the lock frame animation shared with
        // the other alarms.
        car_shock_flash.setVisibility(View.INVISIBLE);
        car_shock_flash.clearAnimation();
        clearLockAnim();
    }

    /**
     * Static with a weak reference, so a pending delayed stop message does not keep the fragment
     * alive; if the fragment has been collected, the message is ignored.
     */
    static class MyHandler extends Handler {
        private WeakReference<MainFragment> reference;

        MyHandler(MainFragment fragment) {
            reference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (reference.get() != null)
                switch (msg.what) {
                    // Message codes: 1 ends the shock flash, 2 the trunk flash, 3 every door
                    // flash.
                    case 1:
                        reference.get().stopShockFlash();
                        break;
                    case 2:
                        reference.get().stopTrunkFlash();
                        break;
                    case 3:
                        reference.get().stopDoorFlash();
                        break;
                    default:
                        break;
                }
        }
    }

    /**
     * Created during field initialization, so it is bound to the looper of the thread that
     * constructs the fragment.
     */
    private MyHandler handler = new MyHandler(this);

    @Override
    public void onDestroy() {
        // Releases the player created in init and removes the receiver registered in onCreateView;
        // delayed messages may still arrive later and reach stop methods through the weak
        // reference.
        super.onDestroy();

        //销毁媒体播放
        mPlayer.release();
        //注销广播接收器
        getActivity().unregisterReceiver(broadcastReceiver);

    }
}
