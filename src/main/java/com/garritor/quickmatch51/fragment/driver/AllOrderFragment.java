/*
 * Shows the user's full order list in a RecyclerView, using one GET request built from the token
 * and role values stored in AppPrefs. initView loads those values and attaches an OrderAdapter
 * over orders. It sends a request only if the page is already visible. setUserVisibleHint requests
 * again when the page becomes visible, at most once per 15 seconds. The reply comes back through
 * handler, which clears orders, refills it and notifies the adapter.
 */
package com.garritor.quickmatch51.fragment.driver;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.OrderAdapter;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.domain.all_order.AllOrderBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.DividerItemDecoration;
import com.garritor.quickmatch51.view.FullyLinearLayoutManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AllOrderFragment extends BaseFragment {

    private String token;
    /**
     * The same list object is handed to OrderAdapter in initRecyclerView. The handler only changes
     * it in place with clear and addAll, then calls notifyDataSetChanged.
     */
    private List<AllOrderBean.Data> orders = new ArrayList<>();
    private OrderAdapter adapter;
    private String examineStatus;
    private String roleId;
    private String roleType;
    private RecyclerView recyclerView;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            Gson gson = new Gson();

            switch (msg.what) {
                case 21: {
                    Logger2.log(TAG, "----司机版:全部订单---" + result);
                    // The list is emptied before parsing and the adapter is notified, so a failed
                    // or non-"0000" response leaves an empty list shown.
                    if (orders != null && orders.size() > 0) {
                        orders.clear();
                        adapter.notifyDataSetChanged();
                    }
                    try {
                        // A reply without a "code" key, or a failing reply without "errorMessage",
                        // throws JSONException. The exception is only printed, so no toast appears
                        // and the list stays empty.
                        JSONObject dataResult = new JSONObject(result);
                        String code = dataResult.getString("code");
                        if ("0000".equals(code)) {
                            // Only a "0000" code leads to a Gson parse of the whole reply. A null
                            // or empty data list leaves orders empty.
                            AllOrderBean allOrderBean = gson.fromJson(result, AllOrderBean.class);
                            List<AllOrderBean.Data> data = allOrderBean.getData();
                            if (data != null && data.size() > 0) {
                                orders.addAll(data);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            String errorMessage = dataResult.getString("errorMessage");
                            ToastUtil.showToast(activity, errorMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        }
    };

    private void loadUserInfo() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_order;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // loadUserInfo must run before any request because the URL embeds its values.
        // initRecyclerView must create adapter before the handler can call notifyDataSetChanged on
        // it.
        loadUserInfo();
        initRecyclerView();

        // Resetting to 0 clears any throttle left from an earlier view, so the request below, or
        // the next visibility change, can load at once.
        lastLoadTime = 0;
        if (getUserVisibleHint()) {
            requestOrders();
        }
    }

    private long lastLoadTime = 0;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is false before the view is attached, so early hints are skipped and
        // initView does the first load. Example: if the last request was at t, showing the page
        // again at t+10000 ms does nothing, while at t+16000 ms it reloads because 16000 > 15000.
        if (isVisibleToUser && isVisible()) {
            if (lastLoadTime == 0 || (lastLoadTime != 0 && System.currentTimeMillis() - lastLoadTime > 15000)) {
                requestOrders();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 请求全部订单
     */
    private void requestOrders() {
        // The time is stamped when the request is sent, not when the reply arrives, so a slow
        // reply still counts toward the 15-second window.
        lastLoadTime = System.currentTimeMillis();

        // Values are appended without URL encoding and no '?' is added, so ALL_ORDER_URL must
        // already end where parameters can follow. roleId and roleType are each sent under two
        // names.
        String url = ApiUrls.ALL_ORDER_URL + "examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&roleId=" + roleId + "&roleType=" + roleType;

        Logger2.log(TAG, "---司机版-全部订单---" + url);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        sendRequest(1021, handler, 21, request);
    }

    private void initRecyclerView() {
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, 10, ContextCompat.getColor(activity, R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new OrderAdapter(activity, orders, requestQueue, progressDialog);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(View v) {

    }
}
