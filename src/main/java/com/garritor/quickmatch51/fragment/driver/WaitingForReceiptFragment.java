/*
 * Shows the driver's receivables in a list, loaded by a GET request whose path holds the role type
 * and role id and whose query carries the stored token, role and examine status. initView reads
 * those values, builds the list and loads at once if the page is visible. setUserVisibleHint then
 * reloads each time the page becomes visible again. The handler empties the shared list, parses
 * the reply and refills it from its data array, or toasts the server's error message.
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
import com.garritor.quickmatch51.adapter2.ReceivableAdapter;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.domain.all_order.driver.AccountReceivableBean;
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
 * 司机端 待收款fragment
 */
public class WaitingForReceiptFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private ReceivableAdapter adapter;
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;
    /**
     * The list handed to the adapter; the handler's case 41 clears and refills it, then tells the
     * adapter to redraw.
     */
    private List<AccountReceivableBean.Data> orders = new ArrayList<>();
    /**
     * Written by each request and reset in initView, but no reload shown here waits on its value.
     */
    private long lastRequestTime = 0;


    /**
     * Copies the current login and role from AppPrefs into the fields used to build the request
     * URL.
     */
    private void initUserInfo() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_waiting_for_payment;
    }

    @Override
    public void initView() {
        // Runs first here, so every field is set before the request at the end of initView builds
        // its URL.
        initUserInfo();
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, 10, ContextCompat.getColor(activity, R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ReceivableAdapter(activity, orders, requestQueue, progressDialog);
        recyclerView.setAdapter(adapter);
        // Reset to 0 so that the page starts with no recorded request when it is not yet visible.
        lastRequestTime = 0;
        // Loads now only if the page is already visible; otherwise the load waits for
        // setUserVisibleHint.
        if (getUserVisibleHint()) {
            requestReceivables();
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
        // isVisible() is false until the view is shown, so a hint that arrives before that is
        // ignored and initView does the first load.
        if (isVisibleToUser && isVisible()) {
            // refreshes on every visibility change, without a time limit
            if (lastRequestTime == 0 || lastRequestTime != 0) {
                requestReceivables();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }


    private void requestReceivables() {
        lastRequestTime = System.currentTimeMillis();
        // The role type and role id are joined with a slash after receivableUrl, then the query
        // repeats them under both the t_role_ and role names. For example, role type "2" and role
        // id "15" give receivableUrl + "2/15?examine_status=...".
        String url = ApiUrls.receivableUrl + roleType + "/" + roleId + "?examine_status=" + examineStatus
                + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType
                + "&roleId=" + roleId + "&roleType=" + roleType;
        // the full url carries the token, so only the endpoint is logged
        Logger2.log(TAG, "---司机版-待收款---" + ApiUrls.receivableUrl + roleType + "/" + roleId);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // The 41 passed here matches the case that the handler switches on.
        sendRequest(1040, handler, 41, request);
    }


    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String jsonStr = (String) msg.obj;
            Gson gson = new Gson();
            switch (msg.what) {
                case 41:
                    Logger2.log(TAG, "----司机版:待收款---" + jsonStr);
                    // The previous rows are cleared before the reply is parsed, so an error or a
                    // parse failure leaves an empty list instead of old receivables.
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
                            AccountReceivableBean accountReceivableBean = gson.fromJson(jsonStr, AccountReceivableBean.class);
                            List<AccountReceivableBean.Data> list = accountReceivableBean.getData();
                            if (list != null && list.size() > 0) {
                                orders.addAll(list);
                                // An empty success reply was already redrawn when the list was
                                // cleared.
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

}
