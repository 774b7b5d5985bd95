/*
 * Displays a static invoice service page whose only interaction is the back control, which
 * finishes the activity. The title is set in initView, and the listener is attached in initData
 * once the view has been found.
 */
package com.garritor.quickmatch51.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;

public class InvoiceServiceActivity extends BaseActivity {
  private TextView      titleView;
  private LinearLayout backLayout;

  @Override
  public int getLayoutId() {
    return R.layout.activity_invoice_service;
  }

  @Override
  public void initView() {
    titleView = (TextView) findViewCached(R.id.tv_title);
    backLayout = (LinearLayout) findViewCached(R.id.ll_back);
    titleView.setText("发票服务");
  }

  @Override
  public void initData() {
    backLayout.setOnClickListener(this);
  }

  @Override
  public void processClick(View v) {
    switch (v.getId()) {
      case R.id.ll_back:
        finish();
        break;
    }
  }
}
