package com.garritor.quickmatch51.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.AddressManagerActivity;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.activity.PublishSourceActivity3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The checks publishing and booking rest on: the publish form, prices, sessions, stale rows. */
@Config(qualifiers = "w360dp-h2000dp")
@RunWith(AppTestRunner.class)
public class BookingRulesTest {

    /** The publish form stops at a weight that is no number and at a missing origin; an address needs its province. */
    @Test
    public void publishFormRefusesBadWeightAndMissingPlaces() throws Exception {
        Steps.User shipper = Steps.register("3");
        Activity main = Steps.login(shipper, R.id.ll_send_find);
        Screen.click(main, R.id.tv_send_goods);
        PublishSourceActivity3 publish = Steps.next(main, PublishSourceActivity3.class);
        Screen.type(publish, R.id.et_goods_name, "玻璃");
        tapText(publish.findViewById(R.id.rg_goods_category), "易碎品");
        tapText(publish.findViewById(R.id.rg_goods_species), "建材");
        Screen.type(publish, R.id.et_goods_amount, "5");
        Screen.type(publish, R.id.et_total_weight, "两吨");
        Screen.click(publish, R.id.tv_ok);
        assertEquals("请输入有效的货物总重", Steps.toast());
        for (int id : new int[]{R.id.et_total_weight, R.id.et_capacity, R.id.et_total_long, R.id.et_total_width, R.id.et_total_height}) {
            Screen.type(publish, id, "1");
        }
        Screen.click(publish, R.id.tv_ok);
        assertEquals("请选择出发地", Steps.toast());

        Screen.click(publish, R.id.rl_origin);
        AddressManagerActivity origins = Steps.next(publish, AddressManagerActivity.class);
        Screen.click(origins, R.id.tv_title_right);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((TextView) dialog.findViewById(R.id.et_address)).setText("人民路8号");
        dialog.findViewById(R.id.tv_ok).performClick();
        Screen.settle();
        assertEquals("出发地省不能为空,可以具体到区或县", Steps.toast());
        Screen.click(origins, R.id.ll_back);
        Steps.returnResult(publish, origins);
        Screen.click(publish, R.id.rl_origin);
        origins = Steps.next(publish, AddressManagerActivity.class);
        assertFalse(Screen.text(origins).contains("人民路8号"));
    }

    /** A quote must be given and the server takes no price of 0; the appointment stays open. */
    @Test
    public void quoteNeedsAPriceAboveZero() throws Exception {
        Steps.User shipper = Steps.register("3");
        Steps.User driver = Steps.register("1");
        int order = Steps.publish(shipper, "木材", "江苏省无锡市", "广东省深圳市");
        Steps.call("PUT", "appoinment", Steps.session(shipper, "roleType", "1", "roleId", String.valueOf(driver.roleId), "orderId", String.valueOf(order)));
        Activity main = Steps.login(driver, R.id.ll_mine);
        Activity delivery = Steps.openMine(main, 2);
        assertTrue(Steps.page(delivery, 1).contains("货物名称:木材"));
        Steps.tap(delivery, R.id.tv_ok, "木材");
        assertEquals("请输入报价", Steps.toast());
        ((TextView) Steps.views(delivery.getWindow().getDecorView(), R.id.et_money, "木材").get(0)).setText("0");
        Steps.tap(delivery, R.id.tv_ok, "木材");
        assertEquals("请输入正确的报价", Steps.toast());
        assertTrue(Steps.page(delivery, 1).contains("货物名称:木材"));
        assertEquals(0, Steps.call("GET", "beAppointments/" + shipper.roleId, Steps.session(shipper)).getJSONArray("data").length());
    }

    /** Logged in elsewhere meanwhile: agreeing a quote answers 99999, the app goes to login, nothing is agreed. */
    @Test
    public void staleSessionCannotAgreeAQuote() throws Exception {
        Steps.User shipper = Steps.register("3");
        Steps.User driver = Steps.register("1");
        int order = Steps.publish(shipper, "煤炭", "浙江省宁波市", "上海市上海市");
        Steps.call("PUT", "quotePrice", Steps.session(driver, "role_type", "1", "role_id", String.valueOf(driver.roleId), "order_id", String.valueOf(order), "price", "900"));
        Activity main = Steps.login(shipper, R.id.ll_mine);
        Activity reservations = Steps.openMine(main, 2);
        assertTrue(Steps.page(reservations, 2).contains("报价:900.0元"));
        shipper.token = Steps.call("GET", "login", "userName", shipper.phone, "userPass", shipper.password).getJSONObject("data").getString("token");
        Steps.tap(reservations, R.id.tv_agree, driver.phone);
        assertEquals("未登录,请登录", Steps.toast());
        Intent login = Steps.started(reservations, LoginActivity.class);
        assertNotNull(login);
        assertEquals("token失效", login.getStringExtra("code"));
        assertEquals(1, Steps.call("GET", "beAppointments/" + shipper.roleId, Steps.session(shipper)).getJSONArray("data").length());
    }

    /** An appointment the driver answered meanwhile can no longer be taken back: the server's message shows. */
    @Test
    public void answeredAppointmentCannotBeTakenBack() throws Exception {
        Steps.User shipper = Steps.register("3");
        Steps.User driver = Steps.register("1");
        int order = Steps.publish(shipper, "纸张", "广东省广州市", "江苏省南京市");
        Steps.call("PUT", "appoinment", Steps.session(shipper, "roleType", "1", "roleId", String.valueOf(driver.roleId), "orderId", String.valueOf(order)));
        Activity main = Steps.login(shipper, R.id.ll_mine);
        Activity reservations = Steps.openMine(main, 2);
        assertTrue(Steps.page(reservations, 1).contains(driver.phone));
        Steps.call("PUT", "quotePrice", Steps.session(driver, "role_type", "1", "role_id", String.valueOf(driver.roleId), "order_id", String.valueOf(order), "price", "700"));
        Steps.tap(reservations, R.id.tv_delete, driver.phone);
        assertEquals("预约不存在", Steps.toast());
        assertTrue(Steps.page(reservations, 2).contains("报价:700.0元"));
    }

    private static void tapText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                tapText(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
