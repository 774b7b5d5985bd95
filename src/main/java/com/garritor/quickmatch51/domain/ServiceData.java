/*
 * Groups the lists a service profile is built from: service type and order scope strings, plus
 * lists of scope, delivery place, route and car objects, each defined as an inner class here. The
 * no-arg constructor leaves all six lists null. The full constructor and the setters store the
 * given list references directly, and the getters return those same references, so changes a
 * caller makes to a returned list are seen through this object.
 */
package com.garritor.quickmatch51.domain;

import java.util.List;

/**
 * The four bean classes are non-static inner classes. Each one can only be created through an
 * existing ServiceData, as in data.new RouteBean(start, end), and each keeps a hidden reference to
 * that enclosing object.
 */
public class ServiceData {

    private List<String> serviceTypeList;
    private List<String> orderScopeList;
    private List<ServiceScopeBean> serviceScopeDomainList;
    private List<DeliveryBean> deliveryBeanList;
    private List<RouteBean> routeList;
    private List<CarBean> carList;

    public ServiceData() {
    }

    /**
     * Arguments must come in this order: type list, order scope list, scope beans, delivery beans,
     * routes, cars. The first two are both List<String>, so swapping them still compiles.
     */
    public ServiceData(List<String> serviceTypeList, List<String> orderScopeList, List<ServiceScopeBean> serviceScopeDomainList, List<DeliveryBean> deliveryBeanList, List<RouteBean> routeList, List<CarBean> carList) {
        this.serviceTypeList = serviceTypeList;
        this.orderScopeList = orderScopeList;
        this.serviceScopeDomainList = serviceScopeDomainList;
        this.deliveryBeanList = deliveryBeanList;
        this.routeList = routeList;
        this.carList = carList;
    }

    public List<DeliveryBean> getDeliveryBeanList() {
        return deliveryBeanList;
    }

    public void setDeliveryBeanList(List<DeliveryBean> deliveryBeanList) {
        this.deliveryBeanList = deliveryBeanList;
    }

    public List<String> getServiceTypeList() {
        return serviceTypeList;
    }

    public void setServiceTypeList(List<String> serviceTypeList) {
        this.serviceTypeList = serviceTypeList;
    }

    public List<String> getOrderScopeList() {
        return orderScopeList;
    }

    public void setOrderScopeList(List<String> orderScopeList) {
        this.orderScopeList = orderScopeList;
    }

    public List<ServiceScopeBean> getServiceScopeDomainList() {
        return serviceScopeDomainList;
    }

    public void setServiceScopeDomainList(List<ServiceScopeBean> serviceScopeDomainList) {
        this.serviceScopeDomainList = serviceScopeDomainList;
    }

    public List<RouteBean> getRouteList() {
        return routeList;
    }

    public void setRouteList(List<RouteBean> routeList) {
        this.routeList = routeList;
    }

    public List<CarBean> getCarList() {
        return carList;
    }

    public void setCarList(List<CarBean> carList) {
        this.carList = carList;
    }

    /**
     * A service scope label with an optional numeric id.
     */
    public class ServiceScopeBean {

        private String serviceScope;
        private int serviceScopeId;

        /**
         * Leaves serviceScopeId at the int default of 0, so code reading ids cannot tell this
         * apart from a real id of 0.
         */
        public ServiceScopeBean(String serviceScope) {
            this.serviceScope = serviceScope;
        }

        public ServiceScopeBean(String serviceScope, int serviceScopeId) {
            this.serviceScope = serviceScope;
            this.serviceScopeId = serviceScopeId;
        }


        public String getServiceScope() {
            return serviceScope;
        }

        public void setServiceScope(String serviceScope) {
            this.serviceScope = serviceScope;
        }

        public int getServiceScopeId() {
            return serviceScopeId;
        }

        public void setServiceScopeId(int serviceScopeId) {
            this.serviceScopeId = serviceScopeId;
        }
    }

    /**
     * A delivery place with an optional numeric id.
     */
    public class DeliveryBean {

        private int deliveryId;
        private String deliveryPlace;
        /**
         * Leaves deliveryId at 0, the same default as the one-argument scope constructor.
         */
        public DeliveryBean(String deliveryPlace) {
            this.deliveryPlace = deliveryPlace;
        }

        public DeliveryBean(int deliveryId, String deliveryPlace) {
            this.deliveryId = deliveryId;
            this.deliveryPlace = deliveryPlace;
        }

        public int getDeliveryId() {
            return deliveryId;
        }

        public void setDeliveryId(int deliveryId) {
            this.deliveryId = deliveryId;
        }

        public String getDeliveryPlace() {
            return deliveryPlace;
        }

        public void setDeliveryPlace(String deliveryPlace) {
            this.deliveryPlace = deliveryPlace;
        }
    }

    /**
     * A route between a start place and an end place, with an optional id.
     */
    public class RouteBean {

        private int routeId;
        private String goPlace;
        private String offPlace;

        /**
         * Leaves routeId at 0. Start and end are stored as given, with no check that they differ
         * or are non-null.
         */
        public RouteBean(String goPlace, String offPlace) {
            this.goPlace = goPlace;
            this.offPlace = offPlace;
        }

        public RouteBean(int routeId, String goPlace, String offPlace) {
            this.routeId = routeId;
            this.goPlace = goPlace;
            this.offPlace = offPlace;
        }

        public String getOffPlace() {
            return offPlace;
        }

        public void setOffPlace(String offPlace) {
            this.offPlace = offPlace;
        }

        public int getRouteId() {
            return routeId;
        }

        public void setRouteId(int routeId) {
            this.routeId = routeId;
        }

        public String getGoPlace() {
            return goPlace;
        }

        public void setGoPlace(String goPlace) {
            this.goPlace = goPlace;
        }
    }

    /**
     * A vehicle with type, plate number, load and size, plus optionally an image and licence
     * documents; load and size are doubles here.
     */
    public class CarBean {
        /**
         * carImg ： 车的图片
         * driverLicense : 驾驶证
         * vehicleLicence : 车辆行驶证
         * carId : 车的id
         **/

        private int carId;
        private String carType;
        private String carNumber;
        /**
         * deadWeight and size have no unit or range check, so any double, including negatives or
         * NaN, is stored as passed.
         */
        private double deadWeight;
        private double size;
        private String carImg;
        private String driverLicense;
        private String vehicleLicence;

        /**
         * Sets every field except carId, which stays 0.
         */
        public CarBean(String carType, String carNumber, double deadWeight, double size, String carImg, String driverLicense, String vehicleLicence) {
            this.carType = carType;
            this.carNumber = carNumber;
            this.deadWeight = deadWeight;
            this.size = size;
            this.carImg = carImg;
            this.driverLicense = driverLicense;
            this.vehicleLicence = vehicleLicence;
        }

        /**
         * Sets only type, number, load and size; carId stays 0, and carImg, driverLicense and
         * vehicleLicence stay null.
         */
        public CarBean(String carType, String carNumber, double deadWeight, double size) {
            this.carType = carType;
            this.carNumber = carNumber;
            this.deadWeight = deadWeight;
            this.size = size;
        }

        /**
         * The only constructor that sets carId. Its argument order matches the field order.
         */
        public CarBean(int carId, String carType, String carNumber, double deadWeight, double size, String carImg, String driverLicense, String vehicleLicence) {
            this.carId = carId;
            this.carType = carType;
            this.carNumber = carNumber;
            this.deadWeight = deadWeight;
            this.size = size;
            this.carImg = carImg;
            this.driverLicense = driverLicense;
            this.vehicleLicence = vehicleLicence;
        }

        public String getDriverLicense() {
            return driverLicense;
        }

        /**
         * Returns 0 for cars built with either shorter constructor, unless setCarId was called
         * afterwards.
         */
        public int getCarId() {
            return carId;
        }

        public void setCarId(int carId) {
            this.carId = carId;
        }

        public void setDriverLicense(String driverLicense) {
            this.driverLicense = driverLicense;
        }

        public String getVehicleLicence() {
            return vehicleLicence;
        }

        public void setVehicleLicence(String vehicleLicence) {
            this.vehicleLicence = vehicleLicence;
        }

        public String getCarType() {
            return carType;
        }

        public void setCarType(String carType) {
            this.carType = carType;
        }

        public String getCarNumber() {
            return carNumber;
        }

        public void setCarNumber(String carNumber) {
            this.carNumber = carNumber;
        }

        public double getDeadWeight() {
            return deadWeight;
        }

        public void setDeadWeight(double deadWeight) {
            this.deadWeight = deadWeight;
        }

        public double getSize() {
            return size;
        }

        public void setSize(double size) {
            this.size = size;
        }

        public String getCarImg() {
            return carImg;
        }

        public void setCarImg(String carImg) {
            this.carImg = carImg;
        }
    }
}
