/*
 * Shows three tabbed pages in a ViewPager under a PagerSlidingTabStrip and keeps the title text in
 * step with the selected page. An optional "position" extra picks the tab, both when the screen is
 * created and when a new intent arrives.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter3.ShipperPagerAdapter;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.view.PagerSlidingTabStrip;

public class ReservationActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView titleView;

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;

    private int tabPosition;
    /**
     * The order here must match the cases 0 to 2 in onPageSelected, which set these same strings
     * as the title.
     */
    private String[] titles = {"我的发布", "我的预约", "待同意订单"};

    @Override
    public int getLayoutId() {
        return R.layout.activity_reservation;
    }

    @Override
    public void initView() {
        titleView = findViewCached(R.id.tv_title);
        backLayout = findViewCached(R.id.ll_back);
        viewPager = findViewCached(R.id.viewPager);
        tabStrip = findViewCached(R.id.tabs);
        // Matches titles[0], because the pager starts on page 0 unless a position extra moves it.
        titleView.setText("我的发布");
        viewPager.setAdapter(new ShipperPagerAdapter(getSupportFragmentManager(), titles));
        tabStrip.setViewPager(viewPager);
        selectTabFromIntent();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so selectTabFromIntent reads the new
        // position instead of the one from the launch intent.
        setIntent(intent);
        selectTabFromIntent();
    }

    private void selectTabFromIntent() {
        // -1 marks an absent extra, and in that case the current tab is kept.
        tabPosition = getIntent().getIntExtra("position", -1);
        if (tabPosition != -1) {
            viewPager.setCurrentItem(tabPosition);
        }
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions outside 0 to 2 leave the title unchanged.
                switch (position) {
                    case 0:
                        titleView.setText("我的发布");
                        break;

                    case 1:
                        titleView.setText("我的预约");
                        break;

                    case 2:
                        titleView.setText("待同意订单");
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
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
