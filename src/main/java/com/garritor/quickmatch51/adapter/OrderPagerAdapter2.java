/*
 * Supplies the pages of an evaluation ViewPager: each tab title comes from the titles array, and
 * pages 0, 1 and 2 are created as GoodEvaluateFragment, DriverEvaluateFragment and
 * BadEvaluateFragment. Each page receives the same role id and role type as arguments.
 */
package com.garritor.quickmatch51.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.fragment.driver.BadEvaluateFragment;
import com.garritor.quickmatch51.fragment.driver.DriverEvaluateFragment;
import com.garritor.quickmatch51.fragment.driver.GoodEvaluateFragment;

/**
 * 功能：评价页面ViewPager适配器
 */
public class OrderPagerAdapter2 extends android.support.v4.app.FragmentPagerAdapter {
    private String[] titles;
    private int roleId;
    private int roleType;

    public OrderPagerAdapter2(FragmentManager fm, String[] titles, int roleId, int roleType) {
        super(fm);
        this.titles = titles;
        this.roleId = roleId;
        this.roleType = roleType;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    /**
     * FragmentPagerAdapter calls this only when no fragment for the position exists yet in the
     * manager, so the arguments are fixed when a page is first created.
     */
    @Override
    public Fragment getItem(int position) {
        // A position past 2 returns null, and getCount reports the length of titles, so titles
        // should hold no more than three entries.
        BaseFragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putInt("look_role_id", roleId);
        bundle.putInt("look_role_type", roleType);
        switch (position) {
            case 0:
                fragment = new GoodEvaluateFragment();
                fragment.setArguments(bundle);
                break;
            case 1:
                fragment = new DriverEvaluateFragment();
                fragment.setArguments(bundle);
                break;
            case 2:
                fragment = new BadEvaluateFragment();
                fragment.setArguments(bundle);
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

}
