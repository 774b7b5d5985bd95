/*
 * Holds the parsed reply as read-only fields: data is a list of Data entries, each exposing its
 * values only through getters. No constructor or setter is declared, so the fields keep Java
 * defaults (null strings, 0 numbers) unless something fills them directly.
 */
package com.garritor.quickmatch51.domain.all_order.driver;

import java.util.List;

/**
 * Reply of the driver's "waiting for receipt" orders (accounts receivable) in data.
 */
public class AccountReceivableBean {
    /**
     * Stays null rather than empty when nothing fills it, so callers must check before iterating.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private int order_id;
        private String order_number;
        private String goods_name;
        private String go_place;
        private String off_place;
        private String publish_time;
        private String pay_time;
        /**
         * A double, so sums of several prices can pick up binary rounding error; format, e.g. to
         * two decimals, before showing.
         */
        private double driver_price;

        public int getOrder_id() {
            return order_id;
        }

        public String getOrder_number() {
            return order_number;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGo_place() {
            return go_place;
        }

        public String getOff_place() {
            return off_place;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public String getPay_time() {
            return pay_time;
        }

        public double getDriver_price() {
            return driver_price;
        }
    }
}
