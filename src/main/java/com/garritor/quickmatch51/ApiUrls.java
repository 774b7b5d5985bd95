/*
 * Builds, once when the class is first initialized, every address the app uses: REST endpoints
 * under API_BASE, web pages and an image under HOST_BASE, a district service under DISTRICT_BASE,
 * and a few fixed absolute addresses. Each value is plain string concatenation, so the system
 * property is read only during initialization. Later changes to the property, or to API_BASE or
 * HOST_BASE, do not reach fields already built from them. Text appended to a value ending in "?"
 * lands in the query string. A value ending in "/" takes a further path segment.
 */
package com.garritor.quickmatch51;

import java.util.Random;

public class ApiUrls {
    // The host comes from the system property "quickmatch.host" (e.g. "http://127.0.0.1:8081"); unset, the code's own hosts stand.
    public static String API_BASE = System.getProperty("quickmatch.host", "http://api.example:8081") + "/kp51/";
    /**
     * Same host as API_BASE but without the "/kp51/" segment; the "faster/" pages and the share
     * image below are built on it.
     */
    public static String HOST_BASE = System.getProperty("quickmatch.host", "http://api.example:8081") + "/";
    public static String sendSmsCodeUrl = API_BASE + "identifyingCodeV";
    /**
     * The trailing "?" makes this a prefix: "phone=..." appended after it becomes the query
     * string.
     */
    public static String checkPhoneUrl = API_BASE + "ifExist?";
    public static String RESET_PASSWORD_URL = API_BASE + "identifyExist";
    public static String REGISTER_SHIPPER = API_BASE + "registerShipper";
    public static String LOGIN_URL = API_BASE + "login?";
    public static String REGISTER_DRIVER = API_BASE + "registerDriver";
    public static String logisticsRegisterUrl = API_BASE + "registerLogistics";
    public static String SEARCH_CARS_URL = API_BASE + "findCars?";
    /**
     * Unlike SEARCH_CARS_URL there is no trailing "?", so appended parameters would need to bring
     * their own separator.
     */
    public static String SEARCH_GOODS_URL = API_BASE + "findGoods";
    public static String NEARBY_CARS_URL = API_BASE + "driversAndLogistics?";
    public static String KEYWORD_SEARCH_URL = API_BASE + "searchDrivers?";
    public static String NEARBY_GOODS_URL = API_BASE + "nearlyOrdersList?";
    public static String shipperSearchUrl = API_BASE + "searchOrders?";
    public static String PUBLISH_SOURCE_URL = API_BASE + "addOrder";
    public static String ALL_ORDERS_URL = API_BASE + "ordersAndCars?";
    public static String PUSH_ORDER_URL = API_BASE + "autoPush";
    public static String RESERVE_URL = API_BASE + "appoinment";
    public static String AGREE_LIST = API_BASE + "agreeList?";
    public static String SHIPPER_ORDERS_URL = API_BASE + "findAllStatus1Orders?";
    public static String DRIVER_REFUSE_APPOINTMENT = API_BASE + "NotAgree";
    public static String DELETE_ORDER_URL = API_BASE + "deleteByOrderId?";
    public static String pullsGoodsUrl = API_BASE + "bePulledOrders?";
    public static String ALL_ORDER_URL = API_BASE + "getAllOrdersByDriver?";
    /**
     * Trailing "/" takes an id as the last path segment, e.g. appending "42" gives
     * ".../kp51/orders/42".
     */
    public static String DELETE_ORDER = API_BASE + "orders/";
    public static String FIND_CARS_BY_ORDER = API_BASE + "findCarsByOrder/";
    public static String DELETE_RESERVED_DRIVER = API_BASE + "DriverAppointment/";
    public static String PREPARE = API_BASE + "prepare";
    public static String ORDER_DETAILED_INFO = API_BASE + "getOrderDetailedInfo?";
    public static String DRIVER_REFUND_ORDERS_URL = API_BASE + "driverDrawBackOrderList?";
    public static String APPLY_REFUND = API_BASE + "shipperApplicationForDrawback?";
    public static String OWNER_ARBITRATION_URL = API_BASE + "arbitrate";
    public static String WECHAT_ORDER_URL = API_BASE + "transfer/weiChat/";
    public static String ALIPAY_ORDER_URL = API_BASE + "transfer/aliTransfer/";
    public static String appointedOrderUrl = API_BASE + "findPushOrders?";
    public static String cancelOffer = API_BASE + "refuse";
    public static String QUOTE_PRICE = API_BASE + "quotePrice";
    public static String DRIVER_RECEIVE_GOODS = API_BASE + "startTransport";
    public static String CANCEL_DISTRIBUTION = API_BASE + "DriverApplicationForDrawback";
    public static String receivableUrl = API_BASE + "DriverAccountReceivable/";
    public static String DRIVER_DISAGREE_DRAWBACK = API_BASE + "DriverDisagreeDrawback";
    public static String AGREE_REFUND_URL = API_BASE + "DriverAgreeDrawback";
    public static String CONFIRM_RECEIPT_URL = API_BASE + "confirmGetGoods";
    public static String ADD_PRICE_PAY_URL = API_BASE + "addPrice";
    public static String REQUEST = API_BASE + "request";
    public static String ADD_FOLLOW_URL = API_BASE + "interestedMan/";
    /**
     * Identical string to ADD_FOLLOW_URL, so adding and cancelling are not told apart by the
     * address.
     */
    public static String CANCEL_FOLLOW_URL = API_BASE + "interestedMan/";
    public static String MY_ATTENTION_LIST = API_BASE + "followList/";
    public static String ORDER_PAY = API_BASE + "shipperPayWithCoupon/";
    public static String payUrl = API_BASE + "waitForPay/";
    public static String confirmUrl = API_BASE + "waitForSure/";
    public static String SHIPPER_PUBLISHED_ORDERS = API_BASE + "MyPublish/";
    public static String reservationUrl = API_BASE + "MyAppointments/";
    public static String SHIPPER_PENDING_ORDERS = API_BASE + "beAppointments/";
    public static String SHIPPER_WALLET_URL = API_BASE + "myPocket/enterShipperPoc?";
    public static String DRIVER_WALLET_URL = API_BASE + "myPocket/enterDriverPoc?";
    public static String BALANCE_TO_DEPOSIT_URL = API_BASE + "myPocket/transBalToBail?";
    public static String DEPOSIT_TO_BALANCE = API_BASE + "myPocket/transBailToBal?";
    public static String SHIPPER_RECHARGE = API_BASE + "myPocket/topUpForShipper";
    public static String RECHARGE_BALANCE = API_BASE + "myPocket/topUpForDriver";
    public static String CASH_OUT = API_BASE + "myPocket/withdraw";
    public static String CARGO_TRACKING_LIST = API_BASE + "getNeedTrackOrdersOfDriver?";
    public static String uploadTraceUrl = API_BASE + "changeOrderTraceMsg";
    /**
     * Identical string to uploadTraceUrl.
     */
    public static String TRACE_SWITCHER = API_BASE + "changeOrderTraceMsg";
    public static String userInfoUrl = API_BASE + "personalInfo/getBasicInfo?";
    public static String MODIFY_USER_INFO = API_BASE + "personalInfo/modBasicInfo";
    public static String uploadLocationUrl = API_BASE + "personalInfo/modGpsLoc";
    public static String GPS_LOC = API_BASE + "getGpsLoc?";
    public static String GOODS_LIST_BY_TYPE = API_BASE + "indexPage/goodsListByType?";
    public static String INDEX_CARS_SOURCE = API_BASE + "indexPage/queryDriverOrLogisticByServiceType?";
    public static String ACCOUNT_FINANCE_URL = API_BASE + "myPocket/getTheFinanceDetails?";
    public static String agreePrice = API_BASE + "AppointmentDriver/";
    public static String REFERENCE_PRICE_URL = API_BASE + "getReferencePrice?";
    public static String DISTANCE_URL = API_BASE + "getDistance?";
    /**
     * Equal to evaluateListByRoleTypeUrl with the role segment "shipper/" already filled in.
     */
    public static String evaluateListByRoleIdUrl = API_BASE + "request/waiteRemarkList/shipper/";
    public static String evaluateListByRoleTypeUrl = API_BASE + "request/waiteRemarkList/";
    public static String SHIPPER_GIVE_DRIVER_REMARK = API_BASE + "request/shipperGiveDriverRemark";
    public static String EVALUATE_SHIPPER = API_BASE + "request/driverGiveShipperRemark";
    public static String REQUEST_QUERY_ACTIVE = API_BASE + "request/queryActive/";

    // 司机历史订单
    public static String COMPLETE_ORDERS_URL = API_BASE + "driverCompletedOrders/";

    // 货主历史订单
    public static String SHIPPER_COMPLETE_ORDERS_URL = API_BASE + "shipperCompletedOrders/";

    public static String VERSION_URL = API_BASE + "version";

    public static String DOWNLOAD_BASE_URL = API_BASE + "download/";

    /**
     * Built on HOST_BASE, so the page is served outside "/kp51/"; appended text forms its query
     * string.
     */
    public static String ORDER_TRACE_URL = HOST_BASE + "faster/map.html?";
    /**
     * This and memberReadUrl are fixed absolute addresses; the quickmatch.host property has no
     * effect on them.
     */
    public static String aboutUsUrl = "http://url.cn/example";
    public static String memberReadUrl = "http://mp.weixin.qq.com/s?__biz=example#rd";
    public static String tosUrl = HOST_BASE + "faster/term.html";

    /**
     * Concatenating new Random() calls Random's inherited Object.toString, which gives the class
     * name, "@" and a hex hash code, e.g. "java.util.Random@1b6d3586". It is evaluated once, so
     * the vvvv value stays the same for every use during a run and may differ between runs. The
     * trailing "&" lets more query parameters follow directly.
     */
    public static String DETAILS_HTML = HOST_BASE + "faster/details.html?vvvv=" + new Random() + "&";

    /**
     * Fixed absolute address, independent of quickmatch.host.
     */
    public static String INSURANCE_URL = "http://www.partner.example/";

    /**
     * Same vvvv construction as DETAILS_HTML, but with its own Random object, so its value
     * generally differs from DETAILS_HTML's.
     */
    public static String DOWNLOAD_HTML = HOST_BASE + "faster/download.html?vvvv=" + new Random() + "&";

    /**
     * Fixed absolute address; the caller's path segment follows the trailing "/".
     */
    public static String shareUrl = "http://try.example/app/";

    /**
     * Each of these four fields creates a separate Random, so each carries its own vvvv value even
     * though they are built one after another.
     */
    public static String driverServiceUrl = HOST_BASE + "faster/revisetype-person.html?vvvv=" + new Random() + "&";
    public static String driverCertificateUrl = HOST_BASE + "faster/reviseimg-person.html?vvvv=" + new Random() + "&";
    public static String logisticsServiceUrl = HOST_BASE + "faster/revisetype-company.html?vvvv=" + new Random() + "&";
    public static String logisticsCertificateUrl = HOST_BASE + "faster/reviseimg-company.html?vvvv=" + new Random() + "&";
    /**
     * No query part, so this is used as a complete image address.
     */
    public static String SHARE_IMAGE_URL = HOST_BASE + "faster/img/ic_launcher.png";

    public static String DRIVER_ARBITRATION_URL = API_BASE + "driverArbitrate";
    public static String DELAY_RECEIPT_URL = API_BASE + "ExtendedDelivery";

    public static String TOTAL_REMARK_RATE = API_BASE + "request/getTotalRemarkRate?";
    public static String EVALUATE_LIST_URL = API_BASE + "request/remarkList?";
    public static String PRAISE = API_BASE + "request/addLikes"; //点赞
    public static String CANCEL_PRAISE = API_BASE + "request/removeLikes"; //取消点赞

    public static String NO_INVOICE_ORDERS = API_BASE + "NoInvoiceOrders/";
    /**
     * UPDATE_INVOICE_ADDRESS is the same string; DELETE_INVOICE_ADDRESS adds a trailing "/" for an
     * id.
     */
    public static String ADD_INVOICE_ADDRESS = API_BASE + "InvoiceSendAddress";
    public static String INVOICE_SEND_EMAIL = API_BASE + "InvoiceSendEmail/";
    public static String INVOICE_INFO_URL = API_BASE + "MyInvoiceOption/";
    public static String MY_INVOICE_OTHER_OPTION = API_BASE + "MyInvoiceOtherOption";
    public static String MODIFY_INVOICE_HEAD_URL = API_BASE + "MyInvoiceTitle/";
    public static String ADD_MY_INVOICE_OPTION = API_BASE + "addMyInvoiceOption";
    public static String INVOICE_ADDRESS_LIST = API_BASE + "invoiceAddressList/";

    public static String BIND_WECHAT = API_BASE + "myPocket/WeichatBinding?";
    public static String CHECK_WECHAT_BIND = API_BASE + "myPocket/wechatBindingStatus/";
    /**
     * Identical string to CHECK_WECHAT_BIND.
     */
    public static String UNBIND_WX_URL = API_BASE + "myPocket/wechatBindingStatus/";
    public static String UPLOAD_IMAGE_URL = API_BASE + "uploadImg";
    /**
     * Identical string to ADD_INVOICE_ADDRESS.
     */
    public static String UPDATE_INVOICE_ADDRESS = API_BASE + "InvoiceSendAddress";
    public static String UPDATE_EMAIL_ADDRESS = API_BASE + "InvoiceSendEmail";
    public static String DELETE_INVOICE_ADDRESS = API_BASE + "InvoiceSendAddress/";
    public static String DELETE_EMAIL_ADDRESS = API_BASE + "InvoiceSendEmail/";
    public static String INVOICE_ADDRESS_DETAIL = API_BASE + "invoiceSendAddressInfo/";
    public static String INVOICE_EMAIL_INFO = API_BASE + "invoiceEmailInfo/";
    public static String SEND_ADDRESS_LIST = API_BASE + "sendAddressList/";
    public static String INVOICE_EMAIL_LIST = API_BASE + "emailAddressList/";
    public static String INVOICE_LIST_URL = API_BASE + "invoiceOrders/";
    public static String INVOICE_DETAIL_URL = API_BASE + "invoiceInfo/";
    public static String refundInvoiceUrl = API_BASE + "invoiceRefund";
    public static String SUBMIT_SERVICE_FEE = API_BASE + "invoices";
    public static String CHECK_ALIPAY_BIND = API_BASE + "myPocket/aliPayBindingStatus/";
    public static String BIND_ALIPAY = API_BASE + "myPocket/AliPayBinding";
    /**
     * Identical string to CHECK_ALIPAY_BIND.
     */
    public static String UNBIND_ALIPAY_URL = API_BASE + "myPocket/aliPayBindingStatus/";
    public static String ALIPAY_AUTH_INFO_URL = API_BASE + "StrInfo";
    public static String INVOICE_HEAD_MODIFIABLE_URL = API_BASE + "InvoiceTitleModifyCheck/";
    public static String GIVE_UP_ORDER = API_BASE + "giveUpPay/";
    public static String PAY_STATUS_URL = API_BASE + "noActiveOrders/";
    public static String CONFIRM_ARRIVAL = API_BASE + "GoodsArrive/";
    public static String CANCEL_REFUND_URL = API_BASE + "cancelApplyRefund/";

    public static String CHANGE_BOUND_PHONE_URL = API_BASE + "personalInfo/bindingPhone";
    public static String CHANGE_PHONE_SMS_CODE_URL = API_BASE + "personalInfo/phoneBindingCode?";
    public static String UPDATE_PASSWORD = API_BASE + "personalInfo/password";
    public static String RESET_PASSWORD_SMS_CODE_URL = API_BASE + "phoneNumberVi?";
    /**
     * Trailing "/" takes one more path segment after "logout/".
     */
    public static String LOGOUT = API_BASE + "logout/";

    public static String registerUrl = API_BASE + "identifyCodeAndPhone";

    /**
     * When quickmatch.host is set, this shares the API host. Unset, it falls back to its own
     * default host, which differs from the one API_BASE uses, and it uses "/district/" instead of
     * "/kp51/".
     */
    public static String DISTRICT_BASE = System.getProperty("quickmatch.host", "http://203.0.113.1:8989") + "/district/";

    public static String INTEGRAL_GOODS_LIST = API_BASE + "gifts/";
    public static String BM_ORDER_CHANGE = API_BASE + "conversionRecord";
    /**
     * BM_ORDER_CHANGE plus a trailing "/", so a record id can follow.
     */
    public static String EXCHANGE_RECORD = API_BASE + "conversionRecord/";
    public static String BM_ORDER_PRODUCT = API_BASE + "gift";
    public static String PAY_INFO = API_BASE + "coupon/order/";
    public static String COUPON_LIST_URL = API_BASE + "userCoupon/";
    public static String DRIVER_SERVICE_INFO = API_BASE + "personalInfo/ServiceData/";
    public static String UPDATE_SERVICE_INFO = API_BASE + "personalInfo/ServiceData";
    public static String DOC_INFO_URL = API_BASE + "personalInfo/document/";
    public static String UPDATE_DRIVER_DOC_URL = API_BASE + "personalInfo/driverDocument";
    public static String UPDATE_LOGISTICS_DOC_INFO = API_BASE + "personalInfo/logisticsDocument";
    public static String HOME_BANNERS = API_BASE + "indexPage/slideShow";
    public static String MESSAGE_LIST_URL = API_BASE + "Message?";
    public static String MESSAGE_COUNT_URL = API_BASE + "Message/amount/";
    public static String DELETE_MESSAGE_URL = API_BASE + "Message/";
    /**
     * Identical string to DELETE_MESSAGE_URL.
     */
    public static String READ_MESSAGE_URL = API_BASE + "Message/";
    public static String HOME_CARS_GOODS = API_BASE + "indexPage/queryForIndex?";
    public static String ADD_ORIGIN_URL = API_BASE + "goPlace";
    /**
     * SET_DEFAULT_ORIGIN_URL, DELETE_ORIGIN_URL and ORIGIN_LIST_URL are the same string,
     * ADD_ORIGIN_URL plus "/".
     */
    public static String SET_DEFAULT_ORIGIN_URL = API_BASE + "goPlace/";
    public static String DELETE_ORIGIN_URL = API_BASE + "goPlace/";
    public static String ORIGIN_LIST_URL = API_BASE + "goPlace/";
    public static String ADD_DESTINATION_URL = API_BASE + "offPlace";
    /**
     * The three "offPlace/" fields are identical, mirroring the "goPlace/" group.
     */
    public static String SET_DEFAULT_DESTINATION_URL = API_BASE + "offPlace/";
    public static String DELETE_DESTINATION_URL = API_BASE + "offPlace/";
    public static String DESTINATION_LIST_URL = API_BASE + "offPlace/";
    /**
     * Ends with "orderId=", so the order id is concatenated straight on, e.g. "...&orderId=42";
     * the vvvv value comes from this field's own Random.
     */
    public static String ORDER_SHARE_URL = HOST_BASE + "faster/print-order.html?vvvv=" + new Random() + "&orderId=";


    // express 快递公司
    public static String EXPRESS_COMPANY_LIST = API_BASE + "expressList";
    public static String QUERY_EXPRESS_URL = API_BASE + "express/";
    /**
     * Driver and shipper detail share "orderInfo/", with the role as a fixed segment before the
     * caller's id.
     */
    public static String DRIVER_ORDER_DETAIL = API_BASE + "orderInfo/driver/";
    public static String SHIPPER_ORDER_DETAIL = API_BASE + "orderInfo/shipper/";

    // 物流币
    public static String COIN_RECHARGE = API_BASE + "myPocket/LogisticsMoney";

    public static String LOGISTICS_CURRENCY_PAY = API_BASE + "payWithLogisticsMoney";
    public static String LOGISTICS_BALANCE_URL = API_BASE + "myPocket/logisticsMoneyInfo/";
    /**
     * ADD_PRICE_PAY_URL plus a trailing "/".
     */
    public static String LOGISTICS_PAY_URL = API_BASE + "addPrice/";

    /**
     * Query string follows the "?".
     */
    public static String DRIVER_OR_LOGISTICS_DETAIL_URL = API_BASE + "DriversOrLogisticInfo?";

    /**
     * ADD_POST_URL has no separator, unlike the "?"-terminated list endpoints that follow.
     */
    public static String ADD_POST_URL = API_BASE + "posts";
    public static String POST_LIST_URL = API_BASE + "postList?";
    public static String REPLY_LIST_URL = API_BASE + "replyReplyList?";
    public static String COMMENT_LIST_URL = API_BASE + "postReplyList?";
    public static String COMMENT_LIKE = API_BASE + "addLike";
    public static String REPLY_URL = API_BASE + "ReplyReply";
    public static String COMMENT_URL = API_BASE + "postsReply";
    public static String REPLIES_LIST_URL = API_BASE + "replyMessages?";
    public static String MAIN_POST_LIST_URL = API_BASE + "myPosts?";
    public static String REPLY_DETAIL_URL = API_BASE + "replyMyPostsInfo?";
    public static String REGISTER_CODE_URL = API_BASE + "myRegisterCode/";
    public static String PUSH_NUMBER = API_BASE + "pushNumber/";
    /**
     * The "?" lets the code to check be passed as a query parameter.
     */
    public static String inviteCodeUrl = API_BASE + "checkMyPushCode?";


}
