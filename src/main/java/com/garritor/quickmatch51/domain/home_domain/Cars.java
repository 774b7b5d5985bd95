/*
 * Holds one vehicle listing as a plain mutable bean: each private field has a getter and setter
 * that store and return the value unchanged, with no validation, defaults or derived values. Unset
 * numeric fields read as 0 or 0.0, and unset strings and lists read as null, so callers must
 * handle those. The same fields reappear in CarData3 and in ResevationOrderCars.Data, where some
 * of their types differ.
 */
package com.garritor.quickmatch51.domain.home_domain;

import java.util.List;

public class Cars {

    private String create_time;
    private int roleId;
    private String examine_status;
    private double dead_weight;
    private int roleType;
    private int bail;
    private String validityB;
    private String validityE;
    /**
     * Praise is kept as a String here, while ResevationOrderCars.Data and the reservation driver
     * entries hold it as a number, so moving a value between them needs parsing or formatting.
     */
    private String praise;
    private int cars;
    /**
     * size is an int here but a double in CarData3, so copying from CarData3 needs an explicit
     * cast that drops the fraction, e.g. 4.8 becomes 4.
     */
    private int size;
    private String car_number;
    private String roleName;
    private String register_place;
    private String vehicle_licence;
    private String car_img;
    private String driver_license;
    private String nowLocation;
    /**
     * Mileage is text, not a number, so any comparison or arithmetic on it has to parse it first.
     */
    private String mileage;
    /**
     * setCar_type keeps the caller's list reference without copying it, so later changes made to
     * that list show up through getCar_type.
     */
    private List<String> car_type;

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
     * Takes an int although the field is a double, so a weight set through this method is always
     * whole, e.g. 12 is stored as 12.0; getDead_weight still returns a double.
     */
    public void setDead_weight(int dead_weight) {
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

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getPraise() {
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

    public void setSize(int size) {
        this.size = size;
    }

    public int getSize() {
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
