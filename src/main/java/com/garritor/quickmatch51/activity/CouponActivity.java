/*
 * Shows a coupon screen with three tabs (not used, used, expired), each backed by its own fragment
 * in one shared container. initView builds parallel arrays of tab layouts and fragments in the
 * same index order, marks the first tab selected and adds only its fragment; initData then wires
 * the click handlers. processClick maps a tapped tab to an index, moves the underline view, and
 * swaps fragments by hiding the current one and showing the new one, adding it the first time it
 * is needed. currentIndex records which fragment is showing between clicks.
 */
package com.garritor.quickmatch51.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.fragment.ExpiredCouponFragment;
import com.garritor.quickmatch51.fragment.NotUseCouponFragment;
import com.garritor.quickmatch51.fragment.UsedCouponFragment;

public class CouponActivity extends BaseActivity {

    private TextView tvTitle;
    private LinearLayout llBack;
    private RelativeLayout rlNotUse;//未使用
    private RelativeLayout rlUsed;//已使用
    private RelativeLayout rlExpired;//已过期
    private View viewNotUse;
    private View viewUsed;
    private View viewExpired;
    /**
     * Index order is 0 not used, 1 used, 2 expired, the same as tabs; the newIndex values in
     * processClick depend on this order.
     */
    private Fragment[] fragments;
    private int currentIndex = 0;
    /**
     * Set only by the three tab cases; the back case leaves it as it was, and after any swap that
     * value equals currentIndex.
     */
    private int newIndex;
    private RelativeLayout[] tabs;
    private Fragment notUseFragment;
    private Fragment usedFragment;
    private Fragment expiredFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    public void initView() {

        tvTitle = findViewCached(R.id.tv_title);
        llBack = findViewCached(R.id.ll_back);
        tvTitle.setText("优惠劵");
        rlNotUse = findViewCached(R.id.rl_not_use);
        rlUsed = findViewCached(R.id.rl_used);
        rlExpired = findViewCached(R.id.rl_expired);
        viewNotUse = findViewCached(R.id.view_not_use);
        viewUsed = findViewCached(R.id.view_used);
        viewExpired = findViewCached(R.id.view_expired);

        notUseFragment = new NotUseCouponFragment();
        usedFragment = new UsedCouponFragment();
        expiredFragment = new ExpiredCouponFragment();

        // Must keep the same order as the fragments array below so one index selects both a tab
        // and its fragment.
        tabs = new RelativeLayout[]{rlNotUse, rlUsed, rlExpired};
        fragments = new Fragment[]{notUseFragment, usedFragment, expiredFragment};

        // Only the first fragment is added here; the other two are added the first time their tab
        // is chosen in processClick.
        tabs[0].setSelected(true);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragments[0])
                .show(fragments[0]).commit();
    }

    @Override
    public void initData() {

        setOnClick(llBack);
        setOnClick(rlNotUse);
        setOnClick(rlUsed);
        setOnClick(rlExpired);
    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_not_use:
                viewNotUse.setVisibility(View.VISIBLE);
                viewUsed.setVisibility(View.INVISIBLE);
                viewExpired.setVisibility(View.INVISIBLE);
                newIndex = 0;
                break;
            case R.id.rl_used:
                viewNotUse.setVisibility(View.INVISIBLE);
                viewUsed.setVisibility(View.VISIBLE);
                viewExpired.setVisibility(View.INVISIBLE);
                newIndex = 1;
                break;
            case R.id.rl_expired:
                viewNotUse.setVisibility(View.INVISIBLE);
                viewUsed.setVisibility(View.INVISIBLE);
                viewExpired.setVisibility(View.VISIBLE);
                newIndex = 2;
                break;
        }

        // Tapping the tab already shown, or back, leaves newIndex equal to currentIndex, so no
        // transaction runs. Example from tab 0 to tab 2: hide fragment 0, add fragment 2 if not
        // yet added, show it, move the selected state from tab 0 to tab 2, then set currentIndex
        // to 2.
        if (currentIndex != newIndex) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(fragments[currentIndex]);
            // Each fragment is added once and afterwards only hidden or shown, so it keeps its
            // views and state across tab switches.
            if (!fragments[newIndex].isAdded())
                transaction.add(R.id.fl_container, fragments[newIndex]);
            transaction.show(fragments[newIndex]).commit();
            tabs[currentIndex].setSelected(false);
            tabs[newIndex].setSelected(true);
            currentIndex = newIndex;
        }
    }


}
