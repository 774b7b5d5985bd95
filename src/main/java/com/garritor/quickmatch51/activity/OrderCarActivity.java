/*
 * Shows a tabbed pager with five titled pages. initView builds an OrderPagerAdapter from the
 * fragment manager and tabTitles, sets it on the ViewPager and then binds the PagerSlidingTabStrip
 * to that pager. The page-change listener handed to the strip has empty methods, so switching tabs
 * triggers no work here. The back area is wired in initData and finishes the activity.
 */
package com.garritor.quickmatch51.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.OrderPagerAdapter;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.view.PagerSlidingTabStrip;

/**
 * 功能：预约配车
 */
public class OrderCarActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView titleView;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * These titles are handed to OrderPagerAdapter in this order.
     */
    private String[] tabTitles = new String[]{"预约配车", "我的预约", "被预约订单", "待同意订单", "退款"};

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_car;
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        viewPager = (ViewPager) findViewCached(R.id.viewPager);
        tabStrip = (PagerSlidingTabStrip) findViewCached(R.id.tabs);
        titleView.setText("预约配车");
        // The adapter is set on the pager before setViewPager, so the strip is bound to a pager
        // that already has its pages.
        OrderPagerAdapter orderPagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), tabTitles);
        viewPager.setAdapter(orderPagerAdapter);
        tabStrip.setViewPager(viewPager);
        // All three callbacks are empty; page changes do nothing beyond what the pager and strip
        // do themselves.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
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
            default:
                break;

        }

    }
}
