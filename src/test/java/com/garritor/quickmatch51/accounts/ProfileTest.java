/*
 * Edits the profile screens of a shipper and a driver and checks each change twice, on screen and
 * in the backend's basic info. It then binds and unbinds the Alipay and WeChat sign-ins and copies
 * the invite code. The test fixes each sign-in's reply in advance through AuthTask.setAnswer and
 * WeChat.answer, so it decides every outcome. The Alipay reply is static and is cleared after each
 * test.
 */
package com.garritor.quickmatch51.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.garritor.quickmatch51.Backend;
import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.WeChat;
import com.garritor.quickmatch51.activity.AssociateAccountActivity;
import com.garritor.quickmatch51.activity.MainActivity;
import com.garritor.quickmatch51.activity.ModifyNickActivity;
import com.garritor.quickmatch51.activity.MyRegisterCodeActivity;
import com.garritor.quickmatch51.util.AppPrefs;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The profile screens: nickname, sex, birthday, avatar; associated accounts; the invite code. */
@RunWith(AppTestRunner.class)
public class ProfileTest {

    @After
    public void cancelSignIns() {
        // Clears the static Alipay reply so a value set in one test cannot decide a sign-in in the
        // next. With no reply set, the Alipay sign-in ends in 授权失败.
        AuthTask.setAnswer(null, null);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void editsShipperAndDriverProfiles() {
        // Each entry is a phone registered with role code 3 or 1 and the nickname to give it.
        // Before the change, the profile shows the phone as the nickname.
        String[][] users = {{AccountSteps.registerByServer("3"), "货主小王"}, {AccountSteps.registerByServer("1"), "司机老李"}};
        for (String[] user : users) {
            MainActivity main = AccountSteps.launch();
            AccountSteps.login(main, user[0], AccountSteps.PASSWORD);
            Activity profile = AccountSteps.profile(main);
            assertEquals(user[0], text(profile, R.id.tv_nickname));

            Screen.click(profile, R.id.rl_nickname);
            AccountSteps.Child<ModifyNickActivity> nick = new AccountSteps.Child<>(profile);
            // A nickname made only of spaces counts as empty and is refused.
            Screen.type(nick.activity, R.id.et_nick, "  ");
            Screen.click(nick.activity, R.id.tv_title_right);
            assertEquals("请输入昵称", AccountSteps.toast());
            Screen.type(nick.activity, R.id.et_nick, user[1]);
            Screen.click(nick.activity, R.id.tv_title_right);
            assertEquals("修改成功", AccountSteps.toast());
            // The nickname screen was started for a result, and handing that result back is what
            // updates the profile's nickname field.
            nick.returnResult();
            assertEquals(user[1], text(profile, R.id.tv_nickname));

            Screen.click(profile, R.id.rl_sex);
            // Item 1 of the sex dialog shows as 女 on screen and is stored as 1 on the server.
            AccountSteps.chooseItem(1);
            assertEquals("女", text(profile, R.id.tv_sex));
            Screen.click(profile, R.id.rl_birthday);
            // Month 3 comes back zero-padded as 1990-03-07, both on screen and from the server.
            AccountSteps.pickDate(1990, 3, 7);
            assertEquals("1990-03-07", text(profile, R.id.tv_birthday));
            Screen.click(profile, R.id.rl_avatar);
            AccountSteps.pickPicture(profile, AccountSteps.picture("avatar.png"));
            assertEquals("修改成功", AccountSteps.toast());

            // Reads the basic info from the backend with the saved token, so the checks below see
            // what was stored, not what the screen holds.
            JSONObject info = Backend.call("GET", "personalInfo/getBasicInfo", "token", AppPrefs.getInstance().getToken())
                    .optJSONObject("data");
            assertEquals("1", info.optString("sex"));
            assertEquals("1990-03-07", info.optString("birthday"));
            // The avatar is the uploaded picture.
            assertEquals("picture avatar.png", AccountSteps.fetch(info.optString("headImg")));
            // Back on the "我的" tab, the new nickname shows.
            profile.finish();
            Screen.click(main, R.id.ll_home);
            Screen.click(main, R.id.ll_mine);
            assertTrue(Screen.text(main).contains(user[1]));
        }
    }

    @Test
    public void bindsAndUnbindsAlipayAndCopiesInviteCode() {
        String phone = AccountSteps.registerByServer("1");
        MainActivity main = AccountSteps.launch();
        AccountSteps.login(main, phone, AccountSteps.PASSWORD);
        Activity profile = AccountSteps.profile(main);
        Screen.click(profile, R.id.rl_associate_account);
        AssociateAccountActivity associate = Screen.next(profile);
        // A fresh account has neither sign-in bound.
        assertEquals("未绑定", text(associate, R.id.tv_wx));
        assertEquals("未绑定", text(associate, R.id.tv_aliay));
        // No WeChat on this device; the Alipay sign-in is cancelled.
        Screen.click(associate, R.id.rl_wx);
        assertEquals(associate.getString(R.string.tip_wx), AccountSteps.toast());
        Screen.click(associate, R.id.rl_aliay);
        Screen.settle();
        assertTrue(AccountSteps.toast(), AccountSteps.toast().startsWith("授权失败"));
        assertEquals("未绑定", text(associate, R.id.tv_aliay));

        // A reply of 9000 with an auth code and a user id is what this test treats as granted, and
        // the bind then succeeds.
        AuthTask.setAnswer("9000", "success=\"true\"&result_code=\"200\"&auth_code=\"A1\"&user_id=\"2088000000000001\"");
        Screen.click(associate, R.id.rl_aliay);
        Screen.settle();
        assertEquals("绑定成功", AccountSteps.toast());
        // A new instance is launched so the bind state is read afresh.
        associate = Screen.launch(new android.content.Intent(profile, AssociateAccountActivity.class));
        assertEquals("已绑定", text(associate, R.id.tv_aliay));
        // Tapping a bound Alipay entry asks to unbind, and the confirm dialog must be accepted for
        // the unbind to happen.
        Screen.click(associate, R.id.rl_aliay);
        AccountSteps.confirmDialog();
        assertEquals("解绑成功", AccountSteps.toast());
        associate = Screen.launch(new android.content.Intent(profile, AssociateAccountActivity.class));
        assertEquals("未绑定", text(associate, R.id.tv_aliay));

        // My invite code, copied for friends.
        profile.finish();
        // Grid item 11 on the main screen opens the invite code page.
        AccountSteps.gridItem(main, 11);
        MyRegisterCodeActivity code = Screen.next(main);
        String invite = text(code, R.id.tv_register_code);
        // The invite code must be at least four characters, each an upper-case letter or a digit.
        assertTrue(invite, invite.matches("[0-9A-Z]{4,}"));
        Screen.click(code, R.id.btn_copy);
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(invite, clipboard.getText().toString());
        // The server's own invite check answers 1 for the copied code, whereas a made-up code is
        // refused at registration with 邀请码不正确.
        assertEquals("1", Backend.call("POST", "checkMyPushCode", "code", invite).optString("data"));
    }

    @Test
    public void bindsWeChatWithTheCodeItAnswers() throws Exception {
        // WeChat.install puts WeChat on the test device, so the tap goes to WeChat instead of
        // giving the no-WeChat tip seen in the Alipay test.
        WeChat.install();
        String phone = AccountSteps.registerByServer("3");
        MainActivity main = AccountSteps.launch();
        AccountSteps.login(main, phone, AccountSteps.PASSWORD);
        Activity profile = AccountSteps.profile(main);
        Screen.click(profile, R.id.rl_associate_account);
        AssociateAccountActivity associate = Screen.next(profile);

        // Cancelled in WeChat: nothing is bound. Granted: its code binds the account.
        Screen.click(associate, R.id.rl_wx);
        // The first reply carries no code and leaves nothing bound. The second carries WX0001, and
        // the account is bound with it.
        WeChat.answer(new SendAuth.Resp(), false);
        assertEquals("未绑定", text(associate, R.id.tv_wx));
        SendAuth.Resp granted = new SendAuth.Resp();
        granted.code = "WX0001";
        Screen.click(associate, R.id.rl_wx);
        WeChat.answer(granted, true);
        assertEquals("绑定成功", AccountSteps.toast());
        associate = Screen.launch(new android.content.Intent(profile, AssociateAccountActivity.class));
        assertEquals("已绑定", text(associate, R.id.tv_wx));
    }
}
