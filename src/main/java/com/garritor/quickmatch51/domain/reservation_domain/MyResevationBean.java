/*
 * Models a reservation response: an envelope with a code, error and success messages, and a list
 * of Data orders, each carrying goods, route and price fields plus a list of DriverList entries
 * for drivers attached to that order. Data and DriverList are non-static inner classes, so
 * creating them in code needs an enclosing instance, e.g. bean.new Data() and then data.new
 * DriverList(). All accessors simply store or return their field, and the class does not check
 * that code agrees with which message is filled in.
 */
package com.garritor.quickmatch51.domain.reservation_domain;

import java.util.List;

public class MyResevationBean {

    /**
     * code is a String, so checks against it must use equals rather than ==.
     */
    private String code;
    private String errorMessage;
    private String successMessage;
    /**
     * Null until setData is called; a null list and an empty list are different states, and
     * callers must handle both.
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
     * A non-static inner class: each instance keeps a hidden reference to the MyResevationBean it
     * was created through.
     */
    public class Data {

        private String goods_name;
        /**
         * The price is text here but a double in MyResevationOrdersBean.Data, so moving it between
         * the two needs parsing.
         */
        private String shipper_price;
        /**
         * An int whose meaning is not interpreted anywhere in this class; it reads 0 when unset.
         */
        private int safe;
        private String order_number;
        private String go_place;
        /**
         * order_id and order_number are separate fields; neither is derived from the other here.
         */
        private int order_id;
        private String off_place;
        private String publish_time;
        /**
         * Stored by reference through setDriverList, so edits to the passed list after the call
         * are visible through getDriverList.
         */
        private List<DriverList> driverList;

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setShipper_price(String shipper_price) {
            this.shipper_price = shipper_price;
        }

        public String getShipper_price() {
            return shipper_price;
        }

        public void setGo_place(String go_place) {
            this.go_place = go_place;
        }

        public String getGo_place() {
            return go_place;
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

        public void setSafe(int safe) {
            this.safe = safe;
        }

        public int getSafe() {
            return safe;
        }

        public void setOrder_id(int order_id) {
            this.order_id = order_id;
        }

        public int getOrder_id() {
            return order_id;
        }

        public void setDriverList(List<DriverList> driverList) {
            this.driverList = driverList;
        }

        public List<DriverList> getDriverList() {
            return driverList;
        }

        public void setOff_place(String off_place) {
            this.off_place = off_place;
        }

        public String getOff_place() {
            return off_place;
        }

        /**
         * Nested inside Data, so a DriverList can only be created from a Data instance, which
         * itself needs a MyResevationBean.
         */
        public class DriverList {

            private int role_id;
            private int role_type;
            private String create_time;
            private String register_place;
            private String examine_status;
            private int bail;
            /**
             * Praise is an int here, a double in MyResevationOrdersBean's DriverList and a String
             * in Cars.
             */
            private int praise;
            private int cars;
            private String mileage;
            /**
             * volamount is only stored; this class does not compute it, and it reads 0 when unset.
             */
            private int volamount;

            public void setDriver_name(String driver_name) {
                this.driver_name = driver_name;
            }

            public String getDriver_name() {
                return driver_name;
            }

            private String head_img;
            /**
             * Declared after its accessors, which Java allows and which does not change their
             * behaviour.
             */
            private String driver_name;

            public void setCars(int cars) {
                this.cars = cars;
            }

            public int getCars() {
                return cars;
            }

            public void setVolamount(int volamount) {
                this.volamount = volamount;
            }

            public int getVolamount() {
                return volamount;
            }

            public void setRole_type(int role_type) {
                this.role_type = role_type;
            }

            public int getRole_type() {
                return role_type;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setRole_id(int role_id) {
                this.role_id = role_id;
            }

            public int getRole_id() {
                return role_id;
            }

            public void setExamine_status(String examine_status) {
                this.examine_status = examine_status;
            }

            public String getExamine_status() {
                return examine_status;
            }

            public void setHead_img(String head_img) {
                this.head_img = head_img;
            }

            public String getHead_img() {
                return head_img;
            }

            public void setRegister_place(String register_place) {
                this.register_place = register_place;
            }

            public String getRegister_place() {
                return register_place;
            }

            public void setBail(int bail) {
                this.bail = bail;
            }

            public int getBail() {
                return bail;
            }

            public void setPraise(int praise) {
                this.praise = praise;
            }

            public int getPraise() {
                return praise;
            }

            public void setMileage(String mileage) {
                this.mileage = mileage;
            }

            public String getMileage() {
                return mileage;
            }
        }
    }
}
