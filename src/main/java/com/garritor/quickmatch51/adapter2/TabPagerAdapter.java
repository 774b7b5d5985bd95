/*
 * Supplies three driver order-list fragments to a ViewPager, with tab titles taken from the array
 * passed in. FragmentPagerAdapter calls getItem only when its manager holds no fragment for that
 * position yet, and each call builds a new instance.
 */
package com.garritor.quickmatch51.adapter2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.fragment.driver.AppointedOrderFragment;
import com.garritor.quickmatch51.fragment.driver.DriverReservationFragment;
import com.garritor.quickmatch51.fragment.driver.WaitingForPullsGoodsFragment;

/**
 * @描述 ViewPager适配器
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private String[] titles;
    public TabPagerAdapter(FragmentManager fm,String[] mTitles) {
        super(fm);
        titles = mTitles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // getCount follows titles.length, but only positions 0 to 2 build a fragment; any other
        // position returns null.
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new DriverReservationFragment();
                break;
            case 1:
                fragment = new AppointedOrderFragment();
                break;
            case 2:
                fragment = new WaitingForPullsGoodsFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
