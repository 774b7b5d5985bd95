// Back-end stand-in: each account's money, coupons and points - balance, deposit (bail) and
// logistics coin, with an account-detail entry for every balance change; the payment trades a
// recharge opens (paid when the payment provider's notify arrives); the Alipay/WeChat accounts
// bound for cash out; the coupons issued to the account; the gifts on offer and the points
// exchanged for them. A new account has nothing: coupons, gifts and points come from the admin
// calls (tests make them).
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps each account's wallet in memory as a Purse, created on first lookup and keyed by the
 * account object, and serves the pocket, top-up, transfer, binding, withdrawal, detail, coupon,
 * gift and exchange routes that addRoutes registers; addCoupon and addPoints also need the
 * accounts store that addRoutes sets. A top-up without payType credits at once, while one with
 * payType only records a Trade and answers payment fields; that money arrives when admin/payNotify
 * marks the newest unpaid trade of the given userName as paid. Balance changes go through
 * changeBalance, which rounds to cents and appends a detail entry whose sign later sorts it into
 * income or expense. Bail and points changes write no entry of their own.
 */
class Wallet {

    /** One account's wallet. */
    static class Purse {
        double balance;
        double bail;
        double logisticsMoney;
        int points;
        String alipayUserId = "";
        String wechatCode = "";
        final List<Entry> details = new ArrayList<>();
        final List<Coupon> coupons = new ArrayList<>();
        final List<Exchange> exchanges = new ArrayList<>();
    }

    /** An account-detail entry: positive is income, negative expense. */
    static class Entry {
        String financeType;
        double account;
        String createTime = Accounts.now();
    }

    /** A recharge waiting for its payment. */
    static class Trade {
        String tradeNo;
        Accounts.Account account;
        double amount;
        boolean logisticsCoin;
        boolean paid;
    }

    static class Coupon {
        int couponUserId;
        String couponName;
        double couponMoney;
        double couponLimit;
        String couponBeginTime;
        String couponEndTime;
        int couponOrder;
        boolean used;
    }

    static class Gift {
        int id;
        String name;
        int points;
        String img;
    }

    static class Exchange {
        int id;
        Gift gift;
        String consignee;
        String consigneePhone;
        String address;
        String postcode;
        String conversionTime = Accounts.now();
        /** "0" not shipped (the address may change), "1" shipped. */
        String dealStatus = "0";
    }

    private final Map<Accounts.Account, Purse> purses = new HashMap<>();
    private final List<Trade> trades = new ArrayList<>();
    private final List<Gift> gifts = new ArrayList<>();
    private int lastCouponId;
    private int lastExchangeId;
    private Accounts accounts;

    void addRoutes(BackendServer server) {
        accounts = server.accounts;
        server.route("GET", "myPocket/enterShipperPoc", true, this::shipperPocket);
        server.route("GET", "myPocket/enterDriverPoc", true, this::driverPocket);
        server.route("PUT", "myPocket/topUpForShipper", true, call -> topUp(call, false));
        server.route("PUT", "myPocket/topUpForDriver", true, call -> topUp(call, false));
        server.route("POST", "myPocket/LogisticsMoney", true, call -> topUp(call, true));
        server.route("POST", "admin/payNotify", false, this::payNotify);
        server.route("PUT", "myPocket/transBalToBail", true, call -> transfer(call, true));
        server.route("PUT", "myPocket/transBailToBal", true, call -> transfer(call, false));
        server.route("GET", "myPocket/wechatBindingStatus/", true, call -> BackendServer.ok(!purse(call).wechatCode.isEmpty()));
        server.route("GET", "myPocket/aliPayBindingStatus/", true, call -> BackendServer.ok(!purse(call).alipayUserId.isEmpty()));
        server.route("GET", "StrInfo", true, call -> BackendServer.ok(
                "apiname=com.alipay.account.auth&method=alipay.open.auth.sdk.code.get&scope=kuaijie&target_id="
                        + UUID.randomUUID().toString().replace("-", "")));
        server.route("GET", "myPocket/AliPayBinding", true, this::bindAlipay);
        server.route("GET", "myPocket/WeichatBinding", true, this::bindWechat);
        // 关联账号 (AssociateAccountActivity) unbinds with a PUT on the status address.
        server.route("PUT", "myPocket/wechatBindingStatus/", true, call -> {
            purse(call).wechatCode = "";
            return BackendServer.ok("");
        });
        server.route("PUT", "myPocket/aliPayBindingStatus/", true, call -> {
            purse(call).alipayUserId = "";
            return BackendServer.ok("");
        });
        server.route("POST", "myPocket/withdraw", true, this::withdraw);
        server.route("GET", "myPocket/getTheFinanceDetails", true, this::details);
        server.route("GET", "userCoupon/", true, this::coupons);
        server.route("POST", "admin/coupon", false, this::addCoupon);
        server.route("GET", "gifts/", true, this::gifts);
        server.route("POST", "admin/gift", false, this::addGift);
        server.route("POST", "admin/points", false, this::addPoints);
        server.route("POST", "gift", true, this::exchange);
        server.route("PUT", "conversionRecord", true, this::modifyExchange);
        server.route("GET", "conversionRecord/", true, this::exchanges);
    }

    Purse purse(Accounts.Account account) {
        Purse purse = purses.get(account);
        if (purse == null) {
            purse = new Purse();
            purses.put(account, purse);
        }
        return purse;
    }

    private Purse purse(Call call) {
        return purse(call.account);
    }

    /** Adds amount to the balance (negative takes it off) and writes the account-detail entry. */
    void changeBalance(Accounts.Account account, double amount, String financeType) {
        Purse purse = purse(account);
        purse.balance = cents(purse.balance + amount);
        Entry entry = new Entry();
        entry.financeType = financeType;
        entry.account = cents(amount);
        purse.details.add(entry);
    }

    /** Adds amount to the logistics coin (negative takes it off) and writes the account-detail entry. */
    void changeLogisticsMoney(Accounts.Account account, double amount, String financeType) {
        Purse purse = purse(account);
        purse.logisticsMoney = cents(purse.logisticsMoney + amount);
        Entry entry = new Entry();
        entry.financeType = financeType;
        entry.account = cents(amount);
        purse.details.add(entry);
    }

    private static double cents(double yuan) {
        return Math.round(yuan * 100) / 100.0;
    }

    /** The amount in yuan, or NaN when it is missing or not a number. */
    private static double amount(Call call) {
        try {
            return Double.parseDouble(call.param("amount").trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private Object shipperPocket(Call call) {
        Purse purse = purse(call);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("balance", purse.balance);
        data.put("points", purse.points);
        data.put("logistics_money", purse.logisticsMoney);
        return BackendServer.ok(data);
    }

    private Object driverPocket(Call call) {
        Purse purse = purse(call);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("balance", purse.balance);
        data.put("bail", purse.bail);
        data.put("points", purse.points);
        return BackendServer.ok(data);
    }

    /**
     * With payType (1 WeChat, 2 Alipay, 3 UnionPay; amount in cents) it opens a trade and answers
     * what that payment SDK takes; the money arrives with the provider's notify. Without payType
     * it is the confirm a client sends after a payment succeeded (amount in yuan), and credits it.
     */
    private Object topUp(Call call, boolean logisticsCoin) {
        double amount = amount(call);
        String payType = call.param("payType");
        if (!payType.isEmpty()) {
            amount = amount / 100;
        }
        if (!(amount > 0)) {
            return BackendServer.fail("请输入正确的充值金额");
        }
        if (payType.isEmpty()) {
            credit(call.account, cents(amount), logisticsCoin);
            return BackendServer.ok("");
        }
        if (!payType.equals("1") && !payType.equals("2") && !payType.equals("3")) {
            return BackendServer.fail("不支持的支付方式");
        }
        Trade trade = new Trade();
        trade.tradeNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (trades.size() + 1);
        trade.account = call.account;
        trade.amount = cents(amount);
        trade.logisticsCoin = logisticsCoin;
        trades.add(trade);
        System.out.println("Payment trade " + trade.tradeNo + " for " + call.account.userName + ": " + trade.amount);
        Map<String, Object> reply = BackendServer.ok(trade.tradeNo);
        if (payType.equals("2")) {
            reply.put("orderInfo", "out_trade_no=" + trade.tradeNo + "&total_amount=" + trade.amount
                    + "&subject=" + (logisticsCoin ? "物流币充值" : "余额充值"));
        } else if (payType.equals("1")) {
            // The WeChat SDK sends a PayReq only with every field set: the app id the pay screens register.
            reply.put("appid", "YOUR_WX_APP_ID");
            reply.put("partnerid", "1900000109");
            reply.put("prepayid", trade.tradeNo);
            reply.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            reply.put("package", "Sign=WXPay");
            reply.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            reply.put("sign", "stand-in");
        } else {
            reply.put("tnCode", trade.tradeNo);
        }
        return reply;
    }

    private void credit(Accounts.Account account, double amount, boolean logisticsCoin) {
        if (logisticsCoin) {
            Purse purse = purse(account);
            purse.logisticsMoney = cents(purse.logisticsMoney + amount);
            Entry entry = new Entry();
            entry.financeType = "物流币充值";
            entry.account = amount;
            purse.details.add(entry);
        } else {
            changeBalance(account, amount, "余额充值");
        }
    }

    /** The payment provider's notify: the account's latest open trade (userName) was paid. */
    private Object payNotify(Call call) {
        for (int i = trades.size() - 1; i >= 0; i--) {
            Trade trade = trades.get(i);
            if (!trade.paid && trade.account.userName.equals(call.param("userName"))) {
                trade.paid = true;
                credit(trade.account, trade.amount, trade.logisticsCoin);
                return BackendServer.ok(trade.tradeNo);
            }
        }
        return BackendServer.fail("没有待支付的交易");
    }

    /** Moves amount (yuan) from the balance to the deposit, or back. */
    private Object transfer(Call call, boolean toBail) {
        Purse purse = purse(call);
        double amount = amount(call);
        if (!(amount > 0)) {
            return BackendServer.fail("请输入正确的金额");
        }
        if (amount > (toBail ? purse.balance : purse.bail)) {
            return BackendServer.fail(toBail ? "余额不足" : "保证金不足");
        }
        if (toBail) {
            purse.bail = cents(purse.bail + amount);
            changeBalance(call.account, -amount, "余额转保证金");
        } else {
            purse.bail = cents(purse.bail - amount);
            changeBalance(call.account, amount, "保证金转余额");
        }
        return BackendServer.ok("");
    }

    private Object bindAlipay(Call call) {
        String userId = call.param("userId");
        if (userId.isEmpty() || userId.equals("null")) {
            return BackendServer.fail("支付宝授权失败");
        }
        purse(call).alipayUserId = userId;
        return BackendServer.ok("");
    }

    private Object bindWechat(Call call) {
        String code = call.param("code");
        if (code.isEmpty() || code.equals("null")) {
            return BackendServer.fail("微信授权失败");
        }
        purse(call).wechatCode = code;
        return BackendServer.ok("");
    }

    /**
     * Cash out. With payType (1 WeChat, 2 Alipay) the amount is in cents and goes to the bound
     * account; with type (0 Alipay, 1 WeChat) it is in yuan and goes to the account in the form.
     */
    private Object withdraw(Call call) {
        Purse purse = purse(call);
        double amount = amount(call);
        String payType = call.param("payType");
        String method;
        if (!payType.isEmpty()) {
            amount = amount / 100;
            boolean bound = payType.equals("1") ? !purse.wechatCode.isEmpty()
                    : payType.equals("2") && !purse.alipayUserId.isEmpty();
            if (!bound) {
                return BackendServer.fail("尚未绑定提现账户");
            }
            method = payType.equals("1") ? "微信" : "支付宝";
        } else {
            if (call.param("account").isEmpty()) {
                return BackendServer.fail("请输入提现账户");
            }
            method = call.param("type").equals("1") ? "微信" : "支付宝";
        }
        if (!(amount >= 1)) {
            return BackendServer.fail("提现的金额不能小于1元");
        }
        if (cents(amount) > purse.balance) {
            return BackendServer.fail("余额不足");
        }
        changeBalance(call.account, -amount, "提现到" + method);
        return BackendServer.ok("");
    }

    /** financeType 2 lists the expenses, any other the income; newest first, by pageNum/pageSize. */
    private Object details(Call call) {
        boolean expense = call.param("financeType").equals("2");
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Entry> entries = purse(call).details;
        for (int i = entries.size() - 1; i >= 0; i--) {
            Entry entry = entries.get(i);
            if (expense == entry.account < 0) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("create_time", entry.createTime);
                row.put("finance_type", Collections.singletonList(entry.financeType));
                row.put("account", entry.account);
                rows.add(row);
            }
        }
        return BackendServer.page(rows, call.intParam("pageNum", 1), call.intParam("pageSize", 0));
    }

    /**
     * The caller's coupons; couponFailue "1" marks one that lapsed unused (its end date passed),
     * ifUsed "1" one spent on the order couponOrder.
     */
    private Object coupons(Call call) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Coupon coupon : purse(call).coupons) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("couponUserId", coupon.couponUserId);
            row.put("couponName", coupon.couponName);
            row.put("couponMoney", coupon.couponMoney);
            row.put("couponLimit", coupon.couponLimit);
            row.put("couponBeginTime", coupon.couponBeginTime);
            row.put("couponEndTime", coupon.couponEndTime);
            row.put("couponOrder", coupon.couponOrder);
            row.put("ifUsed", coupon.used ? "1" : "0");
            row.put("couponFailue", !coupon.used && coupon.couponEndTime.compareTo(today) < 0 ? "1" : "0");
            rows.add(row);
        }
        return BackendServer.ok(rows);
    }

    /** Issues a coupon to the account userName (couponName, couponMoney, couponLimit, dates yyyy-MM-dd). */
    private Object addCoupon(Call call) {
        Accounts.Account account = accounts.byUserName(call.param("userName"));
        if (account == null) {
            return BackendServer.fail("用户不存在");
        }
        Coupon coupon = new Coupon();
        try {
            coupon.couponMoney = Double.parseDouble(call.param("couponMoney"));
            coupon.couponLimit = call.param("couponLimit").isEmpty() ? 0 : Double.parseDouble(call.param("couponLimit"));
        } catch (NumberFormatException e) {
            return BackendServer.fail("金额格式错误");
        }
        coupon.couponUserId = ++lastCouponId;
        coupon.couponName = call.param("couponName");
        coupon.couponBeginTime = call.param("couponBeginTime");
        coupon.couponEndTime = call.param("couponEndTime");
        purse(account).coupons.add(coupon);
        return BackendServer.ok(coupon.couponUserId);
    }

    /** gifts/{pageSize}/{page}: the gifts on offer, in the order they were added. */
    private Object gifts(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Gift gift : gifts) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", gift.id);
            row.put("gift_name", gift.name);
            row.put("gift_points", gift.points);
            row.put("gift_img", gift.img);
            rows.add(row);
        }
        return BackendServer.page(rows, parse(call.segment(1), 1), parse(call.segment(0), 0));
    }

    private static int parse(String text, int otherwise) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** Offers a gift (gift_name, gift_points, gift_img). */
    private Object addGift(Call call) {
        Gift gift = new Gift();
        gift.points = call.intParam("gift_points", 0);
        gift.name = call.param("gift_name");
        if (gift.name.isEmpty() || gift.points <= 0) {
            return BackendServer.fail("请输入礼品名称和所需积分");
        }
        gift.id = gifts.size() + 1;
        gift.img = call.param("gift_img");
        gifts.add(gift);
        return BackendServer.ok(gift.id);
    }

    /** Gives the account userName points. */
    private Object addPoints(Call call) {
        Accounts.Account account = accounts.byUserName(call.param("userName"));
        int points = call.intParam("points", 0);
        if (account == null || points <= 0) {
            return BackendServer.fail("用户或积分错误");
        }
        purse(account).points += points;
        return BackendServer.ok(purse(account).points);
    }

    /** Exchanges the gift id for its points, to be sent to the address given. */
    private Object exchange(Call call) {
        Gift gift = null;
        for (Gift candidate : gifts) {
            if (String.valueOf(candidate.id).equals(call.param("id"))) {
                gift = candidate;
            }
        }
        if (gift == null) {
            return BackendServer.fail("礼品不存在");
        }
        Exchange exchange = new Exchange();
        exchange.consignee = call.param("consignee");
        exchange.consigneePhone = call.param("consigneePhone");
        exchange.address = call.param("address");
        exchange.postcode = call.param("postCode");
        if (exchange.consignee.isEmpty() || exchange.consigneePhone.isEmpty() || exchange.address.isEmpty()
                || exchange.postcode.isEmpty()) {
            return BackendServer.fail("请填写完整的收货信息");
        }
        Purse purse = purse(call);
        if (purse.points < gift.points) {
            return BackendServer.fail("积分不足");
        }
        purse.points -= gift.points;
        exchange.id = ++lastExchangeId;
        exchange.gift = gift;
        purse.exchanges.add(exchange);
        return BackendServer.ok(exchange.id);
    }

    /** Changes the address fields sent (consignee, consigneePhone, address, postcode) while unshipped. */
    private Object modifyExchange(Call call) {
        for (Exchange exchange : purse(call).exchanges) {
            if (String.valueOf(exchange.id).equals(call.param("pointsConversionId"))) {
                if (!exchange.dealStatus.equals("0")) {
                    return BackendServer.fail("已发货,不能修改");
                }
                exchange.consignee = call.param("consignee").isEmpty() ? exchange.consignee : call.param("consignee");
                exchange.consigneePhone = call.param("consigneePhone").isEmpty() ? exchange.consigneePhone : call.param("consigneePhone");
                exchange.address = call.param("address").isEmpty() ? exchange.address : call.param("address");
                exchange.postcode = call.param("postcode").isEmpty() ? exchange.postcode : call.param("postcode");
                return BackendServer.ok("");
            }
        }
        return BackendServer.fail("兑换记录不存在");
    }

    /** conversionRecord/{roleType}/{roleId}/{pageSize}/{page}: the caller's exchanges, newest first. */
    private Object exchanges(Call call) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Exchange> exchanges = purse(call).exchanges;
        for (int i = exchanges.size() - 1; i >= 0; i--) {
            Exchange exchange = exchanges.get(i);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("points_conversion_id", exchange.id);
            row.put("gift_name", exchange.gift.name);
            row.put("gift_img", exchange.gift.img);
            row.put("points", exchange.gift.points);
            row.put("ueser_name", call.account.userName);
            row.put("consignee", exchange.consignee);
            row.put("consignee_phone", exchange.consigneePhone);
            row.put("address", exchange.address);
            row.put("postcode", exchange.postcode);
            row.put("conversion_time", exchange.conversionTime);
            row.put("deal_status", exchange.dealStatus);
            row.put("express_name", "");
            row.put("express_number", "");
            rows.add(row);
        }
        return BackendServer.page(rows, parse(call.segment(3), 1), parse(call.segment(2), 0));
    }
}
