/*
 * Holds one goods listing: name, start and end places, publish time, dimensions, weight, the
 * shipper's id, type tags and an attached ShipperInfo. Every accessor only stores or returns its
 * field, and nothing checks that shipper_id agrees with the attached ShipperInfo.
 */
package com.garritor.quickmatch51.domain.home_domain;

import com.garritor.quickmatch51.domain.ShipperInfo;

import java.util.List;

public class Goods {
    private String goods_name;
    private String go_place;
    private String publish_time;
    private double width;
    private double weight;
    private int shipper_id;
    private List<String> goods_type;
    /**
     * Independent of shipper_id; setting one through its setter leaves the other as it was.
     */
    private ShipperInfo shipperInfo;

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    /**
     * Declared after its accessors, which Java allows; it reads 0 until setOrder_id is called.
     */
    private int order_id;

    public void setOff_place(String off_place) {
        this.off_place = off_place;
    }

    public String getOff_place() {
        return off_place;
    }

    private String off_place;
    private double height;

    public void setShipperInfo(ShipperInfo shipperInfo) {
        this.shipperInfo = shipperInfo;
    }

    public ShipperInfo getShipperInfo() {
        return shipperInfo;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_name() {
        return goods_name;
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

    public void setWidth(double width) {
        this.width = width;
    }

    public double getWidth() {
        return width;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getWeight() {
        return weight;
    }

    public void setShipper_id(int shipper_id) {
        this.shipper_id = shipper_id;
    }

    public int getShipper_id() {
        return shipper_id;
    }

    /**
     * The list reference is stored as given, so mutations the caller makes afterwards are visible
     * through getGoods_type.
     */
    public void setGoods_type(List<String> goods_type) {
        this.goods_type = goods_type;
    }

    public List<String> getGoods_type() {
        return goods_type;
    }

    /**
     * Takes an int although height is a double, so heights set here are whole numbers, e.g. 3
     * becomes 3.0; width and weight setters accept fractions.
     */
    public void setHeight(int height) {
        this.height = height;
    }

    public double getHeight() {
        return height;
    }
}
