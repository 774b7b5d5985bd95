// Back-end stand-in: the goods shippers publish (orders), the carriers they appoint or push them to,
// the carriers' quotes, the shipper's choice of one quote, and the order's status changes after it.
//
// Order status (Order.status; the lists send it as "status"): the letters the app's screens switch
// on, and the names this model gives the states no screen switches on.
//   "a" PUBLISHED    published and open: the shipper may appoint carriers (预约) or push it to them,
//                    carriers may quote (报价). Lists: shipper's 我的发布 / 我的预约 / 待同意 tabs,
//                    the carriers' goods lists and the home list. No screen switches on the letter.
//   "b" WAITING_PAY  the shipper agreed one carrier's quote (AppointmentDriver): driverRoleType,
//                    driverId and price (the agreed freight, sent as driver_price) are fixed; it
//                    waits in the shipper's 待付款 tab. No screen switches on the letter.
//   "c" PAID         paid, waiting for the carrier to pick the goods up: the driver's 待拉货 tab
//                    (WaitingPullsGoodsAdapter shows 货主已付款 for "c"). paid() sets it.
//   "d"              not set by this model. The shipper's 待确认 tab (WaitingForConfirmAdapter)
//                    answers 请等待司机确认接货 for "d", i.e. paid and not picked up: the state this
//                    model calls "c".
//   "h" IN_TRANSIT   the carrier confirmed the pickup (startTransport) and is on the way:
//                    WaitingForConfirmAdapter asks 司机还没有确认货物已送达 for "h".
//   "i" ARRIVED      the carrier confirmed the arrival (GoodsArrive); WaitingForConfirmAdapter lets
//                    the shipper confirm receipt or extend at once for "i".
//   "e" COMPLETED    the shipper confirmed receipt (confirmGetGoods). No screen switches on it.
//   Refunds (RefundOrderAdapter): "f" refunding, "g" and "n" refunded, "o" refund refused,
//   "m" and "w" in arbitration.
// This store moves a -> b -> c -> h; the calls of the later steps (arrival, receipt, refunds,
// payment) belong to the order, payment and refund stores, which use the constants below.
//
// Carriers on an open order (Push, sent as push_id): APPOINTED when the shipper appointed the
// carrier (appoinment) or pushed the order to it (autoPush); QUOTED once the carrier quoted a
// price, by answering an appointment or on the open goods directly (quotePrice); REFUSED when the
// carrier turned the appointment down (NotAgree), the shipper turned the quote down (refuse) or
// took the appointment back (DriverAppointment), or another quote was agreed; AGREED for the quote
// the shipper agreed.
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Orders {

    static final String PUBLISHED = "a", WAITING_PAY = "b", PAID = "c", IN_TRANSIT = "h", ARRIVED = "i",
            COMPLETED = "e";

    static final String APPOINTED = "appointed", QUOTED = "quoted", REFUSED = "refused", AGREED = "agreed";

    /** The publish screen's type groups: bit i of goods_type / goods_location_type is entry i. */
    static final List<String> GOODS_TYPES = Arrays.asList("日用百货", "机械设备", "建材", "食品", "电子产品", "其他");
    static final List<String> GOODS_LOCATION_TYPES = Arrays.asList("普通货物", "易碎品", "冷藏品", "危险品");
    /** How many carriers autoPush reaches at most ("推送六家"). */
    static final int PUSH_LIMIT = 6;

    static class Order {
        int orderId;
        String orderNumber;
        int shipperId;
        String shipperName = "";
        String goodsName;
        /** The names of the checked types, joined with ","; the masks as sent. */
        String goodsType = "";
        String goodsLocationType = "";
        int goodsTypeMask;
        int goodsLocationTypeMask;
        String goPlace;
        String offPlace;
        String goPlaceDetail = "";
        String offPlaceDetail = "";
        double weight;
        double length;
        double width;
        double height;
        /** The number of pieces (goods_count). */
        int bulkAmount;
        double pieceWeight;
        double pieceLength;
        double pieceWidth;
        double pieceHeight;
        String shipperMessage = "";
        String exceptLoadTime = "";
        int transportTime;
        int timeExtend;
        double shipperPrice;
        double goodsPrice;
        String transportType = "";
        String linkman = "";
        String linkmanPhone = "";
        String wechat = "";
        String qq = "";
        String goodsImg = "";
        /** The receiver (shipperInfo as sent: {name, phone}). */
        String receiverName = "";
        String receiverPhone = "";
        String publishTime;
        String status = PUBLISHED;
        /** The carrier (role type and id) whose quote was agreed, and the agreed freight. */
        String driverRoleType = "";
        int driverId;
        double price;
        String agreeTime = "";
        String paymentTime = "";
        String pickupTime = "";
        String completeTime = "";
    }

    static class Push {
        int pushId;
        int orderId;
        String roleType;
        int roleId;
        String state;
        double price;
        String time = Accounts.now();
    }

    private BackendServer server;
    final List<Order> orders = new ArrayList<>();
    final List<Push> pushes = new ArrayList<>();
    private int lastPushId;

    void addRoutes(BackendServer server) {
        this.server = server;
        server.route("POST", "addOrder", true, this::publish);
        server.route("GET", "MyPublish/", true, this::myPublished);
        server.route("GET", "findAllStatus1Orders", true, this::openOrders);
        server.route("DELETE", "deleteByOrderId", true, this::delete);
        server.route("GET", "findCars", true, this::findCars);
        server.route("PUT", "appoinment", true, this::appoint);
        server.route("PUT", "autoPush", true, this::autoPush);
        server.route("GET", "MyAppointments/", true, this::myAppointments);
        server.route("DELETE", "DriverAppointment/", true, this::withdrawAppointment);
        server.route("GET", "beAppointments/", true, this::quotesToAgree);
        server.route("PUT", "AppointmentDriver/", true, this::agree);
        server.route("PUT", "refuse", true, this::refuseQuote);
        server.route("GET", "findPushOrders", true, this::appointedOrders);
        server.route("PUT", "quotePrice", true, this::quote);
        server.route("PUT", "NotAgree", true, this::refuseAppointment);
        server.route("GET", "bePulledOrders", true, this::waitingForPickup);
        server.route("PUT", "startTransport", true, this::pickUp);
        // The payment's confirmation: the pay calls end in paid(); tests and the admin make it here.
        server.route("POST", "admin/orderPaid", false, call -> {
            Order order = byId(call.intParam("orderId", 0));
            return order != null && paid(order) ? BackendServer.ok(orderId(order)) : BackendServer.fail("订单不是待付款状态");
        });
    }

    /** Stores a new (published) order with the next id, an order number and the publish time. */
    Order add(Order order) {
        for (Order other : orders) {
            order.orderId = Math.max(order.orderId, other.orderId);
        }
        order.orderId++;
        order.orderNumber = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", order.orderId);
        order.publishTime = Accounts.now();
        orders.add(order);
        return order;
    }

    List<Order> published() {
        List<Order> published = new ArrayList<>();
        for (Order order : orders) {
            if (order.status.equals(PUBLISHED)) {
                published.add(order);
            }
        }
        return published;
    }

    Order byId(int orderId) {
        for (Order order : orders) {
            if (order.orderId == orderId) {
                return order;
            }
        }
        return null;
    }

    /** Adds an order that the carrier has completed ("e") for the freight price (seeded by the invoices' admin call). */
    Order addCompleted(String driverRoleType, int driverId, String goodsName, String goPlace, String offPlace, double price) {
        Order order = new Order();
        for (Order other : orders) {
            order.orderId = Math.max(order.orderId, other.orderId);
        }
        order.orderId++;
        order.orderNumber = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", order.orderId);
        order.goodsName = goodsName;
        order.goPlace = goPlace;
        order.offPlace = offPlace;
        order.publishTime = Accounts.now();
        order.driverRoleType = driverRoleType;
        order.driverId = driverId;
        order.price = price;
        order.completeTime = Accounts.now();
        order.status = COMPLETED;
        orders.add(order);
        return order;
    }

    /** The orders the carrier has completed, oldest first. */
    List<Order> completedBy(String roleType, int roleId) {
        List<Order> completed = new ArrayList<>();
        for (Order order : orders) {
            if (order.status.equals(COMPLETED) && order.driverRoleType.equals(roleType) && order.driverId == roleId) {
                completed.add(order);
            }
        }
        return completed;
    }

    /** Marks a waiting-for-pay order paid ("c"); false when the order is not waiting for payment. */
    boolean paid(Order order) {
        if (!order.status.equals(WAITING_PAY)) {
            return false;
        }
        order.status = PAID;
        order.paymentTime = Accounts.now();
        server.messages.push(order.driverRoleType, order.driverId, "订单" + order.orderNumber + "货主已付款,请及时接货", "waitPickUpGoods");
        return true;
    }

    private static boolean isShipper(Accounts.Account account) {
        return account.roleType.equals(Accounts.SHIPPER);
    }

    private static boolean isCarrier(String roleType) {
        return roleType.equals(Accounts.DRIVER) || roleType.equals(Accounts.LOGISTICS);
    }

    /** The caller's own order in the given status, or null. */
    private Order ownOrder(Call call, int orderId, String status) {
        Order order = byId(orderId);
        if (order == null || !isShipper(call.account) || order.shipperId != call.account.roleId || !order.status.equals(status)) {
            return null;
        }
        return order;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static double numberOrZero(String text) {
        double value = number(text);
        return Double.isNaN(value) ? 0 : value;
    }

    /** The names of the bits set in mask, in list order. */
    static List<String> names(List<String> types, int mask) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            if ((mask & (1 << i)) != 0) {
                names.add(types.get(i));
            }
        }
        return names;
    }

    private static List<String> split(String joined) {
        return joined.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(joined.split(","));
    }

    /**
     * addOrder, as PublishSourceActivity3 sends it. The screen checks the fields first; here the
     * caller must be a shipper and the goods, places and sizes must make sense.
     */
    private Object publish(Call call) {
        if (!isShipper(call.account)) {
            return BackendServer.fail("只有货主可以发布货源");
        }
        String goodsName = call.param("goods_name").trim();
        String goPlace = call.param("go_place").trim();
        String offPlace = call.param("off_place").trim();
        double weight = number(call.param("weight"));
        int count = (int) number(call.param("goods_count"));
        if (goodsName.isEmpty()) {
            return BackendServer.fail("请输入货物名称");
        }
        if (goPlace.isEmpty() || offPlace.isEmpty()) {
            return BackendServer.fail("请选择出发地和目的地");
        }
        if (!(weight > 0) || count <= 0) {
            return BackendServer.fail("请输入有效的货物数量和重量");
        }
        Order order = new Order();
        order.shipperId = call.account.roleId;
        order.shipperName = call.param("shipper_name");
        order.goodsName = goodsName;
        order.goodsTypeMask = call.intParam("goods_type", 0);
        order.goodsLocationTypeMask = call.intParam("goods_location_type", 0);
        order.goodsType = String.join(",", names(GOODS_TYPES, order.goodsTypeMask));
        order.goodsLocationType = String.join(",", names(GOODS_LOCATION_TYPES, order.goodsLocationTypeMask));
        order.bulkAmount = count;
        order.pieceWeight = numberOrZero(call.param("piece_weight"));
        order.pieceLength = numberOrZero(call.param("piece_length"));
        order.pieceWidth = numberOrZero(call.param("piece_width"));
        order.pieceHeight = numberOrZero(call.param("piece_height"));
        order.weight = weight;
        order.length = numberOrZero(call.param("length"));
        order.width = numberOrZero(call.param("width"));
        order.height = numberOrZero(call.param("height"));
        order.goPlace = goPlace;
        order.offPlace = offPlace;
        order.goPlaceDetail = call.param("go_place_detail");
        order.offPlaceDetail = call.param("off_place_detail");
        order.exceptLoadTime = call.param("except_load_time");
        order.transportTime = (int) numberOrZero(call.param("transport_time"));
        order.timeExtend = (int) numberOrZero(call.param("time_extend"));
        order.shipperPrice = numberOrZero(call.param("shipper_price"));
        order.shipperMessage = call.param("shipper_memo");
        order.goodsPrice = numberOrZero(call.param("goods_price"));
        order.transportType = call.param("transport_type");
        order.linkman = call.param("linkman");
        order.linkmanPhone = call.param("linkman_phone");
        order.wechat = call.param("wechat");
        order.qq = call.param("qq");
        order.goodsImg = call.param("goods_img");
        Map<?, ?> receiver = parseObject(call.param("shipperInfo"));
        order.receiverName = receiver.get("name") == null ? "" : receiver.get("name").toString();
        order.receiverPhone = receiver.get("phone") == null ? "" : receiver.get("phone").toString();
        add(order);
        return BackendServer.ok(orderId(order));
    }

    private static Map<?, ?> parseObject(String json) {
        try {
            Map<?, ?> map = new com.google.gson.Gson().fromJson(json, Map.class);
            return map == null ? Collections.emptyMap() : map;
        } catch (RuntimeException e) {
            return Collections.emptyMap();
        }
    }

    private static Map<String, Object> orderId(Order order) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("order_id", order.orderId);
        data.put("order_number", order.orderNumber);
        return data;
    }

    /** The carriers with an appointment or a quote still open on the order. */
    private List<Push> openPushes(Order order, String state) {
        List<Push> open = new ArrayList<>();
        for (Push push : pushes) {
            if (push.orderId == order.orderId && (state == null ? !push.state.equals(REFUSED) && !push.state.equals(AGREED) : push.state.equals(state))) {
                open.add(push);
            }
        }
        return open;
    }

    private Push openPush(Order order, String roleType, int roleId, String state) {
        for (Push push : openPushes(order, state)) {
            if (push.roleType.equals(roleType) && push.roleId == roleId) {
                return push;
            }
        }
        return null;
    }

    private Push pushById(int pushId) {
        for (Push push : pushes) {
            if (push.pushId == pushId) {
                return push;
            }
        }
        return null;
    }

    private Push addPush(Order order, String roleType, int roleId, String state) {
        Push push = new Push();
        push.pushId = ++lastPushId;
        push.orderId = order.orderId;
        push.roleType = roleType;
        push.roleId = roleId;
        push.state = state;
        pushes.add(push);
        return push;
    }

    /** The caller's published orders, newest first. */
    private List<Order> ownPublished(Call call) {
        List<Order> own = new ArrayList<>();
        for (Order order : published()) {
            if (isShipper(call.account) && order.shipperId == call.account.roleId) {
                own.add(0, order);
            }
        }
        return own;
    }

    /** Keys the shipper's order rows read (OrderBean, MyResevationOrdersBean, ByAppointmentOrderBean). */
    private static Map<String, Object> orderRow(Order order) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("order_id", order.orderId);
        row.put("order_number", order.orderNumber);
        row.put("goods_name", order.goodsName);
        row.put("go_place", order.goPlace);
        row.put("off_place", order.offPlace);
        row.put("publish_time", order.publishTime);
        row.put("shipper_price", order.shipperPrice);
        row.put("status", order.status);
        return row;
    }

    /** 我的发布: published orders with no carrier appointed or quoting; goods_type is the mask here. */
    private Object myPublished(Call call) {
        List<Object> rows = new ArrayList<>();
        for (Order order : ownPublished(call)) {
            if (openPushes(order, null).isEmpty()) {
                Map<String, Object> row = orderRow(order);
                row.put("goods_type", order.goodsTypeMask);
                row.put("transport_type", order.transportType);
                rows.add(row);
            }
        }
        return BackendServer.ok(rows);
    }

    /** The open orders a shipper picks one from when booking a car (Root.Data). */
    private Object openOrders(Call call) {
        List<Object> rows = new ArrayList<>();
        for (Order order : ownPublished(call)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("order_id", order.orderId);
            row.put("goods_name", order.goodsName);
            row.put("publish_time", order.publishTime);
            rows.add(row);
        }
        return BackendServer.ok(rows);
    }

    /** 放弃订单: the shipper drops an open order; its appointments and quotes close with it. */
    private Object delete(Call call) {
        Order order = ownOrder(call, call.intParam("OrderId", 0), PUBLISHED);
        if (order == null) {
            return BackendServer.fail("订单不存在或已有司机接单");
        }
        for (Push push : openPushes(order, null)) {
            push.state = REFUSED;
        }
        orders.remove(order);
        return BackendServer.envelope("0000", "删除成功", "", "");
    }

    /** Keys the carrier rows of the car search read (ResevationOrderCars.Data, CarData), but the distance. */
    private Map<String, Object> carRow(Accounts.Account account) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("roleType", Integer.parseInt(account.roleType));
        row.put("roleId", account.roleId);
        row.put("roleName", account.nickName);
        row.put("head_img", account.headImg);
        row.put("examine_status", account.examineStatus);
        row.put("create_time", account.registerTime);
        row.put("activity_time", account.activityTime);
        server.evaluations.rate(row, account.roleType, account.roleId, "praise", "volamount");
        return row;
    }

    /** Keys of a carrier in an order's driverList (MyResevationOrdersBean / ByAppointmentOrderBean). */
    private Map<String, Object> driverRow(Push push) {
        Map<String, Object> row = new LinkedHashMap<>();
        Accounts.Account account = server.accounts.byRole(push.roleType, push.roleId);
        row.put("push_id", push.pushId);
        row.put("role_type", Integer.parseInt(push.roleType));
        row.put("role_id", push.roleId);
        row.put("driver_name", account == null ? "" : account.nickName);
        row.put("head_img", account == null ? "" : account.headImg);
        row.put("examine_status", account == null ? "" : account.examineStatus);
        row.put("create_time", account == null ? "" : account.registerTime);
        server.evaluations.rate(row, push.roleType, push.roleId, "praise", "volamount");
        if (push.state.equals(QUOTED)) {
            row.put("driver_price", push.price);
        }
        return row;
    }

    /**
     * 搜索车源, both callers: the carriers (drivers and logistics firms), nearest to longitude/dimension
     * first, those with no uploaded position after them, newest first (Search.carriers). With orderId
     * (我的发布, under one of the caller's open orders) those already appointed or quoting on it are
     * left out. SendFindFragment's destination (offPlace) keeps carriers that deliver there or have a
     * route there; its vehicle types, load and capacity (carType, load, size) those with such a
     * vehicle (Profiles.Data). The distance goes under the key each caller's bean reads.
     */
    private Object findCars(Call call) {
        Order order = call.param("orderId").isEmpty() ? null : ownOrder(call, call.intParam("orderId", 0), PUBLISHED);
        if (!call.param("orderId").isEmpty() && order == null) {
            return BackendServer.fail("订单不存在或已有司机接单");
        }
        String offPlace = Search.plain(Search.decoded(call.param("offPlace")));
        long carType = (long) Search.number(call.param("carType"), 0);
        double load = Search.number(call.param("load"), 0);
        double size = Search.number(call.param("size"), 0);
        boolean vehicle = carType != 0 || !call.param("load").isEmpty() || !call.param("size").isEmpty();
        List<Object> rows = new ArrayList<>();
        for (Accounts.Account account : server.search.carriers(call.param("longitude"), call.param("dimension"))) {
            if ((offPlace.isEmpty() || account.profile.goesTo(offPlace))
                    && (!vehicle || account.profile.carries(carType, load, size))
                    && (order == null || openPush(order, account.roleType, account.roleId, null) == null)) {
                Map<String, Object> row = carRow(account);
                String away = Search.kilometres(server.search.distance(account, call.param("longitude"), call.param("dimension")));
                row.put("awayForMe", away);
                row.put("awayFromMe", away);
                rows.add(row);
            }
        }
        return BackendServer.ok(rows);
    }

    /** 预约: the shipper appoints a carrier (roleType, roleId) for one of its open orders. */
    private Object appoint(Call call) {
        Order order = ownOrder(call, call.intParam("orderId", 0), PUBLISHED);
        String roleType = call.param("roleType");
        int roleId = call.intParam("roleId", 0);
        if (order == null) {
            return BackendServer.fail("订单不存在或已有司机接单");
        }
        if (!isCarrier(roleType) || server.accounts.byRole(roleType, roleId) == null) {
            return BackendServer.fail("司机或物流公司不存在");
        }
        if (openPush(order, roleType, roleId, null) != null) {
            return BackendServer.fail("已预约过该司机或物流公司");
        }
        addPush(order, roleType, roleId, APPOINTED);
        server.messages.push(roleType, roleId, "货主预约您承运订单" + order.orderNumber + ",请报价", "reserved");
        return BackendServer.ok(orderId(order));
    }

    /**
     * 系统分配车辆: pushes the order to up to six carriers not yet on it, logistics firms first, the
     * most recently active first.
     */
    private Object autoPush(Call call) {
        Order order = ownOrder(call, call.intParam("orderId", 0), PUBLISHED);
        if (order == null) {
            return BackendServer.fail("订单不存在或已有司机接单");
        }
        List<Accounts.Account> active = new ArrayList<>(server.accounts.accounts);
        Collections.reverse(active);
        active.sort((a, b) -> b.activityTime.compareTo(a.activityTime));
        List<Accounts.Account> carriers = new ArrayList<>();
        for (String roleType : new String[]{Accounts.LOGISTICS, Accounts.DRIVER}) {
            for (Accounts.Account account : active) {
                if (account.roleType.equals(roleType) && carriers.size() < PUSH_LIMIT
                        && openPush(order, roleType, account.roleId, null) == null) {
                    carriers.add(account);
                }
            }
        }
        if (carriers.isEmpty()) {
            return BackendServer.fail("暂无可推送的物流公司");
        }
        for (Accounts.Account account : carriers) {
            addPush(order, account.roleType, account.roleId, APPOINTED);
            server.messages.push(account.roleType, account.roleId, "您收到一个新的货源订单" + order.orderNumber + ",请报价", "reserved");
        }
        return BackendServer.ok(carriers.size());
    }

    /**
     * 我的预约. A shipper gets its open orders with the carriers it appointed that have not answered
     * (driverList); a carrier gets the orders it quoted on that wait for the shipper (price).
     */
    private Object myAppointments(Call call) {
        List<Object> rows = new ArrayList<>();
        if (isShipper(call.account)) {
            for (Order order : ownPublished(call)) {
                List<Object> drivers = new ArrayList<>();
                for (Push push : openPushes(order, APPOINTED)) {
                    drivers.add(driverRow(push));
                }
                if (!drivers.isEmpty()) {
                    Map<String, Object> row = orderRow(order);
                    row.put("driverList", drivers);
                    rows.add(row);
                }
            }
        } else {
            for (int i = pushes.size() - 1; i >= 0; i--) {
                Push push = pushes.get(i);
                Order order = byId(push.orderId);
                if (order != null && push.state.equals(QUOTED) && push.roleType.equals(call.account.roleType) && push.roleId == call.account.roleId) {
                    Map<String, Object> row = orderRow(order);
                    row.put("price", push.price);
                    row.put("safe", 0);
                    rows.add(row);
                }
            }
        }
        return BackendServer.ok(rows);
    }

    /** DriverAppointment/{orderId}/{roleType}/{roleId}: the shipper takes an unanswered appointment back. */
    private Object withdrawAppointment(Call call) {
        Order order = ownOrder(call, parseInt(call.segment(0)), PUBLISHED);
        Push push = order == null ? null : openPush(order, call.segment(1), parseInt(call.segment(2)), APPOINTED);
        if (push == null) {
            return BackendServer.fail("预约不存在");
        }
        push.state = REFUSED;
        return BackendServer.envelope("0000", "删除成功", "", "");
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 待同意订单: the shipper's open orders with the carriers' quotes (push_id, driver_price). */
    private Object quotesToAgree(Call call) {
        List<Object> rows = new ArrayList<>();
        for (Order order : ownPublished(call)) {
            List<Object> drivers = new ArrayList<>();
            for (Push push : openPushes(order, QUOTED)) {
                drivers.add(driverRow(push));
            }
            if (!drivers.isEmpty()) {
                Map<String, Object> row = orderRow(order);
                row.put("driverList", drivers);
                rows.add(row);
            }
        }
        return BackendServer.ok(rows);
    }

    /**
     * AppointmentDriver/{orderId}: the shipper agrees the quote of carrier (role_type, role_id). The
     * freight is the price the carrier quoted; the order waits for payment and the other carriers
     * on it are turned down.
     */
    private Object agree(Call call) {
        Order order = ownOrder(call, parseInt(call.segment(0)), PUBLISHED);
        Push push = order == null ? null : openPush(order, call.param("role_type"), call.intParam("role_id", 0), QUOTED);
        if (push == null) {
            return BackendServer.fail("报价不存在或订单已有司机接单");
        }
        for (Push other : openPushes(order, null)) {
            other.state = REFUSED;
        }
        push.state = AGREED;
        order.status = WAITING_PAY;
        order.driverRoleType = push.roleType;
        order.driverId = push.roleId;
        order.price = push.price;
        order.agreeTime = Accounts.now();
        server.messages.push(push.roleType, push.roleId, "货主已同意您对订单" + order.orderNumber + "的报价,等待货主付款", "no");
        return BackendServer.ok(orderId(order));
    }

    /** refuse: the shipper turns one quote (pushId) down. */
    private Object refuseQuote(Call call) {
        Push push = pushById(call.intParam("pushId", 0));
        Order order = push == null ? null : ownOrder(call, push.orderId, PUBLISHED);
        if (order == null || !push.state.equals(QUOTED)) {
            return BackendServer.fail("报价不存在");
        }
        push.state = REFUSED;
        server.messages.push(push.roleType, push.roleId, "货主拒绝了您对订单" + order.orderNumber + "的报价", "no");
        return BackendServer.ok("");
    }

    /** 被预约订单: the open orders the carrier was appointed to or pushed, not yet answered. */
    private Object appointedOrders(Call call) {
        List<Object> rows = new ArrayList<>();
        for (int i = pushes.size() - 1; i >= 0; i--) {
            Push push = pushes.get(i);
            Order order = byId(push.orderId);
            if (order != null && order.status.equals(PUBLISHED) && push.state.equals(APPOINTED)
                    && push.roleType.equals(call.account.roleType) && push.roleId == call.account.roleId) {
                rows.add(orderRow(order));
            }
        }
        return BackendServer.ok(rows);
    }

    /**
     * 报价: a carrier quotes a price on an open order, answering an appointment or on the goods
     * directly; a new quote replaces the carrier's earlier one.
     */
    private Object quote(Call call) {
        Order order = byId(call.intParam("order_id", 0));
        double price = number(call.param("price"));
        if (!isCarrier(call.account.roleType)) {
            return BackendServer.fail("只有司机或物流公司可以报价");
        }
        if (order == null || !order.status.equals(PUBLISHED)) {
            return BackendServer.fail("订单不存在或已有司机接单");
        }
        if (!(price > 0)) {
            return BackendServer.fail("请输入正确的报价");
        }
        Push push = openPush(order, call.account.roleType, call.account.roleId, null);
        if (push == null) {
            push = addPush(order, call.account.roleType, call.account.roleId, QUOTED);
        }
        push.state = QUOTED;
        push.price = price;
        push.time = Accounts.now();
        server.messages.push(Accounts.SHIPPER, order.shipperId, "订单" + order.orderNumber + "收到新的报价,请及时处理", "waitAgree");
        return BackendServer.ok(orderId(order));
    }

    /** NotAgree: the carrier turns an appointment down. */
    private Object refuseAppointment(Call call) {
        Order order = byId(call.intParam("orderId", 0));
        Push push = order == null ? null : openPush(order, call.account.roleType, call.account.roleId, APPOINTED);
        if (push == null) {
            return BackendServer.fail("预约不存在");
        }
        push.state = REFUSED;
        server.messages.push(Accounts.SHIPPER, order.shipperId, "承运方拒绝了订单" + order.orderNumber + "的预约", "no");
        return BackendServer.ok("");
    }

    /** 待拉货订单: the paid orders the caller carries, newest first (WaitingForPullsGoodsOrderBean). */
    private Object waitingForPickup(Call call) {
        List<Object> rows = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order order = orders.get(i);
            if (order.status.equals(PAID) && order.driverRoleType.equals(call.account.roleType) && order.driverId == call.account.roleId) {
                rows.add(fullRow(order));
            }
        }
        return BackendServer.ok(rows);
    }

    /** Every field of an order under the keys the order beans read. */
    Map<String, Object> fullRow(Order order) {
        Map<String, Object> row = orderRow(order);
        row.put("shipper_id", order.shipperId);
        row.put("shipper_name", order.shipperName);
        row.put("goods_type", split(order.goodsType));
        row.put("goods_location_type", split(order.goodsLocationType));
        row.put("goods_count", order.bulkAmount);
        row.put("piece_weight", order.pieceWeight);
        row.put("piece_length", order.pieceLength);
        row.put("piece_width", order.pieceWidth);
        row.put("piece_height", order.pieceHeight);
        row.put("weight", order.weight);
        row.put("length", order.length);
        row.put("width", order.width);
        row.put("height", order.height);
        row.put("go_place_detail", order.goPlaceDetail);
        row.put("off_place_detail", order.offPlaceDetail);
        row.put("except_load_time", order.exceptLoadTime);
        row.put("transport_time", order.transportTime);
        row.put("time_extend", order.timeExtend);
        row.put("shipper_memo", order.shipperMessage);
        row.put("goods_price", order.goodsPrice);
        row.put("transport_type", order.transportType);
        row.put("linkman", order.linkman);
        row.put("linkman_phone", order.linkmanPhone);
        row.put("wechat", order.wechat);
        row.put("qq", order.qq);
        row.put("goods_img", order.goodsImg);
        row.put("role_type", order.driverRoleType.isEmpty() ? 0 : Integer.parseInt(order.driverRoleType));
        row.put("role_id", order.driverId);
        row.put("driver_price", order.price);
        row.put("payment_time", order.paymentTime);
        return row;
    }

    /** 接货: the carrier confirms it picked the goods of a paid order up; the order is under way. */
    private Object pickUp(Call call) {
        Order order = byId(call.intParam("orderId", 0));
        if (order == null || !order.status.equals(PAID) || !order.driverRoleType.equals(call.account.roleType) || order.driverId != call.account.roleId) {
            return BackendServer.fail("订单不是待接货状态");
        }
        order.status = IN_TRANSIT;
        order.pickupTime = Accounts.now();
        server.messages.push(Accounts.SHIPPER, order.shipperId, "订单" + order.orderNumber + "司机已接货,货物运输中", "waitConfirm");
        return BackendServer.ok(orderId(order));
    }
}
