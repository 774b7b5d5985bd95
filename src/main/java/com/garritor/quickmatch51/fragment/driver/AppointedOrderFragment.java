/*
 * Lists the orders that other users have appointed to the current vehicle-side role, fetched from
 * the server with a GET request. initView builds the RecyclerView and its adapter around the
 * shared orders list, reads the token and role values from AppPrefs, and loads at once if the page
 * is already visible. After that, setUserVisibleHint reloads whenever the page becomes visible and
 * more than 15 seconds have passed since the last request. loadOrders passes 34 to sendRequest,
 * and the handler's case 34 handles that value: it empties orders, refills it from the Gson-parsed
 * body when code is "0000", and refreshes the adapter.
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
import com.garritor.quickmatch51.adapter2.AppointmentOrderAdapter;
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

/***
 * 车辆端待接受的订单 被预约的订单
 */
public class AppointedOrderFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * These are set only by loadUserInfo, which runs once in initView, so every later URL reuses
     * the values read at that moment.
     */
    private String token, examineStatus,userId, userRoleType;
    private AppointmentOrderAdapter adapter;
    /**
     * The same list object goes to the adapter and is only ever cleared and refilled in place,
     * never reassigned, so the adapter and the handler share it.
     */
    private List<ByAppointmentOrderBean.Data> orders = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.fragment_waiting_agree_order;
    }

    @Override
    public void initView() {

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(fullyLinearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity,0,10, ContextCompat.getColor
                (activity,R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new AppointmentOrderAdapter(activity,orders,requestQueue,progressDialog);
        recyclerView.setAdapter(adapter);
        // The user values must be loaded before loadOrders, because the URL is built from them.
        loadUserInfo();
        // Resetting to 0 lets the next visibility check load again after the view is rebuilt.
        lastLoadTime = 0;
        // This covers a fragment that is already visible when its view is built. If it is hidden
        // at that point, setUserVisibleHint loads it later.
        if (getUserVisibleHint()) {
            loadOrders();
        }
    }



    @Override
    public void initData() {

    }
    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() is false until the fragment is added and its view is attached, so a hint
        // that arrives before initView starts no request on a missing adapter.
        if (isVisibleToUser&&isVisible()){
            // Example: last request at 100000 ms and shown again at 110000 gives a gap of 10000,
            // which is not above 15000, so nothing loads; shown again at 116000 gives 16000, so it
            // reloads.
            if (lastLoadTime == 0 ||
                    (lastLoadTime!= 0&&System.currentTimeMillis() - lastLoadTime > 15000) ){
                loadOrders();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    private  Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            Gson gson = new Gson();
            switch (msg.what){
                case 34:
                    Logger2.log(TAG,"----司机版:被预约的订单---"+result);
                    // The old items are removed before parsing, so stale orders disappear even
                    // when the reply is an error or cannot be parsed.
                    if (orders != null && orders.size() > 0){
                        orders.clear();
                        adapter.notifyDataSetChanged();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if ("0000".equals(code)) {
                            ByAppointmentOrderBean byAppointmentOrderBean = gson.fromJson(result,
                                    ByAppointmentOrderBean.class);
                            List<ByAppointmentOrderBean.Data> tempList =
                                    byAppointmentOrderBean
                                            .getData();
                                // A null data field leaves the list empty, but the adapter is
                                // still told to redraw it.
                                if (tempList != null) {
                                    orders.addAll(tempList);
                                }
                                adapter.notifyDataSetChanged();
                        }else {
                            // For any code other than "0000", the server's errorMessage is shown
                            // and the list stays empty.
                            ToastUtil.showToast(activity,jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };
    /**
     * Holds the time in milliseconds of the last loadOrders call; 0 means nothing has been loaded
     * since initView.
     */
    private long lastLoadTime = 0;

    /**
     * 加载被预约的订单
     */
    private void loadOrders() {
        // The time is stamped when the request is sent, not when the reply arrives, so the
        // 15-second window counts from sending.
        lastLoadTime = System.currentTimeMillis();
        String url = ApiUrls.appointedOrderUrl +"examine_status=" + examineStatus + "&token="
                + token + "&t_role_id=" + userId + "&t_role_type=" + userRoleType + "&role_id=" + userId + "&role_type=" + userRoleType;
        // The token is masked in the log: "...&token=abc&t_role_id=7" is logged as
        // "...&token=***&t_role_id=7".
        Logger2.log(TAG, "---司机版-被预约的订单---" + url.replace("&token=" + token, "&token=***"));
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // 34 is the value the handler's switch handles; 1034 is passed through as given.
        sendRequest(1034,handler,34,request);
    }
    /**
     * 获取用户基本信息
     */
    private void loadUserInfo() {
        AppPrefs prefs = AppPrefs.getInstance();
        this.token = prefs.getToken();
        this.examineStatus = prefs.getCurrentExamineStatus();
        this.userId = prefs.getCurrentRoleId();
        this.userRoleType = prefs.getCurrentRoleType();
    }
}
