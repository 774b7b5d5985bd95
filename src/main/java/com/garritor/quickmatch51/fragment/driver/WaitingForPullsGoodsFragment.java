/*
 * Shows the driver's orders that are waiting for goods to be pulled, loaded from the server by a
 * GET request whose query carries the stored token, role and examine status. initView builds the
 * list, reads those values from AppPrefs and loads at once if the page is already the one shown.
 * After that, setUserVisibleHint reloads only when more than 15 seconds have passed since the last
 * request. The reply comes back through the handler, which empties the shared orders list, parses
 * the JSON and refills it, or shows the server's error message in a toast.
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
import com.garritor.quickmatch51.adapter2.WaitingPullsGoodsAdapter;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.domain.driver_my_resevation.WaitingForPullsGoodsOrderBean;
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
 * 待拉货订单fragment
 */
public class WaitingForPullsGoodsFragment extends BaseFragment {


    private RecyclerView recyclerView;
    private WaitingPullsGoodsAdapter adapter;
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;
    /**
     * Time in milliseconds when the last request was sent, or 0 when none has been sent since
     * initView; setUserVisibleHint compares it with the clock to space out reloads.
     */
    private long lastRequestTime = 0;
    /**
     * The list handed to the adapter. Only the handler's reply case clears and refills it, and it
     * then calls notifyDataSetChanged so the rows match.
     */
    private List<WaitingForPullsGoodsOrderBean.Data> orders = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_waiting_agree_order;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, 10, ContextCompat.getColor(activity, R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new WaitingPullsGoodsAdapter(activity, orders, requestQueue, progressDialog);
        recyclerView.setAdapter(adapter);
        // Must run before requestOrders, since the URL is built from the token, role and examine
        // status it loads. These fields are read again only on the next initView.
        initUserInfo();
        // Reset to 0 so that, when the page is not visible yet, the first later
        // setUserVisibleHint(true) loads without waiting for the 15 second gap.
        lastRequestTime = 0;
        // Loads now only if the page is already visible to the user; otherwise the first load
        // waits for setUserVisibleHint.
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
        // isVisible() is false until the fragment's view is added and shown, so an early hint does
        // nothing here and initView does the first load.
        if (isVisibleToUser && isVisible()) {
            Logger2.log("--待拉货订单--11");
            // Reloads on the first show, or once more than 15000 ms have passed. If the last
            // request was at t, returning at t+10 s fetches nothing, while returning at t+20 s
            // fetches again.
            if (lastRequestTime == 0 ||
                    (lastRequestTime != 0 && (System.currentTimeMillis() - lastRequestTime > 15000L))) {
                requestOrders();
                Logger2.log("--待拉货订单--22");
            }
        }
        super.setUserVisibleHint(isVisibleToUser);

    }

    private void requestOrders() {
        // Stamped when the request is sent, not when the reply arrives, so the 15 second gap
        // counts from sending.
        lastRequestTime = System.currentTimeMillis();
        String url = ApiUrls.pullsGoodsUrl + "examine_status=" + examineStatus
                + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&roleType=" + roleType + "&roleId=" + roleId;
        // the full url carries the token, so only the endpoint is logged
        Logger2.log(TAG, "---司机-待拉货订单---" + ApiUrls.pullsGoodsUrl);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // The 20 passed here matches the case that the handler switches on, and that case
        // processes the reply.
        sendRequest(1020, handler, 20, request);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String jsonStr = (String) msg.obj;
            Gson gson = new Gson();
            switch (msg.what) {
                case 20:
                    Logger2.log(TAG, "----司机-待拉货订单---" + jsonStr);
                    // The old rows are dropped before parsing, so a failed or empty reply leaves
                    // the list empty rather than showing stale orders.
                    if (orders != null && orders.size() > 0) {
                        orders.clear();
                        adapter.notifyDataSetChanged();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        String code = jsonObject.getString("code");
                        // Any code other than "0000" shows errorMessage in a toast and leaves the
                        // list empty. A body that is not JSON, or one without a code or
                        // errorMessage key, throws JSONException, which is only printed.
                        if ("0000".equals(code)) {
                            WaitingForPullsGoodsOrderBean waitingForPullsGoodsOrderBean = gson.fromJson(jsonStr, WaitingForPullsGoodsOrderBean.class);
                            List<WaitingForPullsGoodsOrderBean.Data> list = waitingForPullsGoodsOrderBean.getData();
                            if (list != null && list.size() > 0) {
                                orders.addAll(list);
                                // Only an added non-empty page triggers this redraw; the clear
                                // above has already redrawn the emptied list.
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

    /**
     * Copies the current login and role from AppPrefs into the fields that every request reads.
     */
    private void initUserInfo() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

}
