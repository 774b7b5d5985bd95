/*
 * A shipper is set up following two of three registered drivers directly through the backend, and
 * then the list in the app is checked. The list shows only the followed drivers. A dial tap
 * without permission only requests it. An unfollow tap removes that row at once, and the row stays
 * gone after the list is reopened from the main screen.
 */
package com.garritor.quickmatch51.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** 我的关注: the drivers a shipper follows, and unfollowing one from the list. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = Users.TALL)
public class MyAttentionTest {

    @Test
    public void listsFollowedDriversAndUnfollowsOne() throws Exception {
        String shipper = Users.phone("138");
        Users.register("registerShipper", shipper);
        String[] drivers = {Users.phone("136"), Users.phone("136"), Users.phone("136")};
        JSONObject me = Users.session(shipper);
        for (String driver : drivers) {
            Users.register("registerDriver", driver);
        }
        for (int i = 0; i < 2; i++) {
            String path = "interestedMan/3/" + me.getString("t_role_id") + "/1/" + Users.session(drivers[i]).getString("t_role_id");
            // Each follow path carries the shipper's role id and then the driver's. The reply must
            // hold the 0000 code before the app is opened.
            assertTrue(Users.http("POST", path, "", me.getString("token")).contains("\"0000\""));
        }

        Activity main = Users.login(shipper);
        Screen.click(main, R.id.ll_mine);
        Users.tapItem(main, "我的关注");
        Activity attention = Screen.next(main);
        String shown = Screen.text(attention);
        assertTrue(shown, shown.contains("我的关注") && shown.contains(drivers[0]) && shown.contains(drivers[1]));
        // The third driver was registered but never followed, so the list holds only follows and
        // not every driver.
        assertFalse(shown, shown.contains(drivers[2]));
        // Without the call permission the dial tap only asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        Users.tapInRow(attention, drivers[1], R.id.tv_dial);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(attention).getNextStartedActivity().getAction());
        assertNull(shadowOf(attention).getNextStartedActivity());

        Users.tapInRow(attention, drivers[0], R.id.tv_unfollow);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        shown = Screen.text(attention);
        // The row disappears from the open list without leaving the screen.
        assertTrue(shown, !shown.contains(drivers[0]) && shown.contains(drivers[1]));

        // Reopening from the main screen loads the list again, which shows that the removal lasts
        // beyond the open screen.
        Users.tapItem(main, "我的关注");
        shown = Screen.text(Screen.next(main));
        assertTrue(shown, !shown.contains(drivers[0]) && shown.contains(drivers[1]));
    }
}
