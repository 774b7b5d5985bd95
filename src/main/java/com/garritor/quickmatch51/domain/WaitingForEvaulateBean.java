/*
 * Carries a finished order's data: order number, places, completion time, goods name, order and
 * shipper ids, and shipping cost. All of it is set by one constructor and exposed through getters
 * and setters.
 */
package com.garritor.quickmatch51.domain;

import java.io.Serializable;

/**
 * Every field is a String, int or double, so instances can be written with Java serialization. No
 * serialVersionUID is declared, so the runtime computes one from the class shape, and adding or
 * changing fields makes earlier serialized copies unreadable.
 */
public class WaitingForEvaulateBean implements Serializable{
    private String order_number;
    private String go_place;
    private String off_place;
    private String complete_time;
    private String goods_name;

    private int order_id;
    private int shipper_id;
    private double shipping_cost;

    /**
     * This is the only constructor, so all eight values are required. The five Strings come first,
     * then order_id and shipper_id as ints, and shipping_cost last as a double.
     */
    public WaitingForEvaulateBean(String order_number, String go_place, String off_place, String complete_time, String goods_name, int order_id, int shipper_id, double shipping_cost) {
        this.order_number = order_number;
        this.go_place = go_place;
        this.off_place = off_place;
        this.complete_time = complete_time;
        this.goods_name = goods_name;
        this.order_id = order_id;
        this.shipper_id = shipper_id;
        this.shipping_cost = shipping_cost;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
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

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getShipper_id() {
        return shipper_id;
    }

    public void setShipper_id(int shipper_id) {
        this.shipper_id = shipper_id;
    }

    public double getShipping_cost() {
        return shipping_cost;
    }

    public void setShipping_cost(double shipping_cost) {
        this.shipping_cost = shipping_cost;
    }
}
