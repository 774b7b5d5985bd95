/*
 * Tests recharging from a shipper's wallet: the balance and the logistics coin through Alipay's
 * PayTask, the refused and unpaid cases, and WeChat pay. A payment that succeeds in the client
 * does not credit the balance alone: the test posts admin/payNotify for the user, then reads the
 * wallet after going back. PayTask's answer is static, so it is cleared after each test.
 */
package com.garritor.quickmatch51.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.alipay.sdk.app.PayTask;
import com.garritor.quickmatch51.Backend;
import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.WeChat;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

/** Recharging the balance and the logistics coin from the shipper's wallet through the payment stand-ins. */
@RunWith(AppTestRunner.class)
public class RechargeTest {

    /**
     * A test that sets no answer then sees a null answer, which refusedAndUnpaidRecharges expects
     * to end in 支付失败.
     */
    @After
    public void unpaid() {
        PayTask.setAnswer(null, null);
    }

    private static void pay(Activity recharge, String money) {
        Screen.type(recharge, R.id.et_money, money);
        // The amount goes in before the tap, since the tap checks the field.
        Screen.click(recharge, R.id.ll_zhifubaopay);
    }

    @Test
    public void rechargeBalanceAndLogisticsCoinByAlipay() {
        String phone = WalletSteps.register("Shipper");
        Activity wallet = WalletSteps.openWallet(WalletSteps.loginFromStart(phone));
        assertEquals("0.00", WalletSteps.text(wallet, R.id.tv_banlance));
        Activity balance = WalletSteps.open(wallet, R.id.rl_account_balance);

        // Set once; both recharges in the loop consume the same answer.
        PayTask.setAnswer("9000", "");
        for (String money : new String[]{"12.5", "7.25"}) {
            Activity recharge = WalletSteps.open(balance, R.id.tv_recharge);
            pay(recharge, money);
            WalletSteps.assertToast("支付成功");
            WalletSteps.back(recharge, balance);
            // the provider's notify of the paid trade reaches the back end
            Backend.text("POST", "admin/payNotify", "userName", phone);
        }
        // 12.5 + 7.25 = 19.75.
        assertTrue(Screen.text(balance), Screen.text(balance).contains("¥19.75"));

        balance.finish();
        WalletSteps.back(balance, wallet);
        // On the wallet the same sum shows without the sign.
        assertEquals("19.75", WalletSteps.text(wallet, R.id.tv_banlance));

        // the logistics coin, from its own screen
        Activity coin = WalletSteps.open(wallet, R.id.rl_logistics);
        assertEquals("0.0", WalletSteps.text(coin, R.id.tv_my_logisitics_money));
        Activity recharge = WalletSteps.open(coin, R.id.tv_recharge);
        pay(recharge, "20");
        WalletSteps.back(recharge, coin);
        // The coin screen already reads ¥20.00 on return, before this recharge's notify is posted.
        assertEquals("¥20.00", WalletSteps.text(coin, R.id.tv_my_logisitics_money));
        Backend.text("POST", "admin/payNotify", "userName", phone);
        coin.finish();
        WalletSteps.back(coin, wallet);
        // The coin shows with one decimal while the balance keeps two.
        assertEquals("20.0", WalletSteps.text(wallet, R.id.tv_currency_logisitics));
        assertEquals("19.75", WalletSteps.text(wallet, R.id.tv_banlance));
    }

    @Test
    public void refusedAndUnpaidRecharges() {
        String phone = WalletSteps.register("Shipper");
        Activity wallet = WalletSteps.openWallet(WalletSteps.loginFromStart(phone));
        Activity balance = WalletSteps.open(wallet, R.id.rl_account_balance);
        Activity recharge = WalletSteps.open(balance, R.id.tv_recharge);

        // An empty field, then three decimals, are refused.
        pay(recharge, "");
        WalletSteps.assertToast("请输入充值金额");
        pay(recharge, "12.345");
        WalletSteps.assertToast("请输入正确的金额,充值金额只能具体到分");
        Screen.type(recharge, R.id.et_money, "30");
        // WeChat is not installed in this test, so the app toasts tip_wx.
        Screen.click(recharge, R.id.ll_weixinpay);
        WalletSteps.assertToast(recharge.getString(R.string.tip_wx));

        // the Alipay stand-in answers cancelled, UnionPay's control hands back "cancel"
        pay(recharge, "30");
        // With the answer cleared, Alipay reports a failed payment.
        WalletSteps.assertToast("支付失败");
        Screen.click(recharge, R.id.ll_Unionpay);
        // UnionPay's result comes in a platform AlertDialog, read through ShadowAlertDialog.
        AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户取消了支付", shadowOf(result).getMessage().toString());

        // nothing was paid, so no notify comes and the wallet stays empty
        recharge.finish();
        WalletSteps.back(recharge, balance);
        balance.finish();
        WalletSteps.back(balance, wallet);
        // No notify was posted, so the wallet still reads 0.00.
        assertEquals("0.00", WalletSteps.text(wallet, R.id.tv_banlance));

        // a login elsewhere ends this session: the wallet's refresh gets 99999 and sends to login
        WalletSteps.token(phone);
        WalletSteps.resume(wallet);
        WalletSteps.assertToast("未登录,请登录");
        // Besides the toast, the next screen started from the wallet is LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rechargeBalanceByWeChat() throws Exception {
        WeChat.install();
        String phone = WalletSteps.register("Shipper");
        Activity wallet = WalletSteps.openWallet(WalletSteps.loginFromStart(phone));
        Activity balance = WalletSteps.open(wallet, R.id.rl_account_balance);
        Activity recharge = WalletSteps.open(balance, R.id.tv_recharge);

        // cancelled in WeChat, then paid: the screen closes, the notify credits the balance
        Screen.type(recharge, R.id.et_money, "8.5");
        Screen.click(recharge, R.id.ll_weixinpay);
        // Answered as not paid: the toast shows and the screen stays open for a second try.
        WeChat.answer(new PayResp(), false);
        WalletSteps.assertToast("支付失败");
        Screen.click(recharge, R.id.ll_weixinpay);
        // Answered as paid, the screen closes, which back() checks.
        WeChat.answer(new PayResp(), true);
        WalletSteps.back(recharge, balance);
        Backend.text("POST", "admin/payNotify", "userName", phone);
        balance.finish();
        WalletSteps.back(balance, wallet);
        // 8.5 is shown as "8.5".
        assertEquals("8.5", WalletSteps.text(wallet, R.id.tv_banlance));
    }
}
