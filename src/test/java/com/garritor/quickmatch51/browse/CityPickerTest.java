/*
 * Checks that the home tab's location follows the city picker. Two goods are published from
 * different districts, and the app starts showing 东城区. A district is then picked in the launched
 * picker, its result is handed back to the home screen, and the local-goods list holds only goods
 * leaving that district.
 */
package com.garritor.quickmatch51.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import backend.Goods;

/** The home tab's city picker: the picked district becomes the home tab's location and its 本地货源. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = Users.TALL)
public class CityPickerTest {

    @Test
    public void pickedDistrictBecomesTheLocation() throws Exception {
        String shipper = Users.phone("138");
        Users.register("registerShipper", shipper);
        String tag = shipper.substring(5);
        Goods.publish(shipper, "鲜果" + tag, "北京市北京市东城区", "上海市上海市浦东新区", 8);
        Goods.publish(shipper, "钢管" + tag, "河南省郑州市金水区", "北京市北京市东城区", 12);

        Activity main = Users.start();
        TextView city = main.findViewById(R.id.tv_city);
        // Before any pick, the home tab shows this district.
        assertEquals("东城区", city.getText().toString());
        Screen.click(main, R.id.ll_location);
        // Robolectric records the started intent without opening it, so the test launches the
        // picker and delivers its result to main itself.
        Intent pick = shadowOf(main).getNextStartedActivity();
        Activity picker = Screen.launch(pick);
        Users.tapText(picker, "金水区");
        ShadowActivity picked = shadowOf(picker);
        shadowOf(main).receiveResult(pick, picked.getResultCode(), picked.getResultIntent());
        Screen.settle();
        assertEquals("金水区", city.getText().toString());

        Users.tapItem(main, "本地货源");
        String shown = Screen.text(Screen.next(main));
        // 钢管 leaves 金水区 and shows. 鲜果 leaves 东城区, the old location, and stays out.
        assertTrue(shown, shown.contains("钢管" + tag));
        assertFalse(shown, shown.contains("鲜果" + tag));
    }
}
