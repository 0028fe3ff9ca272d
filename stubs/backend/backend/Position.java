/* Part of the stand-in for the app's backend (see Backend.java). */
package backend;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;

/** A position fix as the device reports it (CarPositionInfo); every value is text. */
public final class Position {
	public String lat = "22.588635";
	public String lon = "113.865321";
	public String hd = "0";
	public String speed = "0";
	public String voltage = "12.6";
	public String onlineState = "1";
	public String gpsState = "1";
	public String totalMileage = "0";
	public LocalDateTime time = Backend.now();

	Position copy() {
		Position p = new Position();
		p.lat = lat;
		p.lon = lon;
		p.hd = hd;
		p.speed = speed;
		p.voltage = voltage;
		p.onlineState = onlineState;
		p.gpsState = gpsState;
		p.totalMileage = totalMileage;
		p.time = time;
		return p;
	}

	JsonObject toJson(String hwId) {
		JsonObject o = new JsonObject();
		o.addProperty("vehicleId", hwId);
		o.addProperty("lat", lat);
		o.addProperty("lon", lon);
		o.addProperty("hd", hd);
		o.addProperty("speed", speed);
		o.addProperty("voltage", voltage);
		o.addProperty("onlineState", onlineState);
		o.addProperty("gpsState", gpsState);
		o.addProperty("totalMileage", totalMileage);
		o.addProperty("gpsTime", Backend.format(time));
		return o;
	}
}
