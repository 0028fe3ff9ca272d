/* Part of the stand-in for the app's backend (see Backend.java). */
package backend;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/** A finished trip with its track; totalMileage is the track's length in whole km. */
public final class Trip {
	public final String tripId;
	public final LocalDateTime startTime;
	public final LocalDateTime endTime;
	/** Points {lat, lon}, in order. */
	public final List<double[]> points;
	public final long totalMileage;
	/** Set by the app's delete (hideTraces); a hidden trip is no longer listed. */
	public boolean hidden;

	Trip(String tripId, LocalDateTime startTime, LocalDateTime endTime, List<double[]> points) {
		this.tripId = tripId;
		this.startTime = startTime;
		this.endTime = endTime;
		this.points = new ArrayList<>(points);
		double km = 0;
		for (int i = 1; i < points.size(); i++) {
			km += Geo.km(points.get(i - 1)[0], points.get(i - 1)[1], points.get(i)[0], points.get(i)[1]);
		}
		this.totalMileage = Math.round(km);
	}
}
