package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import cn.jpush.android.data.JPushLocalNotification;

/**
 * Stand-in for JPush's client interface (the push service is a server and is not served here).
 * Written from the app's calls: the action and extra names a push broadcast carries (the values
 * are the names JPush documents), a registration id, tags, and notifications. There is no push
 * server: a push reaches the app only as a broadcast of one of the ACTION_* names to its
 * receiver. Local notifications are real: they are shown through Android's NotificationManager
 * at their broadcast time (a Handler on the main looper), and tapping one broadcasts
 * ACTION_NOTIFICATION_OPENED to the app as a push notification's tap would.
 */
public class JPushInterface {
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";

	/** The extras of a push: a JSON object as a string ("{}" when there are none). */
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	/** The text of a notification. */
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	/** The id of the shown notification, an int. */
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";

	private static final String PREFS = "jpush_stand_in";
	private static final String KEY_REGISTRATION_ID = "registrationId";
	private static final String KEY_TAGS = "tags";
	private static final String CHANNEL_ID = "jpush_stand_in";
	/** Marks the pending local notifications on the handler, so that they can be dropped together. */
	private static final Object LOCAL_TOKEN = new Object();

	private static Handler handler;
	/** Ids of the local notifications shown and not yet cleared. */
	private static final Set<Integer> shownLocalIds = new LinkedHashSet<Integer>();

	/** An id made once for this installation and kept in the stand-in's preferences. */
	public static synchronized String getRegistrationID(Context context) {
		SharedPreferences sp = prefs(context);
		String id = sp.getString(KEY_REGISTRATION_ID, null);
		if (id == null || id.length() == 0) {
			id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
			sp.edit().putString(KEY_REGISTRATION_ID, id).commit();
		}
		return id;
	}

	/** Keeps the tags (replacing the earlier ones); the app passes no callback. */
	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		Set<String> kept = tags == null ? new HashSet<String>() : new HashSet<String>(tags);
		prefs(context).edit().putStringSet(KEY_TAGS, kept).commit();
	}

	/** Removes every notification this app shows. */
	public static void clearAllNotifications(Context context) {
		manager(context).cancelAll();
		synchronized (shownLocalIds) {
			shownLocalIds.clear();
		}
	}

	public static void clearNotificationById(Context context, int notificationId) {
		manager(context).cancel(notificationId);
		synchronized (shownLocalIds) {
			shownLocalIds.remove(notificationId);
		}
	}

	/** Shows the notification at its broadcast time (at once when that has passed). */
	public static void addLocalNotification(Context context, final JPushLocalNotification notification) {
		final Context app = app(context);
		long delay = Math.max(0, notification.getBroadcastTime() - System.currentTimeMillis());
		handler().postAtTime(new Runnable() {
			@Override
			public void run() {
				showLocal(app, notification);
			}
		}, LOCAL_TOKEN, SystemClock.uptimeMillis() + delay);
	}

	/** Drops the local notifications still waiting and removes the ones shown. */
	public static void clearLocalNotifications(Context context) {
		handler().removeCallbacksAndMessages(LOCAL_TOKEN);
		NotificationManager nm = manager(context);
		synchronized (shownLocalIds) {
			for (Integer id : shownLocalIds) {
				nm.cancel(id);
			}
			shownLocalIds.clear();
		}
	}

	private static void showLocal(Context app, JPushLocalNotification n) {
		int id = (int) n.getNotificationId();
		String title = n.getTitle();
		if (title == null || title.length() == 0) {
			title = String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager()));
		}
		String content = n.getContent() == null ? "" : n.getContent();
		Bundle extras = new Bundle();
		extras.putString(EXTRA_EXTRA, n.getExtras() == null ? "{}" : n.getExtras());
		extras.putString(EXTRA_ALERT, content);
		extras.putString(EXTRA_TITLE, title);
		extras.putInt(EXTRA_NOTIFICATION_ID, id);

		Intent opened = new Intent(ACTION_NOTIFICATION_OPENED);
		opened.setPackage(app.getPackageName());
		opened.putExtras(extras);
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= 23) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		PendingIntent tap = PendingIntent.getBroadcast(app, id, opened, flags);

		NotificationManager nm = manager(app);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			if (nm.getNotificationChannel(CHANNEL_ID) == null) {
				nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "通知",
						NotificationManager.IMPORTANCE_DEFAULT));
			}
			builder = new Notification.Builder(app, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(app);
		}
		int icon = app.getApplicationInfo().icon;
		builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
				.setContentTitle(title)
				.setContentText(content)
				.setWhen(n.getBroadcastTime())
				.setAutoCancel(true)
				.setContentIntent(tap);
		nm.notify(id, builder.build());
		synchronized (shownLocalIds) {
			shownLocalIds.add(id);
		}

		// As for a pushed notification, the app hears that it was shown.
		Intent received = new Intent(ACTION_NOTIFICATION_RECEIVED);
		received.setPackage(app.getPackageName());
		received.putExtras(extras);
		app.sendBroadcast(received);
	}

	private static synchronized Handler handler() {
		if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
			handler = new Handler(Looper.getMainLooper());
		}
		return handler;
	}

	private static Context app(Context context) {
		Context app = context.getApplicationContext();
		return app != null ? app : context;
	}

	private static NotificationManager manager(Context context) {
		return (NotificationManager) app(context).getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static SharedPreferences prefs(Context context) {
		return app(context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
