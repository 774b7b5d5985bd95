/*
 * Shows the current user's cargo tracking order list. initView wires the RecyclerView to an
 * adapter over shippingList and reads the token and current role from AppPrefs. Each onResume then
 * sends a GET request built from those values. onMessage receives the reply under what 63, clears
 * the shared list and refills it from the parsed JSON. The adapter holds the same list instance,
 * so it sees each clear and addAll once notifyDataSetChanged is called.
 */
package com.garritor.quickmatch51.activity;

import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter3.CargoTrackingAdapter;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.CargoTrackingShippingBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.DividerItemDecoration;
import com.garritor.quickmatch51.view.FullyLinearLayoutManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 货物跟踪
 */
public class CargoTrackingActivity extends BaseActivity {
    private TextView titleView;
    private LinearLayout backLayout;
    private RecyclerView recyclerView;
    /**
     * Shared with the adapter by reference; it is only cleared and refilled, never reassigned, so
     * the adapter keeps seeing the current rows.
     */
    private List<CargoTrackingShippingBean.Data> shippingList = new ArrayList<>();
    private CargoTrackingAdapter adapter;
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;

    /**
     * Copies the login token, examine status and current role id and type from AppPrefs into
     * fields; loadData builds its URL from them, so this has to run before the first loadData
     * call.
     */
    private void logout() {
        AppPrefs instance = AppPrefs.getInstance();
        token = instance.getToken();
        examineStatus = instance.getCurrentExamineStatus();
        roleId = instance.getCurrentRoleId();
        roleType = instance.getCurrentRoleType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cargo_tracking;
    }


    @Override
    public void initView() {
        titleView = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        titleView.setText("货物追踪");
        recyclerView = (RecyclerView) findViewCached(R.id.recyclerview);

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        //设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, 10, ContextCompat.getColor(activity, R.color.line_color)));
        //设置增加或删除条目的动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new CargoTrackingAdapter(activity, shippingList);
        recyclerView.setAdapter(adapter);

        logout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads each time the screen returns to the foreground, so the list refreshes after
        // another screen closes; each reload replaces the rows rather than adding to them.
        loadData();

    }

    /**
     * 加载货物追踪订单列表数据(货主)
     */
    private void loadData() {
        // Plain concatenation without URL encoding; role id and type are sent twice, under
        // t_role_id/t_role_type and roleId/roleType, and a null field is written as the text null.
        String cargoTrakingUrl = ApiUrls.CARGO_TRACKING_LIST + "examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&roleId=" + roleId + "&roleType=" + roleType;
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // The 63 passed here is the what value that onMessage handles below.
            requestWithLoginCheck(1063, 63, NoHttp.createStringRequest(cargoTrakingUrl, RequestMethod.GET));
        } else {
            // With no network nothing is sent and the rows already shown stay on screen.
            ToastUtil.showToast(activity, activity.getResources().getString(R.string.failed_to_load_data));
        }
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 63:
                // The list is cleared before the body is checked, so an empty, failed or
                // unparseable response leaves the screen empty.
                if (shippingList != null && shippingList.size() > 0) {
                    shippingList.clear();
                    adapter.notifyDataSetChanged();
                }
                String shippingJsonData = (String) msg.obj;
                Logger2.log(TAG, "----货物追踪订单列表(货主):jsonData---" + shippingJsonData);
                if (StringUtil.isNotEmpty(shippingJsonData)) {
                    try {
                        JSONObject shippingJsonObject = new JSONObject(shippingJsonData);
                        String shippingJsonDataStatusCode = shippingJsonObject.getString("code");
                        // Only a code of "0000" adds rows; any other code, or an empty data array,
                        // leaves the list empty after the clear above.
                        if ("0000".equals(shippingJsonDataStatusCode)) {
                            Gson shippingGson = new Gson();
                            CargoTrackingShippingBean shippingBean = shippingGson.fromJson(shippingJsonData, CargoTrackingShippingBean.class);
                            List<CargoTrackingShippingBean.Data> dataShippingList = shippingBean.getData();
                            if (dataShippingList != null && dataShippingList.size() > 0) {
                                shippingList.addAll(dataShippingList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
