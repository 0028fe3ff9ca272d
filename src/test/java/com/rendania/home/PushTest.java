/*
 * Delivers JPush actions to the app as broadcasts, then checks what the home screen, the sound
 * pool and the notifications do with them. broadcast builds the intent, sends it and idles the
 * main looper, so receivers have run before any assertion. push wraps a type-1 custom message as a
 * JSON string inside the extra's message field. voice flips the app-wide voice switch for one
 * alarm type. The last tests cover taps on notifications: InfoActivity while the home screen runs,
 * WelcomeActivity when nothing runs, and a maintenance text shown as a dialog on a new
 * MainActivity.
 */
package com.rendania.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.mh.yunfangdao.R;
import com.rendania.app.AppContext;
import com.rendania.entitys.VoiceStatus;
import com.rendania.ui.InfoActivity;
import com.rendania.ui.MainActivity;
import com.rendania.ui.WelcomeActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Pushes reach MHPushBroadcastReceiver as JPush's broadcasts; alarms, states, low voltage, taps. */
public class PushTest extends HomeCase {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Broadcasts JPush's action to the app as JPush does, then lets the receivers run. */
	private static void broadcast(String action, String extra, String alert) {
		Intent intent = new Intent(action);
		intent.setPackage(app().getPackageName());
		intent.addCategory(app().getPackageName());
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		intent.putExtra(JPushInterface.EXTRA_ALERT, alert);
		intent.putExtra(JPushInterface.EXTRA_TITLE, "云防盗");
		intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
		app().sendBroadcast(intent);
		// Idling runs the receivers queued on the main looper, so their effects are visible once
		// broadcast returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A custom message of type 1 as the backend pushes it. */
	private static void push(String subType, String subItemType, String content) {
		// For example, push("17", "", "设防成功") builds
		// {"type":"1","subType":"17","subItemType":"","content":"设防成功"}; content is not escaped,
		// so it must not contain quotes.
		String message = "{\"type\":\"1\",\"subType\":\"" + subType + "\",\"subItemType\":\"" + subItemType
				+ "\",\"content\":\"" + content + "\"}";
		// quote escapes the inner JSON, so the extra becomes {"message":"{\"type\":\"1\",...}"},
		// and the alert is empty.
		broadcast(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"message\":" + JSONObject.quote(message) + "}", "");
	}

	private static void voice(String typeId, String flag) {
		// Every entry with the type id gets the flag; "0" silences that alarm type.
		for (VoiceStatus status : AppContext.mVoiceStatusList) {
			if (typeId.equals(status.getTypeId())) {
				status.setVoiceFlag(flag);
			}
		}
	}

	@Test
	public void alarmAnimatesAndSoundsWhenItsVoiceIsOn() {
		ownerInService();
		MainActivity main = homeLoaded();
		View shock = main.findViewById(R.id.car_shock_flash);
		push("1", "", "车辆震动报警");
		assertEquals(View.VISIBLE, shock.getVisibility());
		assertEquals(R.drawable.anim_car_lock_hammer, image(main.findViewById(R.id.car_lock)));
		// The vibration alarm plays call_back1 once, and the shock flash is hidden again by 8 s
		// later.
		assertEquals(1, played(R.raw.call_back1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals(View.INVISIBLE, shock.getVisibility());

		voice("1", "0");
		push("1", "", "车辆震动报警");
		assertEquals(View.VISIBLE, shock.getVisibility());
		// With its voice off, the alarm still shows the flash, but the playback count stays at 1.
		assertEquals(1, played(R.raw.call_back1));
	}

	@Test
	public void stateMessagesUpdateThePicture() {
		ownerInService();
		MainActivity main = homeLoaded();
		ImageView lock = main.findViewById(R.id.menu_fortification);
		assertEquals(R.drawable.main_lock, image(lock));
		push("17", "", "设防成功");
		// A subType 17 message updates the polled status as well as the icons, without waiting for
		// a poll.
		assertEquals("1", AppContext.mCarStatusMessage.getIsInDefend());
		assertEquals(R.drawable.main_lock_checked, image(lock));
		assertEquals(R.drawable.car_lock_close, image(main.findViewById(R.id.car_lock)));
		assertEquals(1, played(R.raw.call_back17));
		// subType 16 with item "0" is the left front door; 29 with item "1" lights the small
		// light, as these assertions pair them.
		push("16", "0", "左前门打开");
		assertEquals(R.drawable.left_front_door_open, image(main.findViewById(R.id.left_front_door)));
		push("29", "1", "小灯打开");
		assertEquals(View.VISIBLE, main.findViewById(R.id.car_light).getVisibility());
	}

	@Test
	public void lowVoltageRemindsThreeTimesAndItsNotificationOpensInfo() {
		ownerInService();
		backend.setVoltage(HW, "11.2");
		homeLoaded();
		push("23", "", "车辆电压过低");
		assertEquals(1, played(R.raw.call_back23));
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The timeline: a notification after 1 s, the second sound 5 minutes on, the third after
		// another 5, and after 10 more minutes still three with notificationCount back at 0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		List<Notification> shown = shadowOf(nm).getAllNotifications();
		// Three reminders still leave a single notification.
		assertEquals(1, shown.size());
		assertEquals("车辆电压过低", shadowOf(shown.get(0)).getContentText());
		assertEquals(2, played(R.raw.call_back23));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertEquals(3, played(R.raw.call_back23));
		assertEquals(0, AppContext.notificationCount);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		assertEquals(3, played(R.raw.call_back23));

		// tapped while the home screen may act: the car's condition
		shown = shadowOf(nm).getAllNotifications();
		try {
			// Sending the notification's PendingIntent acts as the tap; any failure fails the
			// test.
			shown.get(0).contentIntent.send();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals(InfoActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void tapWhileNotRunningOpensWelcome() {
		// Nothing is logged in or open here, and the message inside the extra is an empty object.
		broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"message\":\"{}\"}", "车辆震动报警");
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void maintenanceNoticeShowsOnTheHomeScreen() {
		ownerInService();
		homeLoaded();
		// The maintenance text comes as the alert with an empty extra. Building MainActivity from
		// the started intent shows it in a dialog, and AppContext.maintenanceMessage is null
		// afterwards.
		broadcast(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}", "系统将于今晚22:00维护");
		Intent opened = shadowOf(app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
		MainActivity again = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("系统将于今晚22:00维护", shadowOf(dialog).getMessage().toString());
		assertNull(AppContext.maintenanceMessage);
		again.finish();
	}
}
