/*
 * Each test registers a fresh shipper and driver, builds agreed orders, coins and coupons through
 * PaySteps calls to the backend, and then drives the shipper's order tabs and the pay screen with
 * Screen. Every on-screen result is checked by its toast or text. The money side is checked apart
 * from the screen, by reading the wallet and the waitForPay list from the backend. An outside
 * payment counts as paid only after the admin/orderPayNotify call, so the tests assert the unpaid
 * state both before and after the screen reports success.
 */
package com.garritor.quickmatch51.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.WeChat;
import com.garritor.quickmatch51.activity.PayActivity;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Paying an order from the shipper's 待付款 tab: logistics coin with a coupon, and the outside payments. */
@Config(qualifiers = "w360dp-h2000dp")
@RunWith(AppTestRunner.class)
public class PayTest {

    @Test
    public void paysTwoOrdersWithLogisticsCoinAndACoupon() throws Exception {
        // The role codes used here, 3 for the shipper and 1 for the driver, are the same in every
        // test of this document.
        PaySteps.User shipper = PaySteps.register("3");
        PaySteps.User driver = PaySteps.register("1");
        PaySteps.agreed(shipper, driver, "钢材", "1200");
        PaySteps.agreed(shipper, driver, "家具", "800");
        // The shipper gets 2500 coins, enough for 1200 − 100 = 1100 now and 800 later.
        PaySteps.coins(shipper, "2500");
        // The coupon takes 100 off from 1000 upward, which the pay screen shows as
        // 满1000.00元减去100.00元.
        PaySteps.coupon(shipper, "100", "1000");

        Activity main = PaySteps.login(shipper);
        Activity orders = PaySteps.openMine(main, R.id.tv_payment);
        // Tab 1 of the orders screen lists unpaid orders; tab 2, checked at the end, lists orders
        // waiting for the driver.
        String text = PaySteps.page(orders, 1);
        assertTrue(text, text.contains("货物名称:钢材") && text.contains("运费:1200.00元") && text.contains("货物名称:家具"));

        // The steel: the 满1000减100 coupon is picked, 1100 coins are paid.
        PaySteps.tap(orders, R.id.tv_pay, "钢材");
        Activity pay = PaySteps.next(orders, PayActivity.class);
        text = Screen.text(pay);
        // The coupon is applied without being tapped: 1200 − 100 = 1100 is the price shown.
        assertTrue(text, text.contains("¥1200.00") && text.contains("省100.00元:满1000.00元减去100.00元") && text.contains("¥1100.00"));
        // The balance is shown before paying, so it still reads the full 2500.
        assertTrue(text, text.contains("(余额2500.0元)"));
        Screen.click(pay, R.id.ll_currency_logistics);
        // Paying with coins needs this confirmation; without it the request is never sent.
        PaySteps.confirm();
        assertEquals("支付成功", PaySteps.toast());
        assertTrue(pay.isFinishing());
        // 2500 − 1100 = 1400 coins are left on the server.
        assertEquals(1400.0, PaySteps.wallet().getDouble("logistics_money"), 0.001);

        // The pay screen's broadcast reloads the tab: the furniture is left; the coupon is spent.
        text = PaySteps.page(orders, 1);
        assertTrue(text, !text.contains("钢材") && text.contains("货物名称:家具"));
        PaySteps.tap(orders, R.id.tv_pay, "家具");
        pay = PaySteps.next(orders, PayActivity.class);
        text = Screen.text(pay);
        // The only coupon was spent on the steel, so the furniture is priced at its full 800.
        assertTrue(text, text.contains("暂无数据") && text.contains("暂无优惠劵") && text.contains("¥800.00"));
        Screen.click(pay, R.id.ll_currency_logistics);
        PaySteps.confirm();
        assertEquals("支付成功", PaySteps.toast());
        // 1400 − 800 = 600.
        assertEquals(600.0, PaySteps.wallet().getDouble("logistics_money"), 0.001);
        // The backend's own unpaid list is read with the session token, so the screen is not the
        // only evidence that both orders are paid.
        assertEquals(0, PaySteps.rows(PaySteps.ok("GET", "waitForPay/" + shipper.roleId, "token", PaySteps.token())).length());
        // The last one paid, the reloaded tab is empty.
        text = PaySteps.page(orders, 1);
        assertFalse(text, text.contains("家具"));

        // Both wait for the driver now, in the 待确认 tab.
        text = PaySteps.page(orders, 2);
        assertTrue(text, text.contains("货物名称:钢材") && text.contains("货物名称:家具"));
    }

    @Test
    public void outsidePaymentsStayUnpaidUntilTheProviderConfirms() throws Exception {
        PaySteps.User shipper = PaySteps.register("3");
        PaySteps.User driver = PaySteps.register("1");
        // The order id is kept because the provider notify later in this test is sent for this
        // order.
        int fruit = PaySteps.agreed(shipper, driver, "水果", "600");
        PaySteps.agreed(shipper, driver, "电器", "900");
        PaySteps.coupon(shipper, "50", "500");

        Activity orders = PaySteps.openMine(PaySteps.login(shipper), R.id.tv_payment);
        PaySteps.page(orders, 1);
        PaySteps.tap(orders, R.id.tv_pay, "水果");
        Activity pay = PaySteps.next(orders, PayActivity.class);
        // 600 − 50 = 550, so the 50 coupon is applied by default.
        assertTrue(Screen.text(pay).contains("¥550.00"));

        Screen.click(pay, R.id.ll_weixinpay);
        // WeChat is not installed in this test, unlike the last test, which calls WeChat.install
        // first.
        assertEquals("您还没有安装微信客户端", PaySteps.toast());
        Screen.click(pay, R.id.ll_zhifubaopay);
        // With no answer set, the Alipay call reports failure.
        assertEquals("支付失败", PaySteps.toast());
        Screen.click(pay, R.id.ll_Unionpay);
        assertTrue(PaySteps.dialogText().contains("用户取消了支付"));
        // None of the three failed attempts closes the pay screen.
        assertFalse(pay.isFinishing());
        String token = PaySteps.token();
        // Both orders are still unpaid on the server after the three failures.
        assertEquals(2, PaySteps.rows(PaySteps.ok("GET", "waitForPay/" + shipper.roleId, "token", token)).length());

        // The user pays in Alipay: the screen says so; the order is paid when the provider's notify comes.
        PayTask.setAnswer("9000", "");
        try {
            Screen.click(pay, R.id.ll_zhifubaopay);
        } finally {
            PayTask.setAnswer(null, null);
        }
        assertEquals("支付成功", PaySteps.toast());
        assertTrue(pay.isFinishing());
        // The screen's success changes nothing on the server: both orders still wait.
        assertEquals(2, PaySteps.rows(PaySteps.ok("GET", "waitForPay/" + shipper.roleId, "token", token)).length());
        // Only the provider's notify marks the fruit as paid.
        PaySteps.ok("POST", "admin/orderPayNotify", "orderId", String.valueOf(fruit));
        JSONArray waiting = PaySteps.rows(PaySteps.ok("GET", "waitForPay/" + shipper.roleId, "token", token));
        assertTrue(waiting.toString(), waiting.length() == 1 && waiting.toString().contains("电器"));
        // The coupon the screen applied is now marked used and tied to the fruit order.
        JSONObject coupon = PaySteps.rows(PaySteps.ok("GET", "userCoupon/", "token", token)).getJSONObject(0);
        assertEquals("1", coupon.getString("ifUsed"));
        assertEquals(fruit, coupon.getInt("couponOrder"));
    }

    @Test
    public void refusesTooFewCoinsAndASpentCoupon() throws Exception {
        PaySteps.User shipper = PaySteps.register("3");
        PaySteps.User driver = PaySteps.register("1");
        PaySteps.agreed(shipper, driver, "木材", "700");
        int stone = PaySteps.agreed(shipper, driver, "石材", "500");
        PaySteps.coins(shipper, "650");
        PaySteps.coupon(shipper, "60", "400");
        // The coupon row is read before the screen opens because its couponUserId is needed for
        // the direct payment of the stone below.
        JSONObject coupon = PaySteps.rows(PaySteps.ok("GET", "userCoupon/", PaySteps.session(shipper))).getJSONObject(0);

        Activity orders = PaySteps.openMine(PaySteps.login(shipper), R.id.tv_payment);
        PaySteps.page(orders, 1);
        PaySteps.tap(orders, R.id.tv_pay, "木材");
        Activity pay = PaySteps.next(orders, PayActivity.class);
        // 700 − 60 = 640 with the coupon applied.
        assertTrue(Screen.text(pay).contains("¥640.00"));

        // Without the coupon the wood needs 700 coins: the screen refuses before asking the server.
        PaySteps.views(pay.getWindow().getDecorView(), R.id.ll_privilege_root, null).get(0).performClick();
        Screen.settle();
        assertTrue(Screen.text(pay), Screen.text(pay).contains("暂无优惠劵") && Screen.text(pay).contains("¥700.00"));
        Screen.click(pay, R.id.ll_currency_logistics);
        // 700 is more than the 650 coins, so the refusal comes before any confirmation dialog.
        assertEquals("当前的订单需要的物流币700.00,您的物流币不足,不能支付", PaySteps.toast());

        // With the coupon again, but the stone was paid with it meanwhile: the server refuses.
        PaySteps.views(pay.getWindow().getDecorView(), R.id.ll_privilege_root, null).get(0).performClick();
        Screen.settle();
        assertTrue(Screen.text(pay).contains("¥640.00"));
        // The stone is paid with the same coupon directly on the server: 500 − 60 = 440 coins,
        // leaving 650 − 440 = 210.
        PaySteps.ok("PUT", "payWithLogisticsMoney", "token", PaySteps.token(), "orderId", String.valueOf(stone),
                "couponUserId", String.valueOf(coupon.getInt("couponUserId")));
        Screen.click(pay, R.id.ll_currency_logistics);
        PaySteps.confirm();
        assertEquals("优惠券不可用", PaySteps.toast());
        // The refused payment leaves the pay screen open.
        assertFalse(pay.isFinishing());
        // Still 210, so the refused wood payment took no coins.
        assertEquals(210.0, PaySteps.wallet().getDouble("logistics_money"), 0.001);
    }

    @Test
    public void weChatPayIsCancelledThenPaidAndSettledByTheNotify() throws Exception {
        // Installing WeChat first makes the WeChat button start a payment instead of showing the
        // not-installed toast.
        WeChat.install();
        PaySteps.User shipper = PaySteps.register("3");
        PaySteps.User driver = PaySteps.register("1");
        int tea = PaySteps.agreed(shipper, driver, "茶叶", "300");

        Activity orders = PaySteps.openMine(PaySteps.login(shipper), R.id.tv_payment);
        PaySteps.page(orders, 1);
        PaySteps.tap(orders, R.id.tv_pay, "茶叶");
        Activity pay = PaySteps.next(orders, PayActivity.class);
        // Cancelled in WeChat: the screen says so and stays.
        Screen.click(pay, R.id.ll_weixinpay);
        // false answers the pending payment as cancelled.
        WeChat.answer(new PayResp(), false);
        assertEquals("支付失败", PaySteps.toast());
        assertFalse(pay.isFinishing());

        // Paid in WeChat: the screen closes; the order stays unpaid until the provider's notify.
        Screen.click(pay, R.id.ll_weixinpay);
        // true answers it as paid, and the pay screen closes with no toast checked.
        WeChat.answer(new PayResp(), true);
        assertTrue(pay.isFinishing());
        String token = PaySteps.token();
        // The order is still unpaid on the server until the notify two lines down.
        assertEquals(1, PaySteps.rows(PaySteps.ok("GET", "waitForPay/" + shipper.roleId, "token", token)).length());
        PaySteps.ok("POST", "admin/orderPayNotify", "orderId", String.valueOf(tea));
        assertEquals(0, PaySteps.rows(PaySteps.ok("GET", "waitForPay/" + shipper.roleId, "token", token)).length());
    }
}
