/*
 * Shows an invoice management menu with a back control and two rows, one for invoice information
 * and one for invoice addresses. initView finds the views and sets the title, initData makes this
 * activity the click listener for each, and processClick routes by view id. Both forward rows
 * finish this screen after starting the next one, so returning from either skips this menu.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;

public class InvoiceManageActivity extends BaseActivity {
  private LinearLayout  backLayout;
  private TextView      titleView;
  private RelativeLayout invoiceInfoLayout,invoiceAddressLayout;



  @Override
  public int getLayoutId() {
    return R.layout.activity_invoice_manage;

  }

  @Override
  public void initView() {
    backLayout = (LinearLayout) findViewById(R.id.ll_back);
    titleView = (TextView) findViewById(R.id.tv_title);
    invoiceAddressLayout = (RelativeLayout) findViewById(R.id.rl_invoice_address);
    invoiceInfoLayout = (RelativeLayout) findViewById(R.id.rl_invoice_info);
    titleView.setText("发票管理");
  }

  @Override
  public void initData() {
    // Must run after initView, because the layout fields stay null until the views are found
    // there.
    backLayout.setOnClickListener(this);
    invoiceInfoLayout.setOnClickListener(this);
    invoiceAddressLayout.setOnClickListener(this);
  }

  @Override
  public void processClick(View v) {
    switch (v.getId()) {
      case R.id.ll_back:
        finish();
        break;
      case R.id.rl_invoice_address:
        startActivity(new Intent(this,InvoiceAddressActivity.class));
        finish();
        break;
      case R.id.rl_invoice_info:
        startActivity(new Intent(this, InvoiceInfoManageActivity.class));
        finish();
        break;
    }
  }
}
