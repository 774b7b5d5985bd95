/*
 * Holds the driver's tracking list as parsed from a reply. With no setters or constructor, its
 * fields can be filled only by reflection, as a JSON mapper such as Gson does, so each field name
 * must match its reply key.
 */
package com.garritor.quickmatch51.domain;

import java.util.List;

/**
 * Driver's cargo tracking list: orders being carried, each with its tracking switch
 * (trace_switcher 0 off, 1 on).
 */
public class CargoTrackingBean {
    /**
     * Null when the reply has no data key, so callers must check before iterating.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String destination;
        private String goodsName;
        private int orderId;
        private String orderNumber;
        private String origin;
        /**
         * Only the driver's list carries pay_time; the shipper's list has no such field.
         */
        private String pay_time;
        private String publish_time;
        private double shipping_cost;
        private int trace_switcher;

        public String getDestination() {
            return destination;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public int getOrderId() {
            return orderId;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getOrigin() {
            return origin;
        }

        public String getPay_time() {
            return pay_time;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public double getShipping_cost() {
            return shipping_cost;
        }

        public int getTrace_switcher() {
            return trace_switcher;
        }
    }
}
