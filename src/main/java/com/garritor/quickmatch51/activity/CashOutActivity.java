/*
 * Lets the user withdraw from a balance passed in by the caller, through a WeChat or an Alipay
 * screen. Both buttons check that the balance is not zero and that the typed amount is non-empty,
 * parses as a double and does not exceed the balance. They then start the matching screen with the
 * typed text. When that screen returns RESULT_OK with the amount, onActivityResult subtracts it
 * from balance and clears the input; the back button hands the remaining balance to the caller as
 * its result.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;

public class CashOutActivity extends BaseActivity {
    private TextView titleView;
    private LinearLayout backLayout;
    private TextView wechatView;
    private TextView alipayView;
    private TextView balanceView;
    private EditText moneyInput;
    /**
     * Starts from the "balance" extra, defaulting to 0, and is reduced after each completed
     * withdrawal.
     */
    private double balance;
    /**
     * Holds the raw typed text, which is passed on unchanged rather than the parsed number.
     */
    private String cashOutMoney;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cash_out;
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        titleView.setText("提现");
        wechatView = (TextView) findViewCached(R.id.tv_wechat);
        alipayView = (TextView) findViewCached(R.id.tv_alipay);
        balanceView = (TextView) findViewCached(R.id.tv_balance);
        moneyInput = (EditText) findViewCached(R.id.et_money);
        balance = getIntent().getDoubleExtra("balance", 0);
        // Shown here without the ¥ prefix that onActivityResult adds later.
        balanceView.setText("" + balance);
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
        setOnClick(wechatView);
        setOnClick(alipayView);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                Intent intent = new Intent();
                intent.putExtra("balance", balance);
                // The back button sets RESULT_OK with the current balance so the caller can update
                // its own display after withdrawals.
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_wechat:
                cashOutMoney = moneyInput.getText().toString();
                // An exact zero balance blocks withdrawal before the input is read.
                if (balance != 0) {
                    if (!TextUtils.isEmpty(cashOutMoney)) {
                        // Double.parseDouble throws NumberFormatException for input such as ".",
                        // which the field's decimal inputType still lets through.
                        double cashOut;
                        try {
                            cashOut = Double.parseDouble(cashOutMoney);
                        } catch (NumberFormatException e) {
                            ToastUtil.showToast(activity, "请输入提现金额");
                            return;
                        }
                        // Double.compare returns -1 when balance is smaller: with balance 50.0,
                        // input "80" is rejected, while "50" gives 0 and goes on.
                        if (-1 == Double.compare(balance, cashOut)) {
                            ToastUtil.showToast(activity, "输入的金额超出了当前可提现金额");
                            return;
                        }
                        // Request code 10010 marks the WeChat screen in onActivityResult.
                        startActivityForResult(new Intent(activity, CashOutWechatActivity.class).putExtra("cash_out_money", cashOutMoney), 10010);
                    } else {
                        ToastUtil.showToast(activity, "请输入提现金额");
                    }
                } else {
                    ToastUtil.showToast(activity, "当前没有可提现金额");
                }
                break;
            case R.id.tv_alipay:
                cashOutMoney = moneyInput.getText().toString();
                if (balance != 0) {
                    if (!TextUtils.isEmpty(cashOutMoney)) {
                        double cashOut;
                        try {
                            cashOut = Double.parseDouble(cashOutMoney);
                        } catch (NumberFormatException e) {
                            ToastUtil.showToast(activity, "请输入提现金额");
                            return;
                        }
                        if (-1 == Double.compare(balance, cashOut)) {
                            ToastUtil.showToast(activity, "输入的金额超出了当前可提现金额");
                            return;
                        }
                        // Request code 10011 marks the Alipay screen in onActivityResult.
                        startActivityForResult(new Intent(activity, CashOutAlipayActivity.class).putExtra("cash_out_money", cashOutMoney), 10011);
                    } else {
                        ToastUtil.showToast(activity, "请输入提现金额");
                    }
                } else {
                    ToastUtil.showToast(activity, "当前没有可提现金额");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (10011 == requestCode) {
                String cashOutMoney = data.getStringExtra("cash_out_money");
                if (StringUtil.isNotEmpty(cashOutMoney)) {
                    // The returned amount is parsed without a guard, so the child screen has to
                    // send numeric text.
                    double cashOut = Double.parseDouble(cashOutMoney);
                    // Example: balance 100.0 and a returned "30.5" leave 69.5, shown as ¥69.5.
                    balance = balance - cashOut;//当前的可提现余额
                    balanceView.setText("¥" + balance);
                    // Clearing the input keeps the same amount from being sent again by a second
                    // tap.
                    moneyInput.setText("");
                }
            } else if (10010 == requestCode) {
                String cashOutMoney = data.getStringExtra("cash_out_money");
                if (StringUtil.isNotEmpty(cashOutMoney)) {
                    double cashOut = Double.parseDouble(cashOutMoney);
                    balance = balance - cashOut;//当前的可提现余额
                    balanceView.setText("¥" + balance);
                    moneyInput.setText("");
                }
            }
        }
    }
}
