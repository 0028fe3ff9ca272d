package com.rendania.entitys;

import java.util.List;

/**
 * One group of the pay history; the screen joins the records of every group into one list.
 */
public class PayServiceHistory {
    private List<Content> payServiceHistoryList;

    public List<Content> getPayServiceHistoryList() {
        return payServiceHistoryList;
    }

    /**
     * One paid order. Static, so Gson can build it.
     */
    public static class Content {
        private String orderCode;
        private String packageName;
        /**
         * Amount in yuan, shown followed by "元".
         */
        private String totalPrice;

        public String getOrderCode() {
            return orderCode;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getTotalPrice() {
            return totalPrice;
        }
    }
}
