package com.garritor.quickmatch51.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.CargoTrackingActivity;
import com.garritor.quickmatch51.base.BaseWebActivity;
import com.garritor.quickmatch51.fragment.MemberCenterFragment;
import com.garritor.quickmatch51.util.AppPrefs;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The shipper's 货物追踪: the orders under way; those the driver tracks open the tracking page. */
@Config(qualifiers = "w360dp-h3000dp")
@RunWith(AppTestRunner.class)
public class CargoTrackingTest {

    @Test
    public void trackedOrdersOpenTheirTracePage() throws Exception {
        OrderSteps.User shipper = OrderSteps.register("3");
        OrderSteps.User driver = OrderSteps.register("1");
        int fruit = OrderSteps.underWay(shipper, driver, "水果", "1200");
        OrderSteps.underWay(shipper, driver, "服装", "600");
        OrderSteps.arrived(shipper, driver, "家具", "1500");
        // The driver's TraceService uploads, as it sends them, with tracking on.
        for (String[] position : new String[][]{{"114.05", "22.54"}, {"117.2", "31.8"}}) {
            OrderSteps.ok("PUT", "changeOrderTraceMsg", OrderSteps.session(driver, "orderId", String.valueOf(fruit),
                    "switcher", "1", "vertical", position[0], "horizontal", position[1]));
        }

        Activity main = OrderSteps.login(shipper);
        CargoTrackingActivity tracking = (CargoTrackingActivity) OrderSteps.gridItem(main, MemberCenterFragment.class, 3);
        String text = Screen.text(tracking);
        assertTrue(text, text.contains("货物名称:水果") && text.contains("货物名称:服装") && !text.contains("家具")
                && text.contains("运费:1200"));

        // The clothes are not tracked: a toast, no page (the permission request on opening passed over).
        OrderSteps.drain(tracking);
        OrderSteps.tap(tracking.getWindow().getDecorView(), R.id.ll_root, "服装");
        assertEquals("司机暂时未打开GPS,无法追踪", OrderSteps.toast());
        assertNull(shadowOf(tracking).getNextStartedActivity());

        // The fruit opens the tracking page for its order, whose positions the page reads.
        OrderSteps.tap(tracking.getWindow().getDecorView(), R.id.ll_root, "水果");
        Intent page = shadowOf(tracking).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("货物追踪", page.getStringExtra("web_title"));
        String url = page.getStringExtra("web_url");
        String token = AppPrefs.getInstance().getToken();
        assertTrue(url, url.startsWith(ApiUrls.ORDER_TRACE_URL + "orderId=" + fruit + "&token=" + token));
        JSONArray points = OrderSteps.ok("GET", "getGpsLoc", "token", token, "orderId", String.valueOf(fruit)).getJSONArray("data");
        assertEquals(2, points.length());
        assertEquals(31.8, points.getJSONObject(1).getDouble("horizontal"), 1e-9);
    }
}
