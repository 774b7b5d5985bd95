/*
 * Shows the shipper's orders that are waiting for payment, loaded by a GET request on payUrl plus
 * the role id, with the stored token, role and examine status. initView registers a fresh receiver
 * for the REFRESH_UI action, builds the list and loads at once if the page is visible.
 * setUserVisibleHint reloads only after more than 15 seconds, and each broadcast reloads at once.
 * The handler empties the shared list, parses the reply and refills it, or toasts the server's
 * error message; onDestroy unregisters the receiver.
 */
package com.garritor.quickmatch51.fragment.shipper;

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

import com.google.gson.Gson;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter3.WaitingForPayAdapter;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.domain.all_order.shipper.WaitingForPayBean;
import com.garritor.quickmatch51.view.DividerItemDecoration;
import com.garritor.quickmatch51.view.FullyLinearLayoutManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待付款fragment
 */
public class WaitingForPayFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private WaitingForPayAdapter adapter;
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;
    /**
     * The list handed to the adapter; the handler's case 44 clears and refills it.
     */
    private List<WaitingForPayBean.Data> orders = new ArrayList<>();
    /**
     * Time in milliseconds when the last request was sent, or 0 since initView; setUserVisibleHint
     * compares it with the clock.
     */
    private long lastRequestTime = 0;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_waiting_for_payment;
    }

    /**
     * The receiver currently registered with the activity. initView replaces it, and onDestroy
     * unregisters the last one.
     */
    private MyReceiver receiver;

    @Override
    public void initView() {
        // Removing the old registration first leaves one receiver per fragment, so one broadcast
        // triggers one reload rather than one per initView.
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
        receiver = new MyReceiver();
        // Only broadcasts with exactly this action string reach the receiver.
        IntentFilter filter = new IntentFilter("android.intent.action.REFRESH_UI");
        // Registered on every initView after dropping the previous one; the last is unregistered in onDestroy.
        activity.registerReceiver(receiver, filter);

        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, 10, ContextCompat.getColor(activity, R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This adapter gets no handler, so the only outside trigger for a reload is the broadcast.
        adapter = new WaitingForPayAdapter(activity, orders, requestQueue, progressDialog);
        recyclerView.setAdapter(adapter);
        // Must come before requestOrders, whose URL uses the token, role and examine status set
        // here.
        initUserInfo();
        // Reset to 0 so that the first later setUserVisibleHint(true) loads without waiting for
        // the 15 second gap.
        lastRequestTime = 0;
        // Loads now only if the page is already visible; otherwise setUserVisibleHint does the
        // first load.
        if (getUserVisibleHint()) {
            requestOrders();
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(View view) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser && isVisible()) {
            // Reloads on the first show, or after more than 15000 ms. With the last send at t,
            // showing the page at t+14 s does nothing, while showing it at t+15.5 s fetches again.
            if (lastRequestTime == 0 ||
                    (lastRequestTime != 0 && (System.currentTimeMillis() - lastRequestTime > 15000L))) {
                requestOrders();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void requestOrders() {
        // Broadcast reloads also pass through here, so they restart the 15 second count too.
        lastRequestTime = System.currentTimeMillis();
        String url = ApiUrls.payUrl + roleId + "?examine_status=" + examineStatus
                + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&shipperId=" + roleId;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // The 44 passed here matches the case that the handler switches on.
        sendRequest(1044, handler, 44, request);
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String jsonStr = (String) msg.obj;
            Gson gson = new Gson();
            switch (msg.what) {
                case 44:
                    // Old rows are cleared before parsing, so an error code or a parse failure
                    // leaves the list empty instead of stale.
                    if (orders != null && orders.size() > 0) {
                        orders.clear();
                        adapter.notifyDataSetChanged();
                    }
                    Logger2.log(TAG, "----货主版:待付款订单---" + jsonStr);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        String code = jsonObject.getString("code");
                        // Any code other than "0000" toasts errorMessage. A body that is not JSON,
                        // or that lacks these keys, throws JSONException, which is only printed.
                        if ("0000".equals(code)) {
                            WaitingForPayBean waitingForPayBean = gson.fromJson(jsonStr, WaitingForPayBean.class);
                            List<WaitingForPayBean.Data> list = waitingForPayBean.getData();
                            if (list != null && list.size() > 0) {
                                orders.addAll(list);
                                // Draws the rows added from this page.
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.showToast(activity, jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private void initUserInfo() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads on every matching broadcast, whether or not the page is visible and without
            // the 15 second limit.
            requestOrders();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver set by the latest initView. initView must have run first, since
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        activity.unregisterReceiver(receiver);
    }
}
