/*
 * Carries a response whose payload is one Data object holding two separate lists, cars and goods,
 * rather than one flat list of records. Cars and Goods entries are flat records of strings,
 * numbers and string lists, and each Goods entry may also point to one ShipperInfo. All members
 * are stored and returned as given, with no checks or copies. The nested types are non-static
 * inner classes, so the tree is built from the outside in: bean.new Data(), then data.new Cars()
 * or data.new Goods(), then goods.new ShipperInfo().
 */
package com.garritor.quickmatch51.domain;

import java.util.List;

public class CarsAndGoodsBean2 {

    private String code;
    /**
     * A single Data object, not a list as in CarsAndGoodsBean; it is null until setData is called,
     * so getData().getCars() throws NullPointerException on a bean whose data was never set.
     */
    private Data data;
    private String errorMessage;
    private String successMessage;

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(Data data) {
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

    public Data getData() {
        return data;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    /**
     * Groups the two lists; either one is null if its setter was never called, and nothing links
     * them, so index 0 of cars has no tie to index 0 of goods.
     */
    public class Data {

        /**
         * Stored by reference when set, so later changes to the caller's list show through
         * getCars.
         */
        private List<Cars> cars;

        private List<Goods> goods;

        public void setCars(List<Cars> cars) {
            this.cars = cars;
        }

        public List<Cars> getCars() {
            return cars;
        }

        public void setGoods(List<Goods> goods) {
            this.goods = goods;
        }

        public List<Goods> getGoods() {
            return goods;
        }



        /**
         * One entry of the cars list; its int and double fields read 0 or 0.0 when never set, and
         * its String and List fields read null.
         */
        public class Cars {
            private String hi;
            private String dis;

            private double praise;
            private String car_img;
            /**
             * A list of strings, whereas roleType, roleId, size, dead_weight and bail are ints;
             * setCar_type keeps the caller's list itself, so later changes to that list show
             * through getCar_type.
             */
            private List<String> car_type;
            private int roleType;
            private String mileage;
            /**
             * This int field shares its name with the cars list in Data; getCars on a Cars object
             * returns this int, while getCars on Data returns the list.
             */
            private int cars;
            private int size;
            private String car_number;
            private String roleName;
            private String register_place;
            private String vehicle_licence;
            private String driver_license;
            /**
             * validityB and validityE are plain Strings, so no date format or begin-before-end
             * order is enforced.
             */
            private String validityB;
            private String validityE;
            private String create_time;
            private int dead_weight;

            private String examine_status;
            private int bail;
            /**
             * nowLocation, like mileage and dis, is a String, so nothing in it is parsed or
             * checked here.
             */
            private String nowLocation;

            private int roleId;

            public String getHi() {
                return hi;
            }

            public void setHi(String hi) {
                this.hi = hi;
            }

            public String getDis() {
                return dis;
            }

            public void setDis(String dis) {
                this.dis = dis;
            }

            public void setCreate_time(String create_time) {
                this.create_time = create_time;
            }

            public String getCreate_time() {
                return create_time;
            }

            public void setRoleId(int roleId) {
                this.roleId = roleId;
            }

            public int getRoleId() {
                return roleId;
            }

            public void setExamine_status(String examine_status) {
                this.examine_status = examine_status;
            }

            public String getExamine_status() {
                return examine_status;
            }

            public void setDead_weight(int dead_weight) {
                this.dead_weight = dead_weight;
            }

            public int getDead_weight() {
                return dead_weight;
            }

            public void setRoleType(int roleType) {
                this.roleType = roleType;
            }

            public int getRoleType() {
                return roleType;
            }

            public void setBail(int bail) {
                this.bail = bail;
            }

            public int getBail() {
                return bail;
            }

            public void setValidityB(String validityB) {
                this.validityB = validityB;
            }

            public String getValidityB() {
                return validityB;
            }

            public void setValidityE(String validityE) {
                this.validityE = validityE;
            }

            public String getValidityE() {
                return validityE;
            }

            public void setPraise(double praise) {
                this.praise = praise;
            }

            public double getPraise() {
                return praise;
            }

            public void setCar_type(List<String> car_type) {
                this.car_type = car_type;
            }

            public List<String> getCar_type() {
                return car_type;
            }

            public void setCars(int cars) {
                this.cars = cars;
            }

            public int getCars() {
                return cars;
            }

            public void setSize(int size) {
                this.size = size;
            }

            public int getSize() {
                return size;
            }

            public void setCar_number(String car_number) {
                this.car_number = car_number;
            }

            public String getCar_number() {
                return car_number;
            }

            public void setRoleName(String roleName) {
                this.roleName = roleName;
            }

            public String getRoleName() {
                return roleName;
            }

            public void setRegister_place(String register_place) {
                this.register_place = register_place;
            }

            public String getRegister_place() {
                return register_place;
            }

            public void setVehicle_licence(String vehicle_licence) {
                this.vehicle_licence = vehicle_licence;
            }

            public String getVehicle_licence() {
                return vehicle_licence;
            }

            public void setCar_img(String car_img) {
                this.car_img = car_img;
            }

            public String getCar_img() {
                return car_img;
            }

            public void setDriver_license(String driver_license) {
                this.driver_license = driver_license;
            }

            public String getDriver_license() {
                return driver_license;
            }

            public void setNowLocation(String nowLocation) {
                this.nowLocation = nowLocation;
            }

            public String getNowLocation() {
                return nowLocation;
            }

            public void setMileage(String mileage) {
                this.mileage = mileage;
            }

            public String getMileage() {
                return mileage;
            }


        }

        /**
         * One entry of the goods list; it keeps h and height, wd and width, and wt and weight as
         * separate fields, and no setter copies one into the other, so setH(2.5) leaves
         * getHeight() at 0.0 unless setHeight is also called.
         */
        public class Goods {
            private String goods_name;
            private double h;
            private double l;
            private double wd;
            /**
             * goods_type and goods_location_type are lists of strings here, while the Data class
             * of CarsAndGoodsBean holds them as ints, so values cannot pass between the two beans
             * for these fields without conversion.
             */
            private List<String> goods_type;
            private String dis;

            private String publish_time;
            private List<String> goods_location_type;
            private double height;
            private int shipper_id;
            private double wt;
            private String go_place;
            private String sm;
            private double weight;
            private String off_place;
            private double width;
            /**
             * Null until setShipperInfo is called, so code that reads shipper fields must handle a
             * Goods with no ShipperInfo.
             */
            private ShipperInfo shipperInfo;
            private String mileage;
            private int order_id;

            public String getMileage() {

            return mileage;
        }

            public void setMileage(String mileage) {
                this.mileage = mileage;
            }


            /**
             * The accessors for oNum are getoNum and setoNum with a lowercase o, unlike getONum
             * and setONum in CarsAndGoodsBean; the field is declared below them, which Java
             * allows.
             */
            public String getoNum() {
                return oNum;
            }

            public void setoNum(String oNum) {
                this.oNum = oNum;
            }

            private String oNum;

            private int gc;


            public List<String> getGoods_location_type() {
                return goods_location_type;
            }

            public void setGoods_location_type(List<String> goods_location_type) {
                this.goods_location_type = goods_location_type;
            }

            public String getSm() {
                return sm;
            }

            public void setSm(String sm) {
                this.sm = sm;
            }


            public double getL() {
                return l;
            }

            public void setL(double l) {
                this.l = l;
            }

            public int getGc() {
                return gc;
            }

            public void setGc(int gc) {
                this.gc = gc;
            }



            public double getWd() {
                return wd;
            }

            public void setWd(double wd) {
                this.wd = wd;
            }

            public double getWt() {
                return wt;
            }

            public void setWt(double wt) {
                this.wt = wt;
            }

            public double getH() {
                return h;
            }

            public void setH(double h) {
                this.h = h;
            }


            public void setHeight(double height) {
                this.height = height;
            }

            public double getHeight() {
                return height;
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

            public void setGoods_type(List<String> goods_type) {
                this.goods_type = goods_type;
            }

            public List<String> getGoods_type() {
                return goods_type;
            }

            public void setShipperInfo(ShipperInfo shipperInfo) {
                this.shipperInfo = shipperInfo;
            }

            public ShipperInfo getShipperInfo() {
                return shipperInfo;
            }

            public void setOrder_id(int order_id) {
                this.order_id = order_id;
            }

            public int getOrder_id() {
                return order_id;
            }

            public void setOff_place(String off_place) {
                this.off_place = off_place;
            }

            public String getDis() {
                return dis;
            }

            public void setDis(String dis) {
                this.dis = dis;
            }

            public String getOff_place() {
                return off_place;
            }


            /**
             * Overload of setHeight that takes an int and widens it into the same double field;
             * setHeight(3) picks this version as the exact match and stores 3.0, while
             * setHeight(3.5) picks the double version, and getHeight() returns the result either
             * way.
             */
            public void setHeight(int i) {
                height = i;
            }


            /**
             * Nested inside Goods, so creating one needs a Goods instance, as in goods.new
             * ShipperInfo(); unlike the ShipperInfo in CarsAndGoodsBean it has no register_place
             * field, and it is a separate type, so one cannot be assigned to the other.
             */
            public class ShipperInfo {
                private String contect_information;
                private String points;
                private String examine_status;
                private String hi;
                private String shipper_name;

                public String getExamine_status() {
                    return examine_status;
                }

                public void setExamine_status(String examine_status) {
                    this.examine_status = examine_status;
                }


                public String getHi() {
                    return hi;
                }

                public void setHi(String hi) {
                    this.hi = hi;
                }

                public void setContect_information(String contect_information) {
                    this.contect_information = contect_information;
                }

                public String getContect_information() {
                    return contect_information;
                }


                public void setCreate_time(String create_time) {
                    this.create_time = create_time;
                }

                public String getCreate_time() {
                    return create_time;
                }

                /**
                 * Declared after the accessors that use it; where a field sits inside the class
                 * does not affect them.
                 */
                private String create_time;

                public void setShipper_name(String shipper_name) {
                    this.shipper_name = shipper_name;
                }

                public String getShipper_name() {
                    return shipper_name;
                }

                public void setPoints(String points) {
                    this.points = points;
                }

                public String getPoints() {
                    return points;
                }
            }

        }

}
}
