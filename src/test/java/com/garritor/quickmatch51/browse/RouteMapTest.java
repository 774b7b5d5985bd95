package com.garritor.quickmatch51.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amap.api.maps2d.MapView;
import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.DriverRoteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.Goods;

/**
 * 路线: a goods row's route button geocodes origin and destination and draws the driving route;
 * goods without an origin get no route.
 */
@RunWith(AppTestRunner.class)
@Config(qualifiers = Users.TALL)
public class RouteMapTest {

    @Test
    public void drawsTheDrivingRouteOfAGoodsSource() throws Exception {
        String shipper = Users.phone("138");
        Users.register("registerShipper", shipper);
        // The phone is 11 characters, so this is its last six digits. That makes the goods names
        // unique in a shared back end: "13800457001" gives "457001".
        String tag = shipper.substring(5);
        Goods.publish(shipper, "鲜果" + tag, "北京市北京市东城区", "河南省郑州市金水区", 8);
        // The empty origin is the case where no route can be drawn.
        Goods.publish(shipper, "木材" + tag, "", "河南省郑州市金水区", 8);
        String driver = Users.phone("136");
        Users.register("registerDriver", driver);

        Activity main = Users.login(driver);
        Screen.click(main, R.id.ll_home);
        Users.tapItem(main, "本地货源");
        Activity goods = Screen.next(main);
        // The row is found by its unique name, and R.id.rl_driver_rote is looked up inside that
        // row, so it is this goods' route button.
        Users.tapInRow(goods, "鲜果" + tag, R.id.rl_driver_rote);
        Activity route = Screen.next(goods);
        assertTrue(route instanceof DriverRoteActivity);
        assertTrue(Screen.text(route).contains("货物追踪"));
        // the start and end markers of the drawn route (and the hidden marker of its one step)
        assertEquals(3, ((MapView) route.findViewById(R.id.map)).getMap().getMapScreenMarkers().size());

        // goods without an origin: the route screen says so and draws nothing
        Users.tapItem(main, "外地货源");
        goods = Screen.next(main);
        Users.tapInRow(goods, "木材" + tag, R.id.rl_driver_rote);
        route = Screen.next(goods);
        // The route screen still opens for goods without an origin; only the toast and an empty
        // map tell the cases apart.
        assertEquals("抱歉,出发地暂无,无法显示路线", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((MapView) route.findViewById(R.id.map)).getMap().getMapScreenMarkers().size());
    }
}
