package com.garritor.quickmatch51.domain;

import java.util.List;

/**
 * Reply of the good, neutral and bad review lists: the evaluated orders in data.
 */
public class EvaluateBean {
    /**
     * One class serves the good, neutral and bad lists because they share this shape. data is null
     * when the reply lacks it.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String orderNumber;
        private String goodsName;
        private String origin;
        private String destination;

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getOrigin() {
            return origin;
        }

        public String getDestination() {
            return destination;
        }
    }
}
