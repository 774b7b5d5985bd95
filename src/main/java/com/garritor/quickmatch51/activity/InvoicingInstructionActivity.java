/*
 * Shows a fixed instruction layout. The view, data and click hooks are empty, so the screen does
 * nothing beyond displaying it.
 */
package com.garritor.quickmatch51.activity;

import android.view.View;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;

public class InvoicingInstructionActivity extends BaseActivity {
  @Override
  public int getLayoutId() {
    return R.layout.activity_invoicing_instruction;
  }

  @Override
  public void initView() {

  }

  @Override
  public void initData() {

  }

  @Override
  public void processClick(View v) {

  }
}
