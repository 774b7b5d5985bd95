/*
 * Shows the forum home screen: a title bar with a back button above three swipeable tabs, each
 * backed by one fragment from a list built in initView. The inner pager adapter pairs titles and
 * fragments index for index, and the tab strip is linked to the pager after the adapter is set.
 * initData wires the back layout so that processClick closes the activity, so it relies on
 * initView having found backLayout first.
 */
package com.garritor.quickmatch51.bbs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.view.PagerSlidingTabStrip;

import java.util.ArrayList;

/**
 * 论坛首页面
 */

public class BBSActivity extends BaseActivity{
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private TextView titleView;
    private LinearLayout backLayout;
    /**
     * Tab labels; the order must match the order fragments are added in initView, because position
     * i shows titles[i] over fragments.get(i).
     */
    private String[] titles 
            = new String[]{"发表心情","曝光台", "求助台"};
    private ArrayList<Fragment> fragments;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bbs;
    }

    @Override
    public void initView() {
        tabStrip = (PagerSlidingTabStrip) findViewCached(R.id.tabs);
        viewPager = (ViewPager) findViewCached(R.id.viewPager);
        titleView = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        
        titleView.setText("论坛");
        fragments = new ArrayList<>();
        PostsFragment postsFragment = new PostsFragment();
        ExposureBoardFragment exposureBoardFragment = new ExposureBoardFragment();
        HelpBoardFragment helpBoardFragment = new HelpBoardFragment();
        fragments.add(postsFragment);
        fragments.add(exposureBoardFragment);
        fragments.add(helpBoardFragment);
        // The adapter keeps references to this same list and array, so adding or reordering
        // fragments above changes what the pager shows.
        viewPager.setAdapter(new BBSPagerAdapter(this.getSupportFragmentManager(), titles, fragments));
        viewPager.setCurrentItem(0);
        tabStrip.setViewPager(viewPager);
    }

    @Override
    public void initData() {

        setOnClick(backLayout);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
        }

    }

    /**
     * getCount uses titles.length while getItem indexes the fragment list, so both must keep the
     * same length, three here.
     */
    private class BBSPagerAdapter extends FragmentPagerAdapter{
        private ArrayList<Fragment> fragments;
        private String[] titles;
        public BBSPagerAdapter(FragmentManager fm, String[] titles, ArrayList<Fragment> fragments) {
            super(fm);
            this.titles = titles;
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
