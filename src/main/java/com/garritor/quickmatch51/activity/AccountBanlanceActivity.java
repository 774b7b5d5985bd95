/*
 * Shows an account balance given by the caller and opens the recharge and cash-out screens,
 * updating the shown balance from what they return. The balance lives only in the balance field.
 * It is read once from the "balance" extra, then raised by a recharge result or lowered by a
 * cash-out result in onActivityResult. After each change it is shown again with two decimals.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AccountBanlanceActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult uses to tell the two child screens apart.
     */
    private static final int RECHARGE = 10008;
    private static final int CASH_OUT = 10009;

    private TextView titleView, rechargeView, balanceView, cashOutView;
    private LinearLayout backLayout;
    private double balance;

    @Override public int getLayoutId() {
        return R.layout.activity_account_banlance;
    }

    @Override public void initView() {
        titleView = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        titleView.setText("账户余额");
        rechargeView = (TextView) findViewCached(R.id.tv_recharge);
        balanceView = (TextView) findViewCached(R.id.tv_my_balance);
        cashOutView = (TextView) findViewCached(R.id.tv_cash_out);
        // Defaults to 0 when the extra is absent. This first display uses plain string
        // concatenation, so unlike later updates it is not forced to two decimals.
        balance = getIntent().getDoubleExtra("balance", 0);
        balanceView.setText("¥" + balance);
    }

    @Override public void initData() {
        setOnClick(backLayout);
        setOnClick(rechargeView);
        setOnClick(cashOutView);
    }

    @Override public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_recharge:
                startActivityForResult(new Intent(activity, RechargeActivity.class), RECHARGE);
                break;
            case R.id.tv_cash_out:
                // Cash-out opens only for a nonzero balance, and the current balance is passed on
                // under "balance".
                if (balance != 0) {
                    startActivityForResult(new Intent(activity, CashOutActivity2.class).putExtra("balance", balance),
                            CASH_OUT);
                } else {
                    ToastUtil.showToast(activity, "抱歉,当前您没有余额可以提现!");
                }
                break;
            default:
                break;
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Locale.US makes the decimal separator a dot, which the indexOf(".") checks below rely
        // on.
        DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
        // A cancelled result leaves the balance as it is.
        if (resultCode == RESULT_OK) {
            if (RECHARGE == requestCode) {
                String rechargeMoney = data.getStringExtra("recharge_money");
                if (StringUtil.isNotEmpty(rechargeMoney)) {
                    // The recharge amount comes back as a string, e.g. a balance of 10.5 plus "20"
                    // gives 30.5, shown as ¥30.50.
                    balance += Double.parseDouble(rechargeMoney);
                    String s = df.format(balance);
                    // "#.00" drops the leading zero for values below 1
                    if (s.substring(0, s.indexOf(".")).length() < 1) {
                        balanceView.setText("¥0" + s);
                    } else {
                        balanceView.setText("¥" + s);
                    }
                }
            } else if (CASH_OUT == requestCode) {
                // The cash-out amount comes back as a double and defaults to 0. E.g. 1.0 minus 0.5
                // gives 0.5, which "#.00" formats as ".50", so the branch below adds the zero back
                // to show ¥0.50.
                double cashOutMoney = data.getDoubleExtra("cash_out_money", 0);
                balance -= cashOutMoney;
                String s = df.format(balance);
                if (s.substring(0, s.indexOf(".")).length() < 1) {
                    balanceView.setText("¥0" + s);
                } else {
                    balanceView.setText("¥" + s);
                }
            }
        }
    }
}
