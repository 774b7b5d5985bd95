/*
 * Models an order response with the same envelope as MyResevationBean: code, error and success
 * messages, and a list of Data orders, each with a list of DriverList entries. Compared with
 * MyResevationBean, the price is a double, the order has no safe field, and each driver entry adds
 * vehicle details such as car_number, car_type, size, dead_weight and awayForMe. Data and
 * DriverList are non-static inner classes, so they are created through an enclosing instance, e.g.
 * orders.new Data() and data.new DriverList(). All accessors are plain stores and reads.
 */
package com.garritor.quickmatch51.domain.reservation_domain;

import java.util.List;

public class MyResevationOrdersBean {

    /**
     * Stored as text, so comparisons must use equals.
     */
    private String code;
    private String errorMessage;
    private String successMessage;
    /**
     * Null until setData runs; an empty list means no orders, which callers should handle
     * separately from null.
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

    public class Data {

        /**
         * A double keeps fractions such as 99.9, but sums over many prices carry binary rounding,
         * e.g. 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double shipper_price;
        private String order_number;
        private int order_id;
        private String off_place;
        private String publish_time;
        private String go_place;
        private String goods_name;
        /**
         * setDriverList stores the caller's list itself, so later edits to it show through
         * getDriverList.
         */
        private List<DriverList> driverList;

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
         * Inner class of Data, so each entry keeps a hidden reference to the Data that created it.
         */
        public class DriverList {

            private String head_img;
            private int role_type;
            private double dead_weight;
            private int bail;
            private int role_id;
            private String car_number;
            private String create_time;
            private String examine_status;
            private String register_place;
            /**
             * Praise is a double here but an int in MyResevationBean's DriverList, so the two
             * entry types cannot share values without conversion.
             */
            private double praise;
            private int cars;
            private String driver_name;
            private String mileage;
            /**
             * Spelled awayForMe here but awayFromMe in ResevationOrderCars.Data, so the getter and
             * setter names differ between the two types, and any mapping by name must use each
             * class's own spelling.
             */
            private String awayForMe;
            /**
             * The car_type list is kept by reference, not copied.
             */
            private List<String> car_type;
            private double size;
            /**
             * Only stored; it reads 0 when unset.
             */
            private int volamount;

            public String getAwayForMe() {
                return awayForMe;
            }

            public void setAwayForMe(String awayForMe) {
                this.awayForMe = awayForMe;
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

            public void setDead_weight(double dead_weight) {
                this.dead_weight = dead_weight;
            }

            public double getDead_weight() {
                return dead_weight;
            }

            public void setBail(int bail) {
                this.bail = bail;
            }

            public int getBail() {
                return bail;
            }

            public void setPraise(double praise) {
                this.praise = praise;
            }

            public double getPraise() {
                return praise;
            }

            public void setCar_type(List<String> car_type) {
                this.car_type = car_type;
            }

            public List<String> getCar_type() {
                return car_type;
            }

            public void setDriver_name(String driver_name) {
                this.driver_name = driver_name;
            }

            public String getDriver_name() {
                return driver_name;
            }

            public void setCars(int cars) {
                this.cars = cars;
            }

            public int getCars() {
                return cars;
            }

            /**
             * Takes an int although size is a double, so sizes set here are whole numbers, e.g. 6
             * is stored as 6.0, while getSize returns a double.
             */
            public void setSize(int size) {
                this.size = size;
            }

            public double getSize() {
                return size;
            }

            public void setRole_id(int role_id) {
                this.role_id = role_id;
            }

            public int getRole_id() {
                return role_id;
            }

            public void setCar_number(String car_number) {
                this.car_number = car_number;
            }

            public String getCar_number() {
                return car_number;
            }

            public void setRegister_place(String register_place) {
                this.register_place = register_place;
            }

            public String getRegister_place() {
                return register_place;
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
