/*
 * Holds one order's details as a flat object: order and shipper ids, shipper role type, goods
 * name, places, a shipper price and four time stamps kept as Strings. Unlike the list beans, it is
 * filled through a single twelve-argument constructor, after which setters can change any field
 * individually. The time fields are Strings, so no date parsing or ordering happens here.
 */
package com.garritor.quickmatch51.domain.common;

public class CommonOrderBean {

    /**
     * Field order differs from constructor parameter order; only the assignments in the
     * constructor body decide which argument lands in which field.
     */
    private String confirm_time;
    private int shipper_id;
    /**
     * shipper_role_type is a raw int, and no check limits it to any particular set of values.
     */
    private int shipper_role_type;
    private double shipper_price;
    private String goods_name;
    private String go_place;
    private String publish_time;
    private String pay_time;
    private String order_number;
    private int order_id;
    private String off_place;
    private String complete_time;


    /**
     * Declaring this constructor removes Java's implicit no-argument one, so every instance needs
     * all twelve values. Adjacent parameters of the same type can be swapped without a compile
     * error: passing 7 then 2 stores shipper_id 7 and shipper_role_type 2, but writing 2 then 7
     * silently stores shipper_id 2. The same holds for the trailing confirm_time and pay_time
     * Strings.
     */
    public CommonOrderBean(String goods_name, double shipper_price, String go_place, String publish_time
            , String order_number, int order_id, String off_place, String complete_time, int shipper_id
            , int shipper_role_type, String confirm_time, String pay_time) {
        this.goods_name = goods_name;
        this.shipper_price = shipper_price;
        this.go_place = go_place;
        this.publish_time = publish_time;
        this.order_number = order_number;
        this.order_id = order_id;
        this.off_place = off_place;
        this.complete_time = complete_time;
        this.shipper_id = shipper_id;
        this.shipper_role_type = shipper_role_type;
        this.confirm_time = confirm_time;
        this.pay_time = pay_time;

    }

    public String getConfirm_time() {
        return confirm_time;
    }

    public void setConfirm_time(String confirm_time) {
        this.confirm_time = confirm_time;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

    public String getPay_time() {
        return pay_time;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public int getShipper_id() {
        return shipper_id;
    }

    public void setShipper_id(int shipper_id) {
        this.shipper_id = shipper_id;
    }

    public int getShipper_role_type() {
        return shipper_role_type;
    }

    public void setShipper_role_type(int shipper_role_type) {
        this.shipper_role_type = shipper_role_type;
    }

    public double getShipper_price() {
        return shipper_price;
    }

    public void setShipper_price(double shipper_price) {
        this.shipper_price = shipper_price;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGo_place() {
        return go_place;
    }

    public void setGo_place(String go_place) {
        this.go_place = go_place;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public String getOff_place() {
        return off_place;
    }

    public void setOff_place(String off_place) {
        this.off_place = off_place;
    }
}
