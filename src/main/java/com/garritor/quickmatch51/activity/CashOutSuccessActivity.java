/*
 * Shows a completed withdrawal, with the amount and method taken from the cash_out_money and
 * pay_type extras. Both back controls return the amount as RESULT_OK; CashOutActivity2 starts this
 * screen for request 10013 and deducts that amount when it comes back.
 */
package com.garritor.quickmatch51.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.base.BaseActivity;

public class CashOutSuccessActivity extends BaseActivity {

    private TextView titleView;

    private LinearLayout backLayout;

    /**
     * 提现方式
     */
    private TextView methodView;

    /**
     * 提现金额
     */
    private TextView moneyView;

    /**
     * 返回
     */
    private TextView backView;

    /**
     * 提现的金额
     */
    private double cashOutMoney;

    @Override
    public int getLayoutId() {
        return R.layout.activity_cash_out_success;
    }


    @Override
    public void initView() {
        Intent intent = getIntent();
        this.cashOutMoney = intent.getDoubleExtra("cash_out_money", 0);
        // 1 shows WeChat and 2 Alipay. A missing extra gives -1, which leaves the method text as
        // the layout defines it.
        int payType = intent.getIntExtra("pay_type", -1);

        this.titleView = findViewCached(R.id.tv_title);
        this.backLayout = findViewCached(R.id.ll_back);
        this.titleView.setText("提现成功");

        this.methodView = findViewCached(R.id.tv_cash_out_method);
        this.moneyView = findViewCached(R.id.tv_cash_out_money);
        this.backView = findViewCached(R.id.tv_back);

        // Zero, which is also the default for a missing extra, is written directly as ¥0.00
        // instead of going through formatMoney.
        if (this.cashOutMoney != 0) {
            StringUtil.formatMoney(this.cashOutMoney, this.moneyView);
        } else {
            this.moneyView.setText("¥0.00");
        }

        if (payType == 1) {
            this.methodView.setText("微信");
        } else if (payType == 2) {
            this.methodView.setText("支付宝");
        }
    }

    @Override
    public void initData() {

        setOnClick(this.backLayout);
        setOnClick(this.backView);
    }

    @Override
    public void processClick(View view) {
        // Both the title back area and the bottom button return the same result, so the caller
        // receives the amount from either.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ll_back:
                intent.putExtra("cash_out_money", this.cashOutMoney);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.tv_back:
                intent.putExtra("cash_out_money", this.cashOutMoney);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

}
