/*
 * Tests exchanging points for a gift. giftsOf posts two gifts and a points total through the admin
 * endpoints, logs in and opens the gift list; exchange taps 兑换 on one grid cell and opens the
 * address screen, choose picks a region from the picker dialog, and fill types the other fields. A
 * good exchange deducts the gift's points and appears in the records, where its address can still
 * be changed. refusedExchanges goes through the missing-field checks and then the back end's
 * refusal for too few points.
 */
package com.garritor.quickmatch51.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.garritor.quickmatch51.Backend;
import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

/** Points: the gift list, an exchange sent to an address picked from the region files, the exchange records. */
@RunWith(AppTestRunner.class)
public class PointsTest {

    /** Picks the entry with that label in the choice dialog the screen shows. */
    private static void choose(String label) {
        // The picker has to be a support-library AlertDialog for this cast to hold.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        StringBuilder labels = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared by their string form; labels not matched are kept for the failure
            // message.
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // Passes the row's view, position and id as a real tap would, then settles so the
                // next picker has its data.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                Screen.settle();
                return;
            }
            labels.append(list.getAdapter().getItem(i)).append(' ');
        }
        throw new AssertionError(label + " not among " + labels);
    }

    /** Taps 兑换 on the gift at that position of the gift grid. */
    private static Activity exchange(Activity gifts, int position) {
        RecyclerView grid = gifts.findViewById(R.id.recyclerview);
        // getChildAt counts laid-out cells, so the position has to be on screen; here position 1
        // yields the 雨伞 record and position 0 the 1000-point gift.
        grid.getChildAt(position).findViewById(R.id.tv_exchange).performClick();
        return WalletSteps.openStarted(gifts);
    }

    private static void fill(Activity address, String detail, String postCode, String name, String phone) {
        Screen.type(address, R.id.et_address, detail);
        Screen.type(address, R.id.et_post_code, postCode);
        Screen.type(address, R.id.et_receive_name, name);
        Screen.type(address, R.id.et_receive_phone, phone);
    }

    private static Activity giftsOf(int points) {
        String phone = WalletSteps.register("Shipper");
        // Both gifts are posted in every test, at 1000 and 200 points.
        Backend.text("POST", "admin/gift", "gift_name", "保温杯", "gift_points", "1000");
        Backend.text("POST", "admin/gift", "gift_name", "雨伞", "gift_points", "200");
        Backend.text("POST", "admin/points", "userName", phone, "points", String.valueOf(points));
        Activity wallet = WalletSteps.openWallet(WalletSteps.loginFromStart(phone));
        // The wallet shows points as a plain integer.
        assertEquals(String.valueOf(points), WalletSteps.text(wallet, R.id.tv_integral));
        return WalletSteps.open(wallet, R.id.rl_integral);
    }

    @Test
    public void exchangeAGiftAndChangeItsAddress() {
        Activity gifts = giftsOf(500);
        String list = Screen.text(gifts);
        assertTrue(list, list.contains("保温杯\n需积分1000") && list.contains("雨伞\n需积分200"));

        Activity address = exchange(gifts, 1);
        Screen.click(address, R.id.tv_province);
        choose("江苏省");
        Screen.click(address, R.id.tv_city);
        choose("南京市");
        Screen.click(address, R.id.tv_area);
        choose("玄武区");
        fill(address, "中山路1号", "210000", "张三", "13800000001");
        Screen.click(address, R.id.tv_ok);
        WalletSteps.assertToast("兑换成功,正在处理,请耐心等待");
        WalletSteps.back(address, gifts);
        // 500 − 200 = 300.
        assertEquals("300", WalletSteps.text(gifts, R.id.tv_integral));

        Activity records = WalletSteps.open(gifts, R.id.tv_title_right);
        String record = Screen.text(records);
        // The address is province, city, area and detail run together.
        assertTrue(record, record.contains("兑换物品:雨伞") && record.contains("收货地址:江苏省南京市玄武区中山路1号")
                && record.contains("兑换积分:200") && record.contains("联系电话:13800000001"));

        // not shipped yet, so the address may change: a municipality has no city of its own
        RecyclerView list2 = records.findViewById(R.id.recyclerView);
        // The first record's modify button opens the edit screen, prefilled with the old detail.
        list2.getChildAt(0).findViewById(R.id.tv_modify).performClick();
        Activity modify = WalletSteps.openStarted(records);
        assertEquals("中山路1号", WalletSteps.text(modify, R.id.et_address));
        Screen.click(modify, R.id.tv_province);
        choose("北京市");
        Screen.click(modify, R.id.tv_city);
        // The city choice repeats the province, yet the record shows 北京市 only once.
        choose("北京市");
        Screen.click(modify, R.id.tv_area);
        choose("朝阳区");
        // Only the phone changes; the detail line stays 中山路1号.
        Screen.type(modify, R.id.et_receive_phone, "13800000002");
        Screen.click(modify, R.id.tv_ok);
        WalletSteps.assertToast("修改成功");
        WalletSteps.back(modify, records);
        record = Screen.text(records);
        assertTrue(record, record.contains("收货地址:北京市朝阳区中山路1号") && record.contains("联系电话:13800000002"));
    }

    @Test
    public void refusedExchanges() {
        Activity gifts = giftsOf(500);
        Activity address = exchange(gifts, 0);
        // With no region and an empty post code, the destination toast comes first, so the
        // destination is checked before the post code.
        fill(address, "中山路1号", "", "张三", "13800000001");
        Screen.click(address, R.id.tv_ok);
        WalletSteps.assertToast("请选择目的地");
        Screen.click(address, R.id.tv_province);
        choose("上海市");
        Screen.click(address, R.id.tv_city);
        // Province and city are enough to pass the destination check here; no area is picked.
        choose("上海市");
        Screen.click(address, R.id.tv_ok);
        WalletSteps.assertToast("请输入邮编");

        // 1000 points asked, 500 held: the back end refuses
        Screen.type(address, R.id.et_post_code, "200000");
        Screen.click(address, R.id.tv_ok);
        // The 1000-point gift against 500 held passes the screen's checks and is refused by the
        // back end.
        WalletSteps.assertToast("积分不足");
        address.finish();
        WalletSteps.back(address, gifts);
        assertEquals("500", WalletSteps.text(gifts, R.id.tv_integral));
        // Points unchanged and no record listed.
        assertTrue(Screen.text(WalletSteps.open(gifts, R.id.tv_title_right)).indexOf("兑换物品") < 0);
    }
}
