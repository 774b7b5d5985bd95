/*
 * Drives one scenario end to end. A shipper and a driver are registered through the backend, and
 * the driver is given service data and a deposit. The shipper then finds the driver by search and
 * opens the detail screen. On that screen the test checks the shown text, the call tap with and
 * without permission, a follow and then an unfollow with server-side checks, and the link to
 * evaluations. Every step uses the same detail activity, so the follow must come before the
 * unfollow.
 */
package com.garritor.quickmatch51.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.DriverDetailNewActivity;
import com.garritor.quickmatch51.activity.EvaluateActivity;
import com.garritor.quickmatch51.util.AppPrefs;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

/** A driver's detail from the search list: service data, deposit, contact, call, follow and unfollow, evaluations. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = Users.TALL)
public class DriverDetailTest {

    @Test
    public void showsCallsFollowsAndUnfollowsADriver() throws Exception {
        String shipper = Users.phone("138");
        Users.register("registerShipper", shipper);
        String driver = Users.phone("136");
        Users.register("registerDriver", driver);
        // The driver's session supplies both the role id that the service data is saved under and
        // the token for the wallet calls.
        JSONObject driverSession = Users.session(driver);
        String str = new JSONObject().put("roleId", driverSession.getString("t_role_id")).put("roleType", "1")
                .put("serviceType", "长途专线").put("orderScope", "跨地区").put("deliveryList", "河南省郑州市金水区")
                .put("routeList", new JSONArray().put(new JSONObject().put("goPlace", "河南省郑州市").put("offPlace", "湖北省武汉市")))
                .toString();
        // The service data is sent as a single URL-encoded form field named str, which holds the
        // JSON built above; no token goes with it.
        Users.http("PUT", "personalInfo/ServiceData", "str=" + URLEncoder.encode(str, "UTF-8"), null);
        Users.http("PUT", "myPocket/topUpForDriver", "amount=100", driverSession.getString("token"));
        // After a top-up of 100, 30 moves into the deposit, so the 30.0 on the detail screen is
        // the deposit and not the balance.
        Users.http("PUT", "myPocket/transBalToBail", "amount=30", driverSession.getString("token"));

        Activity search = Users.search(Users.login(shipper), driver);
        Users.tapInRow(search, driver, R.id.rl_userInfo);
        Activity detail = Screen.next(search);
        assertTrue(detail instanceof DriverDetailNewActivity);
        String shown = Screen.text(detail);
        // The number must appear both in full and masked: for an eleven-digit number such as
        // 12345678901, the masked form is 123****8901.
        assertTrue(shown, shown.contains("个人司机详情") && shown.contains(driver)
                && shown.contains(driver.substring(0, 3) + "****" + driver.substring(7)));
        assertTrue(shown, shown.contains("长途专线") && shown.contains("跨地区") && shown.contains("河南省郑州市金水区")
                && shown.contains("河南省郑州市") && shown.contains("湖北省武汉市") && shown.contains("30.0"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Screen.click(detail, R.id.ll_phone);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The call intent's data is the bare number, with no tel: prefix.
        assertEquals(driver, call.getData().toString());
        // Without the call permission the tap only asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        Screen.click(detail, R.id.ll_phone);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(detail).getNextStartedActivity().getAction());
        // The permission request is the only activity started, so no call follows it.
        assertNull(shadowOf(detail).getNextStartedActivity());

        Screen.click(detail, R.id.tv_follow);
        assertEquals("关注成功,请到我的关注列表中查看!", ShadowToast.getTextOfLatestToast());
        AppPrefs me = AppPrefs.getInstance();
        // The list is read with the app's own stored session, which shows that the follow reached
        // the server.
        String follows = Users.http("GET", "followList/3/" + me.getCurrentRoleId() + "/0/0", null, me.getToken());
        assertTrue(follows, follows.contains("\"driverName\":\"" + driver + "\""));
        String messages = Users.http("GET", "Message?roleType=1&roleId=" + driverSession.getString("t_role_id"),
                null, Users.session(driver).getString("token"));
        assertTrue(messages, messages.contains(shipper + "关注了你"));

        // The same button toggles, so a second tap unfollows the driver.
        Screen.click(detail, R.id.tv_follow);
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());

        Screen.click(detail, R.id.ll_rate);
        Intent evaluations = shadowOf(detail).getNextStartedActivity();
        assertEquals(EvaluateActivity.class.getName(), evaluations.getComponent().getClassName());
        // Evaluations open for the driver's role id, passed as an int extra, with role type 1, the
        // same type used for the driver's service data.
        assertEquals(driverSession.getInt("t_role_id"), evaluations.getIntExtra("look_role_id", -1));
        assertEquals("1", evaluations.getStringExtra("look_role_type"));
    }
}
