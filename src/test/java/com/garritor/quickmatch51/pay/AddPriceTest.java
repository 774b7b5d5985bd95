/*
 * Checks the freight raise on the shipper's 待确认 page for two orders: one paid with logistics coin
 * and one paid through the coupon and payment-notify calls. It covers the raise dialog, the
 * AddPricePayActivity screen it starts and the list afterwards. raise() finds the row by its goods
 * name, so each name must show in exactly one row.
 */
package com.garritor.quickmatch51.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.AddPricePayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Raising the freight of a paid order from the shipper's 待确认 tab and paying the difference. */
@Config(qualifiers = "w360dp-h2000dp")
@RunWith(AppTestRunner.class)
public class AddPriceTest {

    /** Taps 增加运费 in the order's row, types the raise and taps 确定 in the dialog. */
    private static void raise(Activity orders, String goods, String money) {
        // PaySteps.tap asserts that exactly one 增加运费 view sits in a row showing goods, then clicks
        // it and settles.
        PaySteps.tap(orders, R.id.tv_increased_shipping_costs, goods);
        View dialog = PaySteps.dialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.et_price)).setText(money);
        dialog.findViewById(R.id.tv_ok).performClick();
        Screen.settle();
    }

    @Test
    public void raisesTheFreightWithCoinOrAnOutsidePayment() throws Exception {
        PaySteps.User shipper = PaySteps.register("3");
        PaySteps.User driver = PaySteps.register("1");
        int sand = PaySteps.agreed(shipper, driver, "沙子", "1200");
        // 1500 coin is credited and 1200 is then spent on the sand, leaving the 300 that the pay
        // screen shows as the balance.
        PaySteps.coins(shipper, "1500");
        PaySteps.payWithCoins(shipper, sand);
        int glass = PaySteps.agreed(shipper, driver, "玻璃", "900");
        // The glass is paid without coin, so its raise is offered only the outside payments and
        // not 物流币.
        PaySteps.ok("PUT", "shipperPayWithCoupon/" + glass + "/2/-1", PaySteps.session(shipper, "orderId", String.valueOf(glass)));
        PaySteps.ok("POST", "admin/orderPayNotify", "orderId", String.valueOf(glass));

        Activity orders = PaySteps.openMine(PaySteps.login(shipper), R.id.tv_conform);
        String text = PaySteps.page(orders, 2);
        assertTrue(text, text.contains("货物名称:沙子") && text.contains("货物名称:玻璃"));

        // The sand was paid with coin: the raise is paid with coin too.
        raise(orders, "沙子", "50");
        // PaySteps.next skips any other started screens until it reaches an AddPricePayActivity.
        Activity pay = PaySteps.next(orders, AddPricePayActivity.class);
        text = Screen.text(pay);
        assertTrue(text, text.contains("¥50.00") && text.contains("(物流币余额300.0元)") && !text.contains("支付宝支付"));
        Screen.click(pay, R.id.ll_currency_logistics);
        PaySteps.confirm();
        assertEquals("支付成功", PaySteps.toast());
        assertTrue(pay.isFinishing());
        // 300 coin less the 50 raise leaves 250, and the sand's freight becomes 1200 + 50 =
        // 1250.00.
        assertEquals(250.0, PaySteps.wallet().getDouble("logistics_money"), 0.001);
        text = PaySteps.page(orders, 2);
        assertTrue(text, text.contains("运费:1250.00元") && text.contains("已加价"));

        // The glass: a raise with three decimals or of 0 is refused; the outside payments answer unpaid.
        raise(orders, "玻璃", "12.345");
        assertEquals("输入的金额不正确,请重新输入", PaySteps.toast());
        raise(orders, "玻璃", "0");
        assertEquals("输入的金额不正确,请重新输入", PaySteps.toast());
        raise(orders, "玻璃", "30.5");
        pay = PaySteps.next(orders, AddPricePayActivity.class);
        text = Screen.text(pay);
        assertTrue(text, text.contains("¥30.50") && text.contains("支付宝支付") && !text.contains("物流币支付"));
        Screen.click(pay, R.id.ll_zhifubaopay);
        // Neither outside payment completes here: Alipay answers with a failure toast, and
        // UnionPay with a cancel dialog whose negative button closes the pay screen.
        assertEquals("支付失败", PaySteps.toast());
        Screen.click(pay, R.id.ll_Unionpay);
        assertTrue(PaySteps.dialogText().contains("用户取消了支付"));
        PaySteps.dialogButton(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertTrue(pay.isFinishing());
        // With the raise unpaid, the glass keeps its 900.00 freight and still offers 增加运费.
        text = PaySteps.page(orders, 2);
        assertTrue(text, text.contains("运费:900.00元") && text.contains("增加运费"));
    }
}
