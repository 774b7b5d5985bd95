/*
 * Holds the shipper's tracking list as parsed from a reply. With no setters or constructor, only
 * reflection fills its fields, so each name must match its reply key. Its entries have the
 * driver-side fields except pay_time.
 */
package com.garritor.quickmatch51.domain;

import java.util.List;

/**
 * Shipper's cargo tracking list: orders on the way, each with whether the driver has tracking on
 * (trace_switcher 0 off, 1 on).
 */
public class CargoTrackingShippingBean {
    /**
     * Null when the reply has no data key.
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
        private String publish_time;
        private double shipping_cost;
        /**
         * An absent key leaves trace_switcher at 0, which reads the same as off.
         */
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
