package cn.jpush.android.data;

/**
 * Stand-in for JPush's local notification record (the push SDK is not served). Written from its
 * callers: they fill it with the setters below and hand it to JPushInterface.addLocalNotification,
 * which shows it through Android's NotificationManager at the broadcast time.
 */
public class JPushLocalNotification {
	private String content;
	private String title;
	private long notificationId;
	private long broadcastTime;
	private String extras;

	/** The stand-in has one notification style: the builder id chooses nothing. */
	public void setBuilderId(long builderId) {
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setNotificationId(long notificationId) {
		this.notificationId = notificationId;
	}

	public long getNotificationId() {
		return notificationId;
	}

	/** Wall-clock time in milliseconds (System.currentTimeMillis) at which it is shown. */
	public void setBroadcastTime(long broadcastTime) {
		this.broadcastTime = broadcastTime;
	}

	public long getBroadcastTime() {
		return broadcastTime;
	}

	/** A JSON object as a string; it reaches the receiver as JPushInterface.EXTRA_EXTRA. */
	public void setExtras(String extras) {
		this.extras = extras;
	}

	public String getExtras() {
		return extras;
	}
}
