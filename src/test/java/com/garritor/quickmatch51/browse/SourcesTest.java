package com.garritor.quickmatch51.browse;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import backend.Goods;

/** The home tab's goods source and cars source lists, and the 附近 tab's nearby cars and goods. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = Users.TALL)
public class SourcesTest {

    @Test
    public void homeListsGoodsSourcesAndCarsSources() throws Exception {
        String shipper = Users.phone("138");
        Users.register("registerShipper", shipper);
        String tag = shipper.substring(5);
        Goods.publish(shipper, "鲜果" + tag, "北京市北京市东城区", "上海市上海市浦东新区", 8);
        Goods.publish(shipper, "钢管" + tag, "河北省石家庄市长安区", "北京市北京市东城区", 12);
        String driver = Users.phone("136");
        Users.register("registerDriver", driver);
        Users.locate(driver, 116.39747, 39.908823);

        Activity main = Users.login(driver);
        Screen.click(main, R.id.ll_home);
        Users.tapItem(main, "本地货源");
        String shown = Screen.text(Screen.next(main));
        assertTrue(shown, shown.contains("本地货源") && shown.contains("鲜果" + tag));
        assertFalse(shown, shown.contains("钢管" + tag));

        Users.tapItem(main, "外地货源");
        shown = Screen.text(Screen.next(main));
        assertTrue(shown, shown.contains("外地货源") && shown.contains("钢管" + tag));
        assertFalse(shown, shown.contains("鲜果" + tag));

        Users.tapItem(main, "本地运输");
        shown = Screen.text(Screen.next(main));
        assertTrue(shown, shown.contains("本地运输") && shown.contains(driver) && shown.contains("0.0公里"));
    }

    @Test
    public void nearbyTabListsNearbyCarsAndGoods() throws Exception {
        String near = Users.phone("136");
        String far = Users.phone("136");
        String unlocated = Users.phone("136");
        for (String driver : new String[]{near, far, unlocated}) {
            Users.register("registerDriver", driver);
        }
        // the app's fixed location is 116.397470, 39.908823; other tests' drivers stand 2.3 km away
        Users.locate(far, 116.41, 39.91);
        Users.locate(near, 116.39747, 39.908823);
        String shipper = Users.phone("138");
        Users.register("registerShipper", shipper);
        String tag = shipper.substring(5);
        Goods.publish(shipper, "鲜果" + tag, "北京市北京市朝阳区", "上海市上海市浦东新区", 8);
        Goods.publish(shipper, "钢管" + tag, "河北省石家庄市长安区", "北京市北京市东城区", 12);

        Activity main = Users.login(shipper);
        Screen.click(main, R.id.ll_nearby);
        Screen.click(main, R.id.rl_nearby_cars);
        String shown = Screen.text(Screen.next(main));
        assertTrue(shown, shown.contains("附近车源") && shown.contains(near) && shown.contains(far));
        assertTrue(shown, shown.indexOf(near) < shown.indexOf("0.0公里") && shown.indexOf("0.0公里") < shown.indexOf(far)
                && shown.indexOf(far) < shown.indexOf("1.1公里"));
        assertFalse(shown, shown.contains(unlocated));

        main = Users.login(near);
        Screen.click(main, R.id.ll_nearby);
        Screen.click(main, R.id.rl_nearby_goods);
        shown = Screen.text(Screen.next(main));
        assertTrue(shown, shown.contains("附近货源") && shown.contains("鲜果" + tag));
        assertFalse(shown, shown.contains("钢管" + tag));
    }
}
