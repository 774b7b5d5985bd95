/*
 * Holds one order-list response: a result code, an error message and a success message as Strings,
 * plus a list of per-order Data records. Nothing is computed or checked; each setter stores its
 * argument and each getter returns the stored value, so a caller fills the bean and then reads
 * data. Data is a non-static inner class, so every record is tied to an enclosing AllOrderBean
 * instance.
 */
package com.garritor.quickmatch51.domain.all_order;

import java.util.List;

public class AllOrderBean {

    /**
     * code is a String rather than a number, so comparisons against it need equals, not ==; it
     * stays null until setCode runs.
     */
    private String code;
    private String errorMessage;
    private String successMessage;

    /**
     * Null until setData is called; setData keeps the caller's list itself and getData returns
     * that same reference, so edits made through either side show up in the bean.
     */
    private List<Data> data;


    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public List<Data> getData() {
        return data;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    /**
     * Being an inner class, each Data carries a hidden reference to its outer AllOrderBean and can
     * only be created through one, as in outer.new Data().
     */
    public class Data {
        private String goods_name;
        /**
         * Primitive fields default to 0.0 or 0, so a price or id that was never set reads as zero
         * and cannot be told apart from a real zero.
         */
        private double driver_price;

        private String go_place;
        private double add_price;
        private String publish_time;
        private String order_number;
        private int order_id;
        private String off_place;
        private String status;

        public double getDriver_price() {
            return driver_price;
        }

        public void setDriver_price(double driver_price) {
            this.driver_price = driver_price;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGo_place(String go_place) {
            this.go_place = go_place;
        }

        public String getGo_place() {
            return go_place;
        }

        public void setAdd_price(double add_price) {
            this.add_price = add_price;
        }

        public double getAdd_price() {
            return add_price;
        }

        public void setPublish_time(String publish_time) {
            this.publish_time = publish_time;
        }

        public String getPublish_time() {
            return publish_time;
        }

        public void setOrder_number(String order_number) {
            this.order_number = order_number;
        }

        public String getOrder_number() {
            return order_number;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public int getOrder_id() {
            return order_id;
        }

        public void setOff_place(String off_place) {
            this.off_place = off_place;
        }

        public String getOff_place() {
            return off_place;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }
    }
}
