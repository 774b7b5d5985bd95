/*
 * A BaseActivity whose hooks are all empty: it only inflates activity_base_place_holder and sends
 * no requests of its own.
 */
package com.garritor.quickmatch51.base;

import android.view.View;

import com.garritor.quickmatch51.R;

/**
 * 占位用
 */
public class BasePlaceHolderActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_place_holder;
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
