/*
 * Hosts two fragments in one container and switches between them by hiding one and showing the
 * other, so a fragment that has been added keeps its view and state. initView adds only the income
 * fragment; the expense fragment is added on the first switch to it. The tabs, lines and fragments
 * arrays are read in parallel by currentIndex (0 income, 1 expense), and processClick keeps that
 * index in step with the fragment that is shown.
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
import com.garritor.quickmatch51.fragment.AccountExpenseFragment;
import com.garritor.quickmatch51.fragment.AccountIncomeFragment;

/**
 * 账目明细: the wallets' account details, two tabs (income, expense), each paired by position
 * with its fragment; switching hides one fragment and shows the other, as CouponActivity does.
 */
public class AccountDetailActivity extends BaseActivity {

    private LinearLayout backLayout;
    /**
     * Index i of tabs, lines and fragments belongs to the same tab, so the three arrays must keep
     * the same order.
     */
    private RelativeLayout[] tabs;
    private View[] lines;
    private Fragment[] fragments;
    /**
     * Starts at 0 because initView shows fragments[0]; after a switch it always names the visible
     * fragment, which is the one the next switch hides.
     */
    private int currentIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_detail;
    }

    @Override
    public void initView() {
        TextView titleView = findViewCached(R.id.tv_title);
        titleView.setText("账目明细");
        backLayout = findViewCached(R.id.ll_back);
        tabs = new RelativeLayout[]{(RelativeLayout) findViewCached(R.id.rl_income), (RelativeLayout) findViewCached(R.id.rl_expense)};
        lines = new View[]{findViewCached(R.id.view_income), findViewCached(R.id.view_expense)};
        fragments = new Fragment[]{new AccountIncomeFragment(), new AccountExpenseFragment()};

        tabs[0].setSelected(true);
        // Only the expense underline is hidden here, so the income underline shows with whatever
        // visibility the layout gives it.
        lines[1].setVisibility(View.INVISIBLE);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragments[0])
                .show(fragments[0]).commit();
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
        setOnClick(tabs[0]);
        setOnClick(tabs[1]);
    }

    @Override
    public void processClick(View v) {
        // Starting from currentIndex means a click on the tab that is already selected leaves
        // newIndex unchanged, and the block below then does nothing.
        int newIndex = currentIndex;
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                return;
            case R.id.rl_income:
                newIndex = 0;
                break;
            case R.id.rl_expense:
                newIndex = 1;
                break;
        }
        if (newIndex != currentIndex) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(fragments[currentIndex]);
            // A fragment can be added only once. On the first tap on expense (0 to 1), income is
            // hidden and expense is added and shown. On a later tap back on income, expense is
            // hidden and income is shown without being added again.
            if (!fragments[newIndex].isAdded()) {
                transaction.add(R.id.fl_container, fragments[newIndex]);
            }
            transaction.show(fragments[newIndex]).commit();
            tabs[currentIndex].setSelected(false);
            lines[currentIndex].setVisibility(View.INVISIBLE);
            tabs[newIndex].setSelected(true);
            lines[newIndex].setVisibility(View.VISIBLE);
            // Updated only after the swap, so the next switch hides the fragment that is visible
            // now.
            currentIndex = newIndex;
        }
    }
}
