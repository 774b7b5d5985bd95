/*
 * Holds the response for orders awaiting payment: a result code, error and success messages, and a
 * list of Data records. Fields are stored and returned by plain accessors with no validation. The
 * records carry the same fields as WaitingForConfirmBean.Data except pay_type, but Data here is a
 * non-static inner class that is not Serializable, so each record belongs to an enclosing bean and
 * cannot be serialized alone.
 */
package com.garritor.quickmatch51.domain.all_order.shipper;

import java.util.List;

public class WaitingForPayBean {

    private String code;
    private String errorMessage;
    private String successMessage;

    /**
     * Null until setData runs; the bean stores and returns the caller's list itself rather than a
     * copy.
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
     * Creating a Data requires an outer instance, as in bean.new Data(), and each record keeps
     * that outer bean reachable for as long as the record is referenced.
     */
    public class Data {

        private String go_place;
        private double add_price;
        private String publish_time;
        private double driver_price;
        private String off_place;
        private String goods_name;
        private String order_number;
        private int order_id;
        /**
         * status is a String, so comparing statuses needs equals; it is null until setStatus is
         * called.
         */
        private String status;
        /**
         * apply_refund and add_price_status are int flags with no range check; when never set they
         * read 0, the same as an explicitly stored 0.
         */
        private int apply_refund;
        private int add_price_status;

        public int getAdd_price_status() {
            return add_price_status;
        }

        public void setAdd_price_status(int add_price_status) {
            this.add_price_status = add_price_status;
        }

        public int getApply_refund() {
            return apply_refund;
        }

        public void setApply_refund(int apply_refund) {
            this.apply_refund = apply_refund;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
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

        public void setDriver_price(double driver_price) {
            this.driver_price = driver_price;
        }

        public double getDriver_price() {
            return driver_price;
        }

        public void setOff_place(String off_place) {
            this.off_place = off_place;
        }

        public String getOff_place() {
            return off_place;
        }
    }
}
