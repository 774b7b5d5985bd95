/*
 * Holds one vehicle record for the reservation side, with the same fields as home_domain Cars plus
 * a service_type list. Unlike Cars, dead_weight and size are doubles in both getter and setter, so
 * fractional values pass through unchanged. All accessors are plain stores and reads; unset
 * numbers read 0 or 0.0, and unset strings and lists read null.
 */
package com.garritor.quickmatch51.domain.reservation_domain;

import java.util.List;

public class CarData3 {

    private String create_time;
    private int roleId;
    private String examine_status;
    private double dead_weight;
    private int roleType;
    private int bail;
    private String validityB;
    /**
     * validityB and validityE are separate strings; nothing here checks their format or that one
     * comes before the other.
     */
    private String validityE;
    private int cars;
    /**
     * A double here but an int in Cars, so copying a size from this class into Cars requires a
     * cast that truncates, e.g. 4.8 becomes 4.
     */
    private double size;
    private String car_number;
    private String roleName;
    private String register_place;
    private String vehicle_licence;
    private String car_img;
    private String driver_license;
    private String nowLocation;
    /**
     * Mileage stays a String, as in the other vehicle and driver types in these packages, so
     * numeric use needs parsing first.
     */
    private String mileage;
    /**
     * Praise is text here, as in Cars, but a double in ResevationOrderCars.Data.
     */
    private String praise;
    /**
     * Both lists are stored by reference; setCar_type and setService_type keep the caller's list,
     * so changes made to it after the call show through the getters.
     */
    private List<String> car_type;
    private List<String> service_type;

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public List<String> getCar_type() {
        return car_type;
    }

    public void setCar_type(List<String> car_type) {
        this.car_type = car_type;
    }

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

    /**
     * Accepts a double, so a weight such as 7.5 is kept exactly as given, unlike the int-taking
     * setter in Cars.
     */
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
