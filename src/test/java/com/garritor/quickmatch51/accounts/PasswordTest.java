package com.garritor.quickmatch51.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.ChangeBoundPhoneActivity;
import com.garritor.quickmatch51.activity.ChangePasswordActivity;
import com.garritor.quickmatch51.activity.DriverUserInfoActivity2;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.activity.MainActivity;
import com.garritor.quickmatch51.activity.ResetPasswordActivity;
import com.garritor.quickmatch51.activity.ShipperUserInfoActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A forgotten password reset by SMS code, a password change and a new bound phone. */
@RunWith(AppTestRunner.class)
public class PasswordTest {

    private static String loginCode(String phone, String password) {
        return AccountSteps.call("GET", "login", "userName", phone, "userPass", password).optString("code");
    }

    @Test
    public void resetsForgottenPasswordWithSmsCode() {
        String[] phones = {AccountSteps.registerByServer("3"), AccountSteps.registerByServer("1")};
        for (String phone : phones) {
            MainActivity main = AccountSteps.launch();
            Screen.click(main, R.id.ll_mine);
            LoginActivity login = Screen.next(main);
            Screen.click(login, R.id.tv_find_pwd);
            ChangePasswordActivity reset = Screen.next(login);
            Screen.type(reset, R.id.et_phone, phone);
            Screen.click(reset, R.id.tv_sms_code);
            assertEquals("发送成功", AccountSteps.toast());
            Screen.type(reset, R.id.et_sms_code, AccountSteps.smsCode(phone));
            Screen.type(reset, R.id.et_new_password, "newpass66");
            Screen.type(reset, R.id.et_confirm_password, "newpass66");
            Screen.click(reset, R.id.tv_ok);
            assertEquals("修改成功", AccountSteps.toast());
            assertTrue(reset.isFinishing());
            AccountSteps.login(main, phone, "newpass66");
            assertTrue(Screen.text(main).contains(phone));
            assertEquals("0001", loginCode(phone, AccountSteps.PASSWORD));
        }
    }

    @Test
    public void refusesResetWithUnknownPhoneShortPasswordOrWrongCode() {
        String phone = AccountSteps.registerByServer("3");
        MainActivity main = AccountSteps.launch();
        Screen.click(main, R.id.ll_mine);
        LoginActivity login = Screen.next(main);
        Screen.click(login, R.id.tv_find_pwd);
        ChangePasswordActivity reset = Screen.next(login);
        Screen.type(reset, R.id.et_phone, AccountSteps.newPhone());
        Screen.click(reset, R.id.tv_sms_code);
        assertEquals("发送失败", AccountSteps.toast());

        Screen.type(reset, R.id.et_phone, phone);
        Screen.click(reset, R.id.tv_sms_code);
        String code = AccountSteps.smsCode(phone);
        Screen.type(reset, R.id.et_sms_code, code);
        Screen.type(reset, R.id.et_new_password, "12345");
        Screen.type(reset, R.id.et_confirm_password, "12345");
        Screen.click(reset, R.id.tv_ok);
        assertEquals("新密码长度不正确", AccountSteps.toast());
        Screen.type(reset, R.id.et_sms_code, code.equals("000000") ? "111111" : "000000");
        Screen.type(reset, R.id.et_new_password, "newpass66");
        Screen.type(reset, R.id.et_confirm_password, "newpass66");
        Screen.click(reset, R.id.tv_ok);
        assertEquals("修改失败", AccountSteps.toast());
        assertEquals("0000", loginCode(phone, AccountSteps.PASSWORD));
    }

    @Test
    public void changesPasswordAndBoundPhone() {
        String[][] users = {{AccountSteps.registerByServer("3"), "3"}, {AccountSteps.registerByServer("1"), "1"}};
        for (String[] user : users) {
            MainActivity main = AccountSteps.launch();
            AccountSteps.login(main, user[0], AccountSteps.PASSWORD);
            android.app.Activity profile = AccountSteps.profile(main);
            assertEquals("3".equals(user[1]) ? ShipperUserInfoActivity2.class : DriverUserInfoActivity2.class, profile.getClass());

            Screen.click(profile, R.id.rl_password);
            ResetPasswordActivity change = Screen.next(profile);
            Screen.type(change, R.id.et_current_password, "not-mine");
            Screen.type(change, R.id.et_new_password, "changed77");
            Screen.type(change, R.id.et_confirm_password, "changed77");
            Screen.click(change, R.id.tv_ok);
            assertEquals("修改失败", AccountSteps.toast());
            Screen.type(change, R.id.et_current_password, AccountSteps.PASSWORD);
            Screen.click(change, R.id.tv_ok);
            assertEquals("修改成功", AccountSteps.toast());
            assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());

            Screen.click(profile, R.id.rl_binding_phone);
            AccountSteps.Child<ChangeBoundPhoneActivity> bind = new AccountSteps.Child<>(profile);
            // A phone another account uses gets no code.
            Screen.type(bind.activity, R.id.et_phone, AccountSteps.registerByServer("3"));
            Screen.click(bind.activity, R.id.tv_sms_code);
            assertEquals("发送失败", AccountSteps.toast());
            String phone = AccountSteps.newPhone();
            Screen.type(bind.activity, R.id.et_phone, phone);
            Screen.click(bind.activity, R.id.tv_sms_code);
            Screen.type(bind.activity, R.id.et_sms_code, AccountSteps.smsCode(phone));
            Screen.click(bind.activity, R.id.tv_ok);
            assertEquals("绑定成功", AccountSteps.toast());
            bind.returnResult();
            assertEquals(phone, ((TextView) profile.findViewById(R.id.tv_phone)).getText().toString());
            // Logging in elsewhere (which ends this session) takes the new phone and password.
            assertEquals("0000", loginCode(phone, "changed77"));
            assertEquals("0001", loginCode(user[0], "changed77"));
        }
    }
}
