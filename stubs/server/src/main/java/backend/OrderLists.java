// Back-end stand-in: the orders after a quote was agreed (Orders' data), as the shipper's and the
// carrier's order tabs list them, and the steps taken there: the shipper gives up paying, the
// carrier confirms the arrival (GoodsArrive), the shipper extends the receipt or confirms it (the
// agreed freight and its raise then go to the carrier's wallet balance), either side deletes a
// finished order from its own lists; the order detail with its timeline; the completed orders; the carrier's
// tracking switch with the positions TraceService uploads, and the shipper's tracking list.
//
// Statuses (Orders' letters): b waits for payment, c paid (the shipper's 待确认 tab gets it as "d",
// the letter WaitingForConfirmAdapter reads for paid and not picked up), h under way, i arrived,
// e completed; CANCELLED below when the shipper gave up paying; f g n o m w are the refund states
// the refund store sets, listed here in the refund tabs.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class OrderLists {

    /** The shipper gave the order up before paying (放弃订单). No screen switches on the letter. */
    static final String CANCELLED = "k";
    static final List<String> REFUNDS = Arrays.asList("f", "g", "n", "o", "m", "w");
    /** The states after which nothing more happens to an order: it may be deleted from a list. */
    static final List<String> FINISHED = Arrays.asList(Orders.COMPLETED, CANCELLED, "g", "n");

    /** One position a carrier's TraceService uploaded for an order. */
    static class Point {
        double vertical;
        double horizontal;
        String time = Accounts.now();
    }

    private BackendServer server;
    private Orders orders;
    private final Map<Integer, String> arriveTimes = new HashMap<>();
    private final Map<Integer, String> cancelTimes = new HashMap<>();
    private final Set<Integer> extended = new HashSet<>();
    /** "orderId:roleType:roleId" of the orders a side deleted from its lists. */
    private final Set<String> deleted = new HashSet<>();
    private final Map<Integer, Integer> traceSwitches = new HashMap<>();
    private final Map<Integer, List<Point>> traces = new HashMap<>();

    void addRoutes(BackendServer server) {
        this.server = server;
        this.orders = server.orders;
        server.route("GET", "ordersAndCars", true, call -> list(call, null));
        server.route("GET", "getAllOrdersByDriver", true, call -> list(call, null));
        server.route("GET", "waitForPay/", true, call -> list(call, Arrays.asList(Orders.WAITING_PAY)));
        server.route("GET", "waitForSure/", true, call -> list(call, Arrays.asList(Orders.PAID, Orders.IN_TRANSIT, Orders.ARRIVED)));
        server.route("GET", "DriverAccountReceivable/", true, call -> list(call, Arrays.asList(Orders.ARRIVED)));
        server.route("GET", "request/waiteRemarkList/", true, call -> list(call, Arrays.asList(Orders.COMPLETED)));
        server.route("GET", "driverDrawBackOrderList", true, call -> list(call, REFUNDS));
        server.route("GET", "shipperCompletedOrders/", true, this::completed);
        server.route("GET", "driverCompletedOrders/", true, this::completed);
        server.route("PUT", "giveUpPay/", true, this::giveUp);
        server.route("PUT", "GoodsArrive/", true, this::arrive);
        server.route("PUT", "ExtendedDelivery", true, this::extend);
        server.route("PUT", "confirmGetGoods", true, this::confirmReceipt);
        server.route("DELETE", "orders/", true, this::delete);
        server.route("GET", "orderInfo/", true, this::detail);
        server.route("GET", "getNeedTrackOrdersOfDriver", true, this::trackingList);
        server.route("PUT", "changeOrderTraceMsg", true, this::trace);
        // The tracking page (faster/map.html, GPS_LOC) reads the positions of the order it shows.
        server.route("GET", "getGpsLoc", true, this::positions);
    }

    /** The caller's side of the order: its shipper, or the carrier whose quote was agreed. */
    private static boolean mine(Call call, Orders.Order order) {
        Accounts.Account account = call.account;
        return account.roleType.equals(Accounts.SHIPPER) ? order.shipperId == account.roleId
                : order.driverRoleType.equals(account.roleType) && order.driverId == account.roleId;
    }

    private boolean listed(Call call, Orders.Order order) {
        return !order.status.equals(Orders.PUBLISHED) && mine(call, order)
                && !deleted.contains(order.orderId + ":" + call.account.roleType + ":" + call.account.roleId);
    }

    /** The caller's orders in the given states (any state after agreement when null), newest first. */
    private List<Orders.Order> own(Call call, List<String> states) {
        List<Orders.Order> own = new ArrayList<>();
        for (int i = orders.orders.size() - 1; i >= 0; i--) {
            Orders.Order order = orders.orders.get(i);
            if (listed(call, order) && (states == null || states.contains(order.status))) {
                own.add(order);
            }
        }
        return own;
    }

    /**
     * The keys the order tabs' beans read (AllOrderBean, WaitingFor*Bean, AccountReceivableBean,
     * RefundOrderBean): every field of the order, with how it was paid, its raise and the refund
     * flag (Payments, Refunds).
     */
    private Map<String, Object> row(Orders.Order order) {
        Map<String, Object> row = orders.fullRow(order);
        row.put("confirmtime", order.completeTime);
        row.put("safe", 0);
        server.payments.addTo(row, order);
        return row;
    }

    private Object list(Call call, List<String> states) {
        List<Object> rows = new ArrayList<>();
        boolean confirmTab = states != null && states.contains(Orders.PAID);
        boolean evaluateTab = states != null && states.contains(Orders.COMPLETED);
        for (Orders.Order order : own(call, states)) {
            // 待评价: the orders the caller has not evaluated yet (Evaluations).
            if (evaluateTab && server.evaluations.evaluated(order, call.account)) {
                continue;
            }
            Map<String, Object> row = row(order);
            if (confirmTab && order.status.equals(Orders.PAID)) {
                row.put("status", "d");
            }
            rows.add(row);
        }
        return BackendServer.ok(rows);
    }

    /** 已完成订单: pageNum/pageSize; the screen reads the completion time under remark_time. */
    private Object completed(Call call) {
        List<Object> rows = new ArrayList<>();
        for (Orders.Order order : own(call, Arrays.asList(Orders.COMPLETED))) {
            Map<String, Object> row = row(order);
            row.put("payment_time", order.paymentTime);
            row.put("role_type", Integer.parseInt(order.driverRoleType));
            row.put("remark_time", order.completeTime);
            rows.add(row);
        }
        return BackendServer.page(rows, call.intParam("pageNum", 1), call.intParam("pageSize", 10));
    }

    /** The caller's order (path segment or orderId) in one of the states, or null. */
    private Orders.Order ownIn(Call call, String orderId, String... states) {
        Orders.Order order = orders.byId(parseInt(orderId.isEmpty() ? call.param("orderId") : orderId));
        return order != null && mine(call, order) && Arrays.asList(states).contains(order.status) ? order : null;
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private boolean isShipper(Call call) {
        return call.account.roleType.equals(Accounts.SHIPPER);
    }

    /** giveUpPay/{orderId}: the shipper gives up an order waiting for its payment. */
    private Object giveUp(Call call) {
        Orders.Order order = isShipper(call) ? ownIn(call, call.segment(0), Orders.WAITING_PAY) : null;
        if (order == null) {
            return BackendServer.fail("订单不是待付款状态");
        }
        order.status = CANCELLED;
        cancelTimes.put(order.orderId, Accounts.now());
        server.messages.push(order.driverRoleType, order.driverId, "货主放弃了订单" + order.orderNumber, "no");
        return BackendServer.envelope("0000", "放弃成功", "", "");
    }

    /** GoodsArrive/{orderId}: the carrier confirms it delivered the goods of an order under way. */
    private Object arrive(Call call) {
        Orders.Order order = isShipper(call) ? null : ownIn(call, call.segment(0), Orders.IN_TRANSIT);
        if (order == null) {
            return BackendServer.fail("订单不是运输中状态");
        }
        order.status = Orders.ARRIVED;
        arriveTimes.put(order.orderId, Accounts.now());
        server.messages.push(Accounts.SHIPPER, order.shipperId, "订单" + order.orderNumber + "的货物已送达,请确认收货", "waitConfirm");
        return BackendServer.envelope("0000", "确认送达成功", "", "");
    }

    /** ExtendedDelivery: the shipper extends the receipt of an order picked up, once. */
    private Object extend(Call call) {
        Orders.Order order = isShipper(call) ? ownIn(call, "", Orders.IN_TRANSIT, Orders.ARRIVED) : null;
        if (order == null) {
            return BackendServer.fail("请等待司机确认接货后再操作");
        }
        if (!extended.add(order.orderId)) {
            return BackendServer.fail("该订单已延长过收货");
        }
        server.messages.push(order.driverRoleType, order.driverId, "货主延长了订单" + order.orderNumber + "的收货时间", "no");
        return BackendServer.envelope("0000", "延长收货成功", "", "");
    }

    /**
     * confirmGetGoods: the shipper confirms the receipt of an order picked up; the order is complete
     * and its freight with the raise (Payments) goes to the carrier's balance, once: the order leaves
     * the states this call takes.
     */
    private Object confirmReceipt(Call call) {
        Orders.Order order = isShipper(call) ? ownIn(call, "", Orders.IN_TRANSIT, Orders.ARRIVED) : null;
        if (order == null) {
            return BackendServer.fail("请等待司机确认接货后再操作");
        }
        order.status = Orders.COMPLETED;
        order.completeTime = Accounts.now();
        Accounts.Account carrier = server.accounts.byRole(order.driverRoleType, order.driverId);
        server.wallet.changeBalance(carrier, order.price + server.payments.payment(order).addPrice, "运费收入");
        server.messages.push(order.driverRoleType, order.driverId, "货主已确认收货,订单" + order.orderNumber + "的运费已转入您的余额", "driverWallet");
        return BackendServer.envelope("0000", "确认收货成功", "", "");
    }

    /** orders/{roleType}/{roleId}/{orderId}: the caller drops a finished order from its own lists. */
    private Object delete(Call call) {
        if (!call.segment(0).equals(call.account.roleType) || parseInt(call.segment(1)) != call.account.roleId) {
            return BackendServer.fail("订单不存在");
        }
        Orders.Order order = orders.byId(parseInt(call.segment(2)));
        if (order == null || !listed(call, order)) {
            return BackendServer.fail("订单不存在");
        }
        if (!FINISHED.contains(order.status)) {
            return BackendServer.fail("订单未完成,不能删除");
        }
        deleted.add(order.orderId + ":" + call.account.roleType + ":" + call.account.roleId);
        return BackendServer.envelope("0000", "删除成功", "", "");
    }

    /** Orders the shipper published past agreement: the shipper's deal count the detail shows. */
    private int deals(int shipperId) {
        int count = 0;
        for (Orders.Order order : orders.orders) {
            if (!order.status.equals(Orders.PUBLISHED) && order.shipperId == shipperId) {
                count++;
            }
        }
        return count;
    }

    private static String list(List<String> names) {
        return names.toString();
    }

    /**
     * orderInfo/shipper/{orderId} and orderInfo/driver/{orderId}: the shipper sees its own orders
     * with the carrier, once one is agreed; a carrier sees the open goods and the orders it
     * carries, with their shipper.
     */
    private Object detail(Call call) {
        Orders.Order order = orders.byId(parseInt(call.segment(1)));
        boolean shipper = isShipper(call);
        if (order == null || !call.segment(0).equals(shipper ? "shipper" : "driver")
                || !(mine(call, order) || !shipper && order.status.equals(Orders.PUBLISHED))) {
            return BackendServer.fail("订单不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderNumber", order.orderNumber);
        data.put("status", order.status);
        data.put("goPlace", order.goPlace);
        data.put("goPlaceDetail", order.goPlaceDetail);
        data.put("offPlace", order.offPlace);
        data.put("offPlaceDetail", order.offPlaceDetail);
        data.put("exceptLoadTime", order.exceptLoadTime);
        data.put("linkman", order.linkman);
        data.put("linkmanPhone", order.linkmanPhone);
        Map<String, Object> receiver = new LinkedHashMap<>();
        receiver.put("name", order.receiverName);
        receiver.put("phone", order.receiverPhone);
        receiver.put("", order.receiverPhone);
        data.put("shipperInfo", receiver);
        data.put("goodsName", order.goodsName);
        data.put("goodsCount", String.valueOf(order.bulkAmount));
        data.put("weight", order.weight);
        data.put("size", Math.round(order.length * order.width * order.height * 100) / 100.0);
        data.put("goodsTypeStr", list(Orders.names(Orders.GOODS_TYPES, order.goodsTypeMask)));
        data.put("goodsLocationTypeStr", list(Orders.names(Orders.GOODS_LOCATION_TYPES, order.goodsLocationTypeMask)));
        data.put("goodsPrice", String.valueOf(order.goodsPrice));
        data.put("shipperPrice", String.valueOf(order.shipperPrice));
        data.put("transportTime", order.transportTime);
        data.put("timeExtend", order.timeExtend);
        data.put("shipperMemo", order.shipperMessage);
        data.put("goodsImg", order.goodsImg);
        data.put("timeLine", timeLine(order));
        Accounts.Account carrier = server.accounts.byRole(order.driverRoleType, order.driverId);
        Accounts.Account owner = server.accounts.byRole(Accounts.SHIPPER, order.shipperId);
        if (shipper && carrier != null) {
            Map<String, Object> driver = new LinkedHashMap<>();
            Map<String, Object> contact = new LinkedHashMap<>();
            contact.put("qq", carrier.qq);
            contact.put("wechat", carrier.wechat);
            contact.put("", carrier.userName);
            driver.put("driver_name", carrier.nickName);
            driver.put("contect_information", contact);
            server.evaluations.rate(driver, carrier.roleType, carrier.roleId, null, "volamount");
            driver.put("role_type", Integer.parseInt(carrier.roleType));
            driver.put("create_time", carrier.registerTime);
            driver.put("examine_status", carrier.examineStatus);
            driver.put("head_img", carrier.headImg);
            data.put("driver", driver);
        } else if (!shipper && owner != null) {
            Map<String, Object> shipperRow = new LinkedHashMap<>();
            shipperRow.put("nick_name", owner.nickName);
            shipperRow.put("contect_information", owner.userName);
            shipperRow.put("weChat_number", owner.wechat);
            shipperRow.put("qq", owner.qq);
            shipperRow.put("volamount", deals(owner.roleId));
            shipperRow.put("role_type", 3);
            shipperRow.put("create_time", owner.registerTime);
            shipperRow.put("examine_status", owner.examineStatus);
            shipperRow.put("head_img", owner.headImg);
            data.put("shipper", shipperRow);
        }
        return BackendServer.ok(data);
    }

    /** The times of the steps the order went through (OrderDetailActivity's timeLine keys). */
    private Map<String, Object> timeLine(Orders.Order order) {
        Map<String, Object> times = new LinkedHashMap<>();
        String[][] steps = {
                {"addOrderTime", order.publishTime},
                {"shipperAgreePriceTime", order.agreeTime},
                {"shipperPayTime", order.paymentTime},
                {"driverGetGoodsTime", order.pickupTime},
                {"goodsArriveTime", arriveTimes.get(order.orderId)},
                {"shipperGetGoodsTime", order.completeTime},
                {"shipperCancelOrderTime", cancelTimes.get(order.orderId)},
        };
        for (String[] step : steps) {
            if (step[1] != null && !step[1].isEmpty()) {
                times.put(step[0], step[1]);
            }
        }
        return times;
    }

    /**
     * The orders under way that the caller carries (the driver's 待送达 tab, with pay_time) or
     * published (the shipper's 货物追踪), with their tracking switch.
     */
    private Object trackingList(Call call) {
        List<Object> rows = new ArrayList<>();
        for (Orders.Order order : own(call, Arrays.asList(Orders.IN_TRANSIT))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("orderId", order.orderId);
            row.put("orderNumber", order.orderNumber);
            row.put("goodsName", order.goodsName);
            row.put("origin", order.goPlace);
            row.put("destination", order.offPlace);
            row.put("publish_time", order.publishTime);
            row.put("pay_time", order.paymentTime);
            row.put("shipping_cost", order.price);
            Integer on = traceSwitches.get(order.orderId);
            row.put("trace_switcher", on == null ? 0 : on);
            rows.add(row);
        }
        return BackendServer.ok(rows);
    }

    /**
     * changeOrderTraceMsg: the carrier turns tracking of an order under way on (switcher 1) or off
     * (0); with the switch on, a position (vertical longitude, horizontal latitude) is kept.
     */
    private Object trace(Call call) {
        Orders.Order order = isShipper(call) ? null : ownIn(call, "", Orders.IN_TRANSIT);
        String switcher = call.param("switcher");
        if (order == null) {
            return BackendServer.fail("订单不是运输中状态");
        }
        if (!switcher.equals("0") && !switcher.equals("1")) {
            return BackendServer.fail("追踪开关有误");
        }
        traceSwitches.put(order.orderId, Integer.parseInt(switcher));
        if (switcher.equals("1") && !call.param("vertical").isEmpty()) {
            try {
                Point point = new Point();
                point.vertical = Double.parseDouble(call.param("vertical"));
                point.horizontal = Double.parseDouble(call.param("horizontal"));
                List<Point> points = traces.get(order.orderId);
                if (points == null) {
                    points = new ArrayList<>();
                    traces.put(order.orderId, points);
                }
                points.add(point);
            } catch (NumberFormatException e) {
                return BackendServer.fail("经纬度有误");
            }
        }
        return BackendServer.ok("");
    }

    /** getGpsLoc?orderId=: the positions kept for the caller's order, oldest first. */
    private Object positions(Call call) {
        Orders.Order order = orders.byId(call.intParam("orderId", 0));
        if (order == null || !mine(call, order)) {
            return BackendServer.fail("订单不存在");
        }
        List<Point> points = traces.get(order.orderId);
        return BackendServer.ok(points == null ? new ArrayList<Point>() : points);
    }
}
