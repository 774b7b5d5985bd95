/*
 * Calls the page's JavaScript bridge directly, as a page would, after logging in and opening a web
 * screen. openPageAs sets the shared app, web and bridge fields, so each test calls it first.
 * lastScript reads the last javascript: URL that the bridge loaded back into the page. One test
 * covers following and unfollowing drivers, together with the page's callback script. The other
 * covers date picking, the clipboard, dialing, opening a chat app, two toasts and closing.
 */
package com.garritor.quickmatch51.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.GridView;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.WebJsBridge;
import com.garritor.quickmatch51.base.BaseWebActivity;
import com.garritor.quickmatch51.fragment.MemberCenterFragment;
import com.garritor.quickmatch51.home.App;
import com.garritor.quickmatch51.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The JS bridge's methods as a page calls them ("android.xxx(...)"). */
@RunWith(AppTestRunner.class)
public class WebJsBridgeTest {

    private App app;
    private BaseWebActivity web;
    private WebJsBridge bridge;

    /** Logs in and opens a web page from the mine tab ("关于我们"). */
    private JSONObject openPageAs(String roleType, String password) throws Exception {
        String phone = Backend.newPhone();
        JSONObject session = Backend.register(roleType, phone, password);
        app = App.start();
        app.logInFrom(R.id.ll_mine, phone, password);
        ((GridView) WebScreenTest.tab(app, MemberCenterFragment.class).findViewById(R.id.gridview)).performItemClick(null, 6, 6);
        web = app.follow(app.main());
        // The bridge is the object registered on the WebView under the name android, the same name
        // that pages call.
        bridge = (WebJsBridge) shadowOf((WebView) web.findViewById(R.id.webView)).getJavascriptInterface("android");
        return session;
    }

    @Test
    public void pageFollowsAndUnfollowsDrivers() throws Exception {
        JSONObject driver1 = Backend.register("1", Backend.newPhone(), "secret19");
        JSONObject driver2 = Backend.register("1", Backend.newPhone(), "secret20");
        // The logged-in shipper's role id is the follower. The last argument of addFollow is 0 to
        // follow and 1 to unfollow.
        String me = openPageAs("3", "secret21").getString("t_role_id");

        for (JSONObject driver : new JSONObject[]{driver1, driver2}) {
            bridge.addFollow("3", me, "1", driver.getString("t_role_id"), "0");
            // Pending work runs first, so the toast and the page script can be checked.
            Screen.settle();
            assertEquals("关注成功,请到我的关注列表中查看!", ShadowToast.getTextOfLatestToast());
            // After each follow the page is told getFollow('1'); after an unfollow it gets
            // getFollow('0').
            assertEquals("javascript:getFollow('1')", lastScript());
        }
        // Following again is refused by the stand-in, which keeps one follow.
        bridge.addFollow("3", me, "1", driver1.getString("t_role_id"), "0");
        Screen.settle();
        assertEquals("已经关注过了", ShadowToast.getTextOfLatestToast());

        bridge.addFollow("3", me, "1", driver1.getString("t_role_id"), "1");
        Screen.settle();
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast());
        assertEquals("javascript:getFollow('0')", lastScript());
        bridge.addFollow("3", me, "1", driver1.getString("t_role_id"), "1");
        Screen.settle();
        // A second unfollow of the same driver is refused with a different toast.
        assertEquals("尚未关注", ShadowToast.getTextOfLatestToast());
        // The second driver is still followed.
        bridge.addFollow("3", me, "1", driver2.getString("t_role_id"), "0");
        Screen.settle();
        // This follow is refused, which shows that unfollowing the first driver left the second
        // follow in place.
        assertEquals("已经关注过了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagePicksDatesCopiesCallsOpensQqAndCloses() throws Exception {
        openPageAs("3", "secret22");

        // The page calls the bridge on a thread of its own.
        Thread page = new Thread(() -> bridge.setStartTime("08:00"));
        page.start();
        // Joining makes sure the call has returned before settle runs the work it posted, so the
        // picker dialog exists.
        page.join();
        Screen.settle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2025, 2, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screen.settle();
        // DatePicker months are zero-based, so month index 2 reaches the page as 3, without
        // padding, next to the time that was passed in unchanged.
        assertEquals("javascript:alertTime('2025-3-4','08:00')", lastScript());

        bridge.copyToApp("ORDER-2025-0304");
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the first item of the primary clip.
        assertEquals("ORDER-2025-0304", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        bridge.telto("tel:02712345678");
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // A dial intent keeps the tel: prefix as given. Unlike the call on the driver detail
        // screen, it needs no permission.
        assertEquals("tel:02712345678", dial.getDataString());

        bridge.tecentTo("mqqwpa://im/chat?chat_type=wpa&uin=10001");
        assertEquals("本机未安装QQ应用", ShadowToast.getTextOfLatestToast());
        // With the chat package not installed, a toast appears and no activity starts.
        assertNull(shadowOf(web).getNextStartedActivity());
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        bridge.tecentTo("mqqwpa://im/chat?chat_type=wpa&uin=10001");
        Intent chat = shadowOf(web).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", chat.getPackage());
        // Once the package is installed, the intent targets it and &version=1 is appended to the
        // link.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10001&version=1", chat.getDataString());

        bridge.longGetGoods("1");
        // The test checks only the toast that this call shows.
        assertEquals("货主延长收货", ShadowToast.getTextOfLatestToast());

        // A shipper cannot quote on a goods page; no call is made.
        bridge.priceFn("1200", "1");
        assertEquals("你的身份是货主,不能报价!", ShadowToast.getTextOfLatestToast());

        bridge.close1();
        // close1 finishes the web screen.
        assertTrue(web.isFinishing());
    }

    private String lastScript() {
        // Only the latest URL is kept, so each check comes right after the call that loaded it.
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }
}
