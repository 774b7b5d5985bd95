/*
 * Carries a request to change a role's service settings. It holds role id and type, service type,
 * order scope, a service-scope value and a delivery value as plain Strings, typed lists of routes
 * and cars, and four id-list Strings. No constructor is declared, so instances start empty with
 * null fields and roleId 0, and everything is filled through setters. RouteDomain and CarDomain
 * are non-static inner classes, so each route or car object needs an enclosing
 * ModifyServiceInfoBean.
 */
package com.garritor.quickmatch51.domain;

import java.util.List;

public class ModifyServiceInfoBean {

    private int roleId;
    private String roleType;
    private String serviceType;
    /**
     * The order scope is a String here, while Logistics keeps it as an int, so moving values
     * between the two needs a conversion.
     */
    private String orderScope;
    /**
     * The service scopes and delivery points travel as single Strings, while routes and cars are
     * typed lists. This class neither splits nor parses these Strings.
     */
    private String serviceScopeList;
    private String deliveryList;
    private List<RouteDomain> routeList;
    private List<CarDomain> carList;
    /**
     * Each id list is one String, not a List, and nothing here checks its contents or format.
     */
    private String serviceScopeIdList;
    private String routeIdList;
    private String deliveryIdList;
    private String carIdList;

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getOrderScope() {
        return orderScope;
    }

    public void setOrderScope(String orderScope) {
        this.orderScope = orderScope;
    }

    public String getServiceScopeList() {
        return serviceScopeList;
    }

    public void setServiceScopeList(String serviceScopeList) {
        this.serviceScopeList = serviceScopeList;
    }

    public String getDeliveryList() {
        return deliveryList;
    }

    public void setDeliveryList(String deliveryList) {
        this.deliveryList = deliveryList;
    }

    public List<RouteDomain> getRouteList() {
        return routeList;
    }

    public void setRouteList(List<RouteDomain> routeList) {
        this.routeList = routeList;
    }

    public List<CarDomain> getCarList() {
        return carList;
    }

    public void setCarList(List<CarDomain> carList) {
        this.carList = carList;
    }

    public String getServiceScopeIdList() {
        return serviceScopeIdList;
    }

    public void setServiceScopeIdList(String serviceScopeIdList) {
        this.serviceScopeIdList = serviceScopeIdList;
    }

    public String getRouteIdList() {
        return routeIdList;
    }

    public void setRouteIdList(String routeIdList) {
        this.routeIdList = routeIdList;
    }

    public String getDeliveryIdList() {
        return deliveryIdList;
    }

    public void setDeliveryIdList(String deliveryIdList) {
        this.deliveryIdList = deliveryIdList;
    }

    public String getCarIdList() {
        return carIdList;
    }

    public void setCarIdList(String carIdList) {
        this.carIdList = carIdList;
    }

    /**
     * RouteDomain is a non-static inner class, so building one in code takes outer.new
     * RouteDomain(). It holds just two place Strings, goPlace and offPlace, with no check that
     * either is set.
     */
    public class RouteDomain {
        private String goPlace;
        private String offPlace;

        public String getGoPlace() {
            return goPlace;
        }

        public void setGoPlace(String goPlace) {
            this.goPlace = goPlace;
        }

        public String getOffPlace() {
            return offPlace;
        }

        public void setOffPlace(String offPlace) {
            this.offPlace = offPlace;
        }
    }

    /**
     * CarDomain is a non-static inner class, so creating it in code needs an enclosing
     * ModifyServiceInfoBean. All of its fields are Strings, including size and deadWeight, so any
     * numeric comparison has to parse them first.
     */
    public class CarDomain {
        private String carType;
        private String carNumber;
        private String driverLicense;
        private String vehicleLicence;
        private String carImg;
        private String size;
        private String deadWeight;

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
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

        public String getDriverLicense() {
            return driverLicense;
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

        public String getCarImg() {
            return carImg;
        }

        public void setCarImg(String carImg) {
            this.carImg = carImg;
        }

        public String getDeadWeight() {
            return deadWeight;
        }

        public void setDeadWeight(String deadWeight) {
            this.deadWeight = deadWeight;
        }
    }
}
