/*
 * Shows the current role's completed orders in a paged list, with pull-to-refresh and load-more on
 * scroll. Each load sends a GET for ten rows. Role type "3" uses the shipper endpoint and reply
 * 84; other roles use the generic endpoint and reply 83, and both replies are parsed the same way.
 * Page 1 loads on every resume and refresh, and reaching the bottom requests the next page while
 * pageInfo reports more rows. The fields page, isLoading, hasNext, pages and totalRows are shared
 * by the scroll listener, loadOrders and onMessage to gate paging.
 */
package com.garritor.quickmatch51.activity;

import android.graphics.Color;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.CompleteOrderAdapter;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.common.CommonOrderBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.DividerItemDecoration;
import com.garritor.quickmatch51.view.FullyLinearLayoutManager;
import com.garritor.quickmatch51.view.MySwipeRefreshLayout;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：已完成订单
 */

public class CompleteActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private LinearLayout backLayout;
    private TextView titleView;
    private RecyclerView recyclerView;
    private CompleteOrderAdapter adapter;
    /**
     * Holds the last hasNext value read from a reply's pageInfo; a reply missing that key leaves
     * the previous value in place, and the same goes for pages and totalRows.
     */
    private boolean hasNext;
    /**
     * page is the page most recently requested: it starts at 1, is reset to 1 by onResume and
     * onRefresh, and is raised only by the scroll listener.
     */
    private int page = 1, pages, totalRows;
    /**
     * Set to true when the scroll listener asks for another page, and set back to false when a
     * reply for 83 or 84 is handled or a refresh starts.
     */
    private boolean isLoading;
    private MySwipeRefreshLayout refreshLayout;
    /**
     * Never reassigned: it is only cleared and appended to, each change is followed by
     * notifyDataSetChanged, and it is handed to the adapter in initView.
     */
    private List<CommonOrderBean> orders=new ArrayList<>();
    private String token, examineStatus, roleId, roleType;
    @Override
    public int getLayoutId() {
        return R.layout.activity_complete;
    }

    private void initUserInfo() {
        AppPrefs prefs = AppPrefs.getInstance();
        token = prefs.getToken();
        examineStatus = prefs.getCurrentExamineStatus();
        roleId = prefs.getCurrentRoleId();
        roleType = prefs.getCurrentRoleType();
    }

    @Override
    public void initView() {
        // These session values feed every URL built in loadOrders.
        initUserInfo();
        titleView = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        titleView.setText("已完成订单");
        recyclerView = (RecyclerView) findViewCached(R.id.recyclerView);
        refreshLayout = (MySwipeRefreshLayout) findViewCached(R.id.swipe_refresh_widget);
        recyclerView.addOnScrollListener(scrollListener);
        refreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"));
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(this);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, 0, 10, ContextCompat.getColor(activity, R.color.line_color));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new CompleteOrderAdapter(activity, orders);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume and reloads from page 1, so the handler clears the list before
        // adding the new results.
        isLoading = false;
        page = 1;
        loadOrders(page);
    }

    private void loadOrders(int page) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // Only the exact string "3" takes the shipper path; any other value, including null,
            // falls through to the generic endpoint with roleType and roleId in the path.
            if ("3".equals(roleType)) {//货主
                // Both paths ask for 10 rows per page. The page argument shadows the field, and
                // every caller passes the field.
                requestWithRefresh(1082,84,
                        NoHttp.createStringRequest(ApiUrls.SHIPPER_COMPLETE_ORDERS_URL+roleId+"?shipperId="+roleId+"&pageNum="+page+"&pageSize=10&examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType, RequestMethod.GET)
                ,refreshLayout);
            } else
                requestWithRefresh(1081,83,
                        NoHttp.createStringRequest(ApiUrls.COMPLETE_ORDERS_URL + roleType+"/" + roleId + "?roleType=" + roleType + "&roleId=" + roleId + "&pageNum="+page+"&pageSize=10&" +
                        "examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType, RequestMethod.GET)
                ,refreshLayout);
        } else
            ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back: {
                finish();
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Clearing isLoading here means a load-more flag left set by an earlier scroll no longer
        // blocks paging after the refresh.
        isLoading = false;
        page = 1;
        loadOrders(page);
    }
    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        String result = (String) msg.obj;
        switch (msg.what) {
            case 83:{
                isLoading = false;
                // The page-1 clear happens before the reply is checked, so a page-1 reply with a
                // code other than "0000" or with bad JSON leaves the list empty.
                if (page == 1 && orders != null && orders.size() > 0) {
                    orders.clear();
                    adapter.notifyDataSetChanged();
                }
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    // Codes other than "0000" are ignored without a toast; by then only the
                    // isLoading reset and the page-1 clear have taken effect.
                    if ("0000".equals(code)) {
                        if (object.has("pageInfo")) {
                            JSONObject pageJson = object.getJSONObject("pageInfo");
                            if (pageJson.has("hasNext")) hasNext = pageJson.getBoolean("hasNext");
                            if (pageJson.has("pages")) pages = pageJson.getInt("pages");
                            if (pageJson.has("totalRows"))
                                totalRows = pageJson.getInt("totalRows");
                        }
                        if (object.has("data")) {
                            JSONArray jsonArray = object.getJSONArray("data");
                            // An empty data array leaves the list unchanged and skips
                            // notifyDataSetChanged; a page-1 refresh was already cleared and
                            // notified above.
                            if (jsonArray != null && jsonArray.length() > 0) {
                                parseOrders(jsonArray);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 84: {//货主已完成订单
                // Same handling as message 83, for the reply from the shipper endpoint.
                isLoading = false;
                if (page == 1 && orders != null && orders.size() > 0) {
                    orders.clear();
                    adapter.notifyDataSetChanged();
                }
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    if ("0000".equals(code)) {
                        if (object.has("pageInfo")) {
                            JSONObject pageJson = object.getJSONObject("pageInfo");
                            if (pageJson.has("hasNext")) hasNext = pageJson.getBoolean("hasNext");
                            if (pageJson.has("pages")) pages = pageJson.getInt("pages");
                            if (pageJson.has("totalRows"))
                                totalRows = pageJson.getInt("totalRows");
                        }
                        if (object.has("data")) {
                            JSONArray jsonArray = object.getJSONArray("data");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                parseOrders(jsonArray);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    private void parseOrders(JSONArray jsonArray) {
        // These locals are declared inside the loop, so a field missing from one order keeps its
        // default value.
        for (int i = 0; i < jsonArray.length(); i++) {
            // roleType here is an int read from each order's role_type, and within the loop it
            // shadows the String field of the same name.
            int orderId = 0, shipperId = 0, roleType = 0;
            String goodsName = null, goPlace = null, offPlace = null, orderNumber = null, remarkTime = null, publishTime = null, paymentTime = null, confirmTime = null;
            double driverPrice = 0.0;
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                if (object.has("order_id")) orderId = object.getInt("order_id");
                if (object.has("payment_time"))
                    paymentTime = object.getString("payment_time");
                if (object.has("confirmtime")) confirmTime = object.getString("confirmtime");
                if (object.has("shipper_id")) shipperId = object.getInt("shipper_id");
                if (object.has("role_type")) roleType = object.getInt("role_type");
                if (object.has("driver_price")) driverPrice = object.getDouble("driver_price");
                if (object.has("go_place")) goPlace = object.getString("go_place");
                if (object.has("off_place")) offPlace = object.getString("off_place");
                if (object.has("order_number")) orderNumber = object.getString("order_number");
                if (object.has("goods_name")) goodsName = object.getString("goods_name");
                if (object.has("publish_time")) publishTime = object.getString("publish_time");
                if (object.has("remark_time")) remarkTime = object.getString("remark_time");
                orders.add(new CommonOrderBean(goodsName, driverPrice, goPlace, publishTime, orderNumber, orderId, offPlace, remarkTime, shipperId, roleType, confirmTime, paymentTime));
            } catch (JSONException e) {
                // The error is only printed and the loop moves on, so a malformed entry is skipped
                // and later orders still load.
                e.printStackTrace();
            }
        }
        // One notify after the loop covers every row appended from this page.
        adapter.notifyDataSetChanged();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) returns false once the list cannot scroll further down, which
            // means the bottom is showing.
            if (!recyclerView.canScrollVertically(1)) {
                if (hasNext) {
                    if (orders != null && orders.size() > 0) {
                        // Example with totalRows 25 and pages 3: when page 1 holds 10 orders, the
                        // next bottom scroll asks for page 2, and later for page 3. Once 25 orders
                        // are shown and page equals pages, both conditions fail and paging stops.
                        if (!isLoading && pages != page && totalRows > orders.size()) {
                            // page is increased before the request is sent. isLoading stops
                            // repeated scroll events at the bottom from increasing it again before
                            // the reply arrives, and nothing rolls it back if the request fails.
                            isLoading = true;
                            page++;
                            Logger2.log("----上拉加载的时候的page--" + page);
                            loadOrders(page);
                        }
                    }
                }
            }
        }
    };
}
