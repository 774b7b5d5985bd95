/*
 * Supplies the tab titles and page fragments for an order ViewPager. The titles array sets both
 * the page count and each page's label, while getItem maps positions 0 to 4 to fresh fragment
 * instances of fixed types. FragmentPagerAdapter keeps the fragments it has created in the
 * FragmentManager, so getItem runs only for pages whose fragment does not exist yet.
 */
package com.garritor.quickmatch51.adapter2;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.fragment.RefundOrderFragment;
import com.garritor.quickmatch51.fragment.WaitingForEvaulateFragment;
import com.garritor.quickmatch51.fragment.driver.AllOrderFragment;
import com.garritor.quickmatch51.fragment.driver.CargoTrackingFragment;
import com.garritor.quickmatch51.fragment.driver.WaitingForReceiptFragment;

public class OrderPagerAdapter extends FragmentPagerAdapter {
    private String[] titles;
    public OrderPagerAdapter(FragmentManager fm,String[] titles) {
        super(fm);
        this.titles=titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position must be within titles, or the array access throws.
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment=null;
        // The case order must match the order of titles, since the page labelled titles[0] shows
        // AllOrderFragment, titles[1] shows CargoTrackingFragment, and so on.
        switch (position){
            case 0:
                fragment=new AllOrderFragment();
                break;
            case 1:
                fragment=new CargoTrackingFragment();
                break;
            case 2:
                fragment=new WaitingForReceiptFragment();
                break;
            case 3:
                fragment=new WaitingForEvaulateFragment();
                break;
            case 4:
                fragment=new RefundOrderFragment();
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
