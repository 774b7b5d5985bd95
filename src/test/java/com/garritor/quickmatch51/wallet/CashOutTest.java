/*
 * Drives the cash-out screen end to end: each test registers an account through the back end,
 * credits its balance with a paid recharge, logs in from the launcher and walks wallet, balance
 * and cash-out screens with WalletSteps. bindAlipayAndCashOut binds Alipay through AuthTask and
 * withdraws twice, the second time through 全部提现. refusedCashOuts covers refused bindings and the
 * screen's amount checks. bindWeChatAndCashOut binds through WeChat's auth response and withdraws.
 * Balances are read after back() hands results up the chain and resumes the earlier screen, and
 * AuthTask's answer is static, so it is cleared after each test.
 */
package com.garritor.quickmatch51.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.alipay.sdk.app.AuthTask;
import com.garritor.quickmatch51.Backend;
import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.WeChat;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

/** Cash out from the balance to a bound Alipay account. */
@RunWith(AppTestRunner.class)
public class CashOutTest {

    /**
     * Clearing the answer means a test that sets none starts from the null answer, which
     * refusedCashOuts expects to end in 授权失败authCode:null.
     */
    @After
    public void cancelled() {
        AuthTask.setAnswer(null, null);
    }

    /** Enters the amount (or taps 全部提现 when null) and taps 支付宝. */
    private static void alipay(Activity cashOut, String money) {
        // With null the screen fills the field with the whole balance itself (later read back as
        // "30.00"); an empty string instead types nothing and reaches the empty-amount check.
        if (money == null) {
            Screen.click(cashOut, R.id.tv_all_cash_out);
        } else {
            Screen.type(cashOut, R.id.et_money, money);
        }
        // The tap checks whatever the field holds at that moment, so the amount has to be in place
        // first.
        Screen.click(cashOut, R.id.tv_alipay);
    }

    @Test
    public void bindAlipayAndCashOut() {
        // A shipper credited through the shipper top-up with 50, which the cash-out screen shows
        // as ¥50.00.
        String phone = WalletSteps.register("Shipper");
        WalletSteps.paidRecharge(phone, true, "50");
        Activity wallet = WalletSteps.openWallet(WalletSteps.loginFromStart(phone));
        Activity balance = WalletSteps.open(wallet, R.id.rl_account_balance);
        Activity cashOut = WalletSteps.open(balance, R.id.tv_cash_out);
        assertEquals("¥50.00", WalletSteps.text(cashOut, R.id.tv_balance));

        // not bound yet: 是否绑定 -> 是 -> the Alipay sign-in (the test lets it succeed) binds the account
        alipay(cashOut, "20");
        // The answer is set before 是 is tapped, because that tap starts the sign-in that reads it.
        AuthTask.setAnswer("9000", "success=true&result_code=200&auth_code=A1&user_id=2088000000000001");
        WalletSteps.tapDialog(DialogInterface.BUTTON_POSITIVE);
        WalletSteps.assertToast("绑定成功");

        // two quick taps before the bind check answers: the button is off while it runs, one withdrawal
        Screen.type(cashOut, R.id.et_money, "20");
        // performClick skips Screen's settling, so both taps land before the bind check answers;
        // the loop stops once the button reports disabled, so there are at most two clicks.
        View tap = cashOut.findViewById(R.id.tv_alipay);
        for (int i = 0; i < 2 && tap.isEnabled(); i++) {
            tap.performClick();
        }
        // Lets the pending bind check and withdrawal finish before the started screens are read.
        Screen.settle();
        // openStarted takes the first started screen; the loop below drains the rest and fails if
        // any of them is the success screen again, which would mean a second withdrawal.
        Activity success = WalletSteps.openStarted(cashOut);
        assertTrue(Screen.text(success), Screen.text(success).contains("支付宝\n¥20.00"));
        for (Intent started; (started = shadowOf(cashOut).getNextStartedActivity()) != null; ) {
            assertNotEquals("a second withdrawal succeeded", success.getComponentName(), started.getComponent());
        }
        Screen.click(success, R.id.tv_back);
        WalletSteps.back(success, cashOut);
        WalletSteps.back(cashOut, balance);
        // 50 − 20 = 30, read after resume refreshes the balance screen.
        assertEquals("¥30.00", WalletSteps.text(balance, R.id.tv_my_balance));

        // the rest, by 全部提现
        cashOut = WalletSteps.open(balance, R.id.tv_cash_out);
        alipay(cashOut, null);
        // 全部提现 writes the whole balance without the currency sign.
        assertEquals("30.00", WalletSteps.text(cashOut, R.id.et_money));
        success = WalletSteps.openStarted(cashOut);
        Screen.click(success, R.id.ll_back);
        WalletSteps.back(success, cashOut);
        WalletSteps.back(cashOut, balance);
        // With nothing left, the tap shows a toast instead of opening the cash-out screen.
        Screen.click(balance, R.id.tv_cash_out);
        WalletSteps.assertToast("抱歉,当前您没有余额可以提现!");

        // Finished by hand because back() asserts the screen is already finishing.
        balance.finish();
        WalletSteps.back(balance, wallet);
        assertEquals("0.00", WalletSteps.text(wallet, R.id.tv_banlance));
    }

    @Test
    public void refusedCashOuts() {
        // A driver credited with 5 through the driver top-up.
        String phone = WalletSteps.register("Driver");
        WalletSteps.paidRecharge(phone, false, "5");
        Activity wallet = WalletSteps.openWallet(WalletSteps.loginFromStart(phone));
        Activity balance = WalletSteps.open(wallet, R.id.rl_account_balance);
        Activity cashOut = WalletSteps.open(balance, R.id.tv_cash_out);

        // binding refused: the Alipay sign-in stand-in answers cancelled, WeChat is not installed
        alipay(cashOut, "2");
        // No AuthTask answer was set, so the sign-in comes back without an auth code.
        WalletSteps.tapDialog(DialogInterface.BUTTON_POSITIVE);
        WalletSteps.assertToast("授权失败authCode:null");
        // WeChat.install() is not called in this test, so after 是 the app toasts tip_wx.
        Screen.click(cashOut, R.id.tv_wechat);
        WalletSteps.tapDialog(DialogInterface.BUTTON_POSITIVE);
        WalletSteps.assertToast(cashOut.getString(R.string.tip_wx));

        // bound (as the app binds it), the amount is checked
        Backend.text("GET", "myPocket/AliPayBinding?token=" + WalletSteps.currentToken() + "&userId=2088000000000002");
        // Each amount fails one check: empty; 5.01 is above the balance of 5; 0.99 is under the 1
        // yuan minimum; a lone "." and 1.234 (three decimals) are not amounts to the cent.
        alipay(cashOut, "");
        WalletSteps.assertToast("请输入提现金额");
        alipay(cashOut, "5.01");
        WalletSteps.assertToast("输入的金额超出了当前可提现金额");
        alipay(cashOut, "0.99");
        WalletSteps.assertToast("提现的金额不能小于1元");
        alipay(cashOut, ".");
        WalletSteps.assertToast("请输入正确的金额,提现金额只能具体到分");
        alipay(cashOut, "1.234");
        WalletSteps.assertToast("请输入正确的金额,提现金额只能具体到分");

        Screen.click(cashOut, R.id.ll_back);
        WalletSteps.back(cashOut, balance);
        balance.finish();
        WalletSteps.back(balance, wallet);
        // No withdrawal went through, so the driver's wallet still shows 5, formatted as "5.0".
        assertEquals("5.0", WalletSteps.text(wallet, R.id.tv_banlance));
    }

    @Test
    public void bindWeChatAndCashOut() throws Exception {
        // Makes the app see WeChat as installed, so 是 leads to WeChat's sign-in instead of the
        // tip_wx toast.
        WeChat.install();
        String phone = WalletSteps.register("Driver");
        WalletSteps.paidRecharge(phone, false, "40");
        Activity wallet = WalletSteps.openWallet(WalletSteps.loginFromStart(phone));
        Activity balance = WalletSteps.open(wallet, R.id.rl_account_balance);
        Activity cashOut = WalletSteps.open(balance, R.id.tv_cash_out);

        // not bound: 是否绑定 -> 是 -> WeChat's sign-in, cancelled (still not bound, so asked again), then granted
        Screen.type(cashOut, R.id.et_money, "15");
        Screen.click(cashOut, R.id.tv_wechat);
        WalletSteps.tapDialog(DialogInterface.BUTTON_POSITIVE);
        // A response with no code, answered as not granted, leaves the account unbound.
        WeChat.answer(new SendAuth.Resp(), false);
        Screen.click(cashOut, R.id.tv_wechat);
        WalletSteps.tapDialog(DialogInterface.BUTTON_POSITIVE);
        SendAuth.Resp granted = new SendAuth.Resp();
        // The code only has to be present; answered as granted, it binds the account.
        granted.code = "WX0002";
        WeChat.answer(granted, true);
        WalletSteps.assertToast("绑定成功");

        // Now bound, the tap goes straight to withdrawing the 15 still in the field.
        Screen.click(cashOut, R.id.tv_wechat);
        Activity success = WalletSteps.openStarted(cashOut);
        assertTrue(Screen.text(success), Screen.text(success).contains("微信\n¥15.00"));
        Screen.click(success, R.id.tv_back);
        WalletSteps.back(success, cashOut);
        WalletSteps.back(cashOut, balance);
        // 40 − 15 = 25.
        assertEquals("¥25.00", WalletSteps.text(balance, R.id.tv_my_balance));
    }
}
