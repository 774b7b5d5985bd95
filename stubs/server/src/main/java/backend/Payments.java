// Back-end stand-in: paying an order the shipper agreed a quote on (Orders "b"), with a coupon and
// either logistics coin (taken off the wallet at once) or an outside payment (Alipay, WeChat pay,
// UnionPay: a trade opened here is paid when the provider's notify arrives); raising the freight of
// a paid order and paying the difference the same two ways. OrderLists' confirmed receipt
// (确认收货) passes the freight and the raise to the carrier's balance, and its order tabs show what
// these calls change (addTo: pay_type, add_price, add_price_status) and the refund flag Refunds keeps
// (apply_refund).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Payments {

    /** Logistics coins per yuan: a recharge credits one coin a yuan (Wallet). */
    static final double RATE = 1;
    /** pay_type as WaitingForConfirmBean reads it: 0 cash (an outside payment), 1 logistics coin. */
    static final int CASH = 0, LOGISTICS_COIN = 1;

    /** How a paid order was paid. */
    static class Payment {
        int payType;
        /** Yuan paid for the freight (after the coupon) and for the raise, coins when payType is 1. */
        double paid;
        double couponMoney;
        double addPrice;
        String payTime = Accounts.now();
    }

    /** An outside payment waiting for the provider's notify: the freight (with a coupon) or a raise. */
    static class Trade {
        String tradeNo;
        int orderId;
        double amount;
        Wallet.Coupon coupon;
        boolean addPrice;
        boolean paid;
    }

    private BackendServer server;
    private final Map<Integer, Payment> payments = new HashMap<>();
    private final List<Trade> trades = new ArrayList<>();

    void addRoutes(BackendServer server) {
        this.server = server;
        server.route("GET", "coupon/order/", true, this::payInfo);
        server.route("PUT", "shipperPayWithCoupon/", true, this::payOutside);
        server.route("PUT", "payWithLogisticsMoney", true, this::payWithCoin);
        server.route("GET", "myPocket/logisticsMoneyInfo/", true, call -> BackendServer.ok(coinInfo(call.account)));
        server.route("PUT", "addPrice", true, this::addPriceOutside);
        server.route("GET", "addPrice/", true, this::addPriceWithCoin);
        server.route("POST", "admin/orderPayNotify", false, this::payNotify);
    }

    /**
     * How the paid order was paid; an order paid by the back office (Orders' admin/orderPaid) counts
     * as the freight paid in cash.
     */
    Payment payment(Orders.Order order) {
        Payment payment = payments.get(order.orderId);
        if (payment == null) {
            payment = new Payment();
            payment.payType = CASH;
            payment.paid = order.price;
            payments.put(order.orderId, payment);
        }
        return payment;
    }

    private static double cents(double yuan) {
        return Math.round(yuan * 100) / 100.0;
    }

    /** The caller's own order in one of the statuses, or null. */
    private Orders.Order ownOrder(Call call, int orderId, String... statuses) {
        Orders.Order order = server.orders.byId(orderId);
        if (order == null || !call.account.roleType.equals(Accounts.SHIPPER) || order.shipperId != call.account.roleId) {
            return null;
        }
        for (String status : statuses) {
            if (order.status.equals(status)) {
                return order;
            }
        }
        return null;
    }

    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Map<String, Object> coinInfo(Accounts.Account account) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("rate", String.valueOf(RATE));
        data.put("logisticsMoney", server.wallet.purse(account).logisticsMoney);
        return data;
    }

    /** The caller's coupons it may spend on the freight: unused, in their dates, the freight reaching the limit. */
    private List<Wallet.Coupon> usableCoupons(Accounts.Account account, double freight) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<Wallet.Coupon> usable = new ArrayList<>();
        for (Wallet.Coupon coupon : server.wallet.purse(account).coupons) {
            if (!coupon.used && coupon.couponBeginTime.compareTo(today) <= 0 && coupon.couponEndTime.compareTo(today) >= 0
                    && coupon.couponLimit <= freight && coupon.couponMoney < freight) {
                usable.add(coupon);
            }
        }
        return usable;
    }

    /**
     * The coupon couponUserId names (-1 or 0: none); null with a failure reply in reason[0] when it
     * is not one the caller may spend on this freight.
     */
    private Wallet.Coupon coupon(Call call, double freight, Object[] reason) {
        int couponUserId = call.intParam("couponUserId", -1);
        if (couponUserId <= 0) {
            return null;
        }
        for (Wallet.Coupon coupon : usableCoupons(call.account, freight)) {
            if (coupon.couponUserId == couponUserId) {
                return coupon;
            }
        }
        reason[0] = BackendServer.fail("优惠券不可用");
        return null;
    }

    /** coupon/order/{orderId}/shipper/{roleId}: the coin rate, the caller's coins and the coupons it may use. */
    private Object payInfo(Call call) {
        Orders.Order order = ownOrder(call, parseInt(call.segment(0)), Orders.WAITING_PAY);
        if (order == null) {
            return BackendServer.fail("订单不是待付款状态");
        }
        Map<String, Object> data = coinInfo(call.account);
        List<Object> coupons = new ArrayList<>();
        for (Wallet.Coupon coupon : usableCoupons(call.account, order.price)) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("couponUserId", coupon.couponUserId);
            row.put("couponName", coupon.couponName);
            row.put("couponMoney", coupon.couponMoney);
            row.put("couponLimit", coupon.couponLimit);
            row.put("couponBeginTime", coupon.couponBeginTime);
            row.put("couponEndTime", coupon.couponEndTime);
            coupons.add(row);
        }
        data.put("couponList", coupons);
        return BackendServer.ok(data);
    }

    /** Spends the coupon on the order and records the payment; the order is paid (Orders "c"). */
    private void settle(Orders.Order order, int payType, double paid, Wallet.Coupon coupon) {
        Payment payment = new Payment();
        payment.payType = payType;
        payment.paid = paid;
        if (coupon != null) {
            coupon.used = true;
            coupon.couponOrder = order.orderId;
            payment.couponMoney = coupon.couponMoney;
        }
        payments.put(order.orderId, payment);
        server.orders.paid(order);
    }

    /** payWithLogisticsMoney: the freight less the coupon, in coins, comes off the caller's logistics coin. */
    private Object payWithCoin(Call call) {
        Orders.Order order = ownOrder(call, call.intParam("orderId", 0), Orders.WAITING_PAY);
        if (order == null) {
            return BackendServer.fail("订单不是待付款状态");
        }
        Object[] reason = new Object[1];
        Wallet.Coupon coupon = coupon(call, order.price, reason);
        if (reason[0] != null) {
            return reason[0];
        }
        double coins = cents((order.price - (coupon == null ? 0 : coupon.couponMoney)) * RATE);
        if (server.wallet.purse(call.account).logisticsMoney < coins) {
            return BackendServer.fail("物流币不足");
        }
        server.wallet.changeLogisticsMoney(call.account, -coins, "物流币支付运费");
        settle(order, LOGISTICS_COIN, coins, coupon);
        return BackendServer.envelope("0000", "支付成功", "", "");
    }

    /** Opens an outside payment trade and answers what the payment SDK of payType takes (as Wallet's recharge). */
    private Map<String, Object> openTrade(Orders.Order order, String payType, double amount, Wallet.Coupon coupon, boolean addPrice) {
        Trade trade = new Trade();
        trade.tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "O" + (trades.size() + 1);
        trade.orderId = order.orderId;
        trade.amount = cents(amount);
        trade.coupon = coupon;
        trade.addPrice = addPrice;
        trades.add(trade);
        System.out.println("Payment trade " + trade.tradeNo + " for order " + order.orderNumber + ": " + trade.amount);
        Map<String, Object> reply = BackendServer.ok(trade.tradeNo);
        if (payType.equals("2")) {
            reply.put("orderInfo", "out_trade_no=" + trade.tradeNo + "&total_amount=" + trade.amount
                    + "&subject=" + (addPrice ? "订单加价" : "订单运费") + order.orderNumber);
        } else if (payType.equals("1")) {
            // The WeChat SDK sends a PayReq only with every field set: the app id the pay screens register.
            reply.put("appid", "YOUR_WX_APP_ID");
            reply.put("partnerid", "1900000109");
            reply.put("prepayid", trade.tradeNo);
            reply.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            reply.put("package", "Sign=WXPay");
            reply.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // This stub fills sign with a fixed string, while a real server signs these fields
            // with its merchant key; WeChat checks that signature before it pays, so a request
            // built from this reply does not go through.
            reply.put("sign", "stand-in");
        } else {
            reply.put("tnCode", trade.tradeNo);
        }
        return reply;
    }

    private static boolean outsidePayType(String payType) {
        return payType.equals("1") || payType.equals("2") || payType.equals("3");
    }

    /** shipperPayWithCoupon/{orderId}/{payType}/{couponUserId}: a trade for the freight less the coupon. */
    private Object payOutside(Call call) {
        Orders.Order order = ownOrder(call, parseInt(call.segment(0)), Orders.WAITING_PAY);
        String payType = call.segment(1);
        if (order == null) {
            return BackendServer.fail("订单不是待付款状态");
        }
        if (!outsidePayType(payType)) {
            return BackendServer.fail("不支持的支付方式");
        }
        Object[] reason = new Object[1];
        Wallet.Coupon coupon = coupon(call, order.price, reason);
        if (reason[0] != null) {
            return reason[0];
        }
        return openTrade(order, payType, order.price - (coupon == null ? 0 : coupon.couponMoney), coupon, false);
    }

    /** The raise (yuan, two decimals at most, above 0) or NaN. */
    private static double raise(String text) {
        try {
            double money = Double.parseDouble(text.trim());
            return money > 0 && cents(money) == money ? money : Double.NaN;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** A raise is paid on a paid order not yet received: waiting for pickup, under way or arrived. */
    private static boolean raisable(Orders.Order order) {
        return order.status.equals(Orders.PAID) || order.status.equals(Orders.IN_TRANSIT) || order.status.equals(Orders.ARRIVED);
    }

    private Orders.Order raisableOrder(Call call, int orderId) {
        return ownOrder(call, orderId, Orders.PAID, Orders.IN_TRANSIT, Orders.ARRIVED);
    }

    private void raised(Orders.Order order, double money) {
        payment(order).addPrice = money;
        server.messages.push(order.driverRoleType, order.driverId, "货主为订单" + order.orderNumber + "增加运费" + money + "元", "no");
    }

    /** addPrice/{money}/order/{orderId}: the raise, in coins, comes off the logistics coin of a coin-paid order's shipper. */
    private Object addPriceWithCoin(Call call) {
        Orders.Order order = raisableOrder(call, parseInt(call.segment(2)));
        double money = raise(call.segment(0));
        if (order == null || payment(order).addPrice > 0) {
            return BackendServer.fail("订单不能加价");
        }
        if (Double.isNaN(money)) {
            return BackendServer.fail("输入的金额不正确");
        }
        if (payment(order).payType != LOGISTICS_COIN) {
            return BackendServer.fail("请使用原支付方式支付");
        }
        double coins = cents(money * RATE);
        if (server.wallet.purse(call.account).logisticsMoney < coins) {
            return BackendServer.fail("物流币不足");
        }
        server.wallet.changeLogisticsMoney(call.account, -coins, "物流币支付加价");
        payment(order).paid += coins;
        raised(order, money);
        return BackendServer.envelope("0000", "支付成功", "", "");
    }

    /** addPrice (orderId, addPrice in cents, payType): a trade for the raise of a cash-paid order. */
    private Object addPriceOutside(Call call) {
        Orders.Order order = raisableOrder(call, call.intParam("orderId", 0));
        double money = call.intParam("addPrice", 0) / 100.0;
        String payType = call.param("payType");
        if (order == null || payment(order).addPrice > 0) {
            return BackendServer.fail("订单不能加价");
        }
        if (!(money > 0)) {
            return BackendServer.fail("输入的金额不正确");
        }
        if (!outsidePayType(payType) || payment(order).payType != CASH) {
            return BackendServer.fail("不支持的支付方式");
        }
        return openTrade(order, payType, money, null, true);
    }

    /** The payment provider's notify: the order's latest open trade (orderId) was paid. */
    private Object payNotify(Call call) {
        for (int i = trades.size() - 1; i >= 0; i--) {
            Trade trade = trades.get(i);
            Orders.Order order = server.orders.byId(trade.orderId);
            if (!trade.paid && trade.orderId == call.intParam("orderId", 0)) {
                if (trade.addPrice ? !raisable(order) || payment(order).addPrice > 0
                        : !order.status.equals(Orders.WAITING_PAY) || trade.coupon != null && trade.coupon.used) {
                    return BackendServer.fail("订单状态已改变");
                }
                trade.paid = true;
                if (trade.addPrice) {
                    payment(order).paid += trade.amount;
                    raised(order, trade.amount);
                } else {
                    settle(order, CASH, trade.amount, trade.coupon);
                }
                return BackendServer.ok(trade.tradeNo);
            }
        }
        return BackendServer.fail("没有待支付的交易");
    }

    /**
     * The keys this store and Refunds add to an order row (WaitingForPayBean, WaitingForConfirmBean,
     * RefundOrderBean): how it was paid, its raise, whether the shipper asked for a refund.
     */
    void addTo(Map<String, Object> row, Orders.Order order) {
        Payment payment = payments.get(order.orderId);
        row.put("pay_type", payment == null ? CASH : payment.payType);
        row.put("add_price", payment == null ? 0 : payment.addPrice);
        row.put("add_price_status", payment != null && payment.addPrice > 0 ? 1 : 0);
        row.put("pay_time", payment == null ? order.paymentTime : payment.payTime);
        row.put("apply_refund", server.refunds.applied(order) ? 1 : 0);
    }
}
