/*
 * Holds one vehicle and driver record: places and current location, role id, name and type, car
 * number, licence and image fields, capacity and rating values, a validity range, and a list of
 * car type names. It is a plain data holder with one getter and setter per field and no checks or
 * derived values, so unset objects stay null and unset numbers stay zero.
 */
package com.garritor.quickmatch51.domain;

import java.util.List;

public class CarData {
    private String head_img;
    private String go_place;
    private String off_place;
    private String awayForMe;
    /**
     * roleId and roleType are ints here, while examine_status is a string.
     */
    private int roleId;
    private String roleName;
    private int roleType;

    private String car_number;
    private String examine_status;
    /**
     * size, praise and dead_weight are doubles; volamount, bail and cars are ints.
     */
    private double size;
    private String register_place;
    private String mileage;
    private String create_time;
    private double praise;
    private double dead_weight;
    private int volamount;
    /**
     * activity_time, create_time, validityB and validityE are plain strings, with no parsing or
     * format check.
     */
    private String activity_time;
    private String vehicle_licence;
    /**
     * Kept as text, separate from go_place and off_place.
     */
    private String nowLocation;
    /**
     * Null until setCar_type is called; the setter stores the given list itself, so later changes
     * to that list show through the getter.
     */
    private List<String> car_type;
    private String car_img;
    private String driver_license;
    private int bail;
    private int cars;
    /**
     * validityB and validityE are separate strings; nothing here checks that one comes before the
     * other.
     */
    private String validityB;
    private String validityE;

    public String getActivity_time() {
        return activity_time;
    }

    public void setActivity_time(String activity_time) {
        this.activity_time = activity_time;
    }

    public int getVolamount() {
        return volamount;
    }

    public void setVolamount(int volamount) {
        this.volamount = volamount;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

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

    public String getAwayForMe() {
        return awayForMe;
    }

    public void setAwayForMe(String awayForMe) {
        this.awayForMe = awayForMe;
    }

    public double getPraise() {
        return praise;
    }

    public void setPraise(double praise) {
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
