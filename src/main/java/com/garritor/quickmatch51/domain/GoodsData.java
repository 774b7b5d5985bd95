/*
 * Holds one goods order as a mutable bean: go and off places with detail strings, times, contact
 * name and phone, overall and per-piece dimensions and weight, several prices, counts,
 * identifiers, push and status values, and an attached ShipperInfo. It does no calculation or
 * validation, and each setter stores its argument for the matching getter to return. Objects start
 * from the no-arg constructor and are filled one field at a time. Any field that is never set
 * keeps its default: null for Strings and shipperInfo, 0 for ints.
 */
package com.garritor.quickmatch51.domain;

public class GoodsData {
    /**
     * goods_name ': ' ',
     * goods_location_type   ':' ',
     * publish_time ':️' '
     * go_place'':'',
     * role_id'':,
     * role_type'':,
     * arrive_time   ':',
     * transport_type  ':',
     * goods_type':'',
     * off_place '':'',
     * order_start_time'':'',
     * linkman_phone  ':',
     * linkman ':',
     * add_price  ':',
     * width':,
     * length ':,
     * height':,
     * weight ':,
     * piece_width':,
     * piece_length':,
     * piece_height  ':,
     * piece_weight  ':,
     * mileage   ':' ,
     * load_time '':'',
     * order_id'':,
     * shipper_id'':,
     * order_number':' ',
     * goods_img':'',
     * driver_price ':,
     * goods_count'':,
     * shipper_price'':,
     * shipper_memo '':'',
     * goods_price'':,
     * goods_name ':',
     *     "time_extend":15,
     *     "except_load_time":20,
     *     "safe":0
     */
    private String goods_name;
    private String goods_location_type;
    private String publish_time;
    private String go_place;
    /**
     * go_place_detail and off_place_detail are fields separate from go_place and off_place, so
     * setting one never touches the other.
     */
    private String go_place_detail;
    /**
     * role_id and role_type are ints, so the default 0 cannot be told apart from an explicit 0.
     */
    private int role_id;
    private int role_type;
    /**
     * arrive_time, publish_time and order_start_time are Strings stored as given, while load_time,
     * except_load_time, time_extend and transport_time are ints. Nothing converts between the two
     * forms.
     */
    private String arrive_time;
    private String transport_type;
    private String goods_type;
    private String off_place;
    private String off_place_detail;
    private String order_start_time;
    private String linkman_phone;
    private String linkman;
    /**
     * add_price, driver_price, shipper_price and goods_price are ints, so they hold whole numbers
     * only. Nothing here sums them or relates one price to another.
     */
    private int add_price;
    /**
     * width, length, height and weight describe the whole load, while the piece_ fields describe
     * one piece. Nothing in this class derives either set from the other or from goods_count, so
     * callers must keep them consistent themselves.
     */
    private int width;
    private int length;
    private int height;
    private int weight;
    private int piece_width;
    private int piece_length;
    private int piece_height;
    private int piece_weight;
    /**
     * mileage is an int here, unlike totalMileage in IndexCarsBean.Data, which is a String.
     */
    private int mileage;
    private int load_time;
    private int order_id;
    private int shipper_id;
    private String order_number;
    private String goods_img;
    private int driver_price;
    private int goods_count;
    /**
     * status is a String rather than an int code, so any comparison against it must use equals,
     * not ==.
     */
    private String status;
    private int shipper_price;
    private String shipper_memo;
    private int goods_price;
    private String shipper_name;
    /**
     * push_type and safe are ints kept exactly as given. This class assigns them no meaning and
     * accepts any value, negatives included.
     */
    private int push_type;
    private int time_extend;
    private int except_load_time;
    private int transport_time;
    private int safe;
    /**
     * wechat is a separate string from linkman_phone, and both stay null on an object built with
     * the no-arg constructor until set.
     */
    private String wechat;
    /**
     * shipperInfo is the only nested object. It is stored by reference, so changes made through
     * getShipperInfo show up in this GoodsData.
     */
    private ShipperInfo shipperInfo;

    /**
     * Sets nothing, so all fields keep Java defaults until their setters run.
     */
    public GoodsData() {
    }

    public void setGo_place_detail(String go_place_detail) {
        this.go_place_detail = go_place_detail;
    }

    public String getGo_place_detail() {
        return go_place_detail;
    }

    public void setOff_place_detail(String off_place_detail) {
        this.off_place_detail = off_place_detail;
    }

    public String getOff_place_detail() {
        return off_place_detail;
    }

    public void setPiece_width(int piece_width) {
        this.piece_width = piece_width;
    }

    public int getPiece_width() {
        return piece_width;
    }

    public void setTransport_time(int transport_time) {
        this.transport_time = transport_time;
    }

    public int getTransport_time() {
        return transport_time;
    }

    public void setGoods_price(int goods_price) {
        this.goods_price = goods_price;
    }

    public int getGoods_price() {
        return goods_price;
    }


    /**
     * order_number is a String while order_id is an int. The two are set independently, and
     * nothing ties one to the other.
     */
    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }

    public String getOrder_number() {
        return order_number;
    }


    /**
     * goods_count has no lower bound here, so zero or a negative count is stored as given.
     */
    public void setGoods_count(int goods_count) {
        this.goods_count = goods_count;
    }

    public int getGoods_count() {
        return goods_count;
    }

    /**
     * Accepts null, which clears the attached ShipperInfo, so callers of getShipperInfo must
     * handle null.
     */
    public void setShipperInfo(ShipperInfo shipperInfo) {
        this.shipperInfo = shipperInfo;
    }

    public ShipperInfo getShipperInfo() {
        return shipperInfo;
    }

    public void setShipper_memo(String shipper_memo) {
        this.shipper_memo = shipper_memo;
    }

    public String getShipper_memo() {
        return shipper_memo;
    }

    public void setDriver_price(int driver_price) {
        this.driver_price = driver_price;
    }

    public int getDriver_price() {
        return driver_price;
    }

    public void setPush_type(int push_type) {
        this.push_type = push_type;
    }

    public int getPush_type() {
        return push_type;
    }

    public void setShipper_price(int shipper_price) {
        this.shipper_price = shipper_price;
    }

    public int getShipper_price() {
        return shipper_price;
    }

    public void setRole_id(int role_id) {
        this.role_id = role_id;
    }

    public int getRole_id() {
        return role_id;
    }

    public void setGo_place(String go_place) {
        this.go_place = go_place;
    }

    public String getGo_place() {
        return go_place;
    }

    public void setLoad_time(int load_time) {
        this.load_time = load_time;
    }

    public int getLoad_time() {
        return load_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public void setTime_extend(int time_extend) {
        this.time_extend = time_extend;
    }

    public int getTime_extend() {
        return time_extend;
    }

    public void setPiece_length(int piece_length) {
        this.piece_length = piece_length;
    }

    public int getPiece_length() {
        return piece_length;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }

    public void setMileage(int mileage) {
        this.mileage = mileage;
    }

    public int getMileage() {
        return mileage;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_location_type(String goods_location_type) {
        this.goods_location_type = goods_location_type;
    }

    public String getGoods_location_type() {
        return goods_location_type;
    }

    public void setRole_type(int role_type) {
        this.role_type = role_type;
    }

    public int getRole_type() {
        return role_type;
    }

    public void setAdd_price(int add_price) {
        this.add_price = add_price;
    }

    public int getAdd_price() {
        return add_price;
    }

    public void setOrder_start_time(String order_start_time) {
        this.order_start_time = order_start_time;
    }

    public String getOrder_start_time() {
        return order_start_time;
    }

    public void setPiece_weight(int piece_weight) {
        this.piece_weight = piece_weight;
    }

    public int getPiece_weight() {
        return piece_weight;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getWeight() {
        return weight;
    }

    /**
     * except_load_time and time_extend are independent ints, and nothing here adds either one to
     * load_time or to each other.
     */
    public void setExcept_load_time(int except_load_time) {
        this.except_load_time = except_load_time;
    }

    public int getExcept_load_time() {
        return except_load_time;
    }

    public void setPiece_height(int piece_height) {
        this.piece_height = piece_height;
    }

    public int getPiece_height() {
        return piece_height;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setOff_place(String off_place) {
        this.off_place = off_place;
    }

    public String getOff_place() {
        return off_place;
    }

    public void setArrive_time(String arrive_time) {
        this.arrive_time = arrive_time;
    }

    public String getArrive_time() {
        return arrive_time;
    }

    public void setTransport_type(String transport_type) {
        this.transport_type = transport_type;
    }

    public String getTransport_type() {
        return transport_type;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    public void setSafe(int safe) {
        this.safe = safe;
    }

    public int getSafe() {
        return safe;
    }

    public void setShipper_id(int shipper_id) {
        this.shipper_id = shipper_id;
    }

    public int getShipper_id() {
        return shipper_id;
    }

    public void setLinkman_phone(String linkman_phone) {
        this.linkman_phone = linkman_phone;
    }

    public String getLinkman_phone() {
        return linkman_phone;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setShipper_name(String shipper_name) {
        this.shipper_name = shipper_name;
    }

    public String getShipper_name() {
        return shipper_name;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public int getOrder_id() {
        return order_id;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getGoods_img() {
        return goods_img;
    }

    /**
     * Like every other setter, this one overwrites the previous value without any check.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
