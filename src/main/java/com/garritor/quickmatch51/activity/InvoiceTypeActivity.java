/*
 * Lets the user choose how an invoice is sent, by post or by email. Each row opens its own screen,
 * and this one stays on the back stack. Views are found in initView, listeners are attached in
 * initData, and processClick picks the target by view id.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;

public class InvoiceTypeActivity extends BaseActivity {
  private RelativeLayout emailLayout;
  private RelativeLayout addressLayout;
  private LinearLayout   backLayout;
  private TextView       titleView;

  @Override
  public int getLayoutId() {
    return R.layout.activity_invoice_type;
  }

  @Override
  public void initView() {
    addressLayout = (RelativeLayout) findViewById(R.id.rl_post_address);
    emailLayout = (RelativeLayout) findViewById(R.id.rl_post_email);
    backLayout = (LinearLayout) findViewById(R.id.ll_back);
    titleView = (TextView) findViewById(R.id.tv_title);
    titleView.setText("发票寄送类型选择");

  }

  @Override
  public void initData() {
    // The title is registered as well, but its id matches no case in processClick, so a tap on it
    // does nothing.
    titleView.setOnClickListener(this);
    backLayout.setOnClickListener(this);
    addressLayout.setOnClickListener(this);
    emailLayout.setOnClickListener(this);
  }

  @Override
  public void processClick(View v) {
    switch (v.getId()) {
      case R.id.ll_back:
        finish();
        break;
      case R.id.rl_post_address:
        startActivity(new Intent(activity, MotifyOrAddActivity.class));
        break;
      case R.id.rl_post_email:
        startActivity(new Intent(activity, EmailAddressActivity.class));
        break;
    }
  }
}
