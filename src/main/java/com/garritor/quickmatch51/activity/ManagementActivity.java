/*
 * Presents an invoice settings menu, opened among other places from the settings icon on the
 * invoice service pager. It has rows for invoice information and for the receiving address.
 * initView finds the views and sets the title, and initData wires clicks through setOnClick.
 * processClick starts the chosen screen while this menu stays open beneath it.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;

public class ManagementActivity extends BaseActivity {

  private LinearLayout  backLayout;
  private TextView      titleView;
  private RelativeLayout invoiceInfoManageLayout,receiveAddressManageLayout;


  @Override
  public int getLayoutId() {
    return R.layout.activity_management;
  }

  @Override
  public void initView() {
    backLayout = (LinearLayout) findViewCached(R.id.ll_back);
    titleView = (TextView) findViewCached(R.id.tv_title);
    invoiceInfoManageLayout = (RelativeLayout) findViewCached(R.id.rl_invoice_info_manage);
    receiveAddressManageLayout = (RelativeLayout) findViewCached(R.id.rl_receive_address_manage);
    titleView.setText("发票管理");
  }

  @Override
  public void initData() {
    setOnClick(backLayout);
    setOnClick(invoiceInfoManageLayout);
    setOnClick(receiveAddressManageLayout);

  }

  @Override
  public void processClick(View v) {
    switch (v.getId()) {
      case R.id.ll_back:
        finish();
        break;
      case R.id.rl_invoice_info_manage:
        startActivity(new Intent(this,InvoiceInfoManageActivity.class));
        break;
      case R.id.rl_receive_address_manage:
        // Here the address screen receives "jump_type" set to "2", while InvoiceManageActivity
        // opens the same screen with no extra.
        startActivity(new Intent(activity,InvoiceAddressActivity.class).putExtra("jump_type", "2"));
        break;
    }
  }
}
