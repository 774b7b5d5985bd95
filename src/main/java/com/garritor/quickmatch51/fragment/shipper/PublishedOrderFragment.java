/*
 * Fills a RecyclerView with the shipper's published orders fetched from the server. initView sets
 * up the list, caches the token and role fields from AppPrefs, and loads once when the page is
 * already visible. The handler parses the what=46 reply by hand into OrderBean objects, which go
 * into the orders list shared with OrderListAdapter. A what=80 message from code holding the
 * handler triggers a reload. Every load path goes through loadOrders, which stamps lastRefreshTime
 * and checks the network before sending.
 */
package com.garritor.quickmatch51.fragment.shipper;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.OrderListAdapter;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.domain.OrderBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.DividerItemDecoration;
import com.garritor.quickmatch51.view.MyLayoutManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shipper's published-order list. Loads once in initView when already visible, and again on
 * becoming visible if more than 15 seconds have passed since the last load.
 */
public class PublishedOrderFragment extends BaseFragment{
    private long lastRefreshTime = 0;
    private RecyclerView recyclerView;
    private OrderListAdapter adapter;
    private List<OrderBean> orders = new ArrayList<>();
    private String token;
    private String examineStatus;
    private String shipperId;
    private String roleType;
    /**
     * The handler is bound to the looper of the thread that creates the fragment. It is handed to
     * the adapter, which is how what=80 refresh requests can reach it.
     */
    private Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result=(String)msg.obj;
            switch(msg.what){
                case 46:
                    // The list is cleared before the response is parsed. An error code or bad JSON
                    // therefore leaves the shared list empty, and the adapter is notified of the
                    // clear straight away.
                    if(orders != null && orders.size() > 0){
                        orders.clear();
                        adapter.notifyDataSetChanged();
                    }

                    Logger2.log(TAG, "----我的发布---" + result);
                    try {
                        JSONObject rootJsonObject = new JSONObject(result);
                        String code = rootJsonObject.getString("code");
                        // Only "0000" counts as success. Any other code reads errorMessage and
                        // shows it as a toast, and a missing errorMessage key throws into the
                        // catch below.
                        if("0000".equals(code)){
                            JSONArray dataJsonArray = rootJsonObject.getJSONArray("data");
                            // An empty data array skips parsing, and the list stays cleared.
                            if(dataJsonArray != null && dataJsonArray.length() > 0){
                                parseOrders(dataJsonArray);
                            }

                            // This notify runs only on success. After an error the screen relies
                            // on the notify that was issued when the list was cleared.
                            adapter.notifyDataSetChanged();
                        }else{
                            String errorMessage = rootJsonObject.getString("errorMessage");
                            ToastUtil.showToast(activity, errorMessage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                // 刷新界面，重新请求数据
                case 80:
                    Logger2.log("---发布界面是否重新请求数据,刷新界面---");
                    loadOrders();
                    break;
            }
        }
    };
    /**
     * Appends one OrderBean per array element to orders without clearing it first, so the
     * handler's earlier clear is what stops duplicates across loads.
     */
    private void parseOrders(JSONArray dataJsonArray){
        for(int j=0;j<dataJsonArray.length();j++){
            // These start values stay in the bean for any key the element lacks, for example 0.0
            // for price when shipper_price is absent.
            int goodsType = 0;
            double price = 00;
            int id = 0;
            String goodsName = null;
            String leaveTime = null;
            String flownumber = null;
            String publishTime = null;
            String goDestination = null;
            String status = null;
            try {
                JSONObject dataJsonObject = dataJsonArray.getJSONObject(j);
                if(dataJsonObject.has("goods_name")) {
                    goodsName = dataJsonObject.getString("goods_name");
                }
                if(dataJsonObject.has("go_place")){
                    leaveTime = dataJsonObject.getString("go_place");
                }
                if(dataJsonObject.has("publish_time")) {
                    flownumber = dataJsonObject.getString("publish_time");
                }
                if(dataJsonObject.has("order_number")) {
                    publishTime = dataJsonObject.getString("order_number");
                }
                if(dataJsonObject.has("off_place")){
                    goDestination = dataJsonObject.getString("off_place");
                }
                if(dataJsonObject.has("shipper_price")) {
                    price = dataJsonObject.getDouble("shipper_price");
                }
                if(dataJsonObject.has("order_id")) {
                    id = dataJsonObject.getInt("order_id");
                }
                if(dataJsonObject.has("transport_type")){
                    status = dataJsonObject.getString("transport_type");
                }
                if(dataJsonObject.has("goods_type")){
                    goodsType = dataJsonObject.getInt("goods_type");
                }
            } catch (JSONException e) {
                // The exception is swallowed and the loop carries on. The bean below is still
                // added, holding whatever was read before the failure and the defaults for the
                // rest.
                e.printStackTrace();
            }
            // The arguments follow the constructor's parameter order, so the local names decide
            // which JSON key ends up in which bean field.
            OrderBean order = new OrderBean(goodsName, price, leaveTime, flownumber, publishTime, id, goDestination, goodsType, status);
            orders.add(order);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_reservation2;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        recyclerView=(RecyclerView)findView(R.id.rv_orders);
        // Builds the adapter before any load can start, because the handler calls
        // adapter.notifyDataSetChanged whenever a reply arrives.
        setupRecyclerView();
        // Has to come before loadOrders, since requestOrders joins these fields into the URL.
        loadUserInfo();
        /**
         * 上一次刷新界面的时间
         */
        lastRefreshTime = 0;
        // The first load happens here because setUserVisibleHint does nothing until isVisible()
        // returns true.
        if (getUserVisibleHint()) {
            Logger2.log("----预约配车(货主):我的发布----111");
            loadOrders();
        }
    }

    private void setupRecyclerView(){
        //给RecyclerView设置LayoutManager，相当于ListView，GridView的LayoutManager
        recyclerView.setLayoutManager(new MyLayoutManager(getActivity()));
        //添加分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, 10, ContextCompat.getColor(activity, R.color.line_color)));
        //给RecyclerView设置动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //给RecyclerView设置适配器
        adapter = new OrderListAdapter(activity, orders, requestQueue, progressDialog,handler);
        recyclerView.setAdapter(adapter);
    }

    private void loadOrders(){
        // Stamped even when the network check fails, so a failed attempt also blocks further
        // visibility-triggered loads for 15 seconds.
        lastRefreshTime = System.currentTimeMillis();
        if(NetworkUtil.isNetworkAvailable(activity)){
            requestOrders();
        }else{
            // With no network, the list keeps its current contents and only a toast is shown.
            ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
        }
    }

    private void requestOrders(){
        // All query values come from loadUserInfo; shipperId is both appended to the path and sent
        // as t_role_id and shipperId.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.SHIPPER_PUBLISHED_ORDERS + shipperId+"?examine_status="+examineStatus+"&token="+token+"&t_role_id="+shipperId+"&t_role_type="+roleType+"&shipperId="+shipperId, RequestMethod.GET);
        // The 46 here matches case 46 in the handler.
        sendRequest(1046, handler, 46, request);
    }

    @Override
    public void onViewClick(View rootView) {}

    private void loadUserInfo(){
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        shipperId = appPrefs.getCurrentRoleId();// 当前角色对应记录的关联ID
        roleType = appPrefs.getCurrentRoleType();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Reloads when the page becomes visible and either no load has happened since initView or
        // more than 15,000 ms have passed. Example: a load at t=0 and a return at t=16,000 ms
        // reloads, while a return at t=9,000 ms does not.
        if (isVisibleToUser && isVisible() && (lastRefreshTime == 0 || (lastRefreshTime != 0 && System.currentTimeMillis() - lastRefreshTime > 15 * 1000))) {
            loadOrders();
            Logger2.log("----预约配车(货主):我的发布----222");
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
