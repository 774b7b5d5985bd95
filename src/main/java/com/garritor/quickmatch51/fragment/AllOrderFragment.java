/*
 * Loads all orders for the current role in one unpaged GET and shows them in a RecyclerView.
 * initView reads the token and role values, builds the list, and loads at once if the fragment is
 * already marked visible to the user. setUserVisibleHint loads again when the fragment becomes
 * visible, unless the last load began within 15 seconds. Every load sets lastLoadTime. The handler
 * replaces orderList with the AllOrderBean data or shows the server's errorMessage.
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

    private RecyclerView recyclerView;
    private OrderAdapter adapter;

    private String token,examineStatus,roleId,roleType;

    private List<AllOrderBean.Data> orderList = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.fragment_all_order;
    }

    @Override
    public void initView() {

        // Must be found before initRecyclerView sets the layout manager and adapter on it.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        // Must run before loadOrders, because the URL is built from these fields.
        loadUserInfo();

        initRecyclerView();

        //加载全部订单
        lastLoadTime = 0;
        if (getUserVisibleHint()){
            loadOrders();
        }


    }

    /**
     * 获取用户信息和token
     */
    private void loadUserInfo() {
        AppPrefs prefs = AppPrefs.getInstance();
        token = prefs.getToken();
        examineStatus = prefs.getCurrentExamineStatus();
        roleId = prefs.getCurrentRoleId();
        roleType = prefs.getCurrentRoleType();
    }

    /**
     * Time in milliseconds of the last loadOrders call, where 0 means no load yet.
     */
    private long lastLoadTime = 0;
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // 可见时加载，距上次加载超过15秒才重新请求
        if (isVisibleToUser && isVisible()) {

            // Example: lastLoadTime 10000 and a current time of 26000 give 16000, which is above
            // 15000, so orders reload. At 24000 the gap is 14000 and nothing is sent.
            if ((lastLoadTime == 0) ||
                    (lastLoadTime != 0 && (System.currentTimeMillis() - lastLoadTime) > 15000)){
                loadOrders();
            }
        }

        super.setUserVisibleHint(isVisibleToUser);
    }

    private void loadOrders(){

        // Set before the request is sent, so the 15 second window counts from the request and not
        // from the reply.
        lastLoadTime = System.currentTimeMillis();

        String baseUrl = ApiUrls.ALL_ORDERS_URL+"examine_status="+examineStatus
                +"&token="+token
                +"&t_role_id="+roleId
                +"&t_role_type="+roleType
                +"&roleId="+roleId
                +"&roleType="+roleType;
        Logger2.log(TAG, "---货主版-全部订单---"+ApiUrls.ALL_ORDERS_URL);

        Request<String> request = NoHttp.createStringRequest(baseUrl, RequestMethod.GET);
        // The reply reaches handler under what 21, with the body as a String in msg.obj.
        sendRequest(1021, handler, 21, request);

    }
    private void initRecyclerView(){
        FullyLinearLayoutManager mgr = new FullyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mgr);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity,
                0, 10, ContextCompat.getColor(activity, R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Also passes the requestQueue and progressDialog fields to the adapter.
        adapter = new OrderAdapter(activity, orderList,requestQueue,progressDialog);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(View v) {

    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;

            Gson gson = new Gson();

            switch (msg.what) {
                case 21:

                    // Clears before parsing, so a failed or non-"0000" reply leaves an empty list.
                    // The adapter is notified of the clear right away.
                    if (orderList != null && orderList.size() > 0){
                        orderList.clear();
                        adapter.notifyDataSetChanged();
                    }

                    Logger2.log(TAG, "----货主版:全部订单---"+result);
                    try {
                        // The body is parsed twice: as a JSONObject to read code and errorMessage,
                        // then by Gson into the typed AllOrderBean.
                        JSONObject object = new JSONObject(result);
                        if ("0000".equals(object.getString("code"))){//请求成功

                            AllOrderBean allOrderBean = gson.fromJson(result, AllOrderBean.class);

                            List<AllOrderBean.Data> data = allOrderBean.getData();

                            if (data != null && data.size() > 0){
                                orderList.addAll(data);
                                adapter.notifyDataSetChanged();
                            }
                        }else{
                            // If errorMessage is absent, getString throws, and the catch only
                            // prints the stack trace.
                            ToastUtil.showToast(activity, object.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
