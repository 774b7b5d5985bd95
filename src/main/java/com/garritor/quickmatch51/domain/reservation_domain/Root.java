package com.garritor.quickmatch51.domain.reservation_domain;

import java.util.List;

/**
 * Reply listing the shipper's open orders to pick from when booking a car: data holds each
 * order's id, goods name and publish time.
 */
public class Root {
    /**
     * Nothing here sets data, so it stays null unless a reply fills it. Check before listing the
     * orders.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private int order_id;
        private String goods_name;
        private String publish_time;

        public int getOrder_id() {
            return order_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getPublish_time() {
            return publish_time;
        }
    }
}
