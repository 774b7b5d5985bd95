package com.garritor.quickmatch51.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.fragment.MemberCenterFragment;
import com.garritor.quickmatch51.home.App;
import com.garritor.quickmatch51.home.Backend;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sharing the invite (mine tab) to WeChat through its SDK and to QQ through the stand-in. */
@RunWith(AppTestRunner.class)
public class ShareTest {

    @Test
    public void inviteGoesToWeChatWithTheUsersInviteCode() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        String phone = Backend.newPhone();
        JSONObject session = Backend.register("3", phone, "secret16");
        App app = App.start();
        app.logInFrom(R.id.ll_mine, phone, "secret16");

        share(app).findViewById(R.id.ll_wechat).performClick();
        SendMessageToWX.Req toFriend = weChatRequest(app);

        share(app).findViewById(R.id.ll_friend_circle).performClick();
        SendMessageToWX.Req toMoments = weChatRequest(app);

        String code = Backend.call("GET", "myRegisterCode/3/" + session.getString("t_role_id"),
                "token", relogin(phone, "secret16")).getString("data");
        assertEquals(SendMessageToWX.Req.WXSceneSession, toFriend.scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, toMoments.scene);
        for (SendMessageToWX.Req req : new SendMessageToWX.Req[]{toFriend, toMoments}) {
            assertEquals(ApiUrls.shareUrl + "?code=" + code, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
            assertTrue(req.message.description.contains("邀请码:" + code));
        }
    }

    @Test
    public void qqSharesAreCancelledAndAPhoneWithoutWeChatIsTold() {
        String phone = Backend.newPhone();
        Backend.register("1", phone, "secret17");
        App app = App.start();
        app.logInFrom(R.id.ll_mine, phone, "secret17");

        share(app).findViewById(R.id.ll_wechat).performClick();
        Screen.settle();
        assertEquals("您还没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app.main()).getNextStartedActivity());
        for (int qq : new int[]{R.id.ll_qq, R.id.ll_qq_zone}) {
            ShadowToast.reset();
            share(app).findViewById(qq).performClick();
            Screen.settle();
            assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        }
    }

    /** Opens the share dialog from the mine tab's "分享有礼" entry. */
    private static Dialog share(App app) {
        ((GridView) tab(app, MemberCenterFragment.class).findViewById(R.id.gridview)).performItemClick(null, 5, 5);
        Screen.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screen.text(dialog.getWindow().getDecorView()).contains("朋友圈"));
        return dialog;
    }

    /** The request the WeChat SDK handed to WeChat's entry screen, read back with the SDK. */
    private static SendMessageToWX.Req weChatRequest(App app) {
        Screen.settle();
        Intent intent = shadowOf(app.main()).getNextStartedActivity();
        assertEquals("com.tencent.mm", intent.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(intent.getExtras());
        return req;
    }

    private static View tab(App app, Class<? extends Fragment> type) {
        for (Fragment fragment : app.main().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /** Logs in again as the same user (this app's token goes stale) and returns the new token. */
    private static String relogin(String phone, String password) throws Exception {
        return Backend.call("GET", "login", "userName", phone, "userPass", password).getJSONObject("data").getString("token");
    }
}
