/*
 * Models a response listing vehicles: an envelope of code, error and success messages and a list
 * of Data entries, each a vehicle record with owner role, licence data, location, route and
 * distance fields. Data repeats the fields of CarData3 and adds volamount, awayFromMe, go_place,
 * off_place and head_img, with praise held as a double instead of text. Data is a non-static inner
 * class, so code creates it through an enclosing instance, e.g. cars.new Data(). Every accessor is
 * a plain store or read with no checks.
 */
package com.garritor.quickmatch51.domain.reservation_domain;

import java.util.List;

public class ResevationOrderCars {

    /**
     * The code is text, so checks against it need equals.
     */
    private String code;
    private String errorMessage;
    private String successMessage;
    /**
     * Null until setData is called; null and an empty list must both be handled by callers.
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
     * Each Data keeps a hidden reference to the ResevationOrderCars it was created through.
     */
    public class Data {

        private String create_time;
        private int roleId;
        private String examine_status;
        private double dead_weight;
        private int roleType;
        private int bail;
        /**
         * validityB and validityE are independent strings; nothing here checks their format or
         * order.
         */
        private String validityB;
        private String validityE;
        /**
         * A double here but a String in CarData3, so copying praise between the two needs parsing
         * or formatting.
         */
        private double praise;
        private int cars;
        private double size;
        private String car_number;
        private String roleName;
        private String register_place;
        private String vehicle_licence;
        private String car_img;
        private String driver_license;
        private String nowLocation;
        private String mileage;
        /**
         * Both lists are stored by reference through their setters, so the caller's later edits to
         * them are visible here.
         */
        private List<String> car_type;
        private List<String> service_type;
        /**
         * Only stored, never computed; it reads 0 when unset.
         */
        private int volamount;

        public int getVolamount() {
            return volamount;
        }

        public void setVolamount(int volamount) {
            this.volamount = volamount;
        }

        public String getAwayFromMe() {
            return awayFromMe;
        }

        public void setAwayFromMe(String awayFromMe) {
            this.awayFromMe = awayFromMe;
        }

        /**
         * Spelled awayFromMe here but awayForMe in MyResevationOrdersBean's DriverList, so the
         * accessor names differ between those types; declaring the field after its accessors is
         * legal Java.
         */
        private String awayFromMe;
        /**
         * go_place and off_place are set independently, and nothing here requires either to be
         * present; both read null until set.
         */
        private String go_place;

        public String getGo_place() {
            return go_place;
        }

        public void setGo_place(String go_place) {
            this.go_place = go_place;
        }

        public String getOff_place() {
            return off_place;
        }

        public void setOff_place(String off_place) {
            this.off_place = off_place;
        }

        private String off_place;

        public String getHead_img() {
            return head_img;
        }

        public void setHead_img(String head_img) {
            this.head_img = head_img;
        }

        /**
         * Declared after its accessors, which Java allows; it reads null until setHead_img is
         * called.
         */
        private String head_img;

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setRoleId(int roleId) {
            this.roleId = roleId;
        }

        public int getRoleId() {
            return roleId;
        }

        public void setExamine_status(String examine_status) {
            this.examine_status = examine_status;
        }

        public String getExamine_status() {
            return examine_status;
        }

        public void setDead_weight(double dead_weight) {
            this.dead_weight = dead_weight;
        }

        public double getDead_weight() {
            return dead_weight;
        }

        public void setRoleType(int roleType) {
            this.roleType = roleType;
        }

        public int getRoleType() {
            return roleType;
        }

        public void setBail(int bail) {
            this.bail = bail;
        }

        public int getBail() {
            return bail;
        }

        public void setValidityB(String validityB) {
            this.validityB = validityB;
        }

        public String getValidityB() {
            return validityB;
        }

        public void setValidityE(String validityE) {
            this.validityE = validityE;
        }

        public String getValidityE() {
            return validityE;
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

        public void setCars(int cars) {
            this.cars = cars;
        }

        public int getCars() {
            return cars;
        }

        public void setService_type(List<String> service_type) {
            this.service_type = service_type;
        }

        public List<String> getService_type() {
            return service_type;
        }

        /**
         * Accepts a double, so fractional sizes pass through unchanged, unlike the int-taking size
         * setter in MyResevationOrdersBean's DriverList.
         */
        public void setSize(double size) {
            this.size = size;
        }

        public double getSize() {
            return size;
        }

        public void setCar_number(String car_number) {
            this.car_number = car_number;
        }

        public String getCar_number() {
            return car_number;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRegister_place(String register_place) {
            this.register_place = register_place;
        }

        public String getRegister_place() {
            return register_place;
        }

        public void setVehicle_licence(String vehicle_licence) {
            this.vehicle_licence = vehicle_licence;
        }

        public String getVehicle_licence() {
            return vehicle_licence;
        }

        public void setCar_img(String car_img) {
            this.car_img = car_img;
        }

        public String getCar_img() {
            return car_img;
        }

        public void setDriver_license(String driver_license) {
            this.driver_license = driver_license;
        }

        public String getDriver_license() {
            return driver_license;
        }

        public void setNowLocation(String nowLocation) {
            this.nowLocation = nowLocation;
        }

        public String getNowLocation() {
            return nowLocation;
        }

        public void setMileage(String mileage) {
            this.mileage = mileage;
        }

        public String getMileage() {
            return mileage;
        }
    }
}
