package com.rendania.entitys;

/**
 * One alarm type of the history filter. InfoActivity builds an extra "全部类型" entry by hand with
 * an empty id, so the id is a String.
 */
public class AlertType {
    private String alertTypeId;
    private String alertTypeName;

    public void setAlertTypeId(String alertTypeId) {
        this.alertTypeId = alertTypeId;
    }

    public String getAlertTypeId() {
        return alertTypeId;
    }

    public void setAlertTypeName(String alertTypeName) {
        this.alertTypeName = alertTypeName;
    }

    public String getAlertTypeName() {
        return alertTypeName;
    }
}
