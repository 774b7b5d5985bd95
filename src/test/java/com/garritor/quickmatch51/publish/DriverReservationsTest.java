/*
 * One test moves the driver's appointment screen through its three tabs: 被预约订单 at index 1, 待拉货订单
 * at index 2 and 我的预约 at index 0. Fruit and appliances are appointed by the shipper and the
 * clothes are quoted, chosen and paid, all set up through Backend.call. The driver's taps,
 * quoting, refusing and picking up, are then checked both on the screen and in the shipper's lists
 * on the backend.
 */
package com.garritor.quickmatch51.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.garritor.quickmatch51.Backend;
import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.driver.AppointmentDeliveryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The driver's 预约配货: appointed orders (quote, refuse), own quotes, orders to pick up. */
@Config(qualifiers = "w360dp-h2000dp")
@RunWith(AppTestRunner.class)
public class DriverReservationsTest {

    @Test
    public void quotesRefusesAndPicksUp() throws Exception {
        Steps.User shipper = Steps.register("3");
        Steps.User driver = Steps.register("1");
        int fruit = Steps.publish(shipper, "水果", "广东省深圳市", "江苏省苏州市");
        int appliances = Steps.publish(shipper, "电器", "广东省佛山市", "浙江省宁波市");
        int clothes = Steps.publish(shipper, "服装", "浙江省杭州市", "北京市北京市");
        // Both orders are appointed to this driver, so they fill the appointed tab.
        for (int order : new int[]{fruit, appliances}) {
            Backend.call("PUT", "appoinment", Steps.session(shipper, "roleType", "1", "roleId", String.valueOf(driver.roleId), "orderId", String.valueOf(order)));
        }
        // The clothes go through quote 2600, the shipper choosing this driver, and payment, so
        // they land in the pick-up tab and not in the appointed one.
        Backend.call("PUT", "quotePrice", Steps.session(driver, "role_type", "1", "role_id", String.valueOf(driver.roleId), "order_id", String.valueOf(clothes), "price", "2600"));
        Backend.call("PUT", "AppointmentDriver/" + clothes, Steps.session(shipper, "role_type", "1", "role_id", String.valueOf(driver.roleId), "orderId", String.valueOf(clothes)));
        Backend.call("POST", "admin/orderPaid", "orderId", String.valueOf(clothes));

        Activity main = Steps.login(driver, R.id.ll_mine);
        AppointmentDeliveryActivity delivery = (AppointmentDeliveryActivity) Steps.openMine(main, 2);

        // 被预约订单: both appointments; a price answers the fruit, the appliances are turned down.
        String text = Steps.page(delivery, 1);
        assertTrue(text, text.contains("货物名称:水果") && text.contains("货物名称:电器"));
        ((TextView) Steps.views(delivery.getWindow().getDecorView(), R.id.et_money, "水果").get(0)).setText("1200");
        Steps.tap(delivery, R.id.tv_ok, "水果");
        assertEquals("预约成功!", Steps.toast());
        Steps.tap(delivery, R.id.tv_cancel, "电器");
        assertEquals("取消成功", Steps.toast());
        text = Steps.page(delivery, 1);
        // Both rows leave the appointed tab, the fruit because it was quoted and the appliances
        // because they were refused.
        assertFalse(text, text.contains("水果") || text.contains("电器"));

        // The shipper sees the quote to agree; the appliances are open again with no carrier on them.
        JSONObject quotes = Backend.call("GET", "beAppointments/" + shipper.roleId, Steps.session(shipper));
        // The shipper's first quote row carries the driver's 1200.
        assertEquals(1200, quotes.getJSONArray("data").getJSONObject(0).getJSONArray("driverList").getJSONObject(0).getDouble("driver_price"), 0);
        // No appointment is left on the shipper's side, so the refused appliances carry no driver.
        assertEquals(0, Backend.call("GET", "MyAppointments/" + shipper.roleId, Steps.session(shipper)).getJSONArray("data").length());

        // 待拉货订单: the paid clothes; 接单 confirms the pickup.
        text = Steps.page(delivery, 2);
        assertTrue(text, text.contains("货物名称:服装") && text.contains("货主已付款"));
        Steps.tap(delivery, R.id.tv_receive, "服装");
        assertEquals("司机已开始配货!", Steps.toast());
        // After 接单 the clothes leave the pick-up tab.
        assertFalse(Steps.page(delivery, 2).contains("服装"));

        // 我的预约, opened again: the fruit waits for the shipper at the quoted price; nothing left to pick up.
        delivery = (AppointmentDeliveryActivity) Steps.openMine(main, 2);
        text = Steps.page(delivery, 0);
        assertTrue(text, text.contains("货物名称:水果") && text.contains("等待货主同意") && text.contains("1200"));
        assertFalse(Steps.page(delivery, 2).contains("服装"));
    }
}
