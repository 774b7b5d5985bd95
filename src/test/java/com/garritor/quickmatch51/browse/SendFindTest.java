package com.garritor.quickmatch51.browse;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import backend.Goods;

/** The 找车找货 tab: nearby cars and the car search for a shipper, nearby goods and the goods search for a driver. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = Users.TALL)
public class SendFindTest {

    @Test
    public void shipperFindsCars() throws Exception {
        String located = Users.phone("136");
        String unlocated = Users.phone("136");
        Users.register("registerDriver", located);
        Users.register("registerDriver", unlocated);
        Users.locate(located, 116.39747, 39.908823);
        String shipper = Users.phone("138");
        Users.register("registerShipper", shipper);

        Activity main = Users.login(shipper);
        Screen.click(main, R.id.ll_send_find);
        String shown = Screen.text(main);
        assertTrue(shown, shown.contains(located) && shown.contains("0.0公里"));
        assertFalse(shown, shown.contains(unlocated));

        Screen.click(main, R.id.tv_serch_car);
        shown = Screen.text(main);
        assertTrue(shown, shown.contains(located) && shown.contains(unlocated));
    }

    @Test
    public void driverFindsGoods() throws Exception {
        String shipper = Users.phone("138");
        Users.register("registerShipper", shipper);
        String tag = shipper.substring(5);
        Goods.publish(shipper, "鲜果" + tag, "北京市北京市东城区", "上海市上海市浦东新区", 8);
        Goods.publish(shipper, "钢管" + tag, "河北省石家庄市长安区", "上海市上海市浦东新区", 12);
        String driver = Users.phone("136");
        Users.register("registerDriver", driver);

        Activity main = Users.login(driver);
        Screen.click(main, R.id.ll_send_find);
        String shown = Screen.text(main);
        assertTrue(shown, shown.contains("鲜果" + tag));
        assertFalse(shown, shown.contains("钢管" + tag));

        Screen.type(main, R.id.et_load, "20");
        Screen.click(main, R.id.tv_serch_goods);
        shown = Screen.text(main);
        assertTrue(shown, shown.contains("鲜果" + tag) && shown.contains("钢管" + tag));

        Screen.type(main, R.id.et_load, "10");
        Screen.click(main, R.id.tv_serch_goods);
        shown = Screen.text(main);
        assertTrue(shown, shown.contains("鲜果" + tag) && !shown.contains("钢管" + tag));
    }
}
