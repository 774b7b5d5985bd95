/*
 * Registers a shipper and three drivers and publishes three goods. The shipper then searches for a
 * keyword that matches two drivers' phones and two goods' names. The driver tab is checked first,
 * then the order tab after paging.
 */
package com.garritor.quickmatch51.browse;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import backend.Goods;

/** The home tab's search: drivers and orders found by one keyword (SearchResultActivity). */
@RunWith(AppTestRunner.class)
@Config(qualifiers = Users.TALL)
public class KeywordSearchTest {

    @Test
    public void findsDriversAndOrdersByKeyword() throws Exception {
        String shipper = Users.phone("138");
        Users.register("registerShipper", shipper);
        String driver1 = Users.phone("136");
        String driver2 = Users.phone("136");
        String other = Users.phone("135");
        for (String driver : new String[]{driver1, driver2, other}) {
            Users.register("registerDriver", driver);
        }
        // The keyword is the two driver phones' common prefix: for 13612340001 and 13612340002 the
        // loop stops at index 10, giving 1361234000. The other phone starts with 135, so it cannot
        // match.
        int common = 0;
        while (driver1.charAt(common) == driver2.charAt(common)) {
            common++;
        }
        String keyword = driver1.substring(0, common);
        // Two goods carry the keyword in their names. 木材 does not, so it must stay off the order
        // tab.
        Goods.publish(shipper, "钢材" + keyword, "河南省郑州市金水区", "北京市北京市朝阳区", 12);
        Goods.publish(shipper, "水泥" + keyword, "河南省郑州市二七区", "上海市上海市浦东新区", 8);
        Goods.publish(shipper, "木材", "河南省郑州市二七区", "上海市上海市浦东新区", 8);

        Activity main = Users.login(shipper);
        Activity search = Users.search(main, keyword);

        String drivers = Screen.text(search);
        assertTrue(drivers, drivers.contains(driver1) && drivers.contains(driver2));
        assertFalse(drivers, drivers.contains(other));
        ((ViewPager) search.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Page 1 of the result pager holds the orders.
        Screen.settle();
        String orders = Screen.text(search);
        assertTrue(orders, orders.contains("钢材" + keyword) && orders.contains("水泥" + keyword));
        assertFalse(orders, orders.contains("木材"));
    }
}
