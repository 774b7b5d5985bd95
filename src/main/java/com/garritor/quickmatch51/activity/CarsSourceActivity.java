/*
 * Lists vehicle sources with paging, pull to refresh and load-more on scroll. The filter,
 * coordinates and title come from the launching Intent. onResume and onRefresh request page 1, and
 * the scroll listener requests later pages. onMessage, under what 68, updates the paging state
 * from pageInfo, clears carsList only for page 1 and appends the parsed rows. As a result,
 * pageNum, hasNext, pages and totalRows are shared between the response handler and the scroll
 * listener.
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

import com.google.gson.Gson;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.DriverListAdapter3;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.IndexCarsBean;
import com.garritor.quickmatch51.domain.IndexGoodsBean;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.DividerItemDecoration;
import com.garritor.quickmatch51.view.FullyLinearLayoutManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页车找货下面的车源列表
 */
public class CarsSourceActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private TextView titleView;
    private LinearLayout backLayout;
    private RecyclerView recyclerView;
    private int filter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private List<IndexGoodsBean.Data> goodsList;
    /**
     * The same instance the adapter was built with; it is cleared and appended to, never
     * reassigned.
     */
    List<IndexCarsBean.Data> carsList = new ArrayList<>();
    private DriverListAdapter3 adapter;
    /**
     * 1-based index of the last requested page; the page size is fixed at 10 in the request URL,
     * which the size check in the scroll listener relies on.
     */
    private int pageNum = 1;
    /**
     * Stays false until a response carries pageInfo.hasNext, so no load-more can start before the
     * first page arrives.
     */
    private boolean hasNext;
    private int pages;
    private int totalRows;
    private String longitude;
    private String latitude;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) is false once the list cannot move further down, that is, at
            // the bottom edge.
            if (!recyclerView.canScrollVertically(1)) {
                if (hasNext) {
                    if (carsList != null && carsList.size() > 0) {
                        // Paging rules: load the next page only at the bottom edge, while the
                        // server reports hasNext, the last page is not reached, fewer rows are
                        // held than totalRows and the current page has arrived.
                        if (pages != pageNum) {//pages是总的页数
                            // Example: pageNum 2, pages 5, totalRows 23 and 20 rows held give 23 >
                            // 20 and 20 >= 20, so page 3 is requested. With only 15 rows held, 15
                            // >= 20 fails, which stops repeated requests while page 2 is still on
                            // its way.
                            if (totalRows > carsList.size() && carsList.size() >= pageNum * 10) {//totalRows总的数据条数
                                pageNum++;
                                Logger2.log("----上拉加载的时候的page--" + pageNum);
                                loadData(pageNum);
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_cars_source;
    }

    @Override
    public void initView() {

        // A missing filter extra gives 0.
        filter = getIntent().getIntExtra("filter", 0);
        latitude = getIntent().getStringExtra("latitude");
        // Read under the key "longtitude" as it stands; without that extra, longitude stays null
        // and is sent as the text null.
        longitude = getIntent().getStringExtra("longtitude");

        titleView = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        titleView.setText(getIntent().getStringExtra("title"));

        swipeRefreshLayout = (SwipeRefreshLayout) findViewCached(R.id.swipe_refresh_widget);
        recyclerView = (RecyclerView) findViewCached(R.id.recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"));
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        //设置布局管理器
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, 16, ContextCompat.getColor(activity, R.color.line_color)));
        //设置增加或删除条目的动画
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new DriverListAdapter3(activity, carsList, requestQueue, progressDialog);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming reloads from page 1, which replaces the list.
        pageNum = 1;
        loadData(pageNum);
    }

    private void loadData(int pagenum) {
        Logger2.log("----filter---" + filter);
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // Latitude is sent under the query name dimension, and the page size of 10 matches the
            // pageNum * 10 check in the scroll listener; 68 is the what value handled in
            // onMessage.
            requestWithRefresh(1068, 68, NoHttp.createStringRequest(ApiUrls.INDEX_CARS_SOURCE + "filter=" + filter + "&pageNum=" + pagenum + "&pageSize=10&longitude=" + longitude + "&dimension=" + latitude, RequestMethod.GET), swipeRefreshLayout);
        } else {
            ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
        }
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 68:// 首页中间模块车源
                // The clear keys on the current pageNum, so a page-1 reply replaces the list and
                // later pages append to it.
                if (pageNum == 1 && carsList != null && carsList.size() > 0) {
                    carsList.clear();
                    adapter.notifyDataSetChanged();
                }
                String jsonData = (String) msg.obj;
                if (StringUtil.isNotEmpty(jsonData)) {
                    Logger2.log("---首页中间模块车源----" + jsonData);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        // Paging state is updated before the code check, so even a non-"0000"
                        // reply can change hasNext, pages and totalRows; absent keys keep their
                        // previous values.
                        if (jsonObject.has("pageInfo")) {
                            JSONObject object = jsonObject.getJSONObject("pageInfo");
                            if (object.has("hasNext")) {
                                hasNext = object.getBoolean("hasNext");
                            }
                            if (object.has("pages")) {
                                pages = object.getInt("pages");
                            }
                            if (object.has("totalRows")) {
                                totalRows = object.getInt("totalRows");
                            }
                        }
                        String statusCode = jsonObject.getString("code");
                        if ("0000".equals(statusCode)) {
                            Gson gson = new Gson();
                            IndexCarsBean carsBean = gson.fromJson(jsonData, IndexCarsBean.class);
                            List<IndexCarsBean.Data> carsBeanData = carsBean.getData();
                            // A "0000" response without data adds nothing.
                            if (carsBeanData != null) {
                                // Rows are appended in server order after any earlier pages, so
                                // the adapter shows pages in the order their replies arrive.
                                carsList.addAll(carsBeanData);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull to refresh reloads from page 1.
        pageNum = 1;
        // The list is cleared only when the page-1 reply arrives, so the old rows stay visible
        // until then.
        loadData(pageNum);
    }
}
