/*
 * Holds one order's listing data as plain fields: price, goods name, start and end places, publish
 * time, two identifiers, a numeric goods type and a text transport type. Each field is read and
 * replaced through its own getter and setter, with no checks on the values.
 */
package com.garritor.quickmatch51.domain;

public class OrderBean {
    private double shipper_price;
    private String goods_name;
    private String go_place;//出发点
    private String publish_time;
    private String order_number;
    /**
     * order_id is an int and order_number is a separate String, so an order carries two
     * identifiers that are set independently and are never compared or derived from each other
     * here.
     */
    private int order_id;
    private String off_place;
    private int goods_type;
    private String transport_type;

    public String getTransport_type() {
        return transport_type;
    }

    public void setTransport_type(String transport_type) {
        this.transport_type = transport_type;
    }

    public int getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(int goods_type) {
        this.goods_type = goods_type;
    }

    /**
     * This is the only constructor, so every instance needs all nine values. The argument order
     * begins with goods_name and then shipper_price, unlike the field order. Swapping the String
     * and the double would not compile, but two adjacent Strings such as publish_time and
     * order_number can be swapped silently.
     */
    public OrderBean(String goods_name, double shipper_price, String go_place, String publish_time, String order_number, int order_id, String off_place, int goods_type, String transport_type) {
        this.goods_name = goods_name;
        this.shipper_price = shipper_price;
        this.go_place = go_place;
        this.publish_time = publish_time;
        this.order_number = order_number;
        this.order_id = order_id;
        this.off_place = off_place;
        this.goods_type = goods_type;
        this.transport_type = transport_type;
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
