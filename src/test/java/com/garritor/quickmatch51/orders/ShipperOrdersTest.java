/*
 * Drives the shipper's order list through its pager pages. Orders are first put into set states
 * through OrderSteps. The shipper then logs in, opens the list from the 我的 tab, and each page's
 * text and toasts are checked after tapping buttons in a row picked by its goods name. The first
 * test follows five orders across pages as their state moves. The second taps 删除 in every row of
 * 全部 before letting the screen settle, so each reply arrives while the other deletes are still
 * pending.
 */
package com.garritor.quickmatch51.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.garritor.quickmatch51.publish.Steps;
import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.AllOrderActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The shipper's 全部订单 and its tabs: give up, extend and confirm the receipt, delete. */
@Config(qualifiers = "w360dp-h3000dp")
@RunWith(AppTestRunner.class)
public class ShipperOrdersTest {

    @Test
    public void tabsListTheOrdersAndTheirStepsMoveThem() throws Exception {
        Steps.User shipper = Steps.register("3");
        Steps.User driver = Steps.register("1");
        OrderSteps.agreed(shipper, driver, "水果", "1200");
        OrderSteps.agreed(shipper, driver, "电器", "800");
        OrderSteps.paid(shipper, driver, "服装", "600");
        OrderSteps.arrived(shipper, driver, "家具", "1500");
        // 木材 is only published and has no carrier, so the 全部 page must leave it out while listing
        // the four orders above.
        OrderSteps.publish(shipper, "木材", "浙江省杭州市", "北京市北京市");

        Activity main = OrderSteps.login(shipper);
        AllOrderActivity orders = OrderSteps.openFromMine(main, R.id.rl_orders, AllOrderActivity.class);

        // 全部: every order with a carrier, not the open goods.
        String text = OrderSteps.page(orders, 0);
        assertTrue(text, text.contains("货物名称:水果") && text.contains("货物名称:电器") && text.contains("货物名称:服装")
                && text.contains("货物名称:家具") && text.contains("运费:1200"));
        assertFalse(text, text.contains("木材"));

        // 待付款: the two agreed orders; the electrics are given up.
        text = OrderSteps.page(orders, 1);
        assertTrue(text, text.contains("水果") && text.contains("电器") && !text.contains("服装"));
        // Giving 电器 up here is what later lets 全部 delete it, while the 服装 order under way cannot
        // be deleted.
        OrderSteps.tap(OrderSteps.pageView(orders, 1), R.id.tv_give_up, "电器");
        assertEquals("放弃成功", OrderSteps.toast());
        text = OrderSteps.page(orders, 1);
        assertTrue(text, text.contains("水果") && !text.contains("电器"));

        // 待确认: the paid clothes wait for the pickup; the furniture arrived: extended once, then received.
        text = OrderSteps.page(orders, 2);
        assertTrue(text, text.contains("服装") && text.contains("家具") && !text.contains("水果"));
        // 服装 was paid but not picked up, so 付款 on it is refused; 家具 has arrived, so its receipt
        // can be extended once and its 付款 confirms the receipt.
        OrderSteps.tap(OrderSteps.pageView(orders, 2), R.id.tv_pay, "服装");
        assertEquals("请等待司机确认接货后再操作！", OrderSteps.toast());
        OrderSteps.tap(OrderSteps.pageView(orders, 2), R.id.tv_extension_receipt, "家具");
        assertEquals("延长收货成功!", OrderSteps.toast());
        OrderSteps.tap(OrderSteps.pageView(orders, 2), R.id.tv_extension_receipt, "家具");
        assertEquals("该订单已延长过收货", OrderSteps.toast());
        OrderSteps.tap(OrderSteps.pageView(orders, 2), R.id.tv_pay, "家具");
        assertEquals("付款成功!", OrderSteps.toast());
        // Once the receipt is confirmed, 家具 is expected to leave the 待确认 page and show up on page
        // 3.
        assertFalse(OrderSteps.texts(OrderSteps.pageView(orders, 2)).contains("家具"));

        // 待评价: the received furniture; the freight went to the driver's balance.
        text = OrderSteps.page(orders, 3);
        assertTrue(text, text.contains("货物名称:家具") && text.contains("运费:1500"));
        // The driver's wallet reply is checked as plain text, so 1500 appearing in any of its
        // fields passes.
        JSONObject pocket = OrderSteps.ok("GET", "myPocket/enterDriverPoc", Steps.session(driver));
        assertTrue(pocket.toString(), pocket.toString().contains("1500"));

        // 全部 again: an order under way can't be deleted, the finished ones can.
        orders = OrderSteps.openFromMine(main, R.id.rl_orders, AllOrderActivity.class);
        OrderSteps.page(orders, 0);
        OrderSteps.tap(OrderSteps.pageView(orders, 0), R.id.tv_delete_order, "服装");
        assertEquals("订单未完成,不能删除", OrderSteps.toast());
        OrderSteps.tap(OrderSteps.pageView(orders, 0), R.id.tv_delete_order, "家具");
        assertEquals("删除成功", OrderSteps.toast());
        OrderSteps.tap(OrderSteps.pageView(orders, 0), R.id.tv_delete_order, "电器");
        assertEquals("删除成功", OrderSteps.toast());
        // 水果 was only agreed and never given up, so it stays listed together with the undeletable
        // 服装.
        text = OrderSteps.texts(OrderSteps.pageView(orders, 0));
        assertTrue(text, text.contains("水果") && text.contains("服装") && !text.contains("家具") && !text.contains("电器"));
    }

    /** 删除 tapped in every row of 全部 before any answer: the finished orders leave, the one under way stays. */
    @Test
    public void deletesTappedAtOnceRemoveTheirOwnRows() throws Exception {
        Steps.User shipper = Steps.register("3");
        Steps.User driver = Steps.register("1");
        OrderSteps.paid(shipper, driver, "服装", "600");
        for (String goods : new String[]{"家具", "钢材"}) {
            // Each arrived order is confirmed as received straight through the back end, which
            // finishes it and makes it deletable, unlike the paid 服装.
            int order = OrderSteps.arrived(shipper, driver, goods, "100");
            OrderSteps.ok("PUT", "confirmGetGoods", Steps.session(shipper, "orderId", String.valueOf(order)));
        }
        AllOrderActivity orders = OrderSteps.openFromMine(OrderSteps.login(shipper), R.id.rl_orders, AllOrderActivity.class);
        RecyclerView list = OrderSteps.pageView(orders, 0).findViewById(R.id.recyclerview);
        // Only laid-out rows are children of the RecyclerView; the 3000dp-high screen qualifier
        // lets all three rows be laid out, so every row gets its click before any reply is
        // handled.
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).findViewById(R.id.tv_delete_order).performClick();
        }
        Screen.settle();
        String text = OrderSteps.texts(OrderSteps.pageView(orders, 0));
        assertTrue(text, text.contains("服装") && !text.contains("家具") && !text.contains("钢材"));
    }
}
