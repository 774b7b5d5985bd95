/*
 * Lists the orders awaiting evaluation for the current role in a RecyclerView. loadData picks one
 * of two endpoints by roleType: "3" sends a request answered as what 76, and any other value sends
 * one answered as what 77. handler treats both replies the same way: it clears items, fills them
 * with parseItems and notifies the adapter. Loads come from initView when the page is visible,
 * from setUserVisibleHint with a 15-second throttle kept in lastLoadTime, from onHiddenChanged,
 * and from a broadcast with action "android.intent.action.refresh_evaulate_ui". The receiver is
 * registered in initView and unregistered in onDestroy.
 */
package com.garritor.quickmatch51.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter3.WaitingForEvaluateAdapter;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.domain.WaitingForEvaulateBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.view.DividerItemDecoration;
import com.garritor.quickmatch51.view.FullyLinearLayoutManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaitingForEvaulateFragment extends BaseFragment {

    /**
     * Shared with WaitingForEvaluateAdapter by reference, so it is cleared and refilled in place.
     */
    private List<WaitingForEvaulateBean> items = new ArrayList<>();
    private RecyclerView recyclerView;
    private String token, examineStatus, roleId, roleType;
    private WaitingForEvaluateAdapter adapter;
    /**
     * Created at most once. The null check in initView stops a second registration if the view is
     * rebuilt.
     */
    private MyReceiver receiver;

    /**
     * Any broadcast matching the filter triggers a full reload, whatever the intent carries and
     * whether or not the page is visible.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in initView.
        activity.unregisterReceiver(receiver);
    }

    /**
     * Cases 76 and 77 differ only in their log text. Each one matches the what value passed by one
     * branch of loadData.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String obj = (String) msg.obj;
            switch (msg.what) {
                case 76:
                    JSONObject json0;
                    // The list is cleared before parsing, so a failed or empty response leaves it
                    // empty; the adapter is notified after every reply.
                    if (items != null && items.size() > 0) items.clear();
                    try {
                        json0 = new JSONObject(obj);
                        Logger2.log("----货主待评价列表-----" + obj);
                        if ("0000".equals(json0.getString("code")) && json0.has("data")) {
                            JSONArray dataArray = json0.getJSONArray("data");
                            if (dataArray != null && dataArray.length() > 0) {
                                parseItems(dataArray);
                            }
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    adapter.notifyDataSetChanged();
                    break;
                case 77:
                    JSONObject json1;
                    // Same clearing as case 76, for the non-"3" role branch.
                    if (items != null && items.size() > 0) items.clear();
                    try {
                        json1 = new JSONObject(obj);
                        Logger2.log("----司机待评价列表-----" + obj);
                        if ("0000".equals(json1.getString("code")) && json1.has("data")) {
                            JSONArray dataArray = json1.getJSONArray("data");
                            if (dataArray != null && dataArray.length() > 0) {
                                parseItems(dataArray);
                            }
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    // The adapter is notified even when parsing failed, so the cleared list is
                    // shown.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * The field holders are declared inside the loop, so a key missing from one element keeps the
     * default rather than the previous element's value. A JSONException part-way through keeps
     * the values read before it, and the item is still added.
     */
    private void parseItems(JSONArray dataArray) {
        for (int i = 0; i < dataArray.length(); i++) {
            String orderNumber = "", goodsName = "", goPlace = "", offPlace = "", confirm_time = "";
            // A missing order_id or shipper_id leaves -1 in the bean.
            int orderId = -1, shipperId = -1;
            double driver_price = 0.00, add_price = 0.00, sumPrice = 0.00;
            try {
                JSONObject singleJson = dataArray.getJSONObject(i);
                if (singleJson.has("order_number")) {
                    orderNumber = singleJson.getString("order_number");
                }
                if (singleJson.has("goods_name")) {
                    goodsName = singleJson.getString("goods_name");
                }
                if (singleJson.has("go_place")) {
                    goPlace = singleJson.getString("go_place");
                }
                if (singleJson.has("off_place")) {
                    offPlace = singleJson.getString("off_place");
                }
                if (singleJson.has("order_id")) {
                    orderId = singleJson.getInt("order_id");
                }
                if (singleJson.has("shipper_id")) {
                    shipperId = singleJson.getInt("shipper_id");
                }
                if (singleJson.has("driver_price")) {
                    driver_price = singleJson.getDouble("driver_price");
                }
                if (singleJson.has("add_price")) {
                    add_price = singleJson.getDouble("add_price");
                }
                if (singleJson.has("confirmtime")) {
                    confirm_time = singleJson.getString("confirmtime");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The shown total is driver_price plus add_price. For example, 120.5 + 30 gives 150.5.
            // If either key is missing, 0.00 is used for it.
            sumPrice = driver_price + add_price;
            // The argument order must match the bean's constructor, where goodsName comes after
            // confirm_time.
            items.add(new WaitingForEvaulateBean(orderNumber, goPlace, offPlace, confirm_time,
                    goodsName, orderId, shipperId, sumPrice));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_waiting_for_evaluate;
    }

    private void loadUserInfo() {
        AppPrefs instance = AppPrefs.getInstance();
        token = instance.getToken();
        examineStatus = instance.getCurrentExamineStatus();
        roleId = instance.getCurrentRoleId();
        roleType = instance.getCurrentRoleType();
    }

    @Override
    public void initView() {
        // The filter's action string must match the one used by whatever sends the refresh
        // broadcast.
        if (receiver == null) {
            receiver = new MyReceiver();
            IntentFilter intentFilter = new IntentFilter("android.intent.action.refresh_evaulate_ui");
            activity.registerReceiver(receiver, intentFilter);
        }
        loadUserInfo();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, 10, ContextCompat.getColor(activity, R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new WaitingForEvaluateAdapter(activity, items);
        recyclerView.setAdapter(adapter);
        // The reset means that, if the page is not visible now, the next setUserVisibleHint(true)
        // loads without waiting out the 15-second window.
        lastLoadTime = 0;
        // Loads here only when the pager already marks this page visible. Otherwise the load is
        // left to setUserVisibleHint.
        if (getUserVisibleHint()) {
            loadData();
        }
    }

    private long lastLoadTime = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // reload when never loaded yet or the last load is older than 15 seconds
        if (isVisibleToUser && isVisible()) {
            // Example: with lastLoadTime 10 000 ms, a hint at 24 000 ms gives a 14 000 ms gap and
            // is skipped, while one at 26 000 ms reloads.
            if (lastLoadTime == 0 || (lastLoadTime != 0 && (System.currentTimeMillis() - lastLoadTime) > 15 * 1000)) {
                loadData();
            }
        }
        // The super call comes after the check, so getUserVisibleHint still returns the old value
        // during it.
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unlike setUserVisibleHint, this path is not throttled and reloads every time the
        // fragment is shown.
        if (!hidden) {
            Logger2.log("----走了这个方法了没----");
            loadData();
        }
    }

    private void loadData() {
        // The time is stamped before the network check, so an offline attempt still starts the
        // 15-second window and leaves the list unchanged.
        lastLoadTime = System.currentTimeMillis();
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // Only roleType "3" uses the role-id endpoint. Query values are concatenated without
            // URL encoding.
            if ("3".equals(roleType)) {
                Request<String> stringRequest = NoHttp.createStringRequest(ApiUrls.evaluateListByRoleIdUrl + roleId + "?examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&roleId=" + roleId, RequestMethod.GET);
                // This overload passes no refresh layouts, unlike the account fragments.
                sendRequest(1075,
                        handler, 76, stringRequest);
            } else {
                Request<String> stringRequest_trans0 = NoHttp.createStringRequest(ApiUrls.evaluateListByRoleTypeUrl + roleType + "/" + roleId + "?examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&roleType=" + roleType + "&roleId=" + roleId, RequestMethod.GET);
                sendRequest(1076,
                        handler, 77, stringRequest_trans0);
            }
        }
    }

    @Override
    public void onViewClick(View view) {

    }

    @Override
    public void initData() {

    }
}
