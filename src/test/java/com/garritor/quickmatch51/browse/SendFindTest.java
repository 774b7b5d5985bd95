/*
 * Exercises the find tab for both roles. For a shipper, the tab first lists only drivers that
 * reported a position, with their distance, while an unfiltered car search lists every driver. A
 * search by destination, vehicle type and load must then keep just the one driver that fits all
 * three. For a driver, the tab lists nearby goods, and the goods search filters by load and then
 * by category, kind and date. Each test builds its accounts and data through Users and Goods
 * before Users.login starts the app.
 */
package com.garritor.quickmatch51.browse;

import static com.garritor.quickmatch51.accounts.AccountSteps.pickDate;
import static com.garritor.quickmatch51.publish.Steps.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
        // These coordinates are the app's fixed location, so this driver's distance reads 0.0公里.
        Users.locate(located, 116.39747, 39.908823);
        String shipper = Users.phone("138");
        Users.register("registerShipper", shipper);

        Activity main = Users.login(shipper);
        Screen.click(main, R.id.ll_send_find);
        String shown = Screen.text(main);
        assertTrue(shown, shown.contains(located) && shown.contains("0.0公里"));
        // The driver with no uploaded position is left out of the nearby list.
        assertFalse(shown, shown.contains(unlocated));

        Screen.click(main, R.id.tv_serch_car);
        shown = Screen.text(main);
        // With no filter set, the search returns the unlocated driver too.
        assertTrue(shown, shown.contains(located) && shown.contains(unlocated));
    }

    /**
     * Each of the four drivers fails at most one filter. route's route ends in 宁波市鄞州区 with a 5 t
     * 轻卡, and it is the only one that passes. elsewhere only delivers in 杭州 and has no route, van
     * is a 面包车, and light's 1 t load is below the 3 entered.
     */
    @Test
    public void shipperFindsCarsByDestinationTypeAndLoad() throws Exception {
        String route = Users.phone("136"), elsewhere = Users.phone("136"), van = Users.phone("136"), light = Users.phone("136");
        // The arguments are phone, delivery place, route start, route end, vehicle type and load.
        serve(route, "", "浙江省杭州市西湖区", "浙江省宁波市鄞州区", "轻卡", "5");
        serve(elsewhere, "浙江省杭州市西湖区", "", "", "轻卡", "5");
        serve(van, "浙江省宁波市鄞州区", "", "", "面包车", "5");
        serve(light, "浙江省宁波市鄞州区", "", "", "轻卡", "1");
        String shipper = Users.phone("138");
        Users.register("registerShipper", shipper);

        Activity main = Users.login(shipper);
        Screen.click(main, R.id.ll_send_find);
        Screen.click(main, R.id.ta_province);
        pick("浙江省");
        Screen.click(main, R.id.ta_city);
        pick("宁波市");
        Screen.click(main, R.id.ta_region);
        pick("鄞州区");
        ViewGroup tools = main.findViewById(R.id.rg_transit_tool);
        // The label is checked before the tap, so a reordered radio group fails here instead of
        // silently applying the wrong type.
        assertEquals("轻卡", ((TextView) tools.getChildAt(3)).getText().toString());
        tools.getChildAt(3).performClick();
        Screen.type(main, R.id.et_load, "3");
        Screen.click(main, R.id.tv_serch_car);
        String shown = Screen.text(main);
        assertTrue(shown, shown.contains(route));
        assertFalse(shown, shown.contains(elsewhere) || shown.contains(van) || shown.contains(light));
    }

    /** A driver whose service data (as UpdateDriverServiceActivity sends it) has a delivery place or a route and one vehicle. */
    private static void serve(String phone, String delivery, String goPlace, String offPlace, String carType, String load)
            throws Exception {
        Users.register("registerDriver", phone);
        JSONObject session = Users.session(phone);
        // The plate takes the phone's digits from index 6 on, so each driver gets a different
        // plate.
        JSONObject car = new JSONObject().put("carType", carType).put("carNumber", "浙B" + phone.substring(6))
                .put("deadWeight", load).put("size", "20");
        // roleType "1" is the driver role type that Users.register also uses.
        JSONObject str = new JSONObject().put("roleId", session.getString("t_role_id")).put("roleType", "1")
                .put("serviceType", "本地运输").put("orderScope", "本地区").put("deliveryList", delivery)
                .put("carList", new JSONArray().put(car));
        // routeList is added only when there is a route end, so delivery-only drivers send none
        // and their goPlace is dropped.
        if (!offPlace.isEmpty()) {
            str.put("routeList", new JSONArray().put(new JSONObject().put("goPlace", goPlace).put("offPlace", offPlace)));
        }
        // The token is null, so Users.http appends none, and the JSON goes URL-encoded in the form
        // field str.
        Users.http("PUT", "personalInfo/ServiceData", "str=" + URLEncoder.encode(str.toString(), "UTF-8"), null);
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
        // Only the goods whose origin is in 北京 appear among nearby goods, and the 石家庄 goods are
        // left out.
        assertTrue(shown, shown.contains("鲜果" + tag));
        assertFalse(shown, shown.contains("钢管" + tag));

        // a lone "." in 载重 is no load: every goods
        Screen.type(main, R.id.et_load, ".");
        Screen.click(main, R.id.tv_serch_goods);
        shown = Screen.text(main);
        assertTrue(shown, shown.contains("鲜果" + tag) && shown.contains("钢管" + tag));

        // A load of 20 covers both the 8 t and the 12 t goods, so both are listed.
        Screen.type(main, R.id.et_load, "20");
        Screen.click(main, R.id.tv_serch_goods);
        shown = Screen.text(main);
        assertTrue(shown, shown.contains("鲜果" + tag) && shown.contains("钢管" + tag));

        // A load of 10 keeps the 8 t 鲜果 but drops the 12 t 钢管.
        Screen.type(main, R.id.et_load, "10");
        Screen.click(main, R.id.tv_serch_goods);
        shown = Screen.text(main);
        assertTrue(shown, shown.contains("鲜果" + tag) && !shown.contains("钢管" + tag));
    }

    @Test
    public void driverFindsGoodsByTypeKindAndDate() throws Exception {
        String shipper = Users.phone("138");
        Users.register("registerShipper", shipper);
        String tag = shipper.substring(5);
        String[] names = {"机床" + tag, "毛巾" + tag, "玻璃" + tag, "车床" + tag};
        // Only 机床 and 车床 share the pair {2, 1}, and 车床's date is a day after 2026-03-04. So 机床 is
        // the only goods matching every filter picked below.
        int[][] kinds = {{2, 1}, {1, 1}, {2, 2}, {2, 1}};
        String[] days = {"2026-03-04 09:30:00", "2026-03-04 10:00:00", "2026-03-04 11:00:00", "2026-03-05 09:30:00"};
        for (int i = 0; i < names.length; i++) {
            int order = Goods.publish(shipper, names[i], "北京市北京市东城区", "上海市上海市浦东新区", 8);
            // describe applies the pair and the date to the order id that publish returned.
            Goods.describe(order, kinds[i][0], kinds[i][1], days[i]);
        }
        String driver = Users.phone("136");
        Users.register("registerDriver", driver);

        Activity main = Users.login(driver);
        Screen.click(main, R.id.ll_send_find);
        ViewGroup types = main.findViewById(R.id.rg_goods_category);
        TextView time = ((View) types.getParent()).findViewById(R.id.tv_time);
        // Before any date is picked, the time field shows a non-empty hint.
        assertFalse(time.getHint().toString().isEmpty());
        assertEquals("机械设备", ((TextView) types.getChildAt(1)).getText().toString());
        types.getChildAt(1).performClick();
        ViewGroup species = main.findViewById(R.id.rg_goods_species);
        assertEquals("普通货物", ((TextView) species.getChildAt(0)).getText().toString());
        species.getChildAt(0).performClick();
        time.performClick();
        // Picks 2026-03-04 on the date picker that tapping the time field opened.
        pickDate(2026, 3, 4);
        Screen.click(main, R.id.tv_serch_goods);
        String shown = Screen.text(main);
        assertTrue(shown, shown.contains(names[0]));
        // Each of the other three goods differs in one filter and must be missing.
        assertFalse(shown, shown.contains(names[1]) || shown.contains(names[2]) || shown.contains(names[3]));
    }
}
