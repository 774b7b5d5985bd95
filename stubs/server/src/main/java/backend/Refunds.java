// Back-end stand-in: refunds of paid orders. The shipper asks for one with a reason while the order
// waits for pickup, is under way or has arrived (Orders "c", "h", "i"); the order is then refunding
// ("f") until the carrier agrees ("g", the money goes back), either side asks for arbitration (the
// shipper "m", the carrier "w") or the shipper takes the request back (the order returns to where it
// was, and may not ask again). The back office rules on an arbitration (admin call): refunded ("n")
// or refused ("o"). RefundOrderAdapter shows "f" 退款中, "g"/"n" 退款成功, "o" 退款失败, "m"/"w" 仲裁中;
// OrderLists lists these states in the refund tabs.
//
// The money goes back the way it was paid (Payments): logistics coin or, for an outside payment, the
// balance. The reasons APPREFActivity offers move 6.6% of the freight: 司机未接单 from the carrier's
// balance to the shipper's, 实际货物与报价货物不符 from the shipper's refund to the carrier's balance.
package backend;

import java.util.HashMap;
import java.util.Map;

class Refunds {

    static final String REFUNDING = "f", REFUNDED = "g", ARBITRATED_REFUNDED = "n", REFUSED = "o",
            SHIPPER_ARBITRATION = "m", CARRIER_ARBITRATION = "w";
    static final double PENALTY = 0.066;
    static final String CARRIER_FAULT = "司机未接单", SHIPPER_FAULT = "实际货物与报价货物不符";

    static class Refund {
        /** The order's status before the request, restored when the shipper takes it back. */
        String statusBefore;
        String reason;
        String applyTime = Accounts.now();
        String arbitrationReason = "";
    }

    private BackendServer server;
    private final Map<Integer, Refund> refunds = new HashMap<>();

    void addRoutes(BackendServer server) {
        this.server = server;
        server.route("PUT", "shipperApplicationForDrawback", true, this::apply);
        server.route("PUT", "cancelApplyRefund/", true, this::cancel);
        server.route("PUT", "DriverAgreeDrawback", true, this::agree);
        server.route("POST", "arbitrate", true, call -> arbitrate(call, true));
        server.route("POST", "driverArbitrate", true, call -> arbitrate(call, false));
        server.route("POST", "admin/arbitration", false, this::rule);
    }

    /** Whether the shipper asked for a refund of the order (WaitingForConfirmBean.apply_refund). */
    boolean applied(Orders.Order order) {
        return refunds.containsKey(order.orderId);
    }

    private boolean isShipperOf(Call call, Orders.Order order) {
        return call.account.roleType.equals(Accounts.SHIPPER) && order.shipperId == call.account.roleId;
    }

    private boolean isCarrierOf(Call call, Orders.Order order) {
        return order.driverRoleType.equals(call.account.roleType) && order.driverId == call.account.roleId;
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** shipperApplicationForDrawback (orderId, reason "title,detail"): the shipper asks for a refund. */
    private Object apply(Call call) {
        Orders.Order order = server.orders.byId(call.intParam("orderId", 0));
        String reason = call.param("reason").trim();
        String title = reason.split(",", 2)[0].trim();
        if (order == null || !isShipperOf(call, order)
                || !(order.status.equals(Orders.PAID) || order.status.equals(Orders.IN_TRANSIT) || order.status.equals(Orders.ARRIVED))) {
            return BackendServer.fail("订单不能申请退款");
        }
        if (applied(order)) {
            return BackendServer.fail("该订单已申请过退款");
        }
        if (title.isEmpty() || title.equals("null")) {
            return BackendServer.fail("请选择退款原因");
        }
        Refund refund = new Refund();
        refund.statusBefore = order.status;
        refund.reason = reason;
        refunds.put(order.orderId, refund);
        order.status = REFUNDING;
        server.messages.push(order.driverRoleType, order.driverId, "货主申请订单" + order.orderNumber + "退款:" + title, "driverRefund");
        return BackendServer.envelope("0000", "申请退款成功,请等待司机同意", "", "");
    }

    /** cancelApplyRefund/{orderId}: the shipper takes a pending request back. */
    private Object cancel(Call call) {
        Orders.Order order = server.orders.byId(parseInt(call.segment(0)));
        if (order == null || !isShipperOf(call, order) || !order.status.equals(REFUNDING)) {
            return BackendServer.fail("订单不在退款中");
        }
        order.status = refunds.get(order.orderId).statusBefore;
        server.messages.push(order.driverRoleType, order.driverId, "货主撤销了订单" + order.orderNumber + "的退款申请", "no");
        return BackendServer.envelope("0000", "撤销申请成功", "", "");
    }

    /** DriverAgreeDrawback (orderId): the carrier agrees; the shipper gets the money back. */
    private Object agree(Call call) {
        Orders.Order order = server.orders.byId(call.intParam("orderId", 0));
        if (order == null || !isCarrierOf(call, order) || !order.status.equals(REFUNDING)) {
            return BackendServer.fail("订单不在退款中");
        }
        refund(order, REFUNDED);
        return BackendServer.envelope("0000", "已同意退款", "", "");
    }

    /** arbitrate / driverArbitrate (orderId, reason up to 50 characters): a side asks the back office to rule. */
    private Object arbitrate(Call call, boolean shipper) {
        Orders.Order order = server.orders.byId(call.intParam("orderId", 0));
        String reason = call.param("reason").trim();
        if (order == null || !(shipper ? isShipperOf(call, order) : isCarrierOf(call, order)) || !order.status.equals(REFUNDING)) {
            return BackendServer.fail("订单不在退款中");
        }
        if (reason.isEmpty() || reason.length() > 50) {
            return BackendServer.fail("请输入50字以内的仲裁原因");
        }
        order.status = shipper ? SHIPPER_ARBITRATION : CARRIER_ARBITRATION;
        refunds.get(order.orderId).arbitrationReason = reason;
        if (shipper) {
            server.messages.push(order.driverRoleType, order.driverId, "货主对订单" + order.orderNumber + "的退款申请了仲裁", "driverRefund");
        } else {
            server.messages.push(Accounts.SHIPPER, order.shipperId, "司机对订单" + order.orderNumber + "的退款申请了仲裁", "shipperRefund");
        }
        return BackendServer.envelope("0000", "申请仲裁成功,请等待平台处理", "", "");
    }

    /** The back office's ruling on an arbitration (orderId, refund "1" refunds, else refused). */
    private Object rule(Call call) {
        Orders.Order order = server.orders.byId(call.intParam("orderId", 0));
        if (order == null || !(order.status.equals(SHIPPER_ARBITRATION) || order.status.equals(CARRIER_ARBITRATION))) {
            return BackendServer.fail("订单不在仲裁中");
        }
        if (call.param("refund").equals("1")) {
            refund(order, ARBITRATED_REFUNDED);
        } else {
            order.status = REFUSED;
            server.messages.push(Accounts.SHIPPER, order.shipperId, "订单" + order.orderNumber + "的退款经仲裁未通过", "shipperRefund");
        }
        return BackendServer.ok(order.status);
    }

    /** Gives the shipper the money back the way it was paid, less or plus the penalty the reason names. */
    private void refund(Orders.Order order, String status) {
        Payments.Payment payment = server.payments.payment(order);
        Accounts.Account shipper = server.accounts.byRole(Accounts.SHIPPER, order.shipperId);
        Accounts.Account carrier = server.accounts.byRole(order.driverRoleType, order.driverId);
        String title = refunds.get(order.orderId).reason.split(",", 2)[0].trim();
        double penalty = Math.round((order.price + payment.addPrice) * PENALTY * 100) / 100.0;
        double back = payment.paid;
        if (title.equals(SHIPPER_FAULT)) {
            back -= payment.payType == Payments.LOGISTICS_COIN ? penalty * Payments.RATE : penalty;
            server.wallet.changeBalance(carrier, penalty, "订单退款补偿");
        } else if (title.equals(CARRIER_FAULT)) {
            server.wallet.changeBalance(carrier, -penalty, "订单退款违约金");
            server.wallet.changeBalance(shipper, penalty, "订单退款补偿");
        }
        if (payment.payType == Payments.LOGISTICS_COIN) {
            server.wallet.changeLogisticsMoney(shipper, back, "订单退款");
        } else {
            server.wallet.changeBalance(shipper, back, "订单退款");
        }
        order.status = status;
        server.messages.push(Accounts.SHIPPER, order.shipperId, "订单" + order.orderNumber + "已退款", "shipperRefund");
    }
}
