/*
 * Holds the state that screens share as static fields: token, user, chosen car and its status, car
 * list, switch lists and screen flags. onCreate stores the application context, sets the base URL
 * from resources, builds the Volley queue and loads the voice switch list. getHttpQueues and
 * getSoundPool hand out the queue and a sound player, and both rely on onCreate having run first,
 * since the queue and the player's context are set there.
 */
package com.rendania.app;

import android.app.Application;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.rendania.entitys.AppConfigureBean;
import com.rendania.entitys.CarStatusMessage;
import com.rendania.entitys.TerminalStatus;
import com.rendania.entitys.UserCarsMessage;
import com.rendania.entitys.UserMessage;
import com.rendania.entitys.VoiceStatus;
import com.rendania.util.Constants;
import com.rendania.util.PlaySoundPoolUtil;
import com.rendania.util.VoiceStateUtil;
import com.mh.yunfangdao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局Application，保存各界面共用的静态状态
 */
public class AppContext extends Application {

	/** 应用的Context */
	public static Context context;
	/** 日志开关（L类读取） */
	public static boolean isDeBug = true;
	/** 自动登录中：VolleyRequest在成功返回时读取"user" */
	public static boolean loginStatus = false;
	/** 登录后服务器返回的token */
	public static String mToken = "";
	/** 当前用户信息 */
	public static UserMessage mUser = new UserMessage();
	/** 当前选中的车辆，空对象表示未选中 */
	public static UserCarsMessage mUserChoicedCar = new UserCarsMessage();
	/** 当前车辆状态 */
	public static CarStatusMessage mCarStatusMessage = new CarStatusMessage();
	/** 应用配置（帮助页数量等） */
	public static AppConfigureBean mAppConfigureBean = new AppConfigureBean();
	/** 绑定的车辆列表，各界面共用同一个实例 */
	public static List<UserCarsMessage> mCarMessageList = new ArrayList<UserCarsMessage>();
	/** 语音开关列表 */
	public static List<VoiceStatus> mVoiceStatusList = new ArrayList<VoiceStatus>();
	/** 终端开关列表 */
	public static List<TerminalStatus> terminalSwitchList = new ArrayList<TerminalStatus>();
	/** 为空表示进程刚启动（手势密码检查用） */
	public static String isKill = "";
	public static boolean skipGesturePassword = false;
	/** 推送注册ID */
	public static String registerId = "";
	/** 车辆列表是否已加载 */
	public static boolean upDateCarList = false;
	public static boolean isEditStatus = false;
	/** MainActivity是否在运行 */
	public static boolean isMainRun = false;
	/** 本进程是否已检查过版本更新 */
	public static boolean isUpdataExamine = false;
	/** 推送的维护消息，显示后置为null */
	public static String maintenanceMessage = null;
	/** 设备GPS开关，""表示未查询 */
	public static String gpsFlag = "";
	/**
	 * 主界面功能限制：0正常 1无车辆 2未绑定设备 3服务过期 4未选中车辆 5未授权。
	 * 车辆列表加载前按"未选中车辆"处理。
	 */
	public static int limitCode = 4;
	/** 低电提醒次数 */
	public static int notificationCount = 0;

	/**
	 * Static so the getters can hand them out without an instance; each onCreate replaces the
	 * queue and drops the player.
	 */
	private static RequestQueue queues;
	private static PlaySoundPoolUtil soundPool;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		Constants.setBaseUrl(getString(R.string.base_url));
		// Resources built on an earlier Application's context are replaced.
		if (queues != null) {
			queues.stop();
		}
		queues = Volley.newRequestQueue(context);
		// Cleared so the next getSoundPool call builds a player on the context just stored, not on
		// an earlier one.
		soundPool = null;
		// The voice switch list is reloaded from VoiceStateUtil on every process start, replacing
		// the empty default list.
		mVoiceStatusList = VoiceStateUtil.getVoiceStatus();
	}

	/**
	 * 全局的Volley请求队列
	 */
	public static RequestQueue getHttpQueues() {
		// Null until onCreate has built the queue.
		return queues;
	}

	/**
	 * 语音播放，首次调用时加载全部声音
	 */
	public static synchronized PlaySoundPoolUtil getSoundPool() {
		// synchronized makes the null check and the creation one step, so two threads asking at
		// once share one player instead of each loading the sounds.
		if (soundPool == null) {
			soundPool = new PlaySoundPoolUtil(context);
		}
		return soundPool;
	}
}
