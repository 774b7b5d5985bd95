/*
 * Checks the home tab's goods and cars lists and the nearby tab. The first test publishes goods
 * from 北京 and from 石家庄, then gives three drivers different business types. It takes one carrier's
 * order through quote, appointment, payment, transport, receipt and a shipper's remark. The lists
 * must then split the goods into local and non-local, and the 本地运输 cars list must show the
 * carrier's vehicle, rate and count. The second test expects nearby drivers ordered by distance
 * and shows nearby goods to a located driver.
 */
package com.garritor.quickmatch51.browse;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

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
        // The driver is placed at the app's fixed location, which decides which goods count as
        // local.
        Users.locate(driver, 116.39747, 39.908823);
        // Carriers by business type: local (本地运输, a 轻卡) carried the shipper's coal, rated 好评; both
        // serves 本地运输 and 长途专线, the driver 长途专线 only.
        String local = Users.phone("136");
        String both = Users.phone("136");
        Users.register("registerDriver", local);
        Users.register("registerDriver", both);
        Users.locate(local, 116.39747, 39.908823);
        JSONObject carrier = Users.session(local);
        serve(carrier, "本地运输", "京A" + tag);
        serve(Users.session(both), "本地运输,长途专线", "沪B" + tag);
        // The logged-in driver serves only 长途专线, so it must be missing from the 本地运输 list.
        serve(Users.session(driver), "长途专线", "津C" + tag);
        String owner = Users.session(shipper).getString("token");
        // The 5 t coal order is set up with these calls in this order. The quote comes with the
        // carrier's token, the appointment and the receipt with the owner's, and orderPaid with
        // none.
        int coal = Goods.publish(shipper, "煤" + tag, "北京市北京市东城区", "天津市天津市和平区", 5);
        Users.http("PUT", "quotePrice", "order_id=" + coal + "&price=500", carrier.getString("token"));
        Users.http("PUT", "AppointmentDriver/" + coal, "role_type=1&role_id=" + carrier.getString("t_role_id"), owner);
        Users.http("POST", "admin/orderPaid", "orderId=" + coal, null);
        Users.http("PUT", "startTransport", "orderId=" + coal, carrier.getString("token"));
        Users.http("PUT", "confirmGetGoods", "orderId=" + coal, owner);
        // remarkRank=1 gives the carrier its one rated order, which the list shows as 100.0% and
        // 1次.
        Users.http("POST", "request/shipperGiveDriverRemark", "orderId=" + coal
                + "&remarkRank=1&integrationRank=5&communicateRank=5&integrityRank=5", owner);

        Activity main = Users.login(driver);
        Screen.click(main, R.id.ll_home);
        Users.tapItem(main, "本地货源");
        String shown = Screen.text(Screen.next(main));
        assertTrue(shown, shown.contains("本地货源") && shown.contains("鲜果" + tag));
        // 钢管 starts in 石家庄, not in 北京, so it appears only under 外地货源.
        assertFalse(shown, shown.contains("钢管" + tag));

        Users.tapItem(main, "外地货源");
        shown = Screen.text(Screen.next(main));
        assertTrue(shown, shown.contains("外地货源") && shown.contains("钢管" + tag));
        assertFalse(shown, shown.contains("鲜果" + tag));

        Users.tapItem(main, "本地运输");
        Activity cars = Screen.next(main);
        shown = Screen.text(cars);
        // The vehicle line is built from serve's car data: plate, 轻卡, 5吨 and 20m³. The carrier was
        // located at the fixed point, so its distance reads 0.0公里.
        assertTrue(shown, shown.contains("本地运输") && shown.contains(local) && shown.contains("0.0公里")
                && shown.contains("京A" + tag + "/轻卡/5吨/20m³") && shown.contains("100.0%") && shown.contains("1次") && shown.contains("沪B" + tag + "/轻卡/5吨/20m³"));
        assertFalse(shown, shown.contains(driver));
        // Tapping the carrier's info area opens its profile, which repeats the same rate.
        Users.tapInRow(cars, local, R.id.rl_userInfo);
        shown = Screen.text(Screen.next(cars));
        assertTrue(shown, shown.contains(local) && shown.contains("100.0%"));
    }

    /** The driver's service info as UpdateDriverServiceActivity sends it: business types, one 轻卡 (5 t, 20 m³). */
    private static void serve(JSONObject session, String type, String carNumber) throws Exception {
        // Every car is a 5 t, 20 m³ 轻卡, and the vehicle-line assertion above depends on these
        // values.
        JSONObject car = new JSONObject().put("carType", "轻卡").put("carNumber", carNumber).put("deadWeight", "5").put("size", "20");
        String str = new JSONObject().put("roleId", session.getString("t_role_id")).put("roleType", "1")
                .put("serviceType", type).put("orderScope", "本地区").put("carList", new JSONArray().put(car)).toString();
        // Sent without a token, with the JSON URL-encoded in the form field str.
        Users.http("PUT", "personalInfo/ServiceData", "str=" + URLEncoder.encode(str, "UTF-8"), null);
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
        // Each distance follows its driver's number, and near comes before far, so the list runs
        // from nearest to farthest.
        assertTrue(shown, shown.indexOf(near) < shown.indexOf("0.0公里") && shown.indexOf("0.0公里") < shown.indexOf(far)
                && shown.indexOf(far) < shown.indexOf("1.1公里"));
        assertFalse(shown, shown.contains(unlocated));

        // Logs in as the driver at the fixed location to see nearby goods. The 北京 朝阳 goods are
        // listed and the 石家庄 goods are not.
        main = Users.login(near);
        Screen.click(main, R.id.ll_nearby);
        Screen.click(main, R.id.rl_nearby_goods);
        shown = Screen.text(Screen.next(main));
        assertTrue(shown, shown.contains("附近货源") && shown.contains("鲜果" + tag));
        assertFalse(shown, shown.contains("钢管" + tag));
    }
}
