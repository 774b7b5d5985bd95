/*
 * Shows the shipper's orders that are waiting for confirmation, loaded by a GET request on
 * confirmUrl plus the role id, with the stored token, role and examine status. The list reloads
 * from three sources: setUserVisibleHint once more than 15 seconds have passed, a broadcast with
 * the REFRESH_UI_CONFIRM action caught by the inner receiver, and a 0x50 message to the handler,
 * which the adapter also holds. Each reply empties the shared list in the handler and refills it
 * from the parsed JSON, or toasts the server's error message.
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
import com.garritor.quickmatch51.adapter3.WaitingForConfirmAdapter;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.domain.all_order.shipper.WaitingForConfirmBean;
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
 * 待确认fragment
 */
public class WaitingForConfirmFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private WaitingForConfirmAdapter adapter;
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;
    /**
     * The list handed to the adapter; only the handler's case 45 clears and refills it.
     */
    private List<WaitingForConfirmBean.Data> orders = new ArrayList<>();
    /**
     * Time in milliseconds when the last request was sent, or 0 since initView; it spaces out
     * visibility reloads.
     */
    private long lastRequestTime = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_waiting_for_confirm;
    }

    /**
     * The receiver created by the first initView; onDestroy unregisters it.
     */
    private MyReceiver receiver;
    @Override
    public void initView() {
        if (receiver == null) {
            receiver = new MyReceiver();
            // Only broadcasts with exactly this action string reach the receiver.
            IntentFilter filter = new IntentFilter("android.intent.action.REFRESH_UI_CONFIRM");
            // Registered once per fragment instance, and unregistered in onDestroy.
            activity.registerReceiver(receiver, filter);
        }

        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, 10,
                ContextCompat.getColor(activity, R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The handler is passed in as well, and any 0x50 message it receives reloads the list.
        adapter = new WaitingForConfirmAdapter(activity, orders, requestQueue, progressDialog,handler);
        recyclerView.setAdapter(adapter);
        // Must come before requestOrders, whose URL uses the token, role and examine status set
        // here.
        initUserInfo();
        // Reset to 0 so that the first later setUserVisibleHint(true) loads even though no time
        // has passed.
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
            // Reloads on the first show, or once more than 15000 ms have passed since the last
            // send. A return after 10 s does nothing, while a return after 20 s fetches again.
            if (lastRequestTime == 0 ||
                    (lastRequestTime != 0 && (System.currentTimeMillis() - lastRequestTime > 15000L))) {
                requestOrders();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void requestOrders() {
        // Every source of reload passes through here, so a broadcast or a 0x50 message also
        // restarts the 15 second count.
        lastRequestTime = System.currentTimeMillis();
        String url = ApiUrls.confirmUrl + roleId + "?examine_status=" + examineStatus
                + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&shipperId=" + roleId;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // The 45 passed here matches the case that the handler switches on.
        sendRequest(1045, handler, 45, request);
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String jsonStr = (String) msg.obj;
            // Placed before the switch, so every message the handler gets is logged, not only
            // replies.
            Logger2.log("---待确认订单---"+jsonStr);
            Gson gson = new Gson();
            switch (msg.what) {
                case 45:
                    // Old rows are dropped first, so an error code or a parse failure leaves an
                    // empty list.
                    if (orders != null && orders.size() > 0) {
                        orders.clear();
                        adapter.notifyDataSetChanged();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        String code = jsonObject.getString("code");
                        // Any code other than "0000" toasts errorMessage. A body that is not JSON,
                        // or that lacks these keys, throws JSONException, which is only printed.
                        if ("0000".equals(code)) {
                            WaitingForConfirmBean waitingForConfirmBean = gson.fromJson(jsonStr, WaitingForConfirmBean.class);
                            List<WaitingForConfirmBean.Data> list = waitingForConfirmBean.getData();
                            if (list != null && list.size() > 0) {
                                orders.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtil.showToast(activity, jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Reloads at once, without checking visibility or the 15 second gap.
                case 0x50:
                    requestOrders();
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver must have been registered in initView before this runs, since
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        activity.unregisterReceiver(receiver);
    }

    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads on each matching broadcast, whether or not the page is visible and without
            // the 15 second limit.
            requestOrders();
        }
    }
}
