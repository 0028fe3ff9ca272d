package com.rendania.entitys;

/**
 * One trip of the driving records. The coordinates are decimal strings, the times UTC strings
 * shaped like "yyyy-MM-ddTHH:mm:ssZ", and totalMileage kilometres as a decimal string, which the
 * list adds up exactly.
 */
public class CarRoute {
    private String tripId;
    private String startLat;
    private String startLon;
    private String endLat;
    private String endLon;
    private String startTime;
    private String endTime;
    private String totalMileage;

    public String getTripId() {
        return tripId;
    }

    public String getStartLat() {
        return startLat;
    }

    public String getStartLon() {
        return startLon;
    }

    public String getEndLat() {
        return endLat;
    }

    public String getEndLon() {
        return endLon;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTotalMileage() {
        return totalMileage;
    }
}
