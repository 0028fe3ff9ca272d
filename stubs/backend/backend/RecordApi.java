/* Part of the stand-in for the app's backend (see Backend.java). */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What a device has recorded: its alarms (the history with type, time and page) and its trips
 * (the list by dates, one trip's track, deleting a trip).
 *
 * Times: what tests put in (Alarm.beginTime, Trip.startTime/endTime) is the wall clock at +08:00,
 * the clock the app shows. The app asks with "yyyy-MM-ddTHH:mm:ss+08:00" and reads back UTC,
 * "yyyy-MM-ddTHH:mm:ssZ", to which it adds 8 hours; so a record shows at the time it was put in.
 */
final class RecordApi {

	/** The offset of the app's clock. */
	static final ZoneOffset APP_OFFSET = ZoneOffset.ofHours(8);
	static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
	/** Alarms per page when the app names no page size. */
	static final int PAGE_SIZE = 40;

	/** Date, time, and an optional offset ("Z", "+08:00", or " 08:00" when a "+" came undecoded). */
	private static final Pattern TIME = Pattern.compile(
			"(\\d{4}-\\d{2}-\\d{2})[T ](\\d{2}:\\d{2}:\\d{2})(?:\\.\\d+)?\\s*(Z|[+-]\\d{2}:?\\d{2}|\\d{2}:?\\d{2})?");

	private Backend b;

	void register(Backend backend) {
		b = backend;
		b.route("AlertsTypeURL", r -> {
			r.user();
			return b.catalog.alertTypesJson();
		});
		b.route("AlertsHistoryURL", this::alertsHistory);
		b.route("CarRoutesURL", this::carRoutes);
		b.route("CarSingleRouteURL", this::carSingleRoute);
		b.route("HideTracesURL", this::hideTraces);
	}

	/**
	 * The device's alarms of type alertsType ("" all types) between stime and ftime, one page
	 * (pageIndex from 1, pageSize, default 40) of them, newest first (sort "2": oldest first):
	 * {"alerts":[{"alertTypeId","beginTime"}]}. A page past the end is empty. errno 202 when no
	 * alarm matches at all, 1 unknown device, 2 bad time.
	 */
	private Object alertsHistory(Request r) throws Refusal {
		Device device = b.deviceOf(r, "carId");
		LocalDateTime from = parseTime(r.param("stime"));
		LocalDateTime to = parseTime(r.param("ftime"));
		String type = r.param("alertsType");
		int pageIndex = Math.max(1, number(r.param("pageIndex"), 1));
		int pageSize = number(r.param("pageSize"), PAGE_SIZE);
		if (pageSize < 1) {
			pageSize = PAGE_SIZE;
		}
		List<Alarm> alarms = new ArrayList<>();
		for (Alarm alarm : device.alarms) {
			if ((type.isEmpty() || type.equals(alarm.alertTypeId)) && within(alarm.beginTime, from, to)) {
				alarms.add(alarm);
			}
		}
		if (alarms.isEmpty()) {
			throw new Refusal(202, "暂无历史数据");
		}
		Comparator<Alarm> byTime = Comparator.comparing(a -> a.beginTime);
		alarms.sort("2".equals(r.param("sort")) ? byTime : byTime.reversed());
		JsonArray page = new JsonArray();
		long first = (long) (pageIndex - 1) * pageSize;
		for (long i = first; i < alarms.size() && i < first + pageSize; i++) {
			Alarm alarm = alarms.get((int) i);
			JsonObject o = new JsonObject();
			o.addProperty("alertTypeId", alarm.alertTypeId);
			o.addProperty("beginTime", utc(alarm.beginTime));
			page.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("alerts", page);
		return data;
	}

	/**
	 * The device's trips (not deleted) that started between stime and ftime, oldest first:
	 * {"trips":[{"tripId","startLat","startLon","endLat","endLon","startTime","endTime",
	 * "totalMileage"}]}. errno 1 unknown device, 2 bad time or stime after ftime.
	 */
	private Object carRoutes(Request r) throws Refusal {
		Device device = b.deviceOf(r, "vehicleHWId");
		LocalDateTime from = parseTime(r.param("stime"));
		LocalDateTime to = parseTime(r.param("ftime"));
		if (from != null && to != null && from.isAfter(to)) {
			throw new Refusal(2, "起始时间不能大于结束时间");
		}
		List<Trip> trips = new ArrayList<>();
		for (Trip trip : device.trips) {
			if (!trip.hidden && within(trip.startTime, from, to)) {
				trips.add(trip);
			}
		}
		trips.sort(Comparator.comparing(t -> t.startTime));
		JsonArray array = new JsonArray();
		for (Trip trip : trips) {
			double[] start = trip.points.isEmpty() ? null : trip.points.get(0);
			double[] end = trip.points.isEmpty() ? null : trip.points.get(trip.points.size() - 1);
			JsonObject o = new JsonObject();
			o.addProperty("tripId", trip.tripId);
			o.addProperty("startLat", start == null ? "" : String.valueOf(start[0]));
			o.addProperty("startLon", start == null ? "" : String.valueOf(start[1]));
			o.addProperty("endLat", end == null ? "" : String.valueOf(end[0]));
			o.addProperty("endLon", end == null ? "" : String.valueOf(end[1]));
			o.addProperty("startTime", utc(trip.startTime));
			o.addProperty("endTime", utc(trip.endTime));
			o.addProperty("totalMileage", String.valueOf(trip.totalMileage));
			array.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("trips", array);
		return data;
	}

	/** {"trace":[{"lat","lon"}]}, the trip's points in order. errno 1 unknown device or trip. */
	private Object carSingleRoute(Request r) throws Refusal {
		Trip trip = tripOf(r);
		JsonArray trace = new JsonArray();
		for (double[] point : trip.points) {
			JsonObject o = new JsonObject();
			o.addProperty("lat", String.valueOf(point[0]));
			o.addProperty("lon", String.valueOf(point[1]));
			trace.add(o);
		}
		JsonObject data = new JsonObject();
		data.add("trace", trace);
		return data;
	}

	/** Deletes the trip: it is no longer listed. errno 1 unknown device or trip. */
	private Object hideTraces(Request r) throws Refusal {
		tripOf(r).hidden = true;
		return "";
	}

	/** The device's trip named by tripId, not deleted; errno 1 otherwise. */
	private Trip tripOf(Request r) throws Refusal {
		Device device = b.deviceOf(r, "vehicleHWId");
		String tripId = r.param("tripId");
		for (Trip trip : device.trips) {
			if (!trip.hidden && trip.tripId.equals(tripId)) {
				return trip;
			}
		}
		throw new Refusal(1, "行程不存在");
	}

	private static boolean within(LocalDateTime time, LocalDateTime from, LocalDateTime to) {
		return (from == null || !time.isBefore(from)) && (to == null || !time.isAfter(to));
	}

	/**
	 * A time the app sends, as the wall clock at +08:00; null when empty. Without an offset the
	 * time is taken as +08:00. errno 2 when it is no time.
	 */
	static LocalDateTime parseTime(String text) throws Refusal {
		if (text == null || text.trim().isEmpty()) {
			return null;
		}
		Matcher m = TIME.matcher(text.trim());
		if (!m.matches()) {
			throw new Refusal(2, "时间格式不正确");
		}
		try {
			LocalDateTime local = LocalDateTime.parse(m.group(1) + "T" + m.group(2));
			String offset = m.group(3);
			if (offset == null) {
				return local;
			}
			if (Character.isDigit(offset.charAt(0))) {
				// a "+" that reached us as a space
				offset = "+" + offset;
			}
			ZoneOffset zone = ZoneOffset.of(offset.length() == 5 ? offset.substring(0, 3) + ":" + offset.substring(3) : offset);
			return OffsetDateTime.of(local, zone).withOffsetSameInstant(APP_OFFSET).toLocalDateTime();
		} catch (RuntimeException e) {
			throw new Refusal(2, "时间格式不正确");
		}
	}

	/** The wall clock at +08:00 as UTC, "yyyy-MM-ddTHH:mm:ssZ". */
	static String utc(LocalDateTime time) {
		return UTC.format(OffsetDateTime.of(time, APP_OFFSET).withOffsetSameInstant(ZoneOffset.UTC));
	}

	private static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}
}
