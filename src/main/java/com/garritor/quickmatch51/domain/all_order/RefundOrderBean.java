/*
 * Holds a refund-order list response: a result code, error and success message Strings, and a list
 * of Data records, one per order. The accessors only store and return values, with no validation.
 * Compared with AllOrderBean.Data, each record here adds shipper_price and an int safe field
 * alongside driver_price and add_price. Data is a non-static inner class, so records exist only
 * through an enclosing RefundOrderBean instance.
 */
package com.garritor.quickmatch51.domain.all_order;

import java.util.List;

public class RefundOrderBean {

    private String code;
    private String errorMessage;
    private String successMessage;

    /**
     * getData returns this exact list, not a copy; it is null until setData runs, so callers must
     * check for null before iterating it.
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
     * Inner, not static: a Data instance holds a reference to its RefundOrderBean and is built as
     * bean.new Data(). Unlike WaitingForConfirmBean.Data it does not implement Serializable, so
     * Java serialization cannot write it on its own.
     */
    public class Data {
        private String go_place;
        private int order_id;
        private String order_number;
        private String goods_name;
        private String publish_time;
        /**
         * safe is a plain int with no range check, so any int is stored as given, and an unset
         * value reads as 0.
         */
        private int safe;
        /**
         * The three prices are kept side by side and never combined or compared here; any of them
         * left unset reads as 0.0.
         */
        private double shipper_price;
        private double driver_price ;
        private double add_price;
        private String status;
        private String off_place;


        public int getSafe() {
            return safe;
        }

        public void setSafe(int safe) {
            this.safe = safe;
        }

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

        public void setShipper_price(double shipper_price) {
            this.shipper_price = shipper_price;
        }

        public double getShipper_price() {
            return shipper_price;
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
