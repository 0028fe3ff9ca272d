package com.rendania.vo;

import java.io.Serializable;

/**
 * The position and live values of a device. It is passed in a broadcast as a Serializable
 * extra. vehicleId holds the device's hardware id (compared with UserCarsMessage.getVehicleHWId).
 * onlineState and gpsState are "1" when online / fixed. speed (km/h), voltage (V) and hd (heading
 * in degrees) are parsed with Float.valueOf, so they read "0" in a blank instance or when the
 * server leaves them out.
 */
public class CarPositionInfo implements Serializable {
    private String vehicleId;
    private String lat;
    private String lon;
    private String hd = "0";
    private String speed = "0";
    private String voltage = "0";
    private String onlineState;
    private String gpsState;
    private String totalMileage;

    public String getVehicleId() {
        return vehicleId;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    public String getHd() {
        return hd;
    }

    public String getSpeed() {
        return speed;
    }

    public String getVoltage() {
        return voltage;
    }

    public String getOnlineState() {
        return onlineState;
    }

    public String getGpsState() {
        return gpsState;
    }

    public String getTotalMileage() {
        return totalMileage;
    }
}
