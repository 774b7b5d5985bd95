package com.garritor.quickmatch51.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The five tabs: home is open to all, the other four ask a visitor to log in first. */
@RunWith(AppTestRunner.class)
public class TabsTest {

    private static final int[] GATED = {R.id.ll_nearby, R.id.ll_service, R.id.ll_mine, R.id.ll_send_find};

    @Test
    public void gatedTabsOpenLoginWithTheirTagAndShowAfterLogin() {
        String phone = Backend.newPhone();
        Backend.register("3", phone, "secret7");
        App app = App.start();
        MainActivity main = app.main();

        for (int tag = 1; tag <= 4; tag++) {
            Screen.click(main, GATED[tag - 1]);
            Intent login = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            assertEquals(tag, login.getIntExtra("tag", -1));
            assertTrue(main.findViewById(R.id.ll_home).isSelected());
            assertTrue(Screen.text(main).contains("本地货源"));
        }

        app.logInFrom(R.id.ll_service, phone, "secret7");
        assertTrue(main.findViewById(R.id.ll_service).isSelected());
        String service = Screen.text(main);
        assertTrue(service, service.contains("论坛") && service.contains("宾馆"));
        assertFalse(service.contains("本地货源"));

        // Logged in, the tabs switch without asking again.
        Screen.click(main, R.id.ll_mine);
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        assertTrue(Screen.text(main).contains("会员中心"));
        Screen.click(main, R.id.ll_nearby);
        assertTrue(main.findViewById(R.id.ll_nearby).isSelected() && !main.findViewById(R.id.ll_mine).isSelected());
        Screen.click(main, R.id.ll_home);
        assertTrue(Screen.text(main).contains("本地货源"));
    }

    @Test
    public void failedLoginLeavesTheTabsGated() {
        String phone = Backend.newPhone();
        Backend.register("1", phone, "secret8");
        App app = App.start();
        Screen.click(app.main(), R.id.ll_mine);
        LoginActivity login = app.follow(app.main());
        Screen.type(login, R.id.et_phone, phone);
        Screen.type(login, R.id.et_pwd, "wrong8");
        Screen.click(login, R.id.tv_login);

        assertEquals("用户名或密码错误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        Screen.click(app.main(), R.id.ll_mine);
        assertEquals(LoginActivity.class.getName(), shadowOf(app.main()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(app.main().findViewById(R.id.ll_home).isSelected());
    }
}
