/*
 * Hosts a two-tab invoice pager with a settings shortcut in the title bar. initView builds the
 * pager from tabTitles and binds the tab strip to it, and initData wires the back and settings
 * controls. onNewIntent lets another screen bring this activity forward on a chosen tab.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.OrderPagerAdapter3;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.view.PagerSlidingTabStrip;

public class InvoiceService2Activity extends BaseActivity {
  private ViewPager          viewPager;
  private PagerSlidingTabStrip tabs;
  /**
   * The array order sets the tab index: 0 is the first title and 1 the second. The adapter
   * receives this same array.
   */
  private String[] tabTitles = {"未开", "已开"};
  private LinearLayout settingLayout;
  private ImageView    settingIcon;
  private LinearLayout backLayout;
  private TextView titleView;
  private int position;

  @Override
  public int getLayoutId() {
    return R.layout.activity_invoice_service2;
  }

  @Override
  public void initView() {
    settingLayout = (LinearLayout) findViewCached(R.id.ll_icon_right);
    settingIcon = (ImageView) findViewCached(R.id.iv_icon_right);
    titleView = (TextView) findViewCached(R.id.tv_title);
    backLayout = (LinearLayout) findViewCached(R.id.ll_back);
    viewPager = (ViewPager) findViewCached(R.id.viewPager);
    tabs = (PagerSlidingTabStrip) findViewCached(R.id.tabs);
    settingIcon.setVisibility(View.VISIBLE);
    settingIcon.setImageResource(R.mipmap.icon_setting);
    titleView.setText("发票服务");
    viewPager.setAdapter(new OrderPagerAdapter3(getSupportFragmentManager(), tabTitles));
    // Called after setAdapter so the pager already has its pages when the strip is attached.
    tabs.setViewPager(viewPager);
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replacing the stored intent makes getIntent in showPositionFromIntent read the new extras
    // instead of the launch ones.
    setIntent(intent);
    showPositionFromIntent();
  }

  private void showPositionFromIntent() {
    // -1 is the default when "position" is absent, and the current tab is then kept. For example,
    // position 1 switches to the second tab.
    position = getIntent().getIntExtra("position", -1);
    if(position!=-1)
    viewPager.setCurrentItem(position);
  }

  @Override
  public void initData() {
    setOnClick(backLayout);
    setOnClick(settingLayout);

  }

  @Override
  public void processClick(View v) {
    switch (v.getId()) {
      case R.id.ll_back:
        finish();
        break;
      case R.id.ll_icon_right:
        startActivity(new Intent(activity, ManagementActivity.class));
        break;
    }
  }
}
