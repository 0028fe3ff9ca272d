/*
 * Carries the chosen car's status as string flags, one per door, window, tyre, lock, light, engine
 * and trunk plus the armed state, together with the device id they belong to. Gson fills the
 * private fields from the status query's JSON array, and setters then change one field at a time,
 * so readers see the last value from either source.
 */
package com.rendania.entitys;

/**
 * The status picture of the chosen car. Every value is a String flag: "1" on/open, "0" off/shut
 * (isInDefend "1" armed, "0" disarmed). A blank instance (all null) stands for an unknown or
 * offline car. Push messages change single values in place.
 */
public class CarStatusMessage {
    /**
     * The device (hardware) id the status belongs to.
     */
    private String vehicleId;
    /**
     * Compared as strings: a test for armed must check "1", and a null field of a blank instance
     * matches neither "1" nor "0".
     */
    private String isInDefend;
    private String lock;
    private String smallLight;
    private String engine;
    private String trunk;
    /**
     * The four doors, named by side and then front or back, each "1" open or "0" shut.
     */
    private String leftFrontDoor;
    private String leftBackDoor;
    private String rightFrontDoor;
    private String rightBackDoor;
    /**
     * Windows use the same side-then-front-or-back naming as the doors.
     */
    private String leftFrontWin;
    private String leftBackWin;
    private String rightFrontWin;
    private String rightBackWin;
    /**
     * The tyre fields have setters only, so here they are written and never read back.
     */
    private String leftFrontTyre;
    private String rightFrontTyre;
    private String leftBackTyre;
    private String rightBackTyre;

    /**
     * Has no setter, so only JSON parsing fills it and a blank instance keeps it null.
     */
    public String getVehicleId() {
        return vehicleId;
    }

    /**
     * Each setter changes one field and leaves the rest as they were: setting lock to "0" keeps
     * the doors and windows from the last query.
     */
    public void setIsInDefend(String isInDefend) {
        this.isInDefend = isInDefend;
    }

    public String getIsInDefend() {
        return isInDefend;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public String getLock() {
        return lock;
    }

    public void setSmallLight(String smallLight) {
        this.smallLight = smallLight;
    }

    public String getSmallLight() {
        return smallLight;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public String getEngine() {
        return engine;
    }

    public void setTrunk(String trunk) {
        this.trunk = trunk;
    }

    public String getTrunk() {
        return trunk;
    }

    public void setLeftFrontDoor(String leftFrontDoor) {
        this.leftFrontDoor = leftFrontDoor;
    }

    public String getLeftFrontDoor() {
        return leftFrontDoor;
    }

    public void setLeftBackDoor(String leftBackDoor) {
        this.leftBackDoor = leftBackDoor;
    }

    public String getLeftBackDoor() {
        return leftBackDoor;
    }

    public void setRightFrontDoor(String rightFrontDoor) {
        this.rightFrontDoor = rightFrontDoor;
    }

    public String getRightFrontDoor() {
        return rightFrontDoor;
    }

    public void setRightBackDoor(String rightBackDoor) {
        this.rightBackDoor = rightBackDoor;
    }

    public String getRightBackDoor() {
        return rightBackDoor;
    }

    public void setLeftFrontWin(String leftFrontWin) {
        this.leftFrontWin = leftFrontWin;
    }

    public String getLeftFrontWin() {
        return leftFrontWin;
    }

    public void setLeftBackWin(String leftBackWin) {
        this.leftBackWin = leftBackWin;
    }

    public String getLeftBackWin() {
        return leftBackWin;
    }

    public void setRightFrontWin(String rightFrontWin) {
        this.rightFrontWin = rightFrontWin;
    }

    public String getRightFrontWin() {
        return rightFrontWin;
    }

    public void setRightBackWin(String rightBackWin) {
        this.rightBackWin = rightBackWin;
    }

    public String getRightBackWin() {
        return rightBackWin;
    }

    public void setLeftFrontTyre(String leftFrontTyre) {
        this.leftFrontTyre = leftFrontTyre;
    }

    public void setRightFrontTyre(String rightFrontTyre) {
        this.rightFrontTyre = rightFrontTyre;
    }

    public void setLeftBackTyre(String leftBackTyre) {
        this.leftBackTyre = leftBackTyre;
    }

    public void setRightBackTyre(String rightBackTyre) {
        this.rightBackTyre = rightBackTyre;
    }
}
