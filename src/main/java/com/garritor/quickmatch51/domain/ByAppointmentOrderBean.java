/*
 * Models a server reply holding a result code, success and error messages, and a list of order
 * entries. Each Data entry describes one order with its goods name, shipper price, departure and
 * destination places, publish time, order number and id, plus a list of DriverList entries, each
 * holding one driver's vehicle, rating, price and role details. Every member is a plain field with
 * a getter and setter and no checks, so any field left unset stays null for objects and zero for
 * numbers.
 */
package com.garritor.quickmatch51.domain;

import java.util.List;

public class ByAppointmentOrderBean {
    /**
     * Null until setData is called.
     */
    private List<Data> data;
    /**
     * Kept as a string, so a code such as "0000" keeps its leading zeros.
     */
    private String code;
    /**
     * Both messages are plain fields; nothing here ties either one to the code.
     */
    private String errorMessage;
    private String successMessage;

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
     * A non-static inner class, so each Data instance is tied to an enclosing
     * ByAppointmentOrderBean instance and cannot be created without one.
     */
    public class Data {
        private String goods_name;
        /**
         * A double, so sums or comparisons of prices carry floating-point rounding.
         */
        private double shipper_price;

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

        /**
         * These fields are declared after the first accessors but belong to Data like the others;
         * declaration order has no effect on the object.
         */
        private String go_place;
        private String publish_time;
        private String order_number;
        /**
         * order_id is the numeric id, while order_number is kept as text.
         */
        private int order_id;
        /**
         * Null until setDriverList is called; each entry is a DriverList tied to this Data
         * instance.
         */
        private List<DriverList> driverList;
        private String off_place;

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
         * Also a non-static inner class, nested in Data, so each instance needs an enclosing Data
         * instance.
         */
        public class DriverList {
            private int push_id;
            private String examine_status;
            private String driver_name;
            private String head_img;
            /**
             * awayForMe and mileage are text, not numbers, so any unit or format stays as given.
             */
            private String awayForMe;
            private String car_number;
            /**
             * cars, volamount, role_type, role_id, push_id and bail are ints, while size, praise,
             * dead_weight and driver_price are doubles.
             */
            private int cars;
            private double size;
            private String mileage;
            /**
             * create_time and examine_status are plain strings with no parsing or format check.
             */
            private String create_time;
            private double praise;
            private double dead_weight;
            private int role_type;
            private int role_id;
            private int volamount;
            private String register_place;
            private int bail;
            /**
             * Holds several type names and is null until set; the setter stores the given list
             * itself, so later changes to that list show through the getter.
             */
            private List<String> car_type;
            private double driver_price;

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

            public void setPush_id(int push_id) {
                this.push_id = push_id;
            }

            public int getPush_id() {
                return push_id;
            }

            public void setHead_img(String head_img) {
                this.head_img = head_img;
            }

            public String getHead_img() {
                return head_img;
            }

            public void setBail(int bail) {
                this.bail = bail;
            }

            public int getBail() {
                return bail;
            }


            public void setDriver_price(double driver_price) {
                this.driver_price = driver_price;
            }

            public double getDriver_price() {
                return driver_price;
            }

            public void setDead_weight(double dead_weight) {
                this.dead_weight = dead_weight;
            }

            public double getDead_weight() {
                return dead_weight;
            }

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

            public void setSize(double size) {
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
