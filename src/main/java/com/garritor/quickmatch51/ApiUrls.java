package com.garritor.quickmatch51;

import java.util.Random;

public class ApiUrls {
    public static String API_BASE = "http://api.example:8081/kp51/";
    public static String HOST_BASE = "http://api.example:8081/";
    public static String IDENTIFYING_CODE = API_BASE + "identifyingCodeV";
    public static String IF_EXIST = API_BASE + "ifExist?";
    public static String IDENTIFY_EXIST = API_BASE + "identifyExist";
    public static String REGISTER_SHIPPER = API_BASE + "registerShipper";
    public static String LOGIN = API_BASE + "login?";
    public static String REGISTER_DRIVER = API_BASE + "registerDriver";
    public static String REGISTER_LOGISTICS = API_BASE + "registerLogistics";
    public static String FIND_CARS = API_BASE + "findCars?";
    public static String FIND_GOODS = API_BASE + "findGoods";
    public static String DRIVERS_AND_LOGISTICS = API_BASE + "driversAndLogistics?";
    public static String NEARLY_ORDERS_LIST = API_BASE + "nearlyOrdersList?";
    public static String ADD_ORDER = API_BASE + "addOrder";
    public static String ORDERS_AND_CARS = API_BASE + "ordersAndCars?";
    public static String AUTO_PUSH = API_BASE + "autoPush";
    public static String APPOINTMENT = API_BASE + "appoinment";
    public static String AGREE_LIST = API_BASE + "agreeList?";
    public static String FIND_ALL_STATUS1_ORDERS = API_BASE + "findAllStatus1Orders?";
    public static String NOT_AGREE = API_BASE + "NotAgree";
    public static String DELETE_BY_ORDER_ID = API_BASE + "deleteByOrderId?";
    public static String BE_PULLED_ORDERS = API_BASE + "bePulledOrders?";
    public static String ALL_ORDERS_BY_DRIVER = API_BASE + "getAllOrdersByDriver?";
    public static String ORDERS = API_BASE + "orders/";
    public static String FIND_CARS_BY_ORDER = API_BASE + "findCarsByOrder/";
    public static String DRIVER_APPOINTMENT = API_BASE + "DriverAppointment/";
    public static String PREPARE = API_BASE + "prepare";
    public static String ORDER_DETAILED_INFO = API_BASE + "getOrderDetailedInfo?";
    public static String DRIVER_DRAW_BACK_ORDER_LIST = API_BASE + "driverDrawBackOrderList?";
    public static String SHIPPER_APPLICATION_FOR_DRAWBACK = API_BASE + "shipperApplicationForDrawback?";
    public static String ARBITRATE = API_BASE + "arbitrate";
    public static String TRANSFER_WEICHAT = API_BASE + "transfer/weiChat/";
    public static String TRANSFER_ALI = API_BASE + "transfer/aliTransfer/";
    public static String FIND_PUSH_ORDERS = API_BASE + "findPushOrders?";
    public static String REFUSE = API_BASE + "refuse";
    public static String QUOTE_PRICE = API_BASE + "quotePrice";
    public static String START_TRANSPORT = API_BASE + "startTransport";
    public static String DRIVER_APPLICATION_FOR_DRAWBACK = API_BASE + "DriverApplicationForDrawback";
    public static String DRIVER_ACCOUNT_RECEIVABLE = API_BASE + "DriverAccountReceivable/";
    public static String DRIVER_DISAGREE_DRAWBACK = API_BASE + "DriverDisagreeDrawback";
    public static String DRIVER_AGREE_DRAWBACK = API_BASE + "DriverAgreeDrawback";
    public static String CONFIRM_GET_GOODS = API_BASE + "confirmGetGoods";
    public static String ADD_PRICE = API_BASE + "addPrice";
    public static String REQUEST_PREFIX = API_BASE + "request/";
    public static String REQUEST = API_BASE + "request";
    public static String INTERESTED_MAN = API_BASE + "interestedMan/";
    public static String FOLLOW_LIST = API_BASE + "followList/";
    public static String FOLLOW_LIST_ALT = API_BASE + "followList/";
    public static String SHIPPER_PAY_WITH_COUPON = API_BASE + "shipperPayWithCoupon/";
    public static String WAIT_FOR_PAY = API_BASE + "waitForPay/";
    public static String WAIT_FOR_SURE = API_BASE + "waitForSure/";
    public static String MY_PUBLISH = API_BASE + "MyPublish/";
    public static String MY_APPOINTMENTS = API_BASE + "MyAppointments/";
    public static String BE_APPOINTMENTS = API_BASE + "beAppointments/";
    public static String SHIPPER_POCKET = API_BASE + "myPocket/enterShipperPoc?";
    public static String DRIVER_POCKET = API_BASE + "myPocket/enterDriverPoc?";
    public static String TRANS_BAL_TO_BAIL = API_BASE + "myPocket/transBalToBail?";
    public static String TRANS_BAIL_TO_BAL = API_BASE + "myPocket/transBailToBal?";
    public static String TOP_UP_FOR_SHIPPER = API_BASE + "myPocket/topUpForShipper";
    public static String TOP_UP_FOR_DRIVER = API_BASE + "myPocket/topUpForDriver";
    public static String WITHDRAW = API_BASE + "myPocket/withdraw";
    public static String NEED_TRACK_ORDERS_OF_DRIVER = API_BASE + "getNeedTrackOrdersOfDriver?";
    public static String CHANGE_ORDER_TRACE_MSG = API_BASE + "changeOrderTraceMsg";
    public static String BASIC_INFO = API_BASE + "personalInfo/getBasicInfo?";
    public static String MOD_BASIC_INFO = API_BASE + "personalInfo/modBasicInfo";
    public static String MOD_GPS_LOC = API_BASE + "personalInfo/modGpsLoc";
    public static String GPS_LOC = API_BASE + "getGpsLoc?";
    public static String GOODS_LIST_BY_TYPE = API_BASE + "indexPage/goodsListByType?";
    public static String QUERY_DRIVER_OR_LOGISTIC_BY_SERVICE_TYPE = API_BASE + "indexPage/queryDriverOrLogisticByServiceType?";
    public static String FINANCE_DETAILS = API_BASE + "myPocket/getTheFinanceDetails?";
    public static String APPOINTMENT_DRIVER = API_BASE + "AppointmentDriver/";
    public static String REFERENCE_PRICE = API_BASE + "getReferencePrice?";
    public static String DISTANCE = API_BASE + "getDistance?";
    public static String WAITE_REMARK_LIST_SHIPPER = API_BASE + "request/waiteRemarkList/shipper/";
    public static String WAITE_REMARK_LIST = API_BASE + "request/waiteRemarkList/";
    public static String SHIPPER_GIVE_DRIVER_REMARK = API_BASE + "request/shipperGiveDriverRemark";
    public static String DRIVER_GIVE_SHIPPER_REMARK = API_BASE + "request/driverGiveShipperRemark";
    public static String REQUEST_QUERY_ACTIVE = API_BASE + "request/queryActive/";

    // 司机历史订单
    public static String DRIVER_COMPLETED_ORDERS = API_BASE + "driverCompletedOrders/";

    // 货主历史订单
    public static String SHIPPER_COMPLETED_ORDERS = API_BASE + "shipperCompletedOrders/";

    public static String VERSION = API_BASE + "version";

    public static String DOWNLOAD = API_BASE + "download/";

    public static String MAP_HTML = HOST_BASE + "faster/map.html?";
    public static String URL_CN_LINK = "http://url.cn/example";
    public static String WEIXIN_ARTICLE = "http://mp.weixin.qq.com/s?__biz=example#rd";
    public static String TERM_HTML = HOST_BASE + "faster/term.html";

    public static String DETAILS_HTML = HOST_BASE + "faster/details.html?vvvv=" + new Random() + "&";

    public static String PARTNER_HOME = "http://www.partner.example/";

    public static String DOWNLOAD_HTML = HOST_BASE + "faster/download.html?vvvv=" + new Random() + "&";

    public static String TRIAL_PAGE = "http://try.example/app/";

    public static String REVISE_TYPE_PERSON = HOST_BASE + "faster/revisetype-person.html?vvvv=" + new Random() + "&";
    public static String REVISE_IMG_PERSON = HOST_BASE + "faster/reviseimg-person.html?vvvv=" + new Random() + "&";
    public static String REVISE_TYPE_COMPANY = HOST_BASE + "faster/revisetype-company.html?vvvv=" + new Random() + "&";
    public static String REVISE_IMG_COMPANY = HOST_BASE + "faster/reviseimg-company.html?vvvv=" + new Random() + "&";
    public static String LAUNCHER_ICON = HOST_BASE + "faster/img/ic_launcher.png";

    public static String DRIVER_ARBITRATE = API_BASE + "driverArbitrate";
    public static String EXTENDED_DELIVERY = API_BASE + "ExtendedDelivery";

    public static String TOTAL_REMARK_RATE = API_BASE + "request/getTotalRemarkRate?";
    public static String REMARK_LIST = API_BASE + "request/remarkList?";
    public static String ADD_LIKES = API_BASE + "request/addLikes"; //点赞
    public static String REMOVE_LIKES = API_BASE + "request/removeLikes"; //取消点赞

    public static String NO_INVOICE_ORDERS = API_BASE + "NoInvoiceOrders/";
    public static String INVOICE_SEND_ADDRESS = API_BASE + "InvoiceSendAddress";
    public static String INVOICE_SEND_EMAIL = API_BASE + "InvoiceSendEmail/";
    public static String MY_INVOICE_OPTION = API_BASE + "MyInvoiceOption/";
    public static String MY_INVOICE_OTHER_OPTION = API_BASE + "MyInvoiceOtherOption";
    public static String MY_INVOICE_TITLE = API_BASE + "MyInvoiceTitle/";
    public static String ADD_MY_INVOICE_OPTION = API_BASE + "addMyInvoiceOption";
    public static String INVOICE_ADDRESS_LIST = API_BASE + "invoiceAddressList/";

    public static String WECHAT_BINDING = API_BASE + "myPocket/WeichatBinding?";
    public static String WECHAT_BINDING_STATUS = API_BASE + "myPocket/wechatBindingStatus/";
    public static String WECHAT_BINDING_STATUS_ALT = API_BASE + "myPocket/wechatBindingStatus/";
    public static String UPLOAD_IMG = API_BASE + "uploadImg";
    public static String INVOICE_SEND_ADDRESS_2 = API_BASE + "InvoiceSendAddress";
    public static String INVOICE_SEND_EMAIL_2 = API_BASE + "InvoiceSendEmail";
    public static String INVOICE_SEND_ADDRESS_PATH = API_BASE + "InvoiceSendAddress/";
    public static String INVOICE_SEND_EMAIL_PATH = API_BASE + "InvoiceSendEmail/";
    public static String INVOICE_SEND_ADDRESS_INFO = API_BASE + "invoiceSendAddressInfo/";
    public static String INVOICE_EMAIL_INFO = API_BASE + "invoiceEmailInfo/";
    public static String SEND_ADDRESS_LIST = API_BASE + "sendAddressList/";
    public static String EMAIL_ADDRESS_LIST = API_BASE + "emailAddressList/";
    public static String INVOICE_ORDERS = API_BASE + "invoiceOrders/";
    public static String INVOICE_INFO = API_BASE + "invoiceInfo/";
    public static String INVOICE_REFUND = API_BASE + "invoiceRefund";
    public static String INVOICES = API_BASE + "invoices";
    public static String ALI_PAY_BINDING_STATUS = API_BASE + "myPocket/aliPayBindingStatus/";
    public static String ALI_PAY_BINDING = API_BASE + "myPocket/AliPayBinding";
    public static String ALI_PAY_BINDING_STATUS_ALT = API_BASE + "myPocket/aliPayBindingStatus/";
    public static String STR_INFO = API_BASE + "StrInfo";
    public static String INVOICE_TITLE_MODIFY_CHECK = API_BASE + "InvoiceTitleModifyCheck/";
    public static String GIVE_UP_PAY = API_BASE + "giveUpPay/";
    public static String NO_ACTIVE_ORDERS = API_BASE + "noActiveOrders/";
    public static String GOODS_ARRIVE = API_BASE + "GoodsArrive/";
    public static String CANCEL_APPLY_REFUND = API_BASE + "cancelApplyRefund/";

    public static String BINDING_PHONE = API_BASE + "personalInfo/bindingPhone";
    public static String PHONE_BINDING_CODE = API_BASE + "personalInfo/phoneBindingCode?";
    public static String PASSWORD = API_BASE + "personalInfo/password";
    public static String PHONE_NUMBER_VI = API_BASE + "phoneNumberVi?";
    public static String LOGOUT = API_BASE + "logout/";

    public static String IDENTIFY_CODE_AND_PHONE = API_BASE + "identifyCodeAndPhone";

    public static String DISTRICT_BASE = "http://203.0.113.1:8989/district/";

    public static String GIFTS = API_BASE + "gifts/";
    public static String CONVERSION_RECORD = API_BASE + "conversionRecord";
    public static String CONVERSION_RECORD_PATH = API_BASE + "conversionRecord/";
    public static String GIFT = API_BASE + "gift";
    public static String COUPON = API_BASE + "coupon/";
    public static String COUPON_ORDER = API_BASE + "coupon/order/";
    public static String USER_COUPON = API_BASE + "userCoupon/";
    public static String SERVICE_DATA = API_BASE + "personalInfo/ServiceData/";
    public static String SERVICE_DATA_ROOT = API_BASE + "personalInfo/ServiceData";
    public static String DOCUMENT = API_BASE + "personalInfo/document/";
    public static String DRIVER_DOCUMENT = API_BASE + "personalInfo/driverDocument";
    public static String LOGISTICS_DOCUMENT = API_BASE + "personalInfo/logisticsDocument";
    public static String SLIDE_SHOW = API_BASE + "indexPage/slideShow";
    public static String MESSAGE = API_BASE + "Message?";
    public static String MESSAGE_AMOUNT = API_BASE + "Message/amount/";
    public static String MESSAGE_PATH = API_BASE + "Message/";
    public static String MESSAGE_PATH_ALT = API_BASE + "Message/";
    public static String QUERY_FOR_INDEX = API_BASE + "indexPage/queryForIndex?";
    public static String GO_PLACE = API_BASE + "goPlace";
    public static String GO_PLACE_PATH = API_BASE + "goPlace/";
    public static String GO_PLACE_PATH_ALT = API_BASE + "goPlace/";
    public static String GO_PLACE_PATH_ALT2 = API_BASE + "goPlace/";
    public static String OFF_PLACE = API_BASE + "offPlace";
    public static String OFF_PLACE_PATH = API_BASE + "offPlace/";
    public static String OFF_PLACE_PATH_ALT = API_BASE + "offPlace/";
    public static String OFF_PLACE_PATH_ALT2 = API_BASE + "offPlace/";
    public static String PRINT_ORDER_HTML = HOST_BASE + "faster/print-order.html?vvvv=" + new Random() + "&orderId=";


    // express 快递公司
    public static String EXPRESS_LIST = API_BASE + "expressList";
    public static String EXPRESS = API_BASE + "express/";
    public static String ORDER_INFO_DRIVER = API_BASE + "orderInfo/driver/";
    public static String ORDER_INFO_SHIPPER = API_BASE + "orderInfo/shipper/";

    // 物流币
    public static String LOGISTICS_MONEY = API_BASE + "myPocket/LogisticsMoney";

    public static String PAY_WITH_LOGISTICS_MONEY = API_BASE + "payWithLogisticsMoney";
    public static String LOGISTICS_MONEY_INFO = API_BASE + "myPocket/logisticsMoneyInfo/";
    public static String ADD_PRICE_PATH = API_BASE + "addPrice/";

    public static String DRIVERS_OR_LOGISTIC_INFO = API_BASE + "DriversOrLogisticInfo?";

    public static String POSTS = API_BASE + "posts";
    public static String POST_LIST = API_BASE + "postList?";
    public static String REPLY_REPLY_LIST = API_BASE + "replyReplyList?";
    public static String POST_REPLY_LIST = API_BASE + "postReplyList?";
    public static String ADD_LIKE = API_BASE + "addLike";
    public static String REPLY_REPLY = API_BASE + "ReplyReply";
    public static String POSTS_REPLY = API_BASE + "postsReply";
    public static String REPLY_MESSAGES = API_BASE + "replyMessages?";
    public static String MY_POSTS = API_BASE + "myPosts?";
    public static String REPLY_MY_POSTS_INFO = API_BASE + "replyMyPostsInfo?";
    public static String MY_REGISTER_CODE = API_BASE + "myRegisterCode/";
    public static String PUSH_NUMBER = API_BASE + "pushNumber/";
    public static String CHECK_MY_PUSH_CODE = API_BASE + "checkMyPushCode?";


}
