package com.garritor.quickmatch51.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.base.BaseWebActivity;
import com.garritor.quickmatch51.view.CycleRotationView;
import com.yihe.utils.AdDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The start: a visitor launches the app and meets the home tab. */
@RunWith(AppTestRunner.class)
public class LaunchTest {

    @Test
    public void visitorSeesBannersCarriersTheCityAndTheAd() {
        String link1 = "http://banner.example/" + Backend.newPhone(), link2 = "http://banner.example/" + Backend.newPhone();
        Backend.call("POST", "admin/slideShow", "imgUrl", "http://img.example/1.png", "link", link1);
        Backend.call("POST", "admin/slideShow", "imgUrl", "http://img.example/2.png", "link", link2);
        String driver1 = Backend.newPhone(), driver2 = Backend.newPhone();
        Backend.register("1", driver1, "secret1");
        Backend.register("1", driver2, "secret2");
        AMapLocationClient.setFixedLocation(31.2304, 121.4737, "上海市", "上海市", "黄浦区");

        App app = App.start();

        String screen = Screen.text(app.main());
        assertTrue(screen, screen.contains("黄浦区"));
        assertTrue(screen, screen.contains(driver1) && screen.contains(driver2));
        // A visitor stays on the home tab: nothing asks for a login at the start.
        assertNull(shadowOf(app.main()).getNextStartedActivity());
        // The ad dialog shows the app; no newer version is published, so no update dialog.
        Dialog ad = showing().get(0);
        assertTrue(ad instanceof AdDialog);
        assertTrue(Screen.text(ad.getWindow().getDecorView()).contains("QuickMatch"));
        assertEquals(1, showing().size());

        // Each banner of the slide show opens its link.
        ViewPager pager = (ViewPager) ((CycleRotationView) app.main().findViewById(R.id.cycleRotationView)).getChildAt(0);
        Set<String> links = new HashSet<>();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            ((View) pager.getAdapter().instantiateItem(pager, i)).performClick();
            BaseWebActivity web = app.follow(app.main());
            links.add(web.getIntent().getStringExtra("web_url"));
        }
        assertTrue(links.toString(), links.contains(link1) && links.contains(link2));
    }

    static List<Dialog> showing() {
        List<Dialog> dialogs = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                dialogs.add(dialog);
            }
        }
        return dialogs;
    }
}
