/*
 * Holds one exchange record as a mutable bean: consignee, address, postcode and phone, express
 * name and number, gift name and image, points and points_conversion_id, a ueser_name and a
 * deal_status string. It contains no logic. Values come in only through the thirteen-argument
 * constructor and the setters.
 */
package com.garritor.quickmatch51.domain;

public class ExchangeRecordBean {

    private String consignee;
    private String address;
    private String conversion_time;
    private String postcode;
    private String express_name;
    private String consignee_phone;
    /**
     * points and points_conversion_id are the only int fields. Every other value, phone and
     * postcode included, is kept as a String, so leading zeros survive unchanged.
     */
    private int points;
    private int points_conversion_id;

    public String getConversion_time() {
        return conversion_time;
    }

    public void setConversion_time(String conversion_time) {
        this.conversion_time = conversion_time;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPostcode() {
        return postcode;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getExpress_name() {
        return express_name;
    }

    public void setExpress_name(String express_name) {
        this.express_name = express_name;
    }

    public String getConsignee_phone() {
        return consignee_phone;
    }

    public void setConsignee_phone(String consignee_phone) {
        this.consignee_phone = consignee_phone;
    }

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public int getPoints_conversion_id() {
        return points_conversion_id;
    }

    public void setPoints_conversion_id(int points_conversion_id) {
        this.points_conversion_id = points_conversion_id;
    }

    public String getGift_img() {
        return gift_img;
    }

    public void setGift_img(String gift_img) {
        this.gift_img = gift_img;
    }

    public String getUeser_name() {
        return ueser_name;
    }

    public void setUeser_name(String ueser_name) {
        this.ueser_name = ueser_name;
    }

    public String getGift_name() {
        return gift_name;
    }

    public void setGift_name(String gift_name) {
        this.gift_name = gift_name;
    }

    public String getExpress_number() {
        return express_number;
    }

    public void setExpress_number(String express_number) {
        this.express_number = express_number;
    }

    public String getDeal_status() {
        return deal_status;
    }

    public void setDeal_status(String deal_status) {
        this.deal_status = deal_status;
    }

    /**
     * These five fields are declared after the accessors but belong to the same record. They are
     * also the last five constructor arguments, in this order.
     */
    private String gift_img;
    /**
     * ueser_name keeps this spelling in the field and both accessors, so renaming one without the
     * others breaks the pairing.
     */
    private String ueser_name;
    private String gift_name;
    private String express_number;
    private String deal_status;


    /**
     * There is no no-arg constructor, so every instance is built with all thirteen values. Eleven
     * of them are Strings, so a misplaced argument, such as swapping express_name and
     * express_number, still compiles.
     */
    public ExchangeRecordBean(String consignee, String address, String conversion_time, String postcode, String express_name, String consignee_phone, int points, int points_conversion_id, String gift_img, String ueser_name, String gift_name, String express_number, String deal_status) {
        this.consignee = consignee;
        this.address = address;
        this.conversion_time = conversion_time;
        this.postcode = postcode;
        this.express_name = express_name;
        this.consignee_phone = consignee_phone;
        this.points = points;
        this.points_conversion_id = points_conversion_id;
        this.gift_img = gift_img;
        this.ueser_name = ueser_name;
        this.gift_name = gift_name;
        this.express_number = express_number;
        this.deal_status = deal_status;
    }
}
