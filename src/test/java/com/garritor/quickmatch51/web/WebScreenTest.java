package com.garritor.quickmatch51.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.WebJsBridge;
import com.garritor.quickmatch51.base.BasePlaceHolderActivity;
import com.garritor.quickmatch51.base.BaseWebActivity;
import com.garritor.quickmatch51.fragment.MemberCenterFragment;
import com.garritor.quickmatch51.fragment.ServiceFragment;
import com.garritor.quickmatch51.home.App;
import com.garritor.quickmatch51.home.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;

/** BaseWebActivity opens the address its caller passes, with the JS bridge attached. */
@RunWith(AppTestRunner.class)
public class WebScreenTest {

    @Test
    public void entriesOpenTheirPagesWithTheBridge() {
        String phone = Backend.newPhone();
        Backend.register("3", phone, "secret18");
        App app = App.start();
        app.logInFrom(R.id.ll_mine, phone, "secret18");

        int[] entries = {6, 9};
        String[] titles = {"关于我们", "会员必读"};
        String[] pages = {ApiUrls.aboutUsUrl, ApiUrls.memberReadUrl};
        for (int i = 0; i < entries.length; i++) {
            ((GridView) tab(app, MemberCenterFragment.class).findViewById(R.id.gridview)).performItemClick(null, entries[i], entries[i]);
            BaseWebActivity web = app.follow(app.main());
            assertEquals(titles[i], ((TextView) web.findViewById(R.id.tv_title)).getText().toString());
            WebView page = web.findViewById(R.id.webView);
            assertEquals(pages[i], shadowOf(page).getLastLoadedUrl());
            assertTrue(shadowOf(page).getJavascriptInterface("android") instanceof WebJsBridge);
            web.findViewById(R.id.ll_back).performClick();
            assertTrue(web.isFinishing());
        }

        // The service tab: the web shop shows without the title bar, with its own back button;
        // the other service entries are placeholders.
        Screen.click(app.main(), R.id.ll_service);
        GridView services = (GridView) tab(app, ServiceFragment.class).findViewById(R.id.gridview);
        services.performItemClick(null, 8, 8);
        BaseWebActivity shop = app.follow(app.main());
        assertEquals("http://www.webshop.example", shadowOf((WebView) shop.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.GONE, shop.findViewById(R.id.rl_title).getVisibility());
        assertTrue(shop.findViewById(R.id.btn_back).isShown());
        shop.findViewById(R.id.btn_back).performClick();
        assertTrue(shop.isFinishing());
        for (int entry = 1; entry <= 6; entry++) {
            services.performItemClick(null, entry, entry);
            Activity placeholder = app.follow(app.main());
            assertEquals(BasePlaceHolderActivity.class, placeholder.getClass());
        }
    }

    static View tab(App app, Class<? extends Fragment> type) {
        for (Fragment fragment : app.main().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }
}
