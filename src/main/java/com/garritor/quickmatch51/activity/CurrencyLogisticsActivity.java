/*
 * Shows the logistics-coin balance passed in by the starting intent and offers a recharge button.
 * Recharge opens RechargeActivity for a result; when it returns OK with an amount, that amount is
 * added to the local balance and the text is refreshed, so the figure shown is kept in this
 * activity rather than fetched again.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.util.StringUtil;

public class CurrencyLogisticsActivity extends BaseActivity {


    private LinearLayout llBack;
    private TextView tvTitle;
    private TextView tvMyLogisticsMoney;
    private TextView tvRecharge;

    @Override
    public int getLayoutId() {
        return R.layout.activity_currency_logistics;
    }

    /**
     * Starts from the intent extra, 0.00 when the extra is absent, and grows with each recharge
     * that returns OK.
     */
    private double logisticsMoney;

    @Override
    public void initView() {
        llBack = findViewCached(R.id.ll_back);
        tvTitle = findViewCached(R.id.tv_title);
        tvTitle.setText("物流币");
        tvMyLogisticsMoney = findViewCached(R.id.tv_my_logisitics_money);
        tvRecharge = findViewCached(R.id.tv_recharge);

        logisticsMoney = getIntent().getDoubleExtra("logisitics_money", 0.00);

        // The first text is the plain double string, e.g. 12.5 shows "12.5"; later updates go
        // through StringUtil.formatMoney instead.
        tvMyLogisticsMoney.setText(logisticsMoney + "");

    }


    @Override
    public void initData() {
        setOnClick(llBack);
        setOnClick(tvRecharge);
    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_recharge:
                // Request code 10008 links the returned result to the matching check in
                // onActivityResult.
                startActivityForResult(new Intent(activity, RechargeActivity.class)
                        .putExtra("jump_type", "物流币充值"), 10008);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (RESULT_OK == resultCode) {
            if (requestCode == 10008) {
                String rechargeMoney = data.getStringExtra("recharge_money");
                // An empty or missing amount leaves the balance untouched; e.g. balance 20.0 and a
                // returned "30" give 50.0.
                if (StringUtil.isNotEmpty(rechargeMoney)) {
                    logisticsMoney += Double.parseDouble(rechargeMoney);
                    StringUtil.formatMoney(logisticsMoney, tvMyLogisticsMoney);
                }
            }
        }
    }
}
