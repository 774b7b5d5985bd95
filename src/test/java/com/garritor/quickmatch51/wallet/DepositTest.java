/*
 * Tests a driver moving money between balance and deposit. driverWallet registers a driver,
 * credits the balance and opens the wallet; submit types an amount and taps tv_ok. Accepted
 * transfers toast 已提交成功,等待审核 and their effect is read from the wallet after going back, while
 * refusedTransfers walks the screens' checks in the order they fire.
 */
package com.garritor.quickmatch51.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A driver moves money from the balance to the deposit and back. */
@RunWith(AppTestRunner.class)
public class DepositTest {

    /**
     * The balance string goes to the driver top-up; the wallet shows it with one decimal, e.g.
     * "100.0".
     */
    private static Activity driverWallet(String balance) {
        String phone = WalletSteps.register("Driver");
        WalletSteps.paidRecharge(phone, false, balance);
        return WalletSteps.openWallet(WalletSteps.loginFromStart(phone));
    }

    private static void submit(Activity screen, String money) {
        Screen.type(screen, R.id.et_money, money);
        Screen.click(screen, R.id.tv_ok);
    }

    @Test
    public void balanceToDepositAndBack() {
        Activity wallet = driverWallet("100");
        assertEquals("100.0", WalletSteps.text(wallet, R.id.tv_banlance));
        assertEquals("¥0", WalletSteps.text(wallet, R.id.tv_deposit_money));
        Activity deposit = WalletSteps.open(wallet, R.id.rl_deposit);

        Activity in = WalletSteps.open(deposit, R.id.tv_balance_to_deposit);
        // Picking tv_local with no deposit yet shows 1000 still to pay in.
        Screen.click(in, R.id.tv_local);
        assertEquals("提示:您还需要转入1000元", WalletSteps.text(in, R.id.tv_tip1));
        submit(in, "60");
        WalletSteps.assertToast("已提交成功,等待审核");
        WalletSteps.back(in, deposit);

        Activity out = WalletSteps.open(deposit, R.id.tv_deposit_to_balance);
        // After 60 in and 20 out, the deposit is 40 and the balance is 100 − 60 + 20 = 60, as
        // checked below.
        submit(out, "20");
        WalletSteps.assertToast("已提交成功,等待审核");
        WalletSteps.back(out, deposit);

        // Finished by hand because back() asserts the screen is finishing.
        deposit.finish();
        WalletSteps.back(deposit, wallet);
        assertEquals("60.0", WalletSteps.text(wallet, R.id.tv_banlance));
        assertEquals("¥40", WalletSteps.text(wallet, R.id.tv_deposit_money));
    }

    @Test
    public void refusedTransfers() {
        Activity wallet = driverWallet("50");
        Activity deposit = WalletSteps.open(wallet, R.id.rl_deposit);
        // With no deposit yet the tap only toasts; no screen opens.
        Screen.click(deposit, R.id.tv_deposit_to_balance);
        WalletSteps.assertToast("抱歉,目前您没有保证金可转!");

        Activity in = WalletSteps.open(deposit, R.id.tv_balance_to_deposit);
        // The tier check comes before any amount check.
        submit(in, "10");
        WalletSteps.assertToast("您还没有选择保证金类型");
        Screen.click(in, R.id.tv_cross_border);
        submit(in, "");
        WalletSteps.assertToast("请输入转入的金额");
        // 50.01 is above the balance of 50.
        submit(in, "50.01");
        WalletSteps.assertToast("您输入的金额已超出当前金额,请重新输入");
        // a lone "." is no amount
        submit(in, ".");
        // Same toast as an empty field.
        WalletSteps.assertToast("请输入转入的金额");
        // Accepted, so the screen closes and back() can pass.
        submit(in, "30");
        WalletSteps.back(in, deposit);

        // the screen takes the chosen tier (3000) as the new deposit; the back end holds 30
        Activity out = WalletSteps.open(deposit, R.id.tv_deposit_to_balance);
        // beyond int range is beyond the deposit too
        submit(out, "9999999999");
        // Both this and 3001 exceed the 3000 the screen holds; 31 passes the screen's check, but
        // the back end's refusal keeps the screen open.
        WalletSteps.assertToast("您输入的金额已经超出本地保证金,请重新输入");
        submit(out, "3001");
        WalletSteps.assertToast("您输入的金额已经超出本地保证金,请重新输入");
        submit(out, "31");
        assertFalse("the back end refuses more than the deposit", out.isFinishing());
        // 30 empties the deposit: the balance is back to 50 − 30 + 30 = 50 and the deposit to ¥0.
        submit(out, "30");
        WalletSteps.back(out, deposit);

        deposit.finish();
        WalletSteps.back(deposit, wallet);
        assertEquals("50.0", WalletSteps.text(wallet, R.id.tv_banlance));
        assertEquals("¥0", WalletSteps.text(wallet, R.id.tv_deposit_money));
    }
}
