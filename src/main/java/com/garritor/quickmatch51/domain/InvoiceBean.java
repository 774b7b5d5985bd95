/*
 * Represents one invoice row that joins order facts with invoice facts and a boolean flag. The
 * order facts are the order number and id, goods name, origin, destination, and publish and
 * complete times. The invoice facts are id, title, status, creation time, money and shipping cost.
 * Its only constructor takes all fourteen values, so instances always start fully populated, and
 * the setters then change fields one at a time. It implements Serializable, so Java serialization
 * can write it whole.
 */
package com.garritor.quickmatch51.domain;

import java.io.Serializable;

public class InvoiceBean implements Serializable {
    private String invoice_status;
    private String create_time;
    private int invoice_id;
    private String orderNumber;
    private String goodsName;
    private String origin;
    /**
     * The field is spelled destation, and its accessors are getDestation and setDestation, so code
     * looking for a destination property must use this spelling.
     */
    private String destation;
    private String publish_time;
    private String complete_time;
    /**
     * Money and shipping cost are doubles, which hold binary fractions, so an amount such as 0.1
     * is stored approximately.
     */
    private double money;
    private double shipping_cost;
    private String invoice_title;
    private int orderId;
    /**
     * The getter for this boolean is isFlag, not getFlag, following the usual boolean accessor
     * pattern.
     */
    private boolean flag;

    public String getInvoice_status() {
        return invoice_status;
    }

    public void setInvoice_status(String invoice_status) {
        this.invoice_status = invoice_status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getInvoice_id() {
        return invoice_id;
    }

    public void setInvoice_id(int invoice_id) {
        this.invoice_id = invoice_id;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    /**
     * The parameter order does not follow the field order: the order fields come first, then flag,
     * create_time, invoice_id and invoice_status last. Several neighbours share a type, such as
     * publish_time and complete_time (both String) or money and shipping_cost (both double).
     * Swapping any such pair still compiles and quietly stores values in the wrong fields.
     */
    public InvoiceBean(String orderNumber, String goodsName, String origin, String destation, String publish_time, String complete_time, double money, double shipping_cost, String invoice_title, int orderId, boolean flag, String create_time, int invoice_id, String invoice_status) {
        this.invoice_status = invoice_status;
        this.create_time = create_time;
        this.invoice_id = invoice_id;
        this.orderNumber = orderNumber;
        this.goodsName = goodsName;
        this.origin = origin;
        this.destation = destation;
        this.publish_time = publish_time;
        this.complete_time = complete_time;
        this.money = money;
        this.shipping_cost = shipping_cost;
        this.invoice_title = invoice_title;
        this.orderId = orderId;
        this.flag = flag;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getDestation() {
        return destation;
    }

    public void setDestation(String destation) {
        this.destation = destation;
    }

    public String getComplete_time() {
        return complete_time;
    }

    public void setComplete_time(String complete_time) {
        this.complete_time = complete_time;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public double getShipping_cost() {
        return shipping_cost;
    }

    public void setShipping_cost(double shipping_cost) {
        this.shipping_cost = shipping_cost;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    public void setInvoice_title(String invoice_title) {
        this.invoice_title = invoice_title;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
