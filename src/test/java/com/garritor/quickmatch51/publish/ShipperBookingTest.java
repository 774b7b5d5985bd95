package com.garritor.quickmatch51.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.garritor.quickmatch51.Backend;
import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.AllOrderActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The shipper's 预约配车: book a car for an order, the appointments, the quotes to agree. */
/* A tall screen, so the lists show every row. */
@Config(qualifiers = "w360dp-h2000dp")
@RunWith(AppTestRunner.class)
public class ShipperBookingTest {

    /** 找车找货: 搜索车源 lists the carriers; 派单 on one asks which open order to book it for. */
    @Test
    public void booksACarFoundByTheCarSearch() throws Exception {
        Steps.User shipper = Steps.register("3");
        Steps.User driver = Steps.register("1");
        Steps.publish(shipper, "瓷砖", "广东省佛山市", "江苏省无锡市");
        int sofa = Steps.publish(shipper, "沙发", "广东省佛山市", "浙江省杭州市");
        // listed first, a name with a comma is still one choice: the sofa's stays the sofa's
        Steps.publish(shipper, "门窗,玻璃", "广东省佛山市", "江苏省无锡市");
        // The shipper lands on the 找车找货 tab.
        Activity main = Steps.login(shipper, R.id.ll_send_find);
        Screen.click(main, R.id.tv_serch_car);
        // 派单 is tapped in the row that shows the driver's phone.
        Steps.tap(main, R.id.tv_distribution_goods, driver.phone);
        String choices = Steps.dialogText();
        // Each choice starts with the goods name and a space, so "沙发 " cannot match another name
        // that starts with 沙发.
        assertTrue(choices, choices.contains("瓷砖 ") && choices.contains("沙发 "));
        Steps.pickStartingWith("沙发 ");
        assertEquals("预约成功!", Steps.toast());
        // From the driver's side, exactly one order is booked, and it is the one picked.
        JSONObject appointed = Backend.call("GET", "findPushOrders", Steps.session(driver, "role_type", "1", "role_id", String.valueOf(driver.roleId)));
        assertEquals(1, appointed.getJSONArray("data").length());
        assertEquals(sofa, appointed.getJSONArray("data").getJSONObject(0).getInt("order_id"));
    }

    /** 我的发布: 系统派车 pushes one order to the carriers, 放弃 drops the other. */
    @Test
    public void pushesOneOrderAndGivesUpTheOther() throws Exception {
        Steps.User shipper = Steps.register("3");
        Steps.User driver = Steps.register("1");
        int rice = Steps.publish(shipper, "大米", "江苏省苏州市", "浙江省宁波市");
        Steps.publish(shipper, "化肥", "江苏省南京市", "广东省佛山市");
        Activity main = Steps.login(shipper, R.id.ll_mine);
        // Entry 2 under 我的 opens the screen whose pages are 0 我的发布, 1 我的预约 and 2 待同意订单.
        Activity reservations = Steps.openMine(main, 2);
        Steps.tap(reservations, R.id.tv_system_distribution_car, "大米");
        // The toast's text is fixed. Only one driver is registered here.
        assertEquals("信息已推送六家,我的预约中查看", Steps.toast());
        Steps.tap(reservations, R.id.tv_give_up, "化肥");
        assertEquals("删除成功", Steps.toast());
        String text = Steps.page(reservations, 0);
        // The pushed order left 我的发布 as well as the given-up one.
        assertFalse(text, text.contains("大米") || text.contains("化肥"));
        text = Steps.page(reservations, 1);
        assertTrue(text, text.contains("货物名称:大米") && text.contains(driver.phone) && !text.contains("化肥"));
        JSONObject pushed = Backend.call("GET", "findPushOrders", Steps.session(driver, "role_type", "1", "role_id", String.valueOf(driver.roleId)));
        // The driver sees the pushed rice and not the given-up fertilizer.
        assertEquals(rice, pushed.getJSONArray("data").getJSONObject(0).getInt("order_id"));
    }

    /** 配货 tapped on every carrier listed, top to bottom, before any answer: each is booked and leaves the list. */
    @Test
    public void booksCarsTappedAtOnce() throws Exception {
        Steps.User shipper = Steps.register("3");
        Steps.User first = Steps.register("1");
        Steps.User second = Steps.register("1");
        Steps.publish(shipper, "钢材", "江苏省南京市", "上海市上海市");
        Activity reservations = Steps.openMine(Steps.login(shipper, R.id.ll_mine), 2);
        Steps.tap(reservations, R.id.tv_search_cars, "钢材");
        // The buttons are collected first, so rows leaving the list after an answer do not change
        // which are tapped.
        for (View book : Steps.views(reservations.getWindow().getDecorView(), R.id.tv_distribution_goods, null)) {
            book.performClick();
        }
        // Every tap is made before any answer is handled.
        Screen.settle();
        String text = Steps.page(reservations, 0);
        assertTrue(text, !text.contains(first.phone) && !text.contains(second.phone));
        text = Steps.page(reservations, 1);
        assertTrue(text, text.contains(first.phone) && text.contains(second.phone));
    }

    @Test
    public void booksCarsAndAgreesAQuote() throws Exception {
        Steps.User shipper = Steps.register("3");
        Steps.User first = Steps.register("1");
        Steps.User second = Steps.register("1");
        Steps.publish(shipper, "钢材", "江苏省南京市", "上海市上海市");
        int furniture = Steps.publish(shipper, "家具", "浙江省杭州市", "广东省广州市");
        Activity main = Steps.login(shipper, R.id.ll_mine);
        Activity reservations = Steps.openMine(main, 2);

        // 我的发布: both goods; 搜索车源 under the steel lists the carriers, 配货 books the first one.
        String text = Steps.page(reservations, 0);
        assertTrue(text, text.contains("货物名称:钢材") && text.contains("货物名称:家具"));
        Steps.tap(reservations, R.id.tv_search_cars, "钢材");
        text = Steps.page(reservations, 0);
        assertTrue(text, text.contains(first.phone) && text.contains(second.phone));
        // Booking the first driver takes only that driver out of the carrier list.
        Steps.tap(reservations, R.id.tv_distribution_goods, first.phone);
        assertEquals("预约成功!", Steps.toast());
        text = Steps.page(reservations, 0);
        assertTrue(text, !text.contains(first.phone) && text.contains(second.phone));

        // 我的预约: the steel with the booked driver; taking the booking back empties the tab.
        text = Steps.page(reservations, 1);
        assertTrue(text, text.contains("货物名称:钢材") && text.contains(first.phone));
        // tv_delete takes the booking back.
        Steps.tap(reservations, R.id.tv_delete, first.phone);
        assertEquals("删除成功", Steps.toast());
        assertFalse(Steps.page(reservations, 1).contains("货物名称:钢材"));

        // 待同意订单: the two drivers quoted on the furniture; one quote refused, the other agreed.
        Backend.call("PUT", "quotePrice", Steps.session(first, "role_type", "1", "role_id", String.valueOf(first.roleId),
                "order_id", String.valueOf(furniture), "price", "1500"));
        Backend.call("PUT", "quotePrice", Steps.session(second, "role_type", "1", "role_id", String.valueOf(second.roleId),
                "order_id", String.valueOf(furniture), "price", "1300"));
        text = Steps.page(reservations, 2);
        // Quotes show with one decimal.
        assertTrue(text, text.contains("货物名称:家具") && text.contains("报价:1500.0元") && text.contains("报价:1300.0元"));
        Steps.tap(reservations, R.id.tv_defuse, first.phone);
        assertFalse(Steps.page(reservations, 2).contains(first.phone));
        // Agreeing closes this screen and opens the order list.
        Steps.tap(reservations, R.id.tv_agree, second.phone);
        assertTrue(reservations.isFinishing());
        // The default -1 makes the check fail when the extra is missing. Position 1 is what
        // agreeing passes.
        assertEquals(1, Steps.started(reservations, AllOrderActivity.class).getIntExtra("position", -1));

        // Agreed: the furniture left the open orders; the steel is open again, with no carrier on it.
        reservations = Steps.openMine(main, 2);
        text = Steps.page(reservations, 0);
        assertTrue(text, text.contains("货物名称:钢材") && !text.contains("货物名称:家具"));
    }
}
