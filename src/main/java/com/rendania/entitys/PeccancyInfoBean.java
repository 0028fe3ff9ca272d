package com.rendania.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * The answer of a violation query. errorCode 0 means records holds the car's untreated
 * violations.
 */
public class PeccancyInfoBean implements Serializable {
    private int errorCode;
    private List<Records> records;

    public int getErrorCode() {
        return errorCode;
    }

    public List<Records> getRecords() {
        return records;
    }

    /**
     * One violation. It is passed between the screens as a Serializable extra. count (fine),
     * degree (points), cooperPoundge (agent fee) and latefine (late fine) are whole numbers that
     * the screens add up with Integer.valueOf.
     * canProcess "0" means no agent order can be placed; canprocessMsg then says why.
     */
    public static class Records implements Serializable {
        private String time;
        private String location;
        private String locationName;
        private String reason;
        private String count;
        private String degree;
        private String cooperPoundge;
        private String latefine;
        private String canProcess;
        private String canprocessMsg;
        private String secondaryUniqueCode;

        public String getTime() {
            return time;
        }

        public String getLocation() {
            return location;
        }

        public String getLocationName() {
            return locationName;
        }

        public String getReason() {
            return reason;
        }

        public String getCount() {
            return count;
        }

        public String getDegree() {
            return degree;
        }

        public String getCooperPoundge() {
            return cooperPoundge;
        }

        public String getLatefine() {
            return latefine;
        }

        public String getCanProcess() {
            return canProcess;
        }

        public String getCanprocessMsg() {
            return canprocessMsg;
        }

        public String getSecondaryUniqueCode() {
            return secondaryUniqueCode;
        }
    }
}
