package com.rendania.entitys;

/**
 * One alarm of the history list. alertTypeId is the same id AlertType carries, which is how the
 * row's type name is found.
 */
public class AlertsHistory {
    private String alertTypeId;
    /**
     * UTC time shaped like "yyyy-MM-ddTHH:mm:ssZ"; the list shows it 8 hours later.
     */
    private String beginTime;

    public String getAlertTypeId() {
        return alertTypeId;
    }

    public String getBeginTime() {
        return beginTime;
    }
}
