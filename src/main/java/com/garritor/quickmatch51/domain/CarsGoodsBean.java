/*
 * Holds one row of order-related data that is built in one step through one of two long positional
 * constructors, then read or changed through getters and setters. The first constructor fills
 * car_number, tool, deposit and rate but not goods_name or the three dimensions; the second fills
 * goods_name, length, width and height but none of the first group. Fields a constructor skips
 * keep Java defaults, null for Strings and 0.0 for doubles, until their setters run. Because
 * constructors are declared, the class has no no-argument constructor.
 */
package com.garritor.quickmatch51.domain;

public class CarsGoodsBean {

    private String publish_time;
    private String nickName;

    private String create_time;
    private int roleId;

    private String examine_status;
    private String avatar;

    private int roleType;
    private int deal_amount;

    private double weight;

    private double capacity;


    /**
     * Accessors follow this field's spelling, getResister_place and setResister_place, so callers
     * must use that same spelling.
     */
    private String resister_place;

    private String origin;

    private String destination;

    /**
     * fromMe and mileage are Strings, so their contents are not parsed or checked here.
     */
    private String fromMe;

    private String mileage;

    private double deposit;

    private double rate;

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    private double width;

    public double getLength() {
        return length;
    }

    public void setLength(double length) {
        this.length = length;
    }

    private double length;

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    private double height;
    public String getPublish_time() {
        return publish_time;
    }

    public void setPublish_time(String publish_time) {
        this.publish_time = publish_time;
    }


    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    /**
     * Takes 24 arguments by position, 17 of them Strings, so swapping two String arguments
     * compiles and silently stores values in the wrong fields; publish_time comes last in the list
     * though it is assigned first. Both constructors take 24 arguments, and the compiler tells
     * them apart by type order: the eighth argument is the String car_number here and the double
     * weight in the other.
     */
    public CarsGoodsBean(String nickName, String create_time, int roleId, String examine_status, String avatar, int roleType, int deal_amount, String car_number, String tool, double weight, double capacity, String resister_place, String origin, String destination, String fromMe, String mileage, double deposit,double rate,String order_number,String orderId,String source_category,String goods_type,String remark,String publish_time) {
        this.publish_time=publish_time;
        this.nickName = nickName;
        this.create_time = create_time;
        this.roleId = roleId;
        this.examine_status = examine_status;
        this.avatar = avatar;
        this.roleType = roleType;
        this.deal_amount = deal_amount;
        // car_number and tool are set only by this constructor; after the other one they stay null
        // until their setters are called.
        this.car_number = car_number;
        this.tool = tool;
        this.weight = weight;
        this.capacity = capacity;
        this.resister_place = resister_place;
        this.origin = origin;
        this.destination = destination;
        this.fromMe = fromMe;
        this.mileage = mileage;
        // deposit and rate are set only here; the other constructor leaves both at 0.0.
        this.deposit = deposit;
        this.rate=rate;
        this.order_number = order_number;
        this.orderId=orderId;
        this.source_category=source_category;
        this.goods_type=goods_type;
        this.remark=remark;
    }

    //装运 带长宽高的构造器
    public CarsGoodsBean(String nickName, String create_time, int roleId, String examine_status, String avatar, int roleType, int deal_amount, double weight, double capacity, String goods_name, String resister_place, String origin, String destination, String fromMe, String mileage, String order_number,String orderId,String source_category,String goods_type,String remark,String publish_time,double length,double width,double height) {
        // car_number, tool, deposit and rate are not parameters here, so after this constructor
        // they stay null or 0.0 until their setters run.
        this.publish_time=publish_time;
        this.nickName = nickName;
        this.create_time = create_time;
        this.roleId = roleId;
        this.examine_status = examine_status;
        this.avatar = avatar;
        this.roleType = roleType;
        this.deal_amount = deal_amount;
        this.weight = weight;
        this.capacity = capacity;
        this.goods_name = goods_name;
        this.resister_place = resister_place;
        this.origin = origin;
        this.destination = destination;
        this.fromMe = fromMe;
        this.mileage = mileage;
        this.order_number = order_number;
        this.orderId=orderId;
        this.source_category=source_category;
        this.goods_type=goods_type;
        this.remark=remark;
        // The dimensions are set only by this constructor; after the first constructor, getLength,
        // getWidth and getHeight return 0.0 until their setters are called.
        this.length=length;
        this.width=width;
        this.height=height;
    }


    private String order_number;
    public String getOrder_number() {
        return order_number;
    }

    public void setOrder_number(String order_number) {
        this.order_number = order_number;
    }
    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getRoleId() {
        return roleId;
    }


    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getExamine_status() {
        return examine_status;
    }

    public void setExamine_status(String examine_status) {
        this.examine_status = examine_status;
    }
    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public int getDeal_amount() {
        return deal_amount;
    }

    public void setDeal_amount(int deal_amount) {
        this.deal_amount = deal_amount;
    }



    public String getCar_number() {
        return car_number;
    }

    public void setCar_number(String car_number) {
        this.car_number = car_number;
    }



    private String car_number;
    public String getTool() {
        return tool;
    }

    public void setTool(String tool) {
        this.tool = tool;
    }

    private String tool;
    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getCapacity() {
        return capacity;
    }

    public void setCapacity(double capacity) {
        this.capacity = capacity;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    private String goods_name;
    public String getResister_place() {
        return resister_place;
    }

    public void setResister_place(String resister_place) {
        this.resister_place = resister_place;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }
    public String getFromMe() {
        return fromMe;
    }

    public void setFromMe(String fromMe) {
        this.fromMe = fromMe;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public double getDeposit() {
        return deposit;
    }

    public void setDeposit(double deposit) {
        this.deposit = deposit;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSource_category() {
        return source_category;
    }

    public void setSource_category(String source_category) {
        this.source_category = source_category;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Declared after the accessors that use them, which Java allows; both constructors set all
     * four fields.
     */
    private String orderId;
    private String source_category;
    private String goods_type;
    private String remark;

}
