/*
 * Serves a fixed list of already-built Views as ViewPager pages, adding each one to the pager when
 * it is needed and removing it when the pager drops it.
 */
package com.garritor.quickmatch51.adapter;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {

    private List<View> pages;

    public ViewListPagerAdapter(List<View> pages) {
        this.pages = pages;
    }


    /**
     * 去除界面
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }

    @Override
    public void finishUpdate(View container) {
    }

    /**
     * 返回有多少个页卡
     */
    @Override
    public int getCount() {
        // A null list gives zero pages.
        return pages != null ? pages.size() : 0;
    }

    /**
     * 加载页卡
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages.get(position), 0);
        // The page is inserted at child index 0, and the View itself is returned as the page key,
        // which isViewFromObject matches by identity.
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No pager state is saved, and restoreState ignores what it receives.
        return null;
    }

    @Override
    public void startUpdate(View container) {

    }

}
