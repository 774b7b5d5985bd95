/*
 * Starts ShipperDetailActivity on its own and checks that its screen text includes the title 货主详情.
 */
package com.garritor.quickmatch51.activity;

import static org.junit.Assert.assertTrue;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class ShipperDetailActivityTest {

    @Test
    public void showsTheShipperDetailLayout() {
        // setupActivity takes it through create, start and resume, with no intent extras.
        ShipperDetailActivity activity = Robolectric.setupActivity(ShipperDetailActivity.class);
        assertTrue(Screen.text(activity).contains("货主详情"));
    }
}
