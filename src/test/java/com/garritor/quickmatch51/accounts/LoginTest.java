package com.garritor.quickmatch51.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.DriverUserInfoActivity2;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.activity.MainActivity;
import com.garritor.quickmatch51.activity.ShipperUserInfoActivity2;
import com.garritor.quickmatch51.util.AppPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Logging in (to the tab that asked for it) and out (LoginActivity, the profile screens). */
@RunWith(AppTestRunner.class)
public class LoginTest {

    @Test
    public void logsInToTheTabThatAskedAndOut() {
        String shipper = AccountSteps.registerByServer("3");
        String driver = AccountSteps.registerByServer("1");

        MainActivity main = AccountSteps.launch();
        AccountSteps.login(main, shipper, AccountSteps.PASSWORD);
        String mine = Screen.text(main);
        assertTrue(mine, mine.contains("会员中心") && mine.contains(shipper));
        AppPrefs prefs = AppPrefs.getInstance();
        String token = prefs.getToken();
        assertEquals("type3id" + prefs.getCurrentRoleId(), AccountSteps.pushAlias());

        ShipperUserInfoActivity2 profile = AccountSteps.profile(main);
        Screen.click(profile, R.id.btn_logout);
        assertFalse(prefs.isLoggedIn());
        assertEquals("", prefs.getToken());
        assertEquals("", AccountSteps.pushAlias());
        Intent home = shadowOf(profile).getNextStartedActivity();
        assertEquals(0, home.getIntExtra("tag", -1));
        // The logout call made the old token stale on the server.
        assertEquals("99999", AccountSteps.call("GET", "personalInfo/getBasicInfo", "token", token).optString("code"));

        // On the main screen the logout opened, the driver logs in from the service tab and lands
        // on it; the push alias is his.
        main = Screen.launch(home);
        Screen.click(main, R.id.ll_service);
        LoginActivity login = Screen.next(main);
        assertEquals(2, login.getIntent().getIntExtra("tag", -1));
        Screen.type(login, R.id.et_phone, driver);
        Screen.type(login, R.id.et_pwd, AccountSteps.PASSWORD);
        Screen.click(login, R.id.tv_login);
        AccountSteps.toMain(main, shadowOf(login).getNextStartedActivity());
        assertTrue(main.findViewById(R.id.ll_service).isSelected());
        assertEquals("type1id" + prefs.getCurrentRoleId(), AccountSteps.pushAlias());
        Screen.click(main, R.id.ll_mine);
        DriverUserInfoActivity2 driverProfile = AccountSteps.profile(main);
        Screen.click(driverProfile, R.id.btn_logout);
        assertFalse(prefs.isLoggedIn());
        assertEquals("", AccountSteps.pushAlias());
    }

    @Test
    public void refusesWrongPasswordAndSendsStaleTokenToLogin() {
        String phone = AccountSteps.registerByServer("3");
        MainActivity main = AccountSteps.launch();
        Screen.click(main, R.id.ll_mine);
        LoginActivity login = Screen.next(main);
        Screen.type(login, R.id.et_phone, phone);
        Screen.type(login, R.id.et_pwd, "wrong-password");
        Screen.click(login, R.id.tv_login);
        assertEquals("用户名或密码错误", AccountSteps.toast());
        assertFalse(AppPrefs.getInstance().isLoggedIn());

        AccountSteps.login(main, phone, AccountSteps.PASSWORD);
        // The same account logs in elsewhere: this device's token goes stale.
        JSONObject other = AccountSteps.call("GET", "login", "userName", phone, "userPass", AccountSteps.PASSWORD);
        assertEquals("0000", other.optString("code"));
        AccountSteps.gridItem(main, 11);// 我的邀请码
        Screen.next(main);
        assertEquals("未登录,请登录", AccountSteps.toast());
        assertFalse(AppPrefs.getInstance().isLoggedIn());
        LoginActivity again = Screen.next(main);
        assertEquals("token失效", again.getIntent().getStringExtra("code"));
        // Back from there goes to the home tab.
        Screen.click(again, R.id.ll_back);
        AccountSteps.toMain(main, shadowOf(again).getNextStartedActivity());
        assertTrue(main.findViewById(R.id.ll_home).isSelected());
    }
}
