/*
 * Invoice menu screen: it sets the title and turns three rows into links to the not-invoiced list,
 * the invoicing instructions and the invoice service screen, plus a back button. tvInvoiced and
 * tvCanAlsoInvoice are looked up, but nothing in this class writes to them.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;

public class MyInvoiceActivity extends BaseActivity {
    private TextView tvInvoiced;
    private TextView tvCanAlsoInvoice;
    private TextView tvTitle;
    private RelativeLayout rlNotInvoiced;
    private RelativeLayout rlInvoicingInstruction;
    private RelativeLayout rlInvoice;
    private LinearLayout backLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_invoice;
    }

    @Override
    public void initView() {
        tvTitle = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        tvInvoiced = (TextView) findViewCached(R.id.tv_invoiced);
        tvCanAlsoInvoice = (TextView) findViewCached(R.id.tv_can_also_invoice);
        rlNotInvoiced = (RelativeLayout) findViewCached(R.id.rl_not_invoiced);
        rlInvoicingInstruction = (RelativeLayout) findViewCached(R.id.rl_invoicing_instruction);
        rlInvoice = (RelativeLayout) findViewCached(R.id.rl_invoice);
        tvTitle.setText("我的发票");
    }

    @Override
    public void initData() {
        // Registers the activity itself as the click listener for each row. processClick below
        // matches on exactly these four view ids.
        rlNotInvoiced.setOnClickListener(this);
        rlInvoicingInstruction.setOnClickListener(this);
        rlInvoice.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    @Override
    public void processClick(View v) {
        // Each row opens its screen with no extras. Ids not listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_not_invoiced:
                startActivity(new Intent(activity, NotInvoicedActivity.class));
                break;
            case R.id.rl_invoicing_instruction:
                startActivity(new Intent(activity, InvoicingInstructionActivity.class));
                break;
            case R.id.rl_invoice:
                startActivity(new Intent(activity, InvoiceServiceActivity.class));
                break;
        }
    }
}
