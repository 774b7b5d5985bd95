package com.garritor.quickmatch51.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.NearBySourceAndGoodsActivity;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.util.AppPrefs;

/**
 * 附近: MainActivity's second tab (shown only when logged in). A shipper (role type "3") finds
 * nearby cars, drivers and logistics firms find nearby goods; each opens
 * NearBySourceAndGoodsActivity, whose "tag" (0 cars, 1 goods) must match the role, since that
 * screen builds its adapter from the role.
 */
public class NearbyFragment extends BaseFragment {

    private RelativeLayout carsLayout;
    private RelativeLayout goodsLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_nearby;
    }

    @Override
    public void initView() {
        carsLayout = findView(R.id.rl_nearby_cars);
        goodsLayout = findView(R.id.rl_nearby_goods);
    }

    @Override
    public void initData() {
        bindClick(carsLayout);
        bindClick(goodsLayout);
        // Sets the layouts for the first display; onHiddenChanged handles each later showing.
        showForRole();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The fragment is hidden and shown rather than rebuilt, so the current role is read again
        // each time it reappears.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showForRole();
        }
    }

    private void showForRole() {
        // Any role type other than "3", null included, counts as driver or logistics firm and sees
        // the goods entry.
        boolean shipper = "3".equals(AppPrefs.getInstance().getCurrentRoleType());
        carsLayout.setVisibility(shipper ? View.VISIBLE : View.GONE);
        goodsLayout.setVisibility(shipper ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.rl_nearby_cars:
                startActivity(new Intent(activity, NearBySourceAndGoodsActivity.class).putExtra("tag", 0));
                break;
            case R.id.rl_nearby_goods:
                startActivity(new Intent(activity, NearBySourceAndGoodsActivity.class).putExtra("tag", 1));
                break;
        }
    }
}
