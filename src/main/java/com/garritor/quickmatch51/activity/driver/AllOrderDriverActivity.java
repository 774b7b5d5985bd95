/*
 * Shows the driver's orders as five tabs in a ViewPager, with a PagerSlidingTabStrip bound to that
 * pager. initView looks up the views, installs an OrderPagerAdapter built from titles, binds the
 * strip, and then calls logout to jump to a requested tab. onNewIntent stores the new intent and
 * repeats that jump when the running activity receives another intent. initData wires the back
 * layout, so processClick finishes the activity.
 */
package com.garritor.quickmatch51.activity.driver;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter2.OrderPagerAdapter;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.view.PagerSlidingTabStrip;

public class AllOrderDriverActivity extends BaseActivity {

    private int currentPosition;

    private ViewPager pager;

    private PagerSlidingTabStrip tabStrip;//顶部导航

    /**
     * The order of these labels fixes the page indices that the "position" extra selects: 0 is
     * "全部" and 4 is "退款".
     */
    private String[] titles = {"全部", "待送达", "待收款", "待评价", "退款"};

    private TextView titleView;

    private LinearLayout backLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_order;
    }

    @Override
    public void initView() {
        titleView = findViewCached(R.id.tv_title);
        backLayout = findViewCached(R.id.ll_back);
        pager = findViewCached(R.id.viewPager);
        tabStrip = findViewCached(R.id.tabs);

        titleView.setText("全部订单");
        pager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager(), titles));
        tabStrip.setViewPager(pager);

        // Runs after the adapter is set, so setCurrentItem has pages to move to.
        logout();
    }

    // Switches to the tab passed as the "position" extra, if any
    private void logout() {
        currentPosition = getIntent().getIntExtra("position", -1);
        if (currentPosition != -1)
            pager.setCurrentItem(currentPosition);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        logout();
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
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
