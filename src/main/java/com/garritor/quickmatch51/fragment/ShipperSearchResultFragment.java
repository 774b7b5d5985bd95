/*
 * Searches for goods by keyword and shows the results in a list that loads more pages as the user
 * scrolls to its end. search sets the keyword, resets page to 1 and calls loadPage. loadPage sends
 * a GET with the page, a page size of 10, the keyword and the stored location, and the reply
 * reaches the handler under what 156. The handler clears the list for page 1, appends each item
 * parsed by parseGoods, and records hasNext, totalRows and totalPages from the reply. The scroll
 * listener reads those values with page and loading to decide when to ask for the next page.
 */
package com.garritor.quickmatch51.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.DriverListAdapter2;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.domain.CarsGoodsBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.DividerItemDecoration;
import com.garritor.quickmatch51.view.FullyLinearLayoutManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:货主搜索结果
 */

public class ShipperSearchResultFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private DriverListAdapter2 adapter;
    /**
     * The adapter is built on this same list in initView, so items are appended in place and the
     * adapter is then notified.
     */
    private List<CarsGoodsBean> goods = new ArrayList<>();
    private String keyword;
    /**
     * Taken from the reply's page.hasNext and kept from the previous reply when a reply lacks it;
     * it starts false, so no scroll load happens before the first reply sets it.
     */
    private boolean hasNext;
    /**
     * Total match count from page.totalRows, compared with goods.size() to tell whether rows
     * remain.
     */
    private int totalRows;
    /**
     * Page count from page.pages; scroll loading stops once page equals it.
     */
    private int totalPages;
    /**
     * One-based page number sent as pageNum; search() resets it to 1 for a new keyword.
     */
    private int page = 1;
    /**
     * True while a page request is waiting for its reply.
     */
    private boolean loading;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 156:
                    // Cleared first, whatever the reply holds, so a failed or unexpected reply
                    // still lets the scroll listener ask again.
                    loading = false;
                    // Only the first page replaces the list and later pages append, so a new
                    // search() drops old results while scrolling adds to them.
                    if (page == 1 && null != goods && goods.size() > 0) {
                        goods.clear();
                        adapter.notifyDataSetChanged();
                    }
                    try {
                        String result = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(result);
                        if ("0000".equals(jsonObject.getString("code"))) {
                            // Items are read only when code is "0000", the data and
                            // data.orderResult objects exist, and orderResult.code is 1; any other
                            // shape adds nothing and leaves the paging fields unchanged.
                            if (jsonObject.has("data")) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data.has("orderResult")) {
                                    JSONObject orderResult = data.getJSONObject("orderResult");
                                    int code = orderResult.getInt("code");
                                    if (1 == code) {
                                        //解析货源信息
                                        if (orderResult.has("data")) {
                                            JSONArray object2 = orderResult.getJSONArray("data");
                                            parseGoods(object2);
                                        }
                                        //解析是否过页
                                        if (orderResult.has("page")) {
                                            JSONObject object3 = orderResult.getJSONObject("page");
                                            if (object3.has("hasNext")) {
                                                hasNext = object3.getBoolean("hasNext");
                                            }
                                            if (object3.has("totalRows")) {
                                                totalRows = object3.getInt("totalRows");
                                            }
                                            if (object3.has("pages")) {//总页数
                                                totalPages = object3.getInt("pages");
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Runs after any reply that parsed as JSON, even when nothing was added,
                        // so a cleared first page is shown empty; a JSONException skips it.
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Stores the keyword and loads from the first page.
     */
    public void search(String keyword){
        this.keyword = keyword;
        page = 1;
        loadPage();
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_shipper_search_result;
    }

    @Override
    public void initView() {
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        DividerItemDecoration decoration = new DividerItemDecoration(activity, 0,10, ContextCompat.getColor(activity,R.color.line_color));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // This listener is what drives paging; it reads page, loading and the totals that the
        // handler writes.
        recyclerView.addOnScrollListener(scrollListener);
        adapter = new DriverListAdapter2(activity, goods, requestQueue, progressDialog, "货主搜索");
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(View v) {

    }

    private void loadPage() {
        // keyword is appended as given, and longitude and latitude are read from AppPrefs on each
        // call, so each page uses the location stored at that moment.
        String url = null;
        url = ApiUrls.shipperSearchUrl
                + "pageSize=10"
                + "&pageNum=" + page
                + "&keyWord=" + keyword
                + "&longitude=" + AppPrefs.getInstance().getLongitude()
                + "&latitude=" + AppPrefs.getInstance().getLatitude();
        if (NetworkUtil.isNetworkAvailable(activity)) {
            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
            // Set only when a request is actually sent; with no network a toast shows and loading
            // keeps its value.
            loading = true;
            sendRequest(1145, handler, 156, request);
        } else {
            ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
        }
    }

    private void parseGoods(JSONArray object2) {
        // These locals are declared inside the loop, so a field missing from one element keeps
        // its default value.
        if (null != object2 && object2.length() > 0) {
            for (int i = 0; i < object2.length(); i++) {
                String publishTime = null;
                String goPlace = null;
                String offPlace = null;
                int orderId = 0;
                String goodsName = null;
                double size = 0;
                double weight = 0;
                int numberOfTrades = 0;
                String awayFromMe = null;
                String mileage = null;
                int shipperId = 0;
                String registerTime = null;
                String shipperName = null;
                String headImg = null;
                String examine_status = null;
                String registerPlace = null;
                try {
                    JSONObject object3 = object2.getJSONObject(i);
                    if (object3.has("publishTime")) {
                        publishTime = object3.getString("publishTime");
                    }
                    if (object3.has("goPlace")) {
                        goPlace = object3.getString("goPlace");
                    }
                    if (object3.has("offPlace")) {
                        offPlace = object3.getString("offPlace");
                    }
                    if (object3.has("orderId")) {
                        orderId = object3.getInt("orderId");
                    }
                    if (object3.has("goodsName")) {
                        goodsName = object3.getString("goodsName");
                    }
                    if (object3.has("weight")) {
                        // Weight and size are parsed only when the string passes
                        // StringUtil.isNumeric; otherwise they stay 0.
                        if (StringUtil.isNumeric(object3.getString("weight")))
                            weight = Double.parseDouble(object3.getString("weight"));
                    }
                    if (object3.has("numberOfTrades")) {
                        numberOfTrades = object3.getInt("numberOfTrades");
                    }
                    if (object3.has("awayFromMe")) {
                        awayFromMe = object3.getString("awayFromMe");
                    }
                    if (object3.has("mileage")) {
                        mileage = object3.getString("mileage");
                    }
                    if (object3.has("size")) {
                        if (StringUtil.isNumeric(object3.getString("size")))
                            size = Double.parseDouble(object3.getString("size"));
                    }
                    if (object3.has("shipperId")) {
                        shipperId = object3.getInt("shipperId");
                    }
                    if (object3.has("registerTime")) {
                        registerTime = object3.getString("registerTime");
                    }
                    if (object3.has("shipperName")) {
                        shipperName = object3.getString("shipperName");
                    }
                    if (object3.has("headImg")) {
                        headImg = object3.getString("headImg");
                    }
                    if (object3.has("examine_status")) {
                        examine_status = object3.getString("examine_status");
                    }
                    if (object3.has("registerPlace")) {
                        registerPlace = object3.getString("registerPlace");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The bean gets a fixed 3 and null or 0.0 for values this reply has no field for;
                // orderId becomes a string, so a missing id turns into "0".
                CarsGoodsBean goodsBean = new CarsGoodsBean(shipperName, registerTime, shipperId, examine_status, headImg, 3, numberOfTrades, weight, size, goodsName, registerPlace, goPlace, offPlace, awayFromMe, mileage, null, orderId + "", null, null, null, publishTime, 0.0, 0.0, 0.0);
                // Added even when a JSONException cut parsing short, holding the fields read up to
                // that point.
                goods.add(goodsBean);
            }
        }
    }

    //列表的滚轮监听
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) is false once the list cannot move further down, and that is
            // the trigger for the next page.
            boolean canScrollDown = recyclerView.canScrollVertically(1);
            if (!canScrollDown && hasNext && !loading) {
                if (goods != null && goods.size() > 0) {
                    //在最后一面加载时判断是否还有下一页和下一页的内容由那个请求加载
                    if (totalPages != page && totalRows > goods.size()) {
                        // Page is raised before the request; the loading flag blocks repeated
                        // scroll events from asking again before the reply arrives.
                        page++;
                        Logger2.log("----上拉加载的时候的page--" + page);
                        loadPage();
                    }
                }
            }
        }
    };
}
