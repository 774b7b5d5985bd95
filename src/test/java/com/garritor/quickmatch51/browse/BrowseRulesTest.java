package com.garritor.quickmatch51.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;

import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.util.AppPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import backend.Goods;

/** The rules and error paths the find-and-browse jobs rest on. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = Users.TALL)
public class BrowseRulesTest {

    /** A car search no carrier meets (no vehicle documents carry a load) empties the list. */
    @Test
    public void carSearchWithoutMatchEmptiesTheList() throws Exception {
        String driver = Users.phone("136");
        Users.register("registerDriver", driver);
        String shipper = Users.phone("138");
        Users.register("registerShipper", shipper);

        Activity main = Users.login(shipper);
        Screen.click(main, R.id.ll_send_find);
        Screen.click(main, R.id.tv_serch_car);
        // Without a load filter the new driver is listed.
        assertTrue(Screen.text(main).contains(driver));
        Screen.type(main, R.id.et_load, "10");
        Screen.click(main, R.id.tv_serch_car);
        String shown = Screen.text(main);
        assertFalse(shown, shown.contains(driver));
        // The load field is cleared after the search.
        assertEquals("", ((android.widget.TextView) main.findViewById(R.id.et_load)).getText().toString());
    }

    /**
     * An empty keyword sends nothing; a Chinese keyword finds the goods; a keyword with no match
     * empties both lists; a driver found by the search may not open his own detail.
     */
    @Test
    public void keywordSearchRules() throws Exception {
        String shipper = Users.phone("138");
        Users.register("registerShipper", shipper);
        // The phone's tail from index 5 tags the goods names, so this run's goods are told apart
        // from others on the back end.
        String tag = shipper.substring(5);
        Goods.publish(shipper, "鲜果" + tag, "北京市北京市东城区", "上海市上海市浦东新区", 8);
        String driver = Users.phone("136");
        Users.register("registerDriver", driver);

        // The search screen opens with an empty keyword, and nothing of this run is listed.
        Activity search = Users.search(Users.login(driver), "");
        assertFalse(Screen.text(search).contains("鲜果" + tag));
        Screen.type(search, R.id.et_search, "鲜果" + tag);
        Screen.click(search, R.id.ll_search);
        assertTrue(Screen.text(search).contains("鲜果" + tag));
        // A keyword wrapped in x's matches no goods and no driver.
        Screen.type(search, R.id.et_search, "x" + tag + "x");
        Screen.click(search, R.id.ll_search);
        assertFalse(Screen.text(search).contains("鲜果" + tag));

        // The driver searches for his own phone, which finds himself.
        Screen.type(search, R.id.et_search, driver);
        Screen.click(search, R.id.ll_search);
        Users.tapInRow(search, driver, R.id.rl_userInfo);
        assertEquals("不能查看自己", ShadowToast.getTextOfLatestToast());
        // The refusal starts no activity.
        assertEquals(null, shadowOf(search).getNextStartedActivity());
    }

    /**
     * The detail's follow button follows the state the server reports: tapping it on a driver
     * already followed unfollows; with a token replaced by a login elsewhere the call is refused
     * and the app logs out to the login screen.
     */
    @Test
    public void followStateComesFromTheServerAndAStaleTokenLogsOut() throws Exception {
        String driver = Users.phone("136");
        Users.register("registerDriver", driver);
        String shipper = Users.phone("138");
        Users.register("registerShipper", shipper);
        JSONObject me = Users.session(shipper);
        // Followed on the back end first, so the detail opens already followed and the first tap
        // unfollows.
        String follow = "interestedMan/3/" + me.getString("t_role_id") + "/1/" + Users.session(driver).getString("t_role_id");
        Users.http("POST", follow, "", me.getString("token"));

        Activity search = Users.search(Users.login(shipper), driver);
        Users.tapInRow(search, driver, R.id.rl_userInfo);
        Activity detail = Screen.next(search);
        Screen.click(detail, R.id.tv_follow);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());

        // A new session for the shipper replaces the token the app still holds.
        Users.session(shipper);
        Screen.click(detail, R.id.tv_follow);
        assertEquals("未登录,请登录", ShadowToast.getTextOfLatestToast());
        assertFalse(AppPrefs.getInstance().isLoggedIn());
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // A fresh session reads the follow list: the unfollow held, and the refused tap did not
        // follow again.
        me = Users.session(shipper);
        String follows = Users.http("GET", "followList/3/" + me.getString("t_role_id") + "/0/0", null, me.getString("token"));
        assertFalse(follows, follows.contains(driver));
    }
}
