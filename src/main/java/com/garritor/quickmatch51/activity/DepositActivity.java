/*
 * Shows the user's deposit and lets them move money between the account balance and the deposit.
 * deposit (a whole number) and balance come from the starting intent; each transfer button opens
 * its own screen for a result, and only when the amount it draws from is nonzero. On return, the
 * child screen's deposit value replaces the one shown.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.util.ToastUtil;

public class DepositActivity extends BaseActivity {

    private TextView tvTitle;
    private LinearLayout llBack;
    private TextView tvDeposit;
    private TextView tvBalanceToDeposit;
    private TextView tvDepositToBalance;
    /**
     * Whole numbers only; it is passed on to both transfer screens and replaced by whatever they
     * return.
     */
    private int deposit;//保证金
    private double balance;//余额

    @Override
    public int getLayoutId() {
        return R.layout.activity_deposit;
    }

    @Override
    public void initView() {

        tvTitle = findViewCached(R.id.tv_title);
        llBack = findViewCached(R.id.ll_back);
        tvTitle.setText("保证金");
        tvDeposit = findViewCached(R.id.tv_deposit);
        tvBalanceToDeposit = findViewCached(R.id.tv_balance_to_deposit);
        tvDepositToBalance = findViewCached(R.id.tv_deposit_to_balance);

        deposit = getIntent().getIntExtra("deposit", 0);
        balance = getIntent().getDoubleExtra("balance", 0);

        tvDeposit.setText("¥" + deposit);
    }

    @Override
    public void initData() {

        setOnClick(llBack);
        setOnClick(tvBalanceToDeposit);
        setOnClick(tvDepositToBalance);

    }

    @Override
    public void processClick(View view) {

        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_balance_to_deposit:
                // A zero balance shows a toast instead of opening the transfer; any nonzero value,
                // negative included, goes through.
                if (0 != balance)
                    startActivityForResult(new Intent(activity, BanlanceToDepositActivity.class).putExtra("deposit", deposit).putExtra("balance", balance), 10004);
                else
                    ToastUtil.showToast(activity, "抱歉,目前您没有余额可转!");
                break;
            case R.id.tv_deposit_to_balance:
                // Same guard for the reverse direction: a zero deposit shows a toast and nothing
                // is opened.
                if (0 != deposit)
                    startActivityForResult(new Intent(activity, DepositToBanlanceActivity.class).putExtra("deposit", deposit), 10005);
                else
                    ToastUtil.showToast(activity, "抱歉,目前您没有保证金可转!");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both request codes are handled the same way: the returned deposit replaces the old one,
        // 0 if the extra is missing. A result other than OK keeps the old figure.
        if (resultCode == RESULT_OK) {
            if (10004 == requestCode) {
                deposit = data.getIntExtra("deposit", 0);
                tvDeposit.setText("¥" + deposit);
            } else if (10005 == requestCode) {
                deposit = data.getIntExtra("deposit", 0);
                tvDeposit.setText("¥" + deposit);
            }
        }
    }
}
