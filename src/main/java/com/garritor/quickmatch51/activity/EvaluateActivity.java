package com.garritor.quickmatch51.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.OrderPagerAdapter2;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.view.PagerSlidingTabStrip;

/**
 * 评价: the evaluations of the driver or logistics firm given by "look_role_id" and
 * "look_role_type" (callers put them as int or String), in three tabs (good, middle, bad) that
 * OrderPagerAdapter2 builds. Without those extras (the driver's "我的评价") the tabs list the
 * current user's own evaluations. A "rate" extra (praise rate, 0..1) is shown above the tabs.
 */
public class EvaluateActivity extends BaseActivity {

    private String[] titles = {"好评", "中评", "差评"};
    private LinearLayout backLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_evaluate;
    }

    @Override
    public void initView() {
        TextView titleView = findViewCached(R.id.tv_title);
        titleView.setText("评价");
        backLayout = findViewCached(R.id.ll_back);
        TextView rateView = findViewCached(R.id.tv_rate);
        ViewPager pager = findViewCached(R.id.viewPager);
        PagerSlidingTabStrip tabStrip = findViewCached(R.id.tabs);

        // extras is null when the activity is started without any extras, so every read below
        // checks for null.
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey("rate")) {
            rateView.setVisibility(View.VISIBLE);
            // The 0..1 rate is scaled to a percent, so 0.5 shows as "好评率:50.0%".
            rateView.setText("好评率:" + 100 * extras.getDouble("rate") + "%");
        } else {
            rateView.setVisibility(View.GONE);
        }
        pager.setAdapter(new OrderPagerAdapter2(getSupportFragmentManager(), titles,
                intExtra(extras, "look_role_id"), intExtra(extras, "look_role_type")));
        tabStrip.setViewPager(pager);
    }

    /**
     * -1 when absent or not a number, which the evaluate fragments read as "my own evaluations".
     */
    private int intExtra(Bundle extras, String key) {
        // Bundle.get returns the value whatever its type, because callers put these extras as int
        // or String. Integer 12 and " 12" both give 12, and "abc" gives -1.
        Object value = extras == null ? null : extras.get(key);
        if (value == null) {
            return -1;
        }
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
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
