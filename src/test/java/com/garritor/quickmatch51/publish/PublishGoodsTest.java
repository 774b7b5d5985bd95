/*
 * Drives the goods publishing screen end to end: it registers a shipper at the back end, logs in
 * on the send tab, and picks the origin and destination through the address manager. It then fills
 * in the goods fields, the loading time and the price, publishes, and finds the order under 预约配车.
 * Each address manager screen hands its result back only through Steps.returnResult, so the
 * publish screen's origin and destination change only after that call. The helpers work on view
 * trees. addAddress drives the add dialog's three pickers, and check and clickText click views by
 * their exact text.
 */
package com.garritor.quickmatch51.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.AddressManagerActivity;
import com.garritor.quickmatch51.activity.PublishSourceActivity3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Publishing a goods source: address book, goods details, time, distance and price, publish. */
/* A tall screen, so the lists show every row. */
@Config(qualifiers = "w360dp-h2000dp")
@RunWith(AppTestRunner.class)
public class PublishGoodsTest {

    @Test
    public void publishesGoodsFromTheAddressBook() throws Exception {
        // Role "3" is the shipper role, as Steps.register documents.
        Steps.User shipper = Steps.register("3");
        // Steps.login starts the launcher logged out, logs in from the screen the tab opens, and
        // then taps the tab again on the new main screen.
        Activity main = Steps.login(shipper, R.id.ll_send_find);
        Screen.click(main, R.id.tv_send_goods);
        // Steps.next passes over other started screens and returns null when no
        // PublishSourceActivity3 start was recorded.
        PublishSourceActivity3 publish = Steps.next(main, PublishSourceActivity3.class);

        // Two origins; the second one chosen becomes the default the screen shows.
        AddressManagerActivity origins = openAddresses(publish, R.id.rl_origin);
        addAddress(origins, "江苏省", "南京市", "玄武区", "中山路1号");
        addAddress(origins, "上海市", "上海市", "黄浦区", "南京东路2号");
        String text = Screen.text(origins);
        assertTrue(text, text.contains("江苏省南京市玄武区中山路1号") && text.contains("上海市上海市黄浦区南京东路2号"));
        // Steps.tap needs exactly one ll_item_view in a row showing this text; otherwise it throws
        // an AssertionError with the screen's text.
        Steps.tap(origins, R.id.ll_item_view, "南京东路2号");
        assertTrue(origins.isFinishing());
        // Robolectric does not deliver a finished activity's result by itself. Until this call
        // passes the result code and intent on, tv_origin is unchanged.
        Steps.returnResult(publish, origins);
        assertEquals("上海市上海市黄浦区南京东路2号", ((TextView) publish.findViewById(R.id.tv_origin)).getText().toString());

        // Opened again: the default first, then the other one, which the swipe menu deletes.
        origins = openAddresses(publish, R.id.rl_origin);
        text = Screen.text(origins);
        assertTrue(text, text.indexOf("南京东路2号") < text.indexOf("中山路1号"));
        // swipeAndTap drags the row left from x 300 to x 100, then taps the menu item whose text
        // is exactly 删除.
        Steps.swipeAndTap(origins, "中山路1号", "删除");
        assertEquals("删除成功", Steps.toast());
        text = Screen.text(origins);
        assertTrue(text, !text.contains("中山路1号") && text.contains("南京东路2号"));
        // Leaving by the back button also needs returnResult, so the publish screen gets whatever
        // result the manager set.
        Screen.click(origins, R.id.ll_back);
        Steps.returnResult(publish, origins);

        AddressManagerActivity destinations = openAddresses(publish, R.id.rl_destination);
        addAddress(destinations, "广东省", "广州市", "天河区", "体育西路3号");
        Screen.click(destinations, R.id.ll_back);
        Steps.returnResult(publish, destinations);
        assertEquals("广东省广州市天河区体育西路3号", ((TextView) publish.findViewById(R.id.tv_destation)).getText().toString());

        Screen.type(publish, R.id.et_goods_name, "办公桌椅");
        // A RadioGroup child is clicked by its exact label; a label that is not found clicks
        // nothing and raises no error.
        check(publish, R.id.rg_goods_category, "普通货物");
        check(publish, R.id.rg_goods_species, "日用百货");
        Screen.type(publish, R.id.et_goods_amount, "20");
        Screen.type(publish, R.id.et_total_weight, "1.5");
        Screen.type(publish, R.id.et_total_long, "3");
        Screen.type(publish, R.id.et_total_width, "2");
        Screen.type(publish, R.id.et_total_height, "1.5");
        Screen.type(publish, R.id.et_capacity, "9");
        Screen.click(publish, R.id.tv_expected_loading_time);
        // The time picker is a DialogFragment found by the tag "all"; its 确定 button sits in the
        // fragment's dialog window.
        DialogFragment picker = (DialogFragment) ((FragmentActivity) publish).getSupportFragmentManager().findFragmentByTag("all");
        clickText(picker.getDialog().getWindow().getDecorView(), "确定");
        Screen.settle();
        // Only the shape is checked. For example, "2030-01-01 08:00" matches.
        assertTrue(((TextView) publish.findViewById(R.id.tv_expected_loading_time)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        Screen.type(publish, R.id.et_transit_period, "2");
        Screen.type(publish, R.id.et_positive_negative, "1");
        // The distance and reference price are read right after this click, and the test expects
        // both to be filled by then.
        Screen.click(publish, R.id.et_expect_price);
        String distance = ((TextView) publish.findViewById(R.id.tv_distance)).getText().toString();
        String reference = ((TextView) publish.findViewById(R.id.tv_reference)).getText().toString();
        // "1200公里" and "1800.00元" would match; "1800.5元" would not, because the reference price
        // needs two decimals.
        assertTrue(distance, distance.matches("\\d+公里"));
        assertTrue(reference, reference.matches("\\d+\\.\\d{2}元"));
        Screen.type(publish, R.id.et_expect_price, "1800");
        Screen.type(publish, R.id.et_send_name, "张三");
        Screen.type(publish, R.id.et_send_phone, "13800000001");
        Screen.type(publish, R.id.et_receive_name, "李四");
        Screen.type(publish, R.id.et_receive_phone, "13800000002");
        Screen.click(publish, R.id.tv_ok);
        assertEquals("您的订单已发布成功,请到预约配车中处理", Steps.toast());
        assertTrue(publish.isFinishing());

        // The published goods wait in 预约配车 -> 我的发布, from the chosen origin to the destination.
        Activity reservations = Steps.openMine(main, 2);
        text = Screen.text(reservations);
        // The origin must be the Shanghai address chosen second, not the deleted Nanjing one.
        assertTrue(text, text.contains("货物名称:办公桌椅") && text.contains("出发地:上海市上海市黄浦区") && text.contains("目的地:广东省广州市天河区"));
    }

    private static AddressManagerActivity openAddresses(Activity publish, int rowId) {
        Screen.click(publish, rowId);
        return Steps.next(publish, AddressManagerActivity.class);
    }

    /** 新增 -> province, city, region pickers -> detail -> 确定. */
    private static void addAddress(Activity addresses, String province, String city, String region, String detail) {
        Screen.click(addresses, R.id.tv_title_right);
        // getLatestDialog is the dialog most recently shown, here the one the 新增 title button
        // opened.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.rl_province).performClick();
        // The settle lets the province picker's dialog appear, so that Steps.pick reads that list
        // and not the add dialog.
        Screen.settle();
        Steps.pick(province);
        dialog.findViewById(R.id.rl_city).performClick();
        Screen.settle();
        Steps.pick(city);
        dialog.findViewById(R.id.rl_region).performClick();
        Screen.settle();
        Steps.pick(region);
        ((TextView) dialog.findViewById(R.id.et_address)).setText(detail);
        dialog.findViewById(R.id.tv_ok).performClick();
        Screen.settle();
        assertEquals("添加成功", Steps.toast());
    }

    private static void check(Activity activity, int groupId, String label) {
        clickText(activity.findViewById(groupId), label);
        Screen.settle();
    }

    /**
     * The search is depth first and matches the whole text exactly. A match ends only its own
     * branch; siblings are still scanned, so every matching view gets clicked.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
