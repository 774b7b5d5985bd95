/*
 * Carries a response made of a code, an error message, a success message and a list of Data
 * records, where each record may hold one nested ShipperInfo. Every member is a plain field with a
 * getter and a setter; nothing is computed, validated or copied, so callers get back the exact
 * references they stored. Data and ShipperInfo are non-static inner classes, so each Data belongs
 * to an enclosing bean and each ShipperInfo to an enclosing Data. New ones must therefore be
 * created as bean.new Data() and data.new ShipperInfo().
 */
package com.garritor.quickmatch51.domain;

import java.util.List;

public class CarsAndGoodsBean {

    /**
     * code, errorMessage and successMessage are independent Strings; nothing here keeps only one
     * message set or ties either message to the code value.
     */
    private String code;

    private String errorMessage;
    private String successMessage;
    /**
     * Null until setData runs, so getData can return null as well as an empty list.
     */
    private List<Data> data;

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public String getCode() {
        return code;
    }

    public List<Data> getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    /**
     * Flat record for one list entry; its int and double fields read 0 or 0.0 when never set,
     * which cannot be told apart from a stored zero, while its String and ShipperInfo fields read
     * null.
     */
    public class Data {

        private double h;
        /**
         * Three fields are declared on one line; shipperInfo is the only field of Data that holds
         * another object, and it stays null until setShipperInfo is called.
         */
        private String dis; private String mileage; private ShipperInfo shipperInfo;
        private int shipper_id;
        private double l;
        private String oNum;
        private String roleType;
        private double wd;
        private String ol;
        private int goods_location_type;
        private String sm;
        private String goods_name;
        private String go_place;
        private int gc;
        private String dl;
        private int goods_type;
        private String publish_time;
        private String off_place;
        private int order_id;
        private double wt;
        /**
         * Each setter only stores its argument, and each accessor is named after its field with
         * underscores kept (setGoods_name for goods_name, setONum for oNum), so renaming a field
         * means renaming its getter and setter with it.
         */
        public void setONum(String oNum) { this.oNum = oNum; }
        public void setH(double h) { this.h = h; }
        public void setDl(String dl) { this.dl = dl; }
        public void setShipperInfo(ShipperInfo shipperInfo) { this.shipperInfo = shipperInfo; }
        public void setL(double l) { this.l = l; }
        public void setRoleType(String roleType) { this.roleType = roleType; }
        public void setWd(double wd) { this.wd = wd; }
        public void setOff_place(String off_place) { this.off_place = off_place; }
        public void setDis(String dis) { this.dis = dis; }
        public void setGo_place(String go_place) { this.go_place = go_place; }
        public void setPublish_time(String publish_time) { this.publish_time = publish_time; }
        public void setShipper_id(int shipper_id) { this.shipper_id = shipper_id; }
        public void setSm(String sm) { this.sm = sm; }
        public void setGoods_type(int goods_type) { this.goods_type = goods_type; }
        public void setGc(int gc) { this.gc = gc; }
        public void setOrder_id(int order_id) { this.order_id = order_id; }
        public void setWt(double wt) { this.wt = wt; }
        public void setOl(String ol) { this.ol = ol; }
        public void setMileage(String mileage) { this.mileage = mileage; }
        public void setGoods_name(String goods_name) { this.goods_name = goods_name; }
        public void setGoods_location_type(int goods_location_type) { this.goods_location_type = goods_location_type; }

        /**
         * Getters return the stored value or reference unchanged; getShipperInfo hands back the
         * same ShipperInfo object, so changes made through it show up in this Data.
         */
        public String getONum() { return oNum; }
        public double getH() { return h; }
        public String getDl() { return dl; }
        public ShipperInfo getShipperInfo() { return shipperInfo; }
        public double getL() { return l; }
        public String getRoleType() { return roleType; }
        public double getWd() { return wd; }
        public String getOff_place() { return off_place; }
        public String getDis() { return dis; }
        public String getGo_place() { return go_place; }
        public String getPublish_time() { return publish_time; }
        public int getShipper_id() { return shipper_id; }
        public String getSm() { return sm; }
        public int getGoods_type() { return goods_type; }
        public int getGc() { return gc; }
        public int getOrder_id() { return order_id; }
        public double getWt() { return wt; }
        public String getOl() { return ol; }
        public String getMileage() { return mileage; }
        public String getGoods_name() { return goods_name; }
        public int getGoods_location_type() { return goods_location_type; }

        /**
         * Nested inside Data rather than beside it, so creating one needs a Data instance, as in
         * data.new ShipperInfo(); all seven fields are Strings, including points and create_time,
         * so no number or date parsing happens here.
         */
        public class  ShipperInfo {
         private String hi;
         private String contect_information;
         private String points;
         private String examine_status;
         private String shipper_name;
         private String create_time;
         private String register_place;
         public void setHi(String hi) { this.hi = hi; }
         public String getHi() { return hi; }
         public void setContect_information(String contect_information) { this.contect_information = contect_information; }
         public String getContect_information() { return contect_information; }
         public void setCreate_time(String create_time) { this.create_time = create_time; }
         public void setExamine_status(String examine_status) { this.examine_status = examine_status; }
         public String getExamine_status() { return examine_status; }
         public void setRegister_place(String register_place) { this.register_place = register_place; }
         public String getRegister_place() { return register_place; }
         public void setShipper_name(String shipper_name) { this.shipper_name = shipper_name; }
         public String getShipper_name() { return shipper_name; }
         public void setPoints(String points) { this.points = points; }
         public String getCreate_time() { return create_time; }
         public String getPoints() { return points; }

         }
        }

}
