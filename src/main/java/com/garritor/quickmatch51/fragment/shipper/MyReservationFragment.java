/*
 * Shows the shipper's reservation orders in a list, loaded by a GET request whose path holds the
 * role id and whose query carries the token, role, examine status and the stored longitude and
 * latitude. initView reads these from AppPrefs, builds the list with an adapter that also holds
 * the handler, and loads at once if the page is visible. setUserVisibleHint reloads only after
 * more than 15 seconds. The handler turns replies into the shared list and fetches again when it
 * receives a 0x50 message.
 */
package com.garritor.quickmatch51.fragment.shipper;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter3.MyReservationOrdersAdapter;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.domain.reservation_domain.MyResevationOrdersBean;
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
 * 货主版--预约订单fragment
 */
public class MyReservationFragment extends BaseFragment {

    /**
     * Time in milliseconds when the last request was sent, or 0 before any request since initView;
     * it spaces out reloads in setUserVisibleHint.
     */
    private long lastRequestTime = 0;
    private RecyclerView recyclerView;
    private MyReservationOrdersAdapter adapter;
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;
    private String latitude;
    private String longitude;

    /**
     * The list handed to the adapter; the handler's case 25 clears and refills it.
     */
    private List<MyResevationOrdersBean.Data> reservations = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_reservation;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, 10, ContextCompat.getColor(activity, R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter also receives the handler, and any 0x50 message the handler gets reloads the
        // list.
        adapter = new MyReservationOrdersAdapter(activity, reservations, requestQueue, progressDialog, handler);
        recyclerView.setAdapter(adapter);
        // Called after the adapter is built but before requestReservations, which needs the fields
        // it sets.
        initUserInfo();
        // Reset to 0 so that the first later setUserVisibleHint(true) loads regardless of the 15
        // second gap.
        lastRequestTime = 0;
        if (getUserVisibleHint()) {
            requestReservations();
        }
    }

    //获取我的预约信息
    private void requestReservations() {
        // Stamped at send time, so both the throttle and a 0x50 reload restart the 15 second
        // count.
        lastRequestTime = System.currentTimeMillis();
        // shipperId repeats roleId; lo takes the stored longitude and di takes the stored
        // latitude, both as the strings read in initUserInfo.
        String url = ApiUrls.reservationUrl + roleId + "?examine_status=" + examineStatus
                + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&shipperId=" + roleId + "&lo=" + longitude + "&di=" + latitude;
        // the full url carries the token, so only the endpoint is logged
        Logger2.log(TAG, "---货主版-我的预约---" + ApiUrls.reservationUrl + roleId);
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // The 25 passed here matches the case that the handler switches on.
        sendRequest(1025, handler, 25, request);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(View view) {

    }

    private void initUserInfo() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
        // The position is read only here, so each request sends the values saved when initView
        // last ran.
        latitude = appPrefs.getLatitude();
        longitude = appPrefs.getLongitude();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String jsonStr = (String) msg.obj;
            Gson gson = new Gson();
            switch (msg.what) {
                case 25:
                    Logger2.log(TAG, "----我的预约---" + jsonStr);
                    // Old rows are dropped first, so an error code or a parse failure does not
                    // leave the previous reservations on screen.
                    if (reservations != null && reservations.size() > 0) {
                        reservations.clear();
                        adapter.notifyDataSetChanged();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        String code = jsonObject.getString("code");
                        if ("0000".equals(code)) {
                            MyResevationOrdersBean myResevationOrdersBean = gson.fromJson(jsonStr, MyResevationOrdersBean.class);
                            // A null data field leaves the list empty, and an empty array adds
                            // nothing.
                            if (myResevationOrdersBean.getData() != null) {
                                reservations.addAll(myResevationOrdersBean.getData());
                            }
                        } else {
                            // The toast shows the server's errorMessage. A missing key throws
                            // JSONException, which skips the redraw below.
                            ToastUtil.showToast(activity, jsonObject.getString("errorMessage"));
                        }
                        // Runs after both branches, so the list is redrawn whether it was refilled
                        // or left empty by an error code.
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Reloads whenever a 0x50 message arrives, with no check of visibility or of the
                // 15 second gap.
                case 0x50:
                    requestReservations();
                    break;
            }
        }
    };

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        if (isVisibleToUser && isVisible()) {
            // Reloads on the first show or after more than 15000 ms. With the last request at t,
            // showing the page again at t+5 s does nothing, while showing it at t+16 s fetches
            // again.
            if (lastRequestTime == 0 ||
                    (lastRequestTime != 0 && (System.currentTimeMillis() - lastRequestTime > 15000L))) {
                requestReservations();
                Logger2.log("----预约配车(货主):我的预约----");
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
