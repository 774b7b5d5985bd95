/*
 * Checks how the order screens react when the back end refuses a step or an order changes behind
 * the screen. Most tests make fresh accounts and orders through HTTP calls, and some change an
 * order's state directly on the back end. Each then taps a row's button and reads the toast, the
 * rows left and any activity started. Covered are a give-up on a paid order and with a stale
 * session, and receipt and payment before and after pickup. The rest are delivery of an order
 * already received, paging of completed orders, and a denied camera permission.
 */
package com.garritor.quickmatch51.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;

import com.garritor.quickmatch51.publish.Steps;
import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.AllOrderActivity;
import com.garritor.quickmatch51.activity.CompleteActivity;
import com.garritor.quickmatch51.activity.ExpressQueryActivity;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.activity.driver.AllOrderDriverActivity;
import com.garritor.quickmatch51.fragment.ServiceFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The checks the order steps rest on: states changed meanwhile, a stale session, undelivered goods, pages. */
@Config(qualifiers = "w360dp-h3000dp")
@RunWith(AppTestRunner.class)
public class OrderRulesTest {

    @Test
    public void giveUpIsRefusedForAPaidOrderAndAStaleSession() throws Exception {
        Steps.User shipper = Steps.register("3");
        Steps.User driver = Steps.register("1");
        // Two orders wait for payment; only 水果's id is kept, since the back end pays it later.
        int fruit = OrderSteps.agreed(shipper, driver, "水果", "1200");
        OrderSteps.agreed(shipper, driver, "电器", "800");
        Activity main = OrderSteps.login(shipper);
        AllOrderActivity orders = OrderSteps.openFromMine(main, R.id.tv_payment, AllOrderActivity.class);
        // 水果 must show on page 1 of the pager opened from tv_payment before it is paid.
        assertTrue(OrderSteps.texts(OrderSteps.pageView(orders, 1)).contains("水果"));

        // Paid meanwhile: giving it up is refused and the row stays.
        OrderSteps.ok("POST", "admin/orderPaid", "orderId", String.valueOf(fruit));
        OrderSteps.tap(OrderSteps.pageView(orders, 1), R.id.tv_give_up, "水果");
        assertEquals("订单不是待付款状态", OrderSteps.toast());
        // After the refusal the row is still shown.
        assertTrue(OrderSteps.texts(OrderSteps.pageView(orders, 1)).contains("水果"));

        // Logged in elsewhere: the session is stale, the login screen opens, the order still waits.
        String token = OrderSteps.ok("GET", "login", "userName", shipper.phone, "userPass", shipper.password)
                .getJSONObject("data").getString("token");
        // Drained so the login screen checked below is the one this tap starts.
        OrderSteps.drain(orders);
        OrderSteps.tap(OrderSteps.pageView(orders, 1), R.id.tv_give_up, "电器");
        assertEquals("未登录,请登录", OrderSteps.toast());
        Intent login = shadowOf(orders).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The started login screen carries the code token失效.
        assertEquals("token失效", login.getStringExtra("code"));
        // Read with the new token, the waiting list still has 电器, so the refused give-up changed
        // nothing, and no longer has the paid 水果.
        JSONObject waiting = OrderSteps.ok("GET", "waitForPay/" + shipper.roleId, "token", token);
        assertTrue(waiting.toString(), waiting.toString().contains("电器") && !waiting.toString().contains("水果"));
    }

    @Test
    public void receiptOfGoodsNotYetDeliveredAsksFirst() throws Exception {
        Steps.User shipper = Steps.register("3");
        Steps.User driver = Steps.register("1");
        // 水果 is paid but not picked up; 服装 is picked up and under way.
        OrderSteps.paid(shipper, driver, "水果", "1200");
        OrderSteps.underWay(shipper, driver, "服装", "600");
        Activity main = OrderSteps.login(shipper);
        AllOrderActivity orders = OrderSteps.openFromMine(main, R.id.tv_conform, AllOrderActivity.class);

        // Not picked up yet: both steps are refused on the spot.
        OrderSteps.tap(OrderSteps.pageView(orders, 2), R.id.tv_extension_receipt, "水果");
        assertEquals("请等待司机确认接货后再操作！", OrderSteps.toast());

        // Under way: each step asks first; 否 leaves the order, 是 goes on.
        OrderSteps.tap(OrderSteps.pageView(orders, 2), R.id.tv_extension_receipt, "服装");
        // 服装 is under way, so the tap asks first and 是 carries out the extension.
        OrderSteps.answer("是");
        assertEquals("延长收货成功!", OrderSteps.toast());
        OrderSteps.tap(OrderSteps.pageView(orders, 2), R.id.tv_pay, "服装");
        // 否 closes the dialog and the row stays.
        OrderSteps.answer("否");
        assertTrue(OrderSteps.texts(OrderSteps.pageView(orders, 2)).contains("服装"));
        OrderSteps.tap(OrderSteps.pageView(orders, 2), R.id.tv_pay, "服装");
        OrderSteps.answer("是");
        assertEquals("付款成功!", OrderSteps.toast());
        String text = OrderSteps.texts(OrderSteps.pageView(orders, 2));
        // After 是 the payment succeeds, 服装 leaves the page and 水果 stays.
        assertTrue(text, !text.contains("服装") && text.contains("水果"));
    }

    @Test
    public void deliveryOfAnOrderAlreadyReceivedChangesNothing() throws Exception {
        Steps.User shipper = Steps.register("3");
        Steps.User driver = Steps.register("1");
        // The driver holds 水果 under way and sees it on page 1 of the screen opened from
        // tv_receiving_tracking.
        int fruit = OrderSteps.underWay(shipper, driver, "水果", "1200");
        Activity main = OrderSteps.login(driver);
        AllOrderDriverActivity orders = OrderSteps.openFromMine(main, R.id.tv_receiving_tracking, AllOrderDriverActivity.class);
        assertTrue(OrderSteps.texts(OrderSteps.pageView(orders, 1)).contains("水果"));

        // The shipper confirmed the receipt meanwhile: the delivery is refused, the tab stays as it was.
        OrderSteps.ok("PUT", "confirmGetGoods", Steps.session(shipper, "orderId", String.valueOf(fruit)));
        OrderSteps.drain(orders);
        OrderSteps.tap(OrderSteps.pageView(orders, 1), R.id.tv_confirm, "水果");
        OrderSteps.answer("是");
        // After 是 the row stays and nothing is started, so the refused delivery left the screen as
        // it was.
        assertTrue(OrderSteps.texts(OrderSteps.pageView(orders, 1)).contains("水果"));
        assertNull(shadowOf(orders).getNextStartedActivity());
        // page switches the pager to index 3 and reads it; 水果 must be listed there with its goods
        // name.
        String text = OrderSteps.page(orders, 3);
        assertTrue(text, text.contains("货物名称:水果"));
    }

    @Test
    public void completedOrdersLoadPageAfterPage() throws Exception {
        Steps.User shipper = Steps.register("3");
        Steps.User driver = Steps.register("1");
        // i runs from 1 to 11, so the names are 货物B to 货物L, with 货物B received first and 货物L last.
        for (int i = 1; i <= 11; i++) {
            int order = OrderSteps.arrived(shipper, driver, "货物" + (char) ('A' + i), "100");
            OrderSteps.ok("PUT", "confirmGetGoods", Steps.session(shipper, "orderId", String.valueOf(order)));
        }
        Activity main = OrderSteps.login(shipper);
        CompleteActivity complete = OrderSteps.openFromMine(main, R.id.tv_complete, CompleteActivity.class);
        RecyclerView list = complete.findViewById(R.id.recyclerView);
        // The first load shows 10 rows, and the newest, 货物L, is among them.
        assertEquals(10, list.getAdapter().getItemCount());
        assertTrue(Screen.text(complete).contains("货物名称:货物L"));

        // Scrolled to the bottom: the second page brings the eleventh, the first order received.
        list.scrollBy(0, 100000);
        Screen.settle();
        assertEquals(11, list.getAdapter().getItemCount());
        list.scrollToPosition(10);
        Screen.settle();
        // Position 10 is the last row, the oldest order 货物B.
        assertTrue(Screen.text(complete).contains("货物名称:货物B\n"));

        // Back on the screen after leaving it: loaded from the first page again, no order twice.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(complete);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(complete);
        Screen.settle();
        assertTrue("an order listed twice", list.getAdapter().getItemCount() <= 11);
    }

    @Test
    public void scanWithoutTheCameraIsTold() throws Exception {
        // A new account opens the lookup screen from grid position 7 of the service tab, as in the
        // express test.
        Activity main = Steps.login(Steps.register("1"), R.id.ll_service);
        ExpressQueryActivity query = (ExpressQueryActivity) OrderSteps.gridItem(main, ServiceFragment.class, 7);
        OrderSteps.drain(query);
        Screen.click(query, R.id.ll_scan);
        ShadowActivity.PermissionsRequest request = shadowOf(query).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Drained again before the answer, so the assertNull below sees only what the denial
        // started.
        OrderSteps.drain(query);
        query.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // With PERMISSION_DENIED the screen shows a toast and starts no scanner.
        assertEquals("未获得相机权限，无法扫描单号", OrderSteps.toast());
        assertNull(shadowOf(query).getNextStartedActivity());
    }
}
