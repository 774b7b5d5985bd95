package com.garritor.quickmatch51.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.OrderDetailActivity;
import com.garritor.quickmatch51.activity.driver.AllOrderDriverActivity;
import com.garritor.quickmatch51.activity.driver.AppointmentDeliveryActivity;
import com.garritor.quickmatch51.fragment.MemberCenterFragment;
import com.garritor.quickmatch51.service.TraceService;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The driver's 全部订单 and its tabs: start the transport, track it, confirm the delivery, receivables. */
@Config(qualifiers = "w360dp-h3000dp")
@RunWith(AppTestRunner.class)
public class DriverOrdersTest {

    @Test
    public void startsTracksAndDeliversOrders() throws Exception {
        OrderSteps.User shipper = OrderSteps.register("3");
        OrderSteps.User driver = OrderSteps.register("1");
        OrderSteps.paid(shipper, driver, "服装", "600");
        int fruit = OrderSteps.underWay(shipper, driver, "水果", "1200");
        OrderSteps.arrived(shipper, driver, "家具", "1500");
        int wood = OrderSteps.arrived(shipper, driver, "木材", "900");
        OrderSteps.ok("PUT", "confirmGetGoods", OrderSteps.session(shipper, "orderId", String.valueOf(wood)));
        Activity main = OrderSteps.login(driver);

        // 预约配货 -> 待拉货: the paid clothes; 接单 starts the transport.
        AppointmentDeliveryActivity delivery = (AppointmentDeliveryActivity) OrderSteps.gridItem(main, MemberCenterFragment.class, 2);
        OrderSteps.page(delivery, 2);
        OrderSteps.tap(OrderSteps.pageView(delivery, 2), R.id.tv_receive, "服装");
        assertEquals("司机已开始配货!", OrderSteps.toast());

        // 跟进单 -> 待送达: the two orders under way.
        AllOrderDriverActivity orders = OrderSteps.openFromMine(main, R.id.tv_receiving_tracking, AllOrderDriverActivity.class);
        String text = OrderSteps.page(orders, 1);
        assertTrue(text, text.contains("货物名称:服装") && text.contains("货物名称:水果") && !text.contains("家具"));

        // 开启 tracking on the fruit: TraceService uploads the position for it (the services the
        // driver's login started, DriverLatLongService, are passed over).
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
        }
        OrderSteps.tap(OrderSteps.pageView(orders, 1), R.id.tv_open, "水果");
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TraceService.class.getName(), service.getComponent().getClassName());
        // Android hands the service its create and its start before the first fix's message.
        TraceService trace = Robolectric.buildService(TraceService.class, service).get();
        trace.onCreate();
        trace.onStartCommand(service, 0, 1);
        Screen.settle();
        JSONArray points = OrderSteps.ok("GET", "getGpsLoc", OrderSteps.session(shipper, "orderId", String.valueOf(fruit))).getJSONArray("data");
        assertEquals(1, points.length());
        assertEquals(116.39747, points.getJSONObject(0).getDouble("vertical"), 1e-6);
        trace.onDestroy();

        // 确认送达 the fruit: it leaves the tab and waits in 待收款 with the furniture.
        OrderSteps.tap(OrderSteps.pageView(orders, 1), R.id.tv_confirm, "水果");
        OrderSteps.answer("是");
        assertFalse(OrderSteps.texts(OrderSteps.pageView(orders, 1)).contains("水果"));
        AllOrderDriverActivity receivables = OrderSteps.next(orders, AllOrderDriverActivity.class);
        assertNotNull(receivables);
        text = OrderSteps.texts(OrderSteps.pageView(receivables, 2));
        assertTrue(text, text.contains("货物名称:水果") && text.contains("货物名称:家具") && !text.contains("服装"));

        // 全部 shows all four; 待评价 the received wood, which can then be deleted from the list.
        text = OrderSteps.page(receivables, 0);
        assertTrue(text, text.contains("服装") && text.contains("水果") && text.contains("家具") && text.contains("木材"));
        text = OrderSteps.page(receivables, 3);
        assertTrue(text, text.contains("货物名称:木材") && !text.contains("家具"));
        OrderSteps.page(receivables, 0);
        OrderSteps.tap(OrderSteps.pageView(receivables, 0), R.id.tv_delete_order, "木材");
        assertEquals("删除成功", OrderSteps.toast());
        assertFalse(OrderSteps.texts(OrderSteps.pageView(receivables, 0)).contains("木材"));

        // A row opens the order's detail with its shipper.
        OrderSteps.tap(OrderSteps.pageView(receivables, 0), R.id.rl_orders, "家具");
        text = Screen.text(OrderSteps.next(receivables, OrderDetailActivity.class));
        assertTrue(text, text.contains("家具") && text.contains(shipper.phone) && text.contains("广东省深圳市一号路"));
    }
}
