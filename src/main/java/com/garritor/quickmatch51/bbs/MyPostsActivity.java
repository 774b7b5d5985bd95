/*
 * Shows forum posts in two tabs, 回帖 and 主贴, under a title bar with a back button. The inner pager
 * adapter builds a fragment for each position on demand, and titles supplies both the tab labels
 * and the page count. The tab strip is linked after the adapter is set. initData wires the back
 * layout found in initView so that processClick finishes the activity.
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

public class MyPostsActivity extends BaseActivity {
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private TextView titleView;
    private LinearLayout backLayout;
    /**
     * The order matters: index 0 (回帖) pairs with RepliesFragment and index 1 with
     * MainPostsFragment in getItem.
     */
    private String[] titles = new String[]{"回帖","主贴"};
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_my;
    }

    @Override
    public void initView() {
        tabStrip = (PagerSlidingTabStrip) findViewCached(R.id.tabs);
        viewPager = (ViewPager) findViewCached(R.id.viewPager);
        titleView = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        titleView.setText("论坛");
        
        viewPager.setAdapter(new MyPostsPagerAdapter(getSupportFragmentManager()));
        
        tabStrip.setViewPager(viewPager);
    }


    @Override
    public void initData() {
        setOnClick(backLayout);
    }

    @Override
    public void processClick(View v) {

        if(v.getId()==R.id.ll_back){
            finish();
        }
    }

    private class MyPostsPagerAdapter extends FragmentPagerAdapter{
        public MyPostsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for an item only when it has no fragment for that
            // position, so each call builds a new instance. getCount keeps positions at 0 and 1,
            // and any other position would return null.
            Fragment fragment = null;
            switch (position){
                case 0 :
                    fragment = new RepliesFragment();
                    break;
                
                case 1 :
                    fragment = new MainPostsFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
