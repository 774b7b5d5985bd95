/*
 * The shipper's side drives the app: it picks a refund reason on the refund screen, withdraws a
 * request, and asks for arbitration through the dialog, with reason and arbitrate as its two
 * helpers. Setup goes straight to the backend: coins, payments, refund requests and the back
 * office's arbitration are PaySteps calls, not screens. Each step is checked by its toast, by the
 * status text on tab 4 of the refund list, and by the wallets that the backend reports. The
 * driver's side is reached by logging in as the driver and opening the refund list again.
 */
package com.garritor.quickmatch51.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.APPREFActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** Refunds: the shipper asks with a reason, the driver agrees, either side asks for arbitration, the shipper takes it back. */
@Config(qualifiers = "w360dp-h2000dp")
@RunWith(AppTestRunner.class)
public class RefundTest {

    /** Picks the reason at position in the refund screen's list. */
    private static void reason(Activity refund, int position) {
        // getChildAt counts only rows that are laid out, so position must be a visible row; the
        // tall screen qualifier on the class keeps the whole list laid out.
        ListView reasons = refund.findViewById(R.id.list_reason);
        reasons.performItemClick(reasons.getChildAt(position), position, position);
        // The click's effects, such as the hint text or a text field for 其他原因, are checked only
        // after settling.
        Screen.settle();
    }

    /** Taps 申请仲裁 in the order's row of the refund tab, types the reason and taps 确定. */
    private static void arbitrate(Activity orders, String goods, String reason) {
        PaySteps.tap(orders, R.id.tv_arbitration, goods);
        // The dialog opened by the arbitration tap is the one read here, so arbitrate must follow
        // the tap without another dialog in between.
        View dialog = PaySteps.dialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.arbitration_reason)).setText(reason);
        dialog.findViewById(R.id.button_confirm).performClick();
        Screen.settle();
    }

    @Test
    public void asksForARefundThatTheDriverAgreesToOrThatIsTakenBack() throws Exception {
        PaySteps.User shipper = PaySteps.register("3");
        PaySteps.User driver = PaySteps.register("1");
        // 1500 coins pay 1000 + 500 exactly, so the shipper's coins are 0 before any refund.
        PaySteps.coins(shipper, "1500");
        PaySteps.payWithCoins(shipper, PaySteps.agreed(shipper, driver, "钢管", "1000"));
        PaySteps.payWithCoins(shipper, PaySteps.agreed(shipper, driver, "水泥", "500"));

        Activity main = PaySteps.login(shipper);
        // The confirm entry opens the orders screen, and its tab 2 holds the paid orders waiting
        // for the driver.
        Activity orders = PaySteps.openMine(main, R.id.tv_conform);
        PaySteps.page(orders, 2);
        PaySteps.tap(orders, R.id.tv_refund, "钢管");
        Activity refund = PaySteps.next(orders, APPREFActivity.class);
        String text = Screen.text(refund);
        assertTrue(text, text.contains("货物名称：钢管") && text.contains("¥1000.00") && text.contains("物流币:"));

        // No reason picked: the server refuses; 其他原因 wants a text; 协议退款 is sent.
        Screen.click(refund, R.id.tv_ok);
        assertEquals("请选择退款原因", PaySteps.toast());
        reason(refund, 3);
        Screen.click(refund, R.id.tv_ok);
        assertEquals("请输入原因", PaySteps.toast());
        // The refusals leave the refund screen open for another try.
        assertFalse(refund.isFinishing());
        reason(refund, 0);
        assertTrue(Screen.text(refund).contains("等待司机同意即可"));
        Screen.click(refund, R.id.tv_ok);
        assertEquals("申请退款成功,请等待司机同意", PaySteps.toast());
        assertTrue(refund.isFinishing());

        // The cement too, then the shipper takes that request back: it returns to 待确认, refund greyed.
        PaySteps.tap(orders, R.id.tv_refund, "水泥");
        refund = PaySteps.next(orders, APPREFActivity.class);
        reason(refund, 1);
        Screen.click(refund, R.id.tv_ok);
        // The refund entry opens the same kind of orders screen, where tab 4 lists refund
        // requests.
        orders = PaySteps.openMine(main, R.id.tv_refund);
        text = PaySteps.page(orders, 4);
        assertTrue(text, text.contains("货物名称:钢管") && text.contains("货物名称:水泥") && text.contains("状态:退款中"));
        PaySteps.tap(orders, R.id.tv_refund, "水泥");
        // Withdrawing asks for confirmation first, warning that no new refund can be asked.
        assertTrue(PaySteps.dialogText().contains("取消申请后将不可再申请退款"));
        PaySteps.confirm();
        assertEquals("撤销申请成功", PaySteps.toast());
        text = PaySteps.page(orders, 4);
        assertTrue(text, text.contains("货物名称:钢管") && !text.contains("水泥"));
        orders = PaySteps.openMine(main, R.id.tv_conform);
        PaySteps.page(orders, 2);
        PaySteps.tap(orders, R.id.tv_refund, "水泥");
        // After the withdrawal, tapping refund on the cement starts no refund screen, so next
        // returns null.
        assertNull(PaySteps.next(orders, APPREFActivity.class));
        String shipperToken = PaySteps.token();
        // Still 0: a withdrawn request returns no coins, and the pipes' request is not yet agreed.
        assertEquals(0.0, PaySteps.wallet(shipperToken).getDouble("logistics_money"), 0.001);

        // The driver agrees to the steel pipes' refund: the coins go back to the shipper.
        orders = PaySteps.openMine(PaySteps.login(driver), R.id.tv_refund);
        text = PaySteps.page(orders, 4);
        // The driver's row offers 同意 but not the shipper's 撤销申请.
        assertTrue(text, text.contains("货物名称:钢管") && text.contains("同意") && !text.contains("撤销申请"));
        PaySteps.tap(orders, R.id.tv_agree, "钢管");
        assertEquals("已同意退款", PaySteps.toast());
        text = PaySteps.page(orders, 4);
        assertTrue(text, text.contains("状态:退款成功") && !text.contains("同意"));
        // Exactly the 1000 coins of the pipes come back; the cement's 500 stay with the order.
        assertEquals(1000.0, PaySteps.wallet(shipperToken).getDouble("logistics_money"), 0.001);
    }

    @Test
    public void eitherSideAsksForArbitrationAndTheBackOfficeRules() throws Exception {
        PaySteps.User shipper = PaySteps.register("3");
        PaySteps.User driver = PaySteps.register("1");
        int tiles = PaySteps.agreed(shipper, driver, "瓷砖", "800");
        // The tiles are paid outside the coins and settled by the notify, and the refund later
        // lands in the balance, not in the coins.
        PaySteps.ok("PUT", "shipperPayWithCoupon/" + tiles + "/3/-1", PaySteps.session(shipper));
        PaySteps.ok("POST", "admin/orderPayNotify", "orderId", String.valueOf(tiles));
        PaySteps.coins(shipper, "600");
        int paint = PaySteps.agreed(shipper, driver, "油漆", "600");
        // The 600 coins pay the 600 paint exactly, leaving 0.
        PaySteps.payWithCoins(shipper, paint);
        // The reason text names a 6.6% deduction, which the back office's ruling later applies to
        // the tiles.
        PaySteps.ok("PUT", "shipperApplicationForDrawback", PaySteps.session(shipper, "orderId", String.valueOf(tiles),
                "shipperId", String.valueOf(shipper.roleId), "reason", "实际货物与报价货物不符,货主将扣除订单运费金额的6.6%"));
        PaySteps.ok("PUT", "shipperApplicationForDrawback", PaySteps.session(shipper, "orderId", String.valueOf(paint),
                "shipperId", String.valueOf(shipper.roleId), "reason", "其他原因,油漆漏了"));

        // The shipper: an empty reason is refused by the server, one over 50 characters by the dialog.
        Activity main = PaySteps.login(shipper);
        Activity orders = PaySteps.openMine(main, R.id.tv_refund);
        PaySteps.page(orders, 4);
        arbitrate(orders, "瓷砖", "");
        assertEquals("请输入50字以内的仲裁原因", PaySteps.toast());
        // Fifty-one NUL characters replaced by 长 make a reason one character over the limit.
        arbitrate(orders, "瓷砖", new String(new char[51]).replace('\0', '长'));
        assertEquals("输入内容不能大于50字", PaySteps.toast());
        // The dialog stays open after this refusal, so it is typed into again here instead of
        // tapping arbitration anew.
        assertTrue(PaySteps.dialog().isShowing());
        ((TextView) PaySteps.dialog().findViewById(R.id.arbitration_reason)).setText("司机不同意退款");
        PaySteps.dialog().findViewById(R.id.button_confirm).performClick();
        Screen.settle();
        assertEquals("申请仲裁成功,请等待平台处理", PaySteps.toast());
        String text = PaySteps.page(orders, 4);
        // The tiles are now in arbitration; the paint still shows its pending refund.
        assertTrue(text, text.contains("状态:仲裁中") && text.contains("状态:退款中"));
        String shipperToken = PaySteps.token();

        // The driver asks for arbitration of the paint.
        orders = PaySteps.openMine(PaySteps.login(driver), R.id.tv_refund);
        PaySteps.page(orders, 4);
        arbitrate(orders, "油漆", "货物已送达");
        assertEquals("申请仲裁成功,请等待平台处理", PaySteps.toast());
        // Once the driver asks for arbitration, the paint leaves the 退款中 state.
        assertFalse(PaySteps.page(orders, 4).contains("状态:退款中"));

        // The back office refunds the tiles less 6.6% (the driver gets that) and refuses the paint.
        PaySteps.ok("POST", "admin/arbitration", "orderId", String.valueOf(tiles), "refund", "1");
        PaySteps.ok("POST", "admin/arbitration", "orderId", String.valueOf(paint), "refund", "0");
        orders = PaySteps.openMine(PaySteps.login(driver), R.id.tv_refund);
        text = PaySteps.page(orders, 4);
        assertTrue(text, text.contains("状态:退款成功") && text.contains("状态:退款失败"));
        // 800 × 6.6% = 52.8 is kept back, so 800 − 52.8 = 747.2 returns to the shipper's balance.
        assertEquals(747.2, PaySteps.wallet(shipperToken).getDouble("balance"), 0.001);
        // The paint's refund was refused, so its 600 coins do not come back.
        assertEquals(0.0, PaySteps.wallet(shipperToken).getDouble("logistics_money"), 0.001);
        // The driver's pocket gets the 52.8 kept back from the tiles.
        assertEquals(52.8, PaySteps.ok("GET", "myPocket/enterDriverPoc", "token", PaySteps.token())
                .getJSONObject("data").getDouble("balance"), 0.001);
    }
}
