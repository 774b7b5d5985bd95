/*
 * Shows the current role's refund orders in a list and loads them again when the page becomes
 * visible. initView builds the list and its adapter over the shared orders list, reads the login
 * and role values from AppPrefs, and loads at once if the page is already visible. After that,
 * setUserVisibleHint starts a new load at most once per 15 seconds. loadRefundOrders sends a GET
 * whose reply reaches the handler under what 30, where the list is emptied and refilled. A message
 * with what 80 starts a fresh load.
 */
package com.garritor.quickmatch51.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter3.RefundOrderAdapter;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.domain.all_order.RefundOrderBean;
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

public class RefundOrderFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;
    private RefundOrderAdapter adapter;
    /**
     * The adapter holds this same list, so it is only changed in place, and each change is
     * followed by notifyDataSetChanged.
     */
    private List<RefundOrderBean.Data> orders = new ArrayList<>();
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            Gson gson = new Gson();
            switch (msg.what){
                // Reply to the request sent with what 30; the list is cleared before parsing, so a
                // failed or non-"0000" reply leaves it empty and the adapter is told of that.
                case 30:
                    Logger2.log(TAG,"----货主版:退款订单---" + result );
                    if(null != orders && orders.size()>0){
                        orders.clear();
                        adapter.notifyDataSetChanged();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The body is first read as a JSONObject only to check code; Gson then
                        // parses the same string again into RefundOrderBean.
                        if("0000".equals(jsonObject.getString("code"))){
                            RefundOrderBean refundOrderBean = gson.fromJson(result, RefundOrderBean.class);
                            List<RefundOrderBean.Data> data = refundOrderBean.getData();
                            if(null != data && data.size()>0){
                                orders.addAll(data);
                            }
                            adapter.notifyDataSetChanged();
                        }else {
                            ToastUtil.showToast(activity,jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only printed: the list stays as cleared above and no
                        // toast is shown.
                        e.printStackTrace();
                    }
                    break;
                // Nothing in this class sends what 80; any holder of the handler, the adapter
                // included, can post it to reload the list.
                case 80:
                    loadRefundOrders();
                    break;
            }
        }
    };
    /**
     * Copies the token, examine status, role id and role type from AppPrefs into fields; the
     * request URL reads these fields, so this must run before loadRefundOrders.
     */
    private void loadUserInfo() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_refund;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        DividerItemDecoration decoration = new DividerItemDecoration(activity, 0,10, ContextCompat.getColor(activity,R.color.line_color));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new RefundOrderAdapter(activity,orders,requestQueue,progressDialog,handler);
        recyclerView.setAdapter(adapter);

        loadUserInfo();
        // Reset to 0 so the next setUserVisibleHint(true) loads whatever the age, unless the load
        // below runs first and sets it.
        lastLoadTime = 0;
        // Covers a page that is already visible when its view is built; setUserVisibleHint alone
        // would skip that case because it also requires isVisible().
        if(getUserVisibleHint()){
            loadRefundOrders();
        }
    }
    /**
     * Time in ms of the last loadRefundOrders call, with 0 meaning none yet; it drives the
     * 15-second limit in setUserVisibleHint.
     */
    private long lastLoadTime = 0;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if(isVisibleToUser  && isVisible()){
            // Example: last load at 100000 ms; becoming visible at 110000 gives 10000, which is
            // not over 15000, so nothing loads; at 116000 it gives 16000 and the list reloads.
            if(lastLoadTime == 0 || (lastLoadTime!=0 && ((System.currentTimeMillis()-lastLoadTime) > 15*1000))){
                loadRefundOrders();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
    private void loadRefundOrders() {
        // Stamped before the network check, so an attempt made while offline still counts toward
        // the 15-second limit.
        lastLoadTime = System.currentTimeMillis();
        if(NetworkUtil.isNetworkAvailable(activity) ){
            // roleId and roleType are sent twice, once as t_role_id/t_role_type and once as
            // roleId/roleType, with the values appended as read from AppPrefs.
            String url = ApiUrls.DRIVER_REFUND_ORDERS_URL
                    + "examine_status=" + examineStatus
                    + "&token=" + token
                    + "&t_role_id=" + roleId
                    + "&t_role_type=" + roleType
                    + "&roleId=" + roleId
                    + "&roleType=" + roleType;
            Logger2.log(TAG,"---货主版-退款订单---" + url );
            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
            // Passes the handler and what code 30, which the handler's case 30 matches; the reply
            // string is read there from msg.obj.
            sendRequest(1030,handler,30,request);
        }else{
            ToastUtil.showToast(activity,activity.getResources().getString(R.string.failed_to_load_data));
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(View v) {

    }
}
