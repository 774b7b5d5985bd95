/*
 * Describes one vehicle entirely as strings: type, plate number, load, size, role type, image and
 * two licence documents. Three constructors fill different subsets of these fields, and any field
 * a constructor skips stays null until its setter is called.
 */
package com.garritor.quickmatch51.domain;

public class TransportTool {

    private String car_type;
    private String car_number;
    /**
     * Load and size are Strings here, while the car bean in ServiceData keeps them as doubles, so
     * moving values between the two needs parsing or formatting.
     */
    private String dead_weight;
    private String size;
    private String role_type;
    private String car_img;
    //驾驶证和车辆行驶证
    private String driver_license;
    private String vehicle_licence;

    //车辆类型，载重和车厢大小
    public TransportTool(String car_type, String dead_weight, String size, String role_type) {
        this.car_type = car_type;
        this.dead_weight = dead_weight;
        this.size = size;
        this.role_type = role_type;
    }

    /**
     * The argument order differs from the field order: after size come driver_license,
     * vehicle_licence, car_img, and role_type last. All of them are Strings, so a swapped pair
     * still compiles and is stored under the wrong field.
     */
    public TransportTool(String car_type, String car_number, String dead_weight, String size, String driver_license, String vehicle_licence, String car_img, String role_type) {
        this.car_type = car_type;
        this.car_number = car_number;
        this.dead_weight = dead_weight;
        this.size = size;
        this.driver_license = driver_license;
        this.vehicle_licence = vehicle_licence;
        this.car_img = car_img;
        this.role_type = role_type;
    }

    /**
     * Sets everything except the image and the two licences, which stay null.
     */
    public TransportTool(String car_type, String car_number, String dead_weight, String size, String role_type) {
        this.car_type = car_type;
        this.car_number = car_number;
        this.dead_weight = dead_weight;
        this.size = size;
        this.role_type = role_type;
    }

    public String getDriver_license() {
        return driver_license;
    }

    public void setDriver_license(String driver_license) {
        this.driver_license = driver_license;
    }

    public String getRole_type() {
        return role_type;
    }

    public void setRole_type(String role_type) {
        this.role_type = role_type;
    }

    public String getCar_type() {
        return car_type;
    }

    public void setCar_type(String car_type) {
        this.car_type = car_type;
    }

    public String getCar_number() {
        return car_number;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }

    public String getDead_weight() {
        return dead_weight;
    }

    public void setDead_weight(String dead_weight) {
        this.dead_weight = dead_weight;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * These accessors spell the property vehicle_license with an s, while the field and the
     * constructor parameter use vehicle_licence, so tools that derive property names from getters
     * see the getter's spelling.
     */
    public String getVehicle_license() {
        return vehicle_licence;
    }

    public void setVehicle_license(String vehicle_license) {
        this.vehicle_licence = vehicle_license;
    }

    public String getCar_img() {
        return car_img;
    }

    public void setCar_img(String car_img) {
        this.car_img = car_img;
    }
}
