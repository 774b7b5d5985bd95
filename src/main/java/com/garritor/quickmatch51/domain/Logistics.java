/*
 * Gathers a logistics company's registration in one object. It holds profile text, a licence
 * validity range, numeric company and service types, an order scope and a promotion code.
 * Alongside these it keeps lists of service scopes, regular routes, transport tools and receipt
 * places, plus the registering user. Instances come either from the no-argument constructor
 * followed by setters or from a nineteen-argument constructor that sets every field. All
 * collections and the user object are stored by reference, so changes made elsewhere to those
 * objects show through this one.
 */
package com.garritor.quickmatch51.domain;

import java.util.List;

public class Logistics {

    /**
     * 物流公司名称
     */
    private String logistics_name;

    /**
     * 物流公司性质
     */
    private int company_type;
    /**
     * 营业执照
     */
    private String license;

    /**
     * 标识图片
     */
    private String sign_img;

    /**
     * 公司简介
     */
    private String description;

    /**
     * 公司联系方式
     */
    private String contect_information;

    /**
     * 邀请码
     */
    private String promotionCode;

    /**
     * 微信二维码
     */
    private String wechat_qr;

    /**
     * 备注
     */
    private String memo;

    /**
     * 公司的注册地址
     */
    private String register_place;

    /**
     * 营业执照的有效期起
     */
    private String validityB;

    /**
     * 营业执照的有效期止
     */
    private String validityE;

    /**
     * 服务类型
     */
    private int service_type;

    /**
     * This list holds ServiceScopeDomain entries, and the constructor and setter store the list
     * object handed in rather than a copy.
     */
    private List<ServiceScopeDomain> servicesScopeDomainList;

    /**
     * The order scope is an int here, and it defaults to 0 when built through the no-argument
     * constructor without a setter call.
     */
    private int order_scope;


    /**
     * 线路数据
     */
    private List<RegularRoutes> routeRegisterDomainList;

    /**
     * 用户数据
     * */
    private UserRegisterDomain userRegisterDomain;
    /**
     * The field names end in RegisterDomainList, but their element types differ: this one holds
     * TransportTool, the route list holds RegularRoutes and the delivery list holds ReceiptPlace.
     * Callers go by the declared types.
     */
    private List<TransportTool> carRegisterDomainList;

    /**
     * 配送点数据
     */
    private List<ReceiptPlace> deliveryRegisterDomainList;


    /**
     * These promotionCode accessors sit apart from the others, but they work the same way: they
     * read and replace the field with no checks.
     */
    public String getPromotionCode() {
        return promotionCode;
    }

    public void setPromotionCode(String promotionCode) {
        this.promotionCode = promotionCode;
    }

    /**
     * The parameter order differs from the field order, with promotionCode last although it is the
     * seventh field declared. Many neighbours are Strings, such as validityB and validityE, so
     * swapping them compiles and silently mixes up the licence start and end. Nothing checks that
     * the start comes before the end.
     */
    public Logistics(String logistics_name, int company_type, String license, String sign_img, String description, String contect_information, String wechat_qr, String memo, String register_place, String validityB, String validityE, int service_type, List<ServiceScopeDomain> servicesScopeDomainList, int order_scope, List<RegularRoutes> routeRegisterDomainList, UserRegisterDomain userRegisterDomain, List<TransportTool> carRegisterDomainList, List<ReceiptPlace> deliveryRegisterDomainList, String promotionCode) {
        this.logistics_name = logistics_name;
        this.company_type = company_type;
        this.license = license;
        this.sign_img = sign_img;
        this.description = description;
        this.contect_information = contect_information;
        this.wechat_qr = wechat_qr;
        this.memo = memo;
        this.register_place = register_place;
        this.validityB = validityB;
        this.validityE = validityE;
        this.service_type = service_type;
        this.servicesScopeDomainList = servicesScopeDomainList;
        this.order_scope = order_scope;
        this.routeRegisterDomainList = routeRegisterDomainList;
        this.userRegisterDomain = userRegisterDomain;
        this.carRegisterDomainList = carRegisterDomainList;
        this.deliveryRegisterDomainList = deliveryRegisterDomainList;
        this.promotionCode = promotionCode;
    }

    /**
     * With this constructor every String and list starts as null and every int as 0 until the
     * matching setters run.
     */
    public Logistics() {
    }

    public String getLogistics_name() {
        return logistics_name;
    }

    public void setLogistics_name(String logistics_name) {
        this.logistics_name = logistics_name;
    }

    public int getCompany_type() {
        return company_type;
    }

    public void setCompany_type(int company_type) {
        this.company_type = company_type;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getSign_img() {
        return sign_img;
    }

    public void setSign_img(String sign_img) {
        this.sign_img = sign_img;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContect_information() {
        return contect_information;
    }

    public void setContect_information(String contect_information) {
        this.contect_information = contect_information;
    }

    public String getWechat_qr() {
        return wechat_qr;
    }

    public void setWechat_qr(String wechat_qr) {
        this.wechat_qr = wechat_qr;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getRegister_place() {
        return register_place;
    }

    public void setRegister_place(String register_place) {
        this.register_place = register_place;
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

    public int getService_type() {
        return service_type;
    }

    public void setService_type(int service_type) {
        this.service_type = service_type;
    }

    /**
     * Like the other list getters, this one returns the stored list itself, so adding to it
     * changes this object's data.
     */
    public List<ServiceScopeDomain> getServicesScopeDomainList() {
        return servicesScopeDomainList;
    }

    public void setServicesScopeDomainList(List<ServiceScopeDomain> servicesScopeDomainList) {
        this.servicesScopeDomainList = servicesScopeDomainList;
    }

    public int getOrder_scope() {
        return order_scope;
    }

    public void setOrder_scope(int order_scope) {
        this.order_scope = order_scope;
    }

    public List<RegularRoutes> getRouteRegisterDomainList() {
        return routeRegisterDomainList;
    }

    public void setRouteRegisterDomainList(List<RegularRoutes> routeRegisterDomainList) {
        this.routeRegisterDomainList = routeRegisterDomainList;
    }

    /**
     * The user record is shared by reference, not copied, so a later edit through any holder of
     * the same UserRegisterDomain shows up here.
     */
    public UserRegisterDomain getUserRegisterDomain() {
        return userRegisterDomain;
    }

    public void setUserRegisterDomain(UserRegisterDomain userRegisterDomain) {
        this.userRegisterDomain = userRegisterDomain;
    }

    public List<TransportTool> getCarRegisterDomainList() {
        return carRegisterDomainList;
    }

    public void setCarRegisterDomainList(List<TransportTool> carRegisterDomainList) {
        this.carRegisterDomainList = carRegisterDomainList;
    }

    public List<ReceiptPlace> getDeliveryRegisterDomainList() {
        return deliveryRegisterDomainList;
    }

    public void setDeliveryRegisterDomainList(List<ReceiptPlace> deliveryRegisterDomainList) {
        this.deliveryRegisterDomainList = deliveryRegisterDomainList;
    }

}
