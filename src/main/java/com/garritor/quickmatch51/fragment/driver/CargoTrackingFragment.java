/*
 * Lists cargo tracking entries for the current vehicle-side role. initView builds the RecyclerView
 * around the shared trackingList, reads the token and role values from AppPrefs, and loads right
 * away only if the page is visible. setUserVisibleHint reloads when the page is shown and more
 * than 15 seconds have passed since the last attempt. loadTracking sends a GET request only when
 * NetworkUtil reports a network and passes 63 to sendRequest; the handler's case 63 clears the
 * list and refills it from the Gson-parsed CargoTrackingBean when code is "0000".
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
import com.garritor.quickmatch51.adapter2.OrderTrackingAdapter;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.domain.CargoTrackingBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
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
 * 车辆端待接受的订单 货源跟踪
 */
public class CargoTrackingFragment extends BaseFragment {

    private RecyclerView recyclerView;
    /**
     * Only loadUserInfo sets these, once from initView, and loadTracking builds its query from
     * them.
     */
    private String token,examineStatus, userId, userRoleType;
    private OrderTrackingAdapter adapter;
    /**
     * Handed to the adapter in initView, then only cleared and refilled in place by the handler,
     * so both keep working on the same list.
     */
    private List<CargoTrackingBean.Data> trackingList = new ArrayList<>();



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
        adapter = new OrderTrackingAdapter(activity,trackingList,requestQueue,progressDialog);
        recyclerView.setAdapter(adapter);
        // Must run before loadTracking, whose URL concatenates these fields.
        loadUserInfo();

        // A zero time marks "never loaded", so the next visibility check is allowed to request.
        lastLoadTime = 0;
        // This loads on first build only when the page is already shown; otherwise
        // setUserVisibleHint triggers the first load.
        if (getUserVisibleHint()){
            loadTracking();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() stays false until the view is attached, which keeps requests from starting
        // before recyclerView and adapter exist.
        if (isVisibleToUser&&isVisible()){
            // Example: with lastLoadTime 50000 and a return to the page at 70000, the gap of 20000
            // is above 15000, so it reloads; at 60000 the gap is 10000 and nothing happens.
            if (lastLoadTime == 0 ||
                    (lastLoadTime!= 0&&System.currentTimeMillis() - lastLoadTime > 15000) ){
                loadTracking();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    public void initData() {
    }

    @Override
    public void onViewClick(View v) {

    }

    private  Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            Gson gson = new Gson();
            switch (msg.what){
                case 63:
                    Logger2.log(TAG,"----司机版:接受追踪---"+result);
                    // Clearing and notifying first means an error reply or a parse failure leaves
                    // an empty list instead of stale rows.
                    if (trackingList != null && trackingList.size() > 0){
                        trackingList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if ("0000".equals(code)){
                            CargoTrackingBean cargoTrackingBean = gson.fromJson(result,
                                    CargoTrackingBean.class);
                            List<CargoTrackingBean.Data> tempList = cargoTrackingBean.getData();
                            // The adapter was already notified after the clear, so an empty or
                            // null data field needs no second refresh.
                            if (tempList != null && tempList.size() > 0){
                                trackingList.addAll(tempList);
                                adapter.notifyDataSetChanged();
                            }
                        }else {
                            // On any code other than "0000", the server's errorMessage is shown as
                            // a toast.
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
     * Holds the milliseconds of the last loadTracking call; 0 means not yet loaded in this view.
     */
    private long lastLoadTime = 0;

    /**
     * 加载货源追踪
     */
    private void loadTracking() {
        // This is stamped before the network check, so an offline attempt also starts the
        // 15-second window and blocks another try until it ends.
        lastLoadTime = System.currentTimeMillis();
        String url = ApiUrls.CARGO_TRACKING_LIST +"examine_status="+examineStatus+"&token="+token+"&t_role_id="+userId+"&t_role_type="+userRoleType+"&roleId="+userId+"&roleType="+userRoleType;
        // Offline, no request is made and only a failed-to-load toast appears; the list keeps
        // whatever it held.
        if (NetworkUtil.isNetworkAvailable(activity)){
            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
            // 63 is the case the handler switches on for this reply.
            sendRequest(1063,handler,63,request);
        }else {
            ToastUtil.showToast(activity,activity.getResources().getString(R.string.failed_to_load_data));
        }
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
