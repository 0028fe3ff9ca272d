/* Part of the stand-in for the app's backend (see Backend.java). */
package backend;

import java.time.LocalDateTime;

/** An alarm a device raised. alertTypeId is one of the catalog's alert types. */
public final class Alarm {
	public final String id;
	public final String alertTypeId;
	public final LocalDateTime beginTime;
	public final String lat;
	public final String lon;

	Alarm(String id, String alertTypeId, LocalDateTime beginTime, String lat, String lon) {
		this.id = id;
		this.alertTypeId = alertTypeId;
		this.beginTime = beginTime;
		this.lat = lat;
		this.lon = lon;
	}
}
