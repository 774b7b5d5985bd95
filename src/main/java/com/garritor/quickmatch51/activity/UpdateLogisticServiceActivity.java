package com.garritor.quickmatch51.activity;

import android.widget.TextView;

import com.garritor.quickmatch51.R;

/**
 * 修改物流公司业务资料: DriverUserInfoActivity2 starts it for role type "2". The service data
 * (vehicles, routes, delivery places, business scope) has the same shape and the same calls
 * for both roles (the role type is part of the address and of the submitted data), so it is the
 * driver's service screen with its own title and its own instance for TransportToolListAdapter.
 */
public class UpdateLogisticServiceActivity extends UpdateDriverServiceActivity {

    /** The open screen, to which TransportToolListAdapter reports deleted vehicles. */
    public static UpdateLogisticServiceActivity instance;

    @Override
    public void initView() {
        super.initView();
        // The adapter reports to both screens' instances: only this one must point here, or every
        // deleted vehicle would be recorded twice.
        activityInstance = null;
        instance = this;
        // Set after super.initView() so this title replaces the driver screen's title.
        TextView titleView = findViewCached(R.id.tv_title);
        titleView.setText("物流公司业务资料");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer screen may already have set instance. Only clear it while it still points here.
        if (instance == this) {
            instance = null;
        }
    }
}
