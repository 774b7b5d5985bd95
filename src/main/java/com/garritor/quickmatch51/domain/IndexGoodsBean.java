/*
 * Carries a result envelope made of a text status code, an error message, a success message and a
 * list of Data rows. Each row bundles one listing's route, publisher, timing, size and load
 * values. Every member is a plain field behind a getter and setter with no checks, so each value
 * stays whatever was last set. The outer bean only holds the list, and Data, as a non-static inner
 * class, is tied to an outer IndexGoodsBean instance.
 */
package com.garritor.quickmatch51.domain;

import java.util.List;

public class IndexGoodsBean {

    /**
     * The status is kept as a String, not a number, so any check on it has to compare text.
     */
    private String code;
    private String errorMessage;
    private String successMessage;
    /**
     * This stays null until setData is called. getData hands back the same list object it stores,
     * so a caller that edits the returned list edits this bean's data.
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
     * Data is a non-static inner class, so code that builds a row directly needs an enclosing
     * instance, as in outer.new Data(). A row can't be created on its own the way a nested static
     * class could.
     */
    public class Data {

        private String oNum;
        /**
         * The mileage here is free text, while totalMileage below is a double, so the two can't be
         * compared without parsing this one.
         */
        private String mileage;
        private String publishTime;
        private String registerTime;
        private String origin;
        private String destination;
        private String avatar;
        private String roleType;
        /**
         * The underscores in examine_status, goods_type and goods_location_type carry into their
         * accessor names, such as getExamine_status, so renaming one of these fields means
         * renaming its accessors too.
         */
        private String examine_status;
        private String nickName;
        private String goodsName;
        private String registerPlace;
        private String sm;
        private String dis;
        /**
         * Unset numeric fields read as 0.0 or 0, so a row whose capacity, load, mileage or orderId
         * was never set looks the same as one set to zero.
         */
        private double capacity;
        private double load;
        private double totalMileage;
        private int orderId;
        private int volamount;
        private double l;
        private double h;
        private double wd;
        private int gc;
        /**
         * Both lists stay null until their setters run. Their getters return the stored list
         * itself, not a copy.
         */
        private List<String> goods_type;
        private List<String> goods_location_type;

        public String getDis() {
            return dis;
        }

        public void setDis(String dis) {
            this.dis = dis;
        }

        public double getWd() {
            return wd;
        }

        public void setWd(double wd) {
            this.wd = wd;
        }

        public double getL() {
            return l;
        }

        public void setL(double l) {
            this.l = l;
        }

        public double getH() {
            return h;
        }

        public void setH(double h) {
            this.h = h;
        }

        public int getVolamount() {
            return volamount;
        }

        public void setVolamount(int volamount) {
            this.volamount = volamount;
        }

        /**
         * This setter is overloaded with the int version further down, and both write the same
         * double field. Java picks the overload from the argument type: setTotalMileage(12) runs
         * the int version and stores 12.0, while setTotalMileage(12.5) runs this one.
         */
        public void setTotalMileage(double totalMileage) {
            this.totalMileage = totalMileage;
        }

        /**
         * This setter is paired with setLoad(int) further down, and both end in the same double
         * field. An int argument such as 3 selects the int overload and widens to 3.0.
         */
        public void setLoad(double load) {
            this.load = load;
        }

        public int getGc() {
            return gc;
        }

        public void setGc(int gc) {
            this.gc = gc;
        }

        public String getMileage() {
            return mileage;
        }

        public void setMileage(String mileage) {
            this.mileage = mileage;
        }

        public String getRegisterPlace() {
            return registerPlace;
        }

        public void setRegisterPlace(String registerPlace) {
            this.registerPlace = registerPlace;
        }

        public List<String> getGoods_type() {
            return goods_type;
        }

        public void setGoods_type(List<String> goods_type) {
            this.goods_type = goods_type;
        }

        public List<String> getGoods_location_type() {
            return goods_location_type;
        }

        public void setGoods_location_type(List<String> goods_location_type) {
            this.goods_location_type = goods_location_type;
        }

        /**
         * The accessor keeps the field's lower-case first letter after get, giving getoNum and
         * setoNum, not getONum.
         */
        public String getoNum() {
            return oNum;
        }

        public void setoNum(String oNum) {
            this.oNum = oNum;
        }

        public String getSm() {
            return sm;
        }

        public void setSm(String sm) {
            this.sm = sm;
        }

        public void setPublishTime(String publishTime) {
            this.publishTime = publishTime;
        }

        public String getPublishTime() {
            return publishTime;
        }

        public void setOrderId(int orderId) {
            this.orderId = orderId;
        }

        public int getOrderId() {
            return orderId;
        }

        public void setRegisterTime(String registerTime) {
            this.registerTime = registerTime;
        }

        public String getRegisterTime() {
            return registerTime;
        }

        public void setExamine_status(String examine_status) {
            this.examine_status = examine_status;
        }

        public String getExamine_status() {
            return examine_status;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setOrigin(String origin) {
            this.origin = origin;
        }

        public String getOrigin() {
            return origin;
        }

        public void setDestination(String destination) {
            this.destination = destination;
        }

        public String getDestination() {
            return destination;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar() {
            return avatar;
        }

        /**
         * The int overload of setTotalMileage widens its argument to double on assignment, so it
         * stores the same value the double overload would.
         */
        public void setTotalMileage(int totalMileage) {
            this.totalMileage = totalMileage;
        }

        public double getTotalMileage() {
            return totalMileage;
        }

        public void setRoleType(String roleType) {
            this.roleType = roleType;
        }

        public String getRoleType() {
            return roleType;
        }

        public void setCapacity(double capacity) {
            this.capacity = capacity;
        }

        public double getCapacity() {
            return capacity;
        }

        /**
         * The int overload of setLoad widens to double, so setLoad(5) and setLoad(5.0) leave the
         * same 5.0 in load.
         */
        public void setLoad(int load) {
            this.load = load;
        }

        public double getLoad() {
            return load;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsName() {
            return goodsName;
        }
    }
}
