/*
 * Shows the user's orders as swipeable pages under a tab strip, with the five tabTitles handed to
 * OrderPagerAdapter. initView binds the adapter to the pager and the tabs to the pager, then moves
 * to the page named by the caller's "position" extra. The only click handled is the back bar,
 * which closes the screen.
 */
package com.garritor.quickmatch51.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.OrderPagerAdapter;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.view.PagerSlidingTabStrip;

public class AllOrderActivity extends BaseActivity{
	private LinearLayout backLayout;
	private ViewPager viewPager;
	private String[] tabTitles = { "全部", "待付款", "待确认", "待评价", "退款" };
	private PagerSlidingTabStrip tabs;
	private TextView titleView;
	private int position;

	@Override
	public int getLayoutId() {
		return R.layout.activity_all_order;
	}

	@Override
	public void initView() {
		titleView = findViewCached(R.id.tv_title);
		backLayout = findViewCached(R.id.ll_back);
		viewPager = findViewCached(R.id.viewPager);
		tabs = findViewCached(R.id.tabs);
		titleView.setText("全部订单");
		viewPager.setAdapter(new OrderPagerAdapter(getSupportFragmentManager(), tabTitles));
		tabs.setViewPager(viewPager);

		// Runs after setAdapter, so the pager already has pages to move to.
		selectInitialTab();
	}

	/**
	 * 切换到 intent 中传入的页签
	 */
	private void selectInitialTab() {
		// A missing extra gives -1, which leaves the pager on its first page. Any other value is
		// passed straight to setCurrentItem.
		position = getIntent().getIntExtra("position", -1);
		if (position!=-1) {
			viewPager.setCurrentItem(position);
		}
	}

	@Override
	public void initData() {
		setOnClick(backLayout);
	}

	@Override
	public void processClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}

}
