/*
 * Holds one driver's data as a mutable bean: scalar profile strings and ints, a
 * UserRegisterDomain, and four lists of ServiceScope, TransportTool, ReceiptPlace and
 * RegularRoutes entries. Nothing is computed or validated, and each getter returns exactly what
 * the constructor or matching setter last stored. The lists and the user object are kept by
 * reference, so a caller that changes a list after passing it in changes this object too.
 */
package com.garritor.quickmatch51.domain;

import java.util.List;

public class Driver {
    private UserRegisterDomain userRegisterDomain;
    /**
     * Each list field starts null under the no-arg constructor, so readers must handle null as
     * well as an empty list.
     */
    private List<ServiceScope> servicesScopeRegisterDomainList;
    private List<TransportTool> listCarRegisterDomain;
    private List<ReceiptPlace> listDeliveryRegisterDomain;
    private List<RegularRoutes> listRouteRegisterDomain;
    /**
     * contect_information uses this spelling in the field, its accessors and the constructor
     * parameter alike, so a rename has to change all of them together.
     */
    private String contect_information;

    /**
     * promotionCode is declared apart from the other scalars, yet it is the very last constructor
     * argument, after the four lists.
     */
    private String promotionCode;

    public String getPromotionCode() {
        return promotionCode;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    private String driver_name;
    private String idcard_img;
    private String memo;
    /**
     * order_scope and service_type are plain ints with no range checks, and under the no-arg
     * constructor they read as 0.
     */
    private int order_scope;
    private String personal;
    private String register_place;
    private int service_type;
    /**
     * validityB and validityE are stored as unparsed strings, and nothing here checks their format
     * or compares one with the other.
     */
    private String validityB;
    private String validityE;
    private String wechat_qr;

    /**
     * Leaves every reference field null and both ints at 0, for code that fills the object through
     * setters.
     */
    public Driver() {
    }

    /**
     * The arguments do not follow the field declaration order: the eleven scalars come first, then
     * the user object, the four lists and promotionCode. Most scalars are Strings, so swapping two
     * of them, for example driver_name and memo, still compiles and silently stores each value in
     * the other's field.
     */
    public Driver(String contect_information, String driver_name, String idcard_img, String memo, int order_scope, String personal, String register_place, int service_type, String validityB, String validityE, String wechat_qr, UserRegisterDomain userRegisterDomain, List<ServiceScope> servicesScopeRegisterDomainList, List<TransportTool> listCarRegisterDomain, List<ReceiptPlace> listDeliveryRegisterDomain, List<RegularRoutes> listRouteRegisterDomain, String promotionCode) {
        this.contect_information = contect_information;
        this.driver_name = driver_name;
        this.idcard_img = idcard_img;
        this.memo = memo;
        this.order_scope = order_scope;
        this.personal = personal;
        this.register_place = register_place;
        this.service_type = service_type;
        this.validityB = validityB;
        this.validityE = validityE;
        this.wechat_qr = wechat_qr;
        this.userRegisterDomain = userRegisterDomain;
        this.servicesScopeRegisterDomainList = servicesScopeRegisterDomainList;
        this.listCarRegisterDomain = listCarRegisterDomain;
        this.listDeliveryRegisterDomain = listDeliveryRegisterDomain;
        this.listRouteRegisterDomain = listRouteRegisterDomain;
        this.promotionCode = promotionCode;
    }

    public List<TransportTool> getListCarRegisterDomain() {
        return listCarRegisterDomain;
    }

    /**
     * Stores the given list itself rather than a copy, and passing null clears the field.
     */
    public void setListCarRegisterDomain(List<TransportTool> listCarRegisterDomain) {
        this.listCarRegisterDomain = listCarRegisterDomain;
    }

    public String getContect_information() {
        return contect_information;
    }

    public void setContect_information(String contect_information) {
        this.contect_information = contect_information;
    }


    public String getDriver_name() {
        return driver_name;
    }

    public void setDriver_name(String driver_name) {
        this.driver_name = driver_name;
    }

    public String getIdcard_img() {
        return idcard_img;
    }

    public void setIdcard_img(String idcard_img) {
        this.idcard_img = idcard_img;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getOrder_scope() {

        return order_scope;
    }

    public void setOrder_scope(int order_scope) {
        this.order_scope = order_scope;
    }

    public String getPersonal() {
        return personal;
    }

    public void setPersonal(String personal) {
        this.personal = personal;
    }

    public String getRegister_place() {
        return register_place;
    }

    public void setRegister_place(String register_place) {
        this.register_place = register_place;
    }

    public int getService_type() {
        return service_type;
    }

    public void setService_type(int service_type) {
        this.service_type = service_type;
    }

    public String getValidityB() {
        return validityB;
    }

    public void setValidityB(String validityB) {
        this.validityB = validityB;
    }

    public String getValidityE() {
        return validityE;
    }

    public void setValidityE(String validityE) {
        this.validityE = validityE;
    }

    public String getWechat_qr() {
        return wechat_qr;
    }

    public void setWechat_qr(String wechat_qr) {
        this.wechat_qr = wechat_qr;
    }

    /**
     * The getters for userRegisterDomain and the lists return the stored reference, so any change
     * made through that reference is visible in this Driver.
     */
    public UserRegisterDomain getUserRegisterDomain() {
        return userRegisterDomain;
    }

    public void setUserRegisterDomain(UserRegisterDomain userRegisterDomain) {
        this.userRegisterDomain = userRegisterDomain;
    }

    public List<ServiceScope> getServicesScopeRegisterDomainList() {
        return servicesScopeRegisterDomainList;
    }

    public void setServicesScopeRegisterDomainList(List<ServiceScope> servicesScopeRegisterDomainList) {
        this.servicesScopeRegisterDomainList = servicesScopeRegisterDomainList;
    }

    public List<ReceiptPlace> getListDeliveryRegisterDomain() {
        return listDeliveryRegisterDomain;
    }

    public void setListDeliveryRegisterDomain(List<ReceiptPlace> listDeliveryRegisterDomain) {
        this.listDeliveryRegisterDomain = listDeliveryRegisterDomain;
    }

    public List<RegularRoutes> getListRouteRegisterDomain() {
        return listRouteRegisterDomain;
    }

    public void setListRouteRegisterDomain(List<RegularRoutes> listRouteRegisterDomain) {
        this.listRouteRegisterDomain = listRouteRegisterDomain;
    }
}
