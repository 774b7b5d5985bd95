/*
 * Builds a wallet history through the back end: two paid recharges, an Alipay binding and a
 * withdrawal. It then opens the account details from the wallet and checks that the income tab
 * lists only the recharges and the expense tab only the withdrawal.
 */
package com.garritor.quickmatch51.wallet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.garritor.quickmatch51.Backend;
import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The account details list what the balance went through: income and expense tabs. */
@RunWith(AppTestRunner.class)
public class AccountDetailTest {

    @Test
    public void incomeAndExpenseTabs() {
        String phone = WalletSteps.register("Shipper");
        WalletSteps.paidRecharge(phone, true, "30");
        WalletSteps.paidRecharge(phone, true, "5.5");
        String token = WalletSteps.token(phone);
        // The binding comes before the withdrawal, which the expense tab then shows as 提现到支付宝.
        Backend.text("GET", "myPocket/AliPayBinding?token=" + token + "&userId=2088000000000003");
        Backend.text("POST", "myPocket/withdraw", "token", token, "amount", "1000", "payType", "2");

        Activity wallet = WalletSteps.openWallet(WalletSteps.loginFromStart(phone));
        Activity details = WalletSteps.open(wallet, R.id.rl_account_detail);
        String income = Screen.text(details);
        // Amounts show two decimals, so the recharge of "5.5" appears as +¥5.50.
        assertTrue(income, income.contains("余额充值\n+¥5.50") && income.contains("余额充值\n+¥30.00"));
        assertFalse(income, income.contains("提现"));

        Screen.click(details, R.id.rl_expense);
        String expense = Screen.text(details);
        // The withdrawal sent as amount "1000" is expected to show as -¥10.00.
        assertTrue(expense, expense.contains("提现到支付宝\n-¥10.00"));
        assertFalse(expense, expense.contains("余额充值"));
    }
}
