package com.garritor.quickmatch51.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.util.AppPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** The unread message count on the tab bar and on the launcher's icon (ShortcutBadger). */
@RunWith(AppTestRunner.class)
public class UnreadBadgeTest {

    /** A launcher on the device that shows badges (it takes ShortcutBadger's default broadcast). */
    @Before
    public void installBadgingLauncher() {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName home = new ComponentName("com.example.launcher", "com.example.launcher.Home");
        pm.addActivityIfNotPresent(home);
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(home, homeFilter);
        ComponentName badges = new ComponentName("com.example.launcher", "com.example.launcher.Badges");
        pm.addReceiverIfNotPresent(badges);
        pm.addIntentFilterForReceiver(badges, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));
    }

    @Test
    public void countShowsAfterLoginAndRefreshesWhenAPushArrives() throws Exception {
        String phone = Backend.newPhone();
        JSONObject session = Backend.register("3", phone, "secret9");
        notices(session, 2);
        App app = App.start();
        app.logInFrom(R.id.ll_mine, phone, "secret9");

        TextView count = app.main().findViewById(R.id.iv_unread_count);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("2", count.getText().toString());
        assertEquals(2, launcherBadge());

        // A push notification makes MyReceiver broadcast REFRESH_MESSAGE_COUNT; MainActivity asks again.
        notices(session, 1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .addCategory(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7).putExtra(JPushInterface.EXTRA_EXTRA, ""));
        Screen.settle();
        assertEquals("3", count.getText().toString());
        assertEquals(3, launcherBadge());
    }

    @Test
    public void noneHidesTheBadgeOver99IsCappedAndAStaleTokenLogsOut() throws Exception {
        App app = App.start();
        TextView count = app.main().findViewById(R.id.iv_unread_count);
        assertFalse(count.isShown());
        assertEquals(0, launcherBadge());

        String phone = Backend.newPhone();
        notices(Backend.register("1", phone, "secret10"), 100);
        app.logInFrom(R.id.ll_mine, phone, "secret10");
        assertEquals("99+", count.getText().toString());
        assertEquals(100, launcherBadge());

        // Logged in on another phone: this token is stale, the next refresh logs out.
        Backend.call("GET", "login", "userName", phone, "userPass", "secret10");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.intent.action.REFRESH_MESSAGE_COUNT"));
        Screen.settle();
        assertEquals("未登录,请登录", ShadowToast.getTextOfLatestToast());
        Intent login = shadowOf(app.main()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("token失效", login.getStringExtra("code"));
        assertFalse(AppPrefs.getInstance().isLoggedIn());
        Screen.click(app.main(), R.id.ll_service);
        assertEquals(LoginActivity.class.getName(), shadowOf(app.main()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The back office sends the user that many notices. */
    private static void notices(JSONObject session, int n) throws Exception {
        for (int i = 0; i < n; i++) {
            Backend.call("POST", "admin/message", "roleType", session.getString("t_role_type"), "roleId", session.getString("t_role_id"),
                    "message", "系统通知 " + (i + 1));
        }
    }

    /** The count of the last badge broadcast the launcher got, -1 when none. */
    private static int launcherBadge() {
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.get(i).getAction())) {
                return sent.get(i).getIntExtra("badge_count", -1);
            }
        }
        return -1;
    }
}
