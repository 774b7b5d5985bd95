/*
 * Holds a shipper's followed-parties list as parsed from a reply. No type here has setters or a
 * constructor, so reflection fills every field and each name must match its reply key. Each Data
 * holds one followed party, with a nested ConnectionInfo for contact details and a list for
 * carType.
 */
package com.garritor.quickmatch51.domain;

import java.util.List;

/**
 * Reply of a shipper's "my attention" list: the followed drivers and logistics firms in data.
 */
public class MyAttentionDriverBean {
    /**
     * Null when the reply has no data key.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        /**
         * roleType is text while roleId is a number, so roleType has to be compared with string
         * values.
         */
        private String roleType;
        private int roleId;
        private String headImg;
        private int volamount;
        private int bail;
        private String examineStatus;
        private String driverName;
        private String registerTime;
        /**
         * awayForMe and mileage are kept as text, so any sorting or arithmetic on them must parse
         * them first.
         */
        private String awayForMe;
        private String mileage;
        private String registerPlace;
        private String goPlace;
        private String offPlace;
        /**
         * Numeric fields left out of a reply stay 0, which cannot be told apart from a real 0.
         */
        private double goodRemarkRate;
        private double deadWeight;
        private String carNumber;
        /**
         * Null when the reply omits the object, so check it before calling getQq or getTel.
         */
        private ConnectionInfo connectionInfo;
        /**
         * Holds several car type names, and is null rather than empty when the key is absent.
         */
        private List<String> carType;
        private double size;

        public String getRoleType() {
            return roleType;
        }

        public int getRoleId() {
            return roleId;
        }

        public String getHeadImg() {
            return headImg;
        }

        public int getVolamount() {
            return volamount;
        }

        public int getBail() {
            return bail;
        }

        public String getExamineStatus() {
            return examineStatus;
        }

        public String getDriverName() {
            return driverName;
        }

        public String getRegisterTime() {
            return registerTime;
        }

        public String getAwayForMe() {
            return awayForMe;
        }

        public String getMileage() {
            return mileage;
        }

        public String getRegisterPlace() {
            return registerPlace;
        }

        public String getGoPlace() {
            return goPlace;
        }

        public String getOffPlace() {
            return offPlace;
        }

        public double getGoodRemarkRate() {
            return goodRemarkRate;
        }

        public double getDeadWeight() {
            return deadWeight;
        }

        public String getCarNumber() {
            return carNumber;
        }

        public ConnectionInfo getConnectionInfo() {
            return connectionInfo;
        }

        public List<String> getCarType() {
            return carType;
        }

        public double getSize() {
            return size;
        }

        /**
         * Contact details of one party, with both values kept as text.
         */
        public static class ConnectionInfo {
            private String qq;
            private String tel;

            public String getQq() {
                return qq;
            }

            public String getTel() {
                return tel;
            }
        }
    }
}
