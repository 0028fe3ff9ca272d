package com.rendania.vo;

/**
 * One user bound to a car, as the owner sees them on the device safety screen. canRemove is
 * false for the owner himself; controlFlag "1" means the user may control the car.
 */
public class CarBindingUserInfo {
    private String id;
    private String userName;
    private String createTime;
    private boolean canRemove;
    private String controlFlag;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public boolean isCanRemove() {
        return canRemove;
    }

    public void setControlFlag(String controlFlag) {
        this.controlFlag = controlFlag;
    }

    public String getControlFlag() {
        return controlFlag;
    }
}
