/*
 * Supplies the shipper's order pager with three tabs: positions 0, 1 and 2 build the
 * published-order, my-reservation and pending-agree fragments. The titles array passed in gives
 * each tab its label and sets how many tabs there are.
 */
package com.garritor.quickmatch51.adapter3;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.fragment.shipper.MyReservationFragment;
import com.garritor.quickmatch51.fragment.shipper.PendingAgreeFragment;
import com.garritor.quickmatch51.fragment.shipper.PublishedOrderFragment;

/**
 * Description:托运人订单页面ViewPager的适配器
 */
public class ShipperPagerAdapter extends FragmentPagerAdapter {
    private String[] titles;

    public ShipperPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Any position above 2 returns null, so the titles array needs no more than three entries,
        // because getCount uses its length.
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new PublishedOrderFragment();
                break;
            case 1:
                fragment = new MyReservationFragment();
                break;
            case 2:
                fragment = new PendingAgreeFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
