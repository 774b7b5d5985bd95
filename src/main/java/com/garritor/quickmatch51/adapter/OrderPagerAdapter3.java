/*
 * Supplies the two pages of the invoice-management ViewPager: position 0 builds an InvoiceFragment
 * and position 1 an OpenedInvoiceFragment. Page titles come from the array given to the
 * constructor, and getCount returns that array's length. Positions other than 0 and 1 get null
 * from getItem.
 */
package com.garritor.quickmatch51.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.fragment.InvoiceFragment;
import com.garritor.quickmatch51.fragment.OpenedInvoiceFragment;

/**
 * 开票管理页面的ViewPager适配器
 */
public class OrderPagerAdapter3 extends FragmentPagerAdapter {

    // 页面标题
    private String[] titles;

    // 构造方法，传入Fragment管理器和页面标题
    public OrderPagerAdapter3(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Reads titles directly, so the array must have an entry for each page index.
        return titles[position];
    }

    // 返回给定位置的fragment
    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        // FragmentPagerAdapter calls getItem only when it holds no fragment for that position yet.
        switch (position) {
            case 0:// 待开金额
                fragment = new InvoiceFragment();
                break;
            case 1:// 已开金额
                fragment = new OpenedInvoiceFragment();
                break;
        }
        return fragment;
    }

    // 返回将要显示的视图的数量
    @Override
    public int getCount() {
        // The number of pages equals the number of titles.
        return titles.length;
    }

}
