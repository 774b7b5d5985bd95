/*
 * Wraps a response made of a code string, an error message, a success message and a list of Data
 * entries. Each Data entry carries one owner's profile, places, deposit, praise and a list of
 * CarList entries, so the shape runs response, then Data, then CarList. The three classes only
 * store and return values, and nothing here checks the code or filters the list.
 */
package com.garritor.quickmatch51.domain;

import java.util.List;

public class IndexCarsBean {

    /**
     * code：返回标志
     * errorMessage ：错误信息
     * data：加载的附近车主信息
     * successMessage 执行结果成功
     * code  : "WDAQ-00000"
     * errorMessage  ：""
     * data: Object
     * successMessage : 执行结果成功
     */

    private String code;
    /**
     * errorMessage and successMessage are separate fields, and nothing here keeps only one of them
     * filled.
     */
    private String errorMessage;
    private String successMessage;
    /**
     * data is null until setData runs. getData returns the stored list itself, so edits made
     * through it change this object.
     */
    private List<Data> data;

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return this.code;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public void setSuccessMessage(String successMessage) {
        this.successMessage = successMessage;
    }

    public String getSuccessMessage() {
        return this.successMessage;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public List<Data> getData() {
        return this.data;

    }

    /**
     * Data is a non-static inner class, so every instance is tied to an enclosing IndexCarsBean.
     * It cannot be created with a bare new Data() from outside an instance of that class.
     */
    public class Data {
        /**
         * 活跃度暂时没用
         * 距离车主
         * 车主信息
         * 车主信息
         * 驾龄
         * 装货地址
         * 押金
         * 注册地址
         * 注册时间
         * 装货地址
         * 车主昵称
         * 当前状态
         * 卸货地址
         * 车主id
         * 车主角色
         * 车主头像
         * 评价
         */
        private String activity_time;
        /**
         * volamount and deposit are ints while praise is a double, so praise can hold fractional
         * values and the other two cannot.
         */
        private int volamount;
        /**
         * awayForMe and totalMileage are Strings, so distances are kept as text that this class
         * never parses or compares numerically.
         */
        private String awayForMe;
        private double praise;
        private String totalMileage;
        private String go_place;
        private String off_place;
        private int deposit;
        private String registerPlace;
        private String registerTime;
        private String nickName;
        /**
         * examine_status and roleType are Strings while roleId is an int, so equality checks on
         * the Strings need equals.
         */
        private String examine_status;
        private int roleId;
        /**
         * carList is null until setCarList runs, so readers should treat null and an empty list
         * alike.
         */
        private List<CarList> carList;
        private String roleType;
        private String avatar;

        public String getActivity_time() {
            return activity_time;
        }

        public void setActivity_time(String activity_time) {
            this.activity_time = activity_time;
        }

        public int getVolamount() {
            return volamount;
        }

        public void setVolamount(int volamount) {
            this.volamount = volamount;
        }

        public String getAwayForMe() {
            return awayForMe;
        }

        public void setAwayForMe(String awayForMe) {
            this.awayForMe = awayForMe;
        }

        public double getPraise() {
            return praise;
        }

        public void setPraise(double praise) {
            this.praise = praise;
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

        public void setRegisterTime(String registerTime) {
            this.registerTime = registerTime;
        }

        public String getRegisterTime() {
            return this.registerTime;

        }

        public void setRoleId(int roleId) {
            this.roleId = roleId;
        }

        public int getRoleId() {
            return this.roleId;

        }

        public void setExamine_status(String examine_status) {
            this.examine_status = examine_status;
        }

        public String getExamine_status() {
            return this.examine_status;

        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getNickName() {
            return this.nickName;

        }


        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getAvatar() {
            return this.avatar;
        }

        public void setCarList(List<CarList> carList) {
            this.carList = carList;
        }

        public List<CarList> getCarList() {
            return this.carList;

        }

        public void setRoleType(String roleType) {
            this.roleType = roleType;
        }

        public String getRoleType() {
            return this.roleType;

        }

        public void setTotalMileage(String totalMileage) {
            this.totalMileage = totalMileage;
        }

        public String getTotalMileage() {
            return this.totalMileage;

        }


        public void setRegisterPlace(String registerPlace) {
            this.registerPlace = registerPlace;
        }

        public String getRegisterPlace() {
            return this.registerPlace;

        }


        public void setDeposit(int deposit) {
            this.deposit = deposit;
        }

        public int getDeposit() {
            return this.deposit;
        }

        /**
         * CarList is a non-static inner class of Data, so creating one needs a Data instance,
         * which in turn needs an IndexCarsBean.
         */
        public class CarList {
            /**
             * 车类型
             * 车牌
             * 车载重
             * 车角色Id
             * 车角色
             * 运输工具
             * 车面积
             */
            private double load;
            private String roleType;
            private String licenseNumber;
            /**
             * tool is a list of plain strings. The getter returns the stored list, and null means
             * it was never set.
             */
            private List<String> tool;
            private int roleId;
            /**
             * load and capacity are doubles, so fractional values are kept. CarList has its own
             * roleId and roleType, separate from the ones on Data.
             */
            private double capacity;

            public String getLicenseNumber() {
                return licenseNumber;
            }

            public void setLicenseNumber(String licenseNumber) {
                this.licenseNumber = licenseNumber;
            }

            public void setLoad(double load) {
                this.load = load;
            }

            public double getLoad() {
                return this.load;

            }

            /**
             * This roleId belongs to the car entry and is not synced with the roleId on Data, so
             * each one is set on its own.
             */
            public void setRoleId(int roleId) {
                this.roleId = roleId;
            }

            public int getRoleId() {
                return this.roleId;

            }


            public void setRoleType(String roleType) {
                this.roleType = roleType;
            }

            public String getRoleType() {
                return this.roleType;

            }


            public void setTool(List<String> tool) {
                this.tool = tool;
            }

            public List<String> getTool() {
                return this.tool;

            }


            public void setCapacity(double capacity) {
                this.capacity = capacity;
            }

            public double getCapacity() {
                return this.capacity;

            }

        }

    }
}
