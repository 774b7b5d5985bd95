/*
 * Shows three appointment-delivery tabs in a ViewPager with a PagerSlidingTabStrip and swaps the
 * title text to the label of the selected tab. initView sets up the views and a TabPagerAdapter,
 * binds the strip, applies any requested tab through logout, and then registers a page-change
 * listener on the strip. onNewIntent stores the new intent and applies the tab again. A click on
 * the back layout finishes the activity.
 */
package com.garritor.quickmatch51.activity.driver;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter2.TabPagerAdapter;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.view.PagerSlidingTabStrip;

public class AppointmentDeliveryActivity extends BaseActivity {

    private int currentPosition;

    private ViewPager pager;

    private PagerSlidingTabStrip tabStrip;//顶部导航

    private String[] titles = {"我的预约", "被预约订单", "待拉货订单"};

    private TextView titleView;

    private LinearLayout backLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_appointment_delivery;
    }

    @Override
    public void initView() {
        titleView = findViewCached(R.id.tv_title);
        backLayout = findViewCached(R.id.ll_back);
        pager = findViewCached(R.id.viewPager);
        tabStrip = findViewCached(R.id.tabs);

        // The title starts as the screen name and is replaced by a tab label once the listener
        // reports a selected page.
        titleView.setText("预约配货");
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), titles));
        tabStrip.setViewPager(pager);

        logout();

        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Each index maps to the matching entry of titles, so selecting page 1 shows
                // "被预约订单". Any index outside 0..2 leaves the title unchanged.
                switch (position) {
                    case 0:
                        titleView.setText("我的预约");
                        break;
                    case 1:
                        titleView.setText("被预约订单");
                        break;
                    case 2:
                        titleView.setText("待拉货订单");
                        break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        logout();
    }

    // Switches to the tab passed as the "position" extra, if any
    private void logout() {
        // -1 is the default when the extra is absent, so no switch happens and the pager keeps its
        // current page.
        currentPosition = getIntent().getIntExtra("position", -1);
        if (currentPosition != -1)
            pager.setCurrentItem(currentPosition);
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
