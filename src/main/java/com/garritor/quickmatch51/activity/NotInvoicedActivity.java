/*
 * Shows the activity_not_invoiced layout; its view, data and click hooks are all empty, so this
 * screen binds, loads and handles nothing itself.
 */
package com.garritor.quickmatch51.activity;

import android.view.View;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;

public class NotInvoicedActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_not_invoiced;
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
