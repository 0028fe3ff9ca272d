/* Part of the stand-in for the app's backend (see Backend.java). */
package backend;

import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A tracker device: a status that commands change, a position, settings, and what it has recorded
 * (track, alarms, trips). Its service ends when it is bound, unless a test sets a later end.
 */
public final class Device {
	/** The code the user types or scans (equipmentId in the app). */
	public final String equipmentCode;
	/** The terminal id every device call uses (vehicleHWId in the app). */
	public final String hwId;
	/** The device's SIM phone number. */
	public String simPhone;
	/** The car it is bound to, or null. */
	public String vehicleId;
	public LocalDateTime bindTime;
	public LocalDateTime serviceEnd;
	/** CarStatusMessage fields. */
	public final Map<String, String> status = new LinkedHashMap<>();
	/** Settings by flag (gpsFlag, acc, trimCode, sleepStatus, chipVersion, ...). */
	public final Map<String, String> settings = new LinkedHashMap<>();
	public Position position = new Position();
	public final List<Position> track = new ArrayList<>();
	/** Kilometres driven along the track (totalMileage). */
	public double odometerKm;
	public final List<Alarm> alarms = new ArrayList<>();
	public final List<Trip> trips = new ArrayList<>();
	/** Commands received (the moreInfo JSON), oldest first. */
	public final List<String> commands = new ArrayList<>();

	Device(String equipmentCode, String hwId, String simPhone) {
		this.equipmentCode = equipmentCode;
		this.hwId = hwId;
		this.simPhone = simPhone == null ? "" : simPhone;
		reset();
	}

	/** Factory state: disarmed, everything shut, online, GPS on. */
	private void reset() {
		status.clear();
		for (String field : new String[] { "isInDefend", "lock", "smallLight", "engine", "trunk",
				"leftFrontDoor", "leftBackDoor", "rightFrontDoor", "rightBackDoor",
				"leftFrontWin", "leftBackWin", "rightFrontWin", "rightBackWin" }) {
			status.put(field, "0");
		}
		for (String tyre : new String[] { "leftFrontTyre", "rightFrontTyre", "leftBackTyre", "rightBackTyre" }) {
			status.put(tyre, "2.4");
		}
		settings.clear();
		settings.put("gpsFlag", "1");
		settings.put("acc", "0");
		settings.put("trimCode", "0000");
		settings.put("sleepStatus", "1");
		settings.put("chipVersion", "1.0.0");
		settings.put("hardwareVersion", "V1.0");
	}

	/** Bound to a car at this moment: the service ends now. */
	void bind(String vehicleId, LocalDateTime now) {
		this.vehicleId = vehicleId;
		this.bindTime = now;
		this.serviceEnd = now;
	}

	void unbind() {
		vehicleId = null;
	}

	boolean serviceInForce(LocalDateTime now) {
		return serviceEnd != null && serviceEnd.isAfter(now);
	}

	boolean online() {
		return "1".equals(position.onlineState);
	}

	/** CarStatusMessage. */
	JsonObject statusJson() {
		JsonObject o = new JsonObject();
		o.addProperty("vehicleId", hwId);
		for (Map.Entry<String, String> e : status.entrySet()) {
			o.addProperty(e.getKey(), e.getValue());
		}
		return o;
	}
}
