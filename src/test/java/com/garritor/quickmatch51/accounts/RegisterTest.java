/*
 * Registers a shipper and a driver through the SMS code form and the identity choice. It then
 * checks the refusals the form gives for a taken phone, passwords that differ, a short password, a
 * wrong code and an unknown invite code. The same form is reused across these refusals, so each
 * step changes only the field the last toast named. The next started activity shows where the
 * registration went.
 */
package com.garritor.quickmatch51.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.IdentitySelectActivity;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.activity.MainActivity;
import com.garritor.quickmatch51.activity.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Registering a shipper and a driver with an SMS code (RegisterActivity, IdentitySelectActivity). */
@RunWith(AppTestRunner.class)
public class RegisterTest {

    /** Launcher, "我的", login, register: phone, SMS code, password, identity; then log in as that user. */
    @Test
    public void registersShipperAndDriverWithSmsCode() {
        // Each entry is a role code and a label. The driver's label must appear on the 我的 page
        // after login, and the shipper's must not.
        String[][] users = {{"3", "货主"}, {"1", "个人司机"}};
        for (String[] user : users) {
            MainActivity main = AccountSteps.launch();
            Screen.click(main, R.id.ll_mine);
            LoginActivity login = Screen.next(main);
            Screen.click(login, R.id.tv_register);
            RegisterActivity register = Screen.next(login);

            String phone = AccountSteps.newPhone();
            Screen.type(register, R.id.et_phone, phone);
            Screen.click(register, R.id.tv_sms_code);
            assertEquals("发送成功", AccountSteps.toast());
            Screen.type(register, R.id.et_sms_code, AccountSteps.smsCode(phone));
            Screen.type(register, R.id.et_pwd, AccountSteps.PASSWORD);
            Screen.type(register, R.id.et_confirm_pwd, AccountSteps.PASSWORD);
            Screen.click(register, R.id.tv_next);
            IdentitySelectActivity identity = Screen.next(register);
            // Role code 1 picks the driver identity, and any other code picks the shipper.
            Screen.click(identity, "1".equals(user[0]) ? R.id.tv_driver : R.id.tv_shipper);
            Screen.click(identity, R.id.tv_next);
            assertEquals("注册成功", AccountSteps.toast());
            assertEquals(LoginActivity.class.getName(), shadowOf(identity).getNextStartedActivity().getComponent().getClassName());

            AccountSteps.login(main, phone, AccountSteps.PASSWORD);
            String mine = Screen.text(main);
            assertTrue(mine, mine.contains(phone));
            // For the shipper this asserts that the label is absent, so the check works both ways.
            assertEquals("1".equals(user[0]), mine.contains(user[1]));
        }
    }

    /** The terms page opens from the registration form. */
    @Test
    public void showsTermsAndRefusesBadInput() {
        MainActivity main = AccountSteps.launch();
        Screen.click(main, R.id.ll_mine);
        LoginActivity login = Screen.next(main);
        Screen.click(login, R.id.tv_register);
        RegisterActivity register = Screen.next(login);
        Screen.click(register, R.id.ll_tos);
        // getNextStartedActivity takes the terms intent off Robolectric's queue, so the check at
        // the end sees only activities started later.
        Intent terms = shadowOf(register).getNextStartedActivity();
        assertEquals("服务条款", terms.getStringExtra("web_title"));
        assertEquals(ApiUrls.tosUrl, terms.getStringExtra("web_url"));

        // A phone that is already registered gets no code.
        String taken = AccountSteps.registerByServer("3");
        Screen.type(register, R.id.et_phone, taken);
        Screen.click(register, R.id.tv_sms_code);
        assertEquals("手机号已经注册", AccountSteps.toast());

        String phone = AccountSteps.newPhone();
        Screen.type(register, R.id.et_phone, phone);
        Screen.click(register, R.id.tv_sms_code);
        String code = AccountSteps.smsCode(phone);
        Screen.type(register, R.id.et_pwd, AccountSteps.PASSWORD);
        // Passwords that differ, then a short one, are refused before anything is sent.
        Screen.type(register, R.id.et_confirm_pwd, "other888");
        Screen.type(register, R.id.et_sms_code, code);
        Screen.click(register, R.id.tv_next);
        assertEquals("您两次输入的密码不对,请重新输入", AccountSteps.toast());
        Screen.type(register, R.id.et_pwd, "12345");
        Screen.type(register, R.id.et_confirm_pwd, "12345");
        Screen.click(register, R.id.tv_next);
        assertEquals("您输入的密码长度不对,密码长度不能小于6位,请重新输入", AccountSteps.toast());

        // A wrong SMS code is refused by the server and the field is cleared.
        Screen.type(register, R.id.et_pwd, AccountSteps.PASSWORD);
        Screen.type(register, R.id.et_confirm_pwd, AccountSteps.PASSWORD);
        // A code sure to differ from the real one, chosen the same way as in the reset test:
        // 111111 if the real code is 000000, otherwise 000000.
        Screen.type(register, R.id.et_sms_code, code.equals("000000") ? "111111" : "000000");
        Screen.click(register, R.id.tv_next);
        assertEquals("验证码错误", AccountSteps.toast());
        assertEquals("", ((android.widget.TextView) register.findViewById(R.id.et_sms_code)).getText().toString());

        // An invite code no account has is refused.
        Screen.type(register, R.id.et_sms_code, code);
        // With every other field valid, only the invite code is left to refuse the registration.
        Screen.type(register, R.id.et_invite_code, "NOSUCH");
        Screen.click(register, R.id.tv_next);
        assertEquals("邀请码不正确", AccountSteps.toast());
        Intent next = shadowOf(register).getNextStartedActivity();
        // Passes only if nothing started IdentitySelectActivity: the queue is either empty or
        // holds some other screen.
        assertTrue(next == null || !String.valueOf(next.getComponent()).contains(IdentitySelectActivity.class.getSimpleName()));
    }
}
