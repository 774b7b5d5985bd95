/*
 * Shows search results in two pager tabs, drivers and orders, under one search box. The adapter
 * keeps a field for each tab's fragment. A click on the search row passes the typed keyword to
 * whichever of these fragments exist. An empty keyword sends nothing.
 */
package com.garritor.quickmatch51.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.fragment.DriverSearchResultFragment;
import com.garritor.quickmatch51.fragment.ShipperSearchResultFragment;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.view.PagerSlidingTabStrip;

public class SearchResultActivity extends BaseActivity {

	private LinearLayout backLayout;
	private LinearLayout searchLayout;
	private EditText searchEdit;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;

	private DriverSearchResultFragment searchFragment;
	private ShipperSearchResultFragment companyFragment;

	/**
	 * The length sets the page count (2); position 0 is the driver fragment and position 1 the
	 * shipper fragment, matching getItem.
	 */
	private String[] tabTitles = {"司机","订单"};

	@Override
	public int getLayoutId() {
		return R.layout.activity_search_result;
	}

	@Override
	public void initView() {
		backLayout = (LinearLayout) findViewCached(R.id.ll_back);
		viewPager = (ViewPager) findViewCached(R.id.viewPager);
		searchLayout = (LinearLayout) findViewCached(R.id.ll_search);
		searchEdit = (EditText) findViewCached(R.id.et_search);

		tabStrip = (PagerSlidingTabStrip) findViewCached(R.id.tabs);
		viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),tabTitles));
		tabStrip.setViewPager(viewPager);

	}

	@Override
	public void initData() {
		setOnClick(backLayout);
		setOnClick(searchLayout);
	}

	@Override
	public void processClick(View view) {
		switch (view.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.ll_search:
				String key = searchEdit.getText().toString();
				// A fragment that has not been created yet is null and is skipped, so it does not
				// get this keyword.
				if (StringUtil.isNotEmpty(key)) {
					if (searchFragment != null) {
						searchFragment.searchByKeyword(key);
					}
					if (companyFragment != null) {
						companyFragment.search(key);
					}
				}
				break;
		}
	}

	@Override
	public int[] getIgnoredViewIds() {
		return new int[]{R.id.et_search};
	}

	/**
	 * Keeps the latest fragment for each position in a field, so clicks reach whichever instance
	 * the pager last built or restored.
	 */
	private class TabPagerAdapter extends FragmentPagerAdapter {
		private String[] titles;

		public TabPagerAdapter(FragmentManager fm,String[] titles) {
			super(fm);
			this.titles = titles;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions other than 0 and 1 return null; getCount keeps positions inside 0..1.
			BaseFragment fragment = null;
			switch (position) {
				case 0:
					fragment = searchFragment = new DriverSearchResultFragment();
					break;
				case 1:
					fragment = companyFragment = new ShipperSearchResultFragment();
					break;

			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// If the FragmentManager already holds a fragment for this position, for example after
			// the activity is recreated, super returns that fragment without calling getItem, so
			// the field is set here as well.
			Object item = super.instantiateItem(container, position);
			if (item instanceof DriverSearchResultFragment) {
				searchFragment = (DriverSearchResultFragment) item;
			} else if (item instanceof ShipperSearchResultFragment) {
				companyFragment = (ShipperSearchResultFragment) item;
			}
			return item;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles[position];
		}

	}

}
