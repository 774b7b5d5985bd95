/*
 * Supplies the order-list tabs for a ViewPager. The titles come from the array given at
 * construction, and each position from 0 to 4 maps to one fixed fragment class.
 */
package com.garritor.quickmatch51.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.fragment.AllOrderFragment;
import com.garritor.quickmatch51.fragment.RefundOrderFragment;
import com.garritor.quickmatch51.fragment.WaitingForEvaulateFragment;
import com.garritor.quickmatch51.fragment.shipper.WaitingForConfirmFragment;
import com.garritor.quickmatch51.fragment.shipper.WaitingForPayFragment;

public class OrderPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    /**
     * getCount returns this array's length, so the array sets how many tabs appear. Any position
     * past 4 would get null from getItem.
     */
    private String[] titles;

    public OrderPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    // Creates the fragment for the given tab position
    @Override
    public Fragment getItem(int position) {
        // Stays null for any position outside 0 to 4, since the switch has no default branch.
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new AllOrderFragment();
                break;
            case 1:
                fragment = new WaitingForPayFragment();
                break;
            case 2:
                fragment = new WaitingForConfirmFragment();
                break;
            case 3:
                fragment = new WaitingForEvaulateFragment();
                break;
            case 4:
                fragment = new RefundOrderFragment();
                break;

        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
