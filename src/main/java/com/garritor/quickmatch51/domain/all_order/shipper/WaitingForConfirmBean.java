/*
 * Holds the response for orders awaiting confirmation: a result code, error and success messages,
 * and a list of Data records. The accessors only store and return fields. Unlike the sibling
 * beans, Data is a static nested class implementing Serializable, so a single record can be
 * created without an outer bean and serialized alone. Its records add int fields for payment type,
 * refund application and added-price status to the order fields the other beans share.
 */
package com.garritor.quickmatch51.domain.all_order.shipper;

import java.io.Serializable;
import java.util.List;

public class WaitingForConfirmBean {

    /**
     * The three message fields stay null until set, and nothing ties them together, so a bean may
     * carry both messages or neither.
     */
    private String code;
    private String errorMessage;
    private String successMessage;

    /**
     * The list holds the static nested Data elements, each Serializable on its own.
     */
    private List<Data> data;


    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Keeps the given list reference as is; getData returns the same object, so changes the caller
     * makes later are visible through the bean.
     */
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
     * Serializable and static, so an element travels alone as an intent extra (APPREFActivity's
     * "order_data") without the enclosing WaitingForConfirmBean, which is not Serializable. No
     * serialVersionUID is declared, so the default one changes when fields change.
     */
    public static class Data implements Serializable {
        /**
         * All twelve fields are non-transient Strings and primitives, so each one is written out
         * when a record is serialized and restored on reading.
         */
        private String status;
        private double add_price;
        private double driver_price;
        private String off_place;
        private String go_place;

        private String goods_name;
        private String publish_time;
        /**
         * pay_type, apply_refund and add_price_status are ints whose values are not interpreted
         * here; each reads 0 when never set, which cannot be told apart from a stored 0.
         */
        private int pay_type;
        private String order_number;
        private int order_id;
        private int apply_refund;
        private int add_price_status;

        public int getPay_type() {
            return pay_type;
        }

        public void setPay_type(int pay_type) {
            this.pay_type = pay_type;
        }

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
