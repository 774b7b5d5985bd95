/*
 * Shows the shipper's appointment orders that are still pending agreement in a RecyclerView,
 * refreshing them from a GET request built from values cached out of AppPrefs. initView wires the
 * list and adapter, loads the user fields and fetches once if the page is already visible. Later
 * loads come from setUserVisibleHint, throttled to one per 15 seconds, or from a what=80 message
 * posted to the shared handler. The response arrives in the handler as what=47, which rebuilds the
 * orders list that the adapter also holds.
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
import com.garritor.quickmatch51.adapter3.ByAppointmentOrdersAdapter;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.domain.ByAppointmentOrderBean;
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

public class PendingAgreeFragment extends BaseFragment {
    private long lastRefreshTime = 0;
    private RecyclerView recyclerView;
    private ByAppointmentOrdersAdapter adapter;
    private List<ByAppointmentOrderBean.Data> orders = new ArrayList<>();
    private String token;
    private String examineStatus;
    private String shipperId;
    private String roleType;
    private String latitude;
    private String longitude;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the fragment, so the
     * list and adapter are only touched on that thread. The same instance is given to the adapter,
     * which can post what=80 to force a reload.
     */
    private Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result=(String)msg.obj;
            Gson gson = new Gson();
            switch(msg.what){
                case 47:
                    Logger2.log(TAG, "----货主:待同意的订单---" + result);

                    // Cleared and notified first, so a non-0000 code or a JSONException leaves an
                    // empty list on screen.
                    if(orders != null && orders.size() > 0){
                        orders.clear();
                        adapter.notifyDataSetChanged();
                    }

                    try {
                        JSONObject rootJsonObject = new JSONObject(result);
                        String code = rootJsonObject.getString("code");
                        // Only code "0000" is parsed with Gson; any other code shows the server's
                        // errorMessage as a toast.
                        if("0000".equals(code)){
                            ByAppointmentOrderBean byAppointmentOrderBean = gson.fromJson(result, ByAppointmentOrderBean.class);
                            List<ByAppointmentOrderBean.Data> data = byAppointmentOrderBean.getData();
                            // A null or empty data array leaves the already cleared list empty.
                            if(data != null && data.size() > 0){
                                orders.addAll(data);
                            }

                        }else{
                            String errorMessage = rootJsonObject.getString("errorMessage");
                            ToastUtil.showToast(activity, errorMessage);
                        }
                        // Runs on both the success and the error branch, so the adapter always
                        // sees the final list contents.
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                // 刷新界面，重新请求数据
                case 80:
                    // Goes straight to requestOrders, so this reload also resets lastRefreshTime
                    // and restarts the 15 second window.
                    requestOrders();
                    break;

            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_reservation;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView)findView(R.id.recyclerview);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        //添加分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, 10, ContextCompat.getColor(activity, R.color.line_color)));
        //给RecyclerView设置动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // 设置适配器
        adapter = new ByAppointmentOrdersAdapter(activity, orders, requestQueue, progressDialog, handler);
        // The adapter keeps a reference to the orders list, so the handler's in-place clear and
        // addAll change what it shows.
        recyclerView.setAdapter(adapter);

        // Must run before any requestOrders call, because the URL concatenates these fields; an
        // unset field would appear in the URL as the text "null".
        loadUserInfo();

        /**
         * 上一次刷新界面的时间
         */
        lastRefreshTime = 0;
        // setUserVisibleHint ignores calls made before the view exists because isVisible() is
        // false then, so this call covers the first load.
        if (getUserVisibleHint()) {
            requestOrders();
        }
    }

    @Override
    public void onViewClick(View rootView) {

    }

    private void requestOrders(){
        // Set before the request is sent, so the throttle counts from the moment of asking, not
        // from the reply.
        lastRefreshTime = System.currentTimeMillis();
        // lo is the longitude and di the latitude, both read from preferences at initView time.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.SHIPPER_PENDING_ORDERS + shipperId+"?examine_status="+examineStatus+"&token="+token+"&t_role_id="+shipperId+"&t_role_type="+roleType+"&shipperId="+shipperId+"&lo="+longitude+"&di="+latitude, RequestMethod.GET);
        // The 47 passed here matches case 47 in the handler.
        sendRequest(1047, handler, 47, request);
    }

    private void loadUserInfo() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        shipperId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
        latitude = appPrefs.getLatitude();
        longitude = appPrefs.getLongitude();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Example: a load at t=10,000 ms followed by a swipe back at t=20,000 ms gives a gap of
        // 10,000 ms, which is not over 15,000, so nothing happens; at t=26,000 ms the gap is
        // 16,000 ms and the list reloads.
        if (isVisibleToUser && isVisible() && (lastRefreshTime == 0 || (lastRefreshTime != 0 && System.currentTimeMillis() - lastRefreshTime > 15 * 1000))) {
            requestOrders();
            Logger2.log("----预约配车(货主):待同意订单----");
        }
        // Called after the refresh check, so getUserVisibleHint still holds the old value while
        // the check runs.
        super.setUserVisibleHint(isVisibleToUser);
    }
}
