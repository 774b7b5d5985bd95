/*
 * Loads the goods list page by page. onResume, pull-to-refresh and message 80 all restart from
 * page 1, and the scroll listener fetches the next page when the list cannot scroll further down.
 * Each reply under what = 69 clears the list when pageNum is 1, appends the page's rows, and
 * refreshes the paging fields from pageInfo. isLoading stops a second page request from starting
 * while one is in flight. The adapter holds the same goodsList object, so changes show after
 * notifyDataSetChanged.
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
import com.garritor.quickmatch51.adapter.IndexGoodsAdapter;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.IndexGoodsBean;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.DividerItemDecoration;
import com.garritor.quickmatch51.view.FullyLinearLayoutManager;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页货源分类下面的货源列表 (本地/外地/大宗/特殊, "filter" 1 to 4, near "nowLocation"); the twin of
 * CarsSourceActivity. A quote sent from a row makes IndexGoodsAdapter post message 80, which
 * reloads the list.
 */
public class GoodsSourceActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private LinearLayout backLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared with the adapter and only changed in place, never reassigned, so the adapter always
     * sees the current rows.
     */
    private List<IndexGoodsBean.Data> goodsList = new ArrayList<>();
    private IndexGoodsAdapter adapter;
    private int filter;
    /**
     * Stays "" when no nowLocation is given, which sends an empty location parameter.
     */
    private String location = "";
    private int pageNum = 1;
    /**
     * hasNext, pages and totalRows come from the last pageInfo and keep their old values when a
     * reply lacks them.
     */
    private boolean hasNext;
    private int pages;
    private int totalRows;
    private boolean isLoading;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // All five conditions must hold. With pages 3, pageNum 2, totalRows 25, 20 rows loaded
            // and hasNext true, reaching the bottom loads page 3. After that pageNum equals pages,
            // so no further page is requested.
            if (!isLoading && !recyclerView.canScrollVertically(1) && hasNext && pages != pageNum && totalRows > goodsList.size()) {
                isLoading = true;
                // The page number is raised before the request, so the reply handler sees a page
                // above 1 and appends instead of clearing.
                pageNum++;
                loadData(pageNum);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_goods_source;
    }

    @Override
    public void initView() {
        filter = getIntent().getIntExtra("filter", 0);
        String nowLocation = getIntent().getStringExtra("nowLocation");
        if (StringUtil.isNotEmpty(nowLocation)) {
            try {
                // Hyphens are removed and the text is then URL-encoded as UTF-8, so "A-B" is sent
                // as the encoding of "AB".
                location = URLEncoder.encode(nowLocation.replaceAll("-", ""), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        TextView titleView = findViewCached(R.id.tv_title);
        titleView.setText(getIntent().getStringExtra("title"));
        backLayout = findViewCached(R.id.ll_back);

        swipeRefreshLayout = findViewCached(R.id.swipe_refresh_widget);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"));
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);
        RecyclerView recyclerView = findViewCached(R.id.recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setLayoutManager(new FullyLinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, 16, ContextCompat.getColor(activity, R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new IndexGoodsAdapter(activity, goodsList, requestQueue, progressDialog, handler);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs on first start, so this is the initial load. It also runs each time
        // the screen returns, and clearing isLoading keeps an old flag from blocking later pages.
        isLoading = false;
        pageNum = 1;
        loadData(pageNum);
    }

    private void loadData(int page) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // The page size is fixed at 10, which the paging fields from the reply count against.
            requestWithRefresh(1069, 69, NoHttp.createStringRequest(ApiUrls.GOODS_LIST_BY_TYPE + "filter=" + filter
                    + "&location=" + location + "&pageNum=" + page + "&pageSize=10", RequestMethod.GET), swipeRefreshLayout);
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
            case 69:// 货源列表
                // Cleared on every reply of this kind, whether it succeeded or not, so scrolling
                // can request again.
                isLoading = false;
                String jsonData = (String) msg.obj;
                // This depends on the pageNum field rather than on anything in the reply: a reply
                // arriving while pageNum is 1 replaces the whole list.
                if (pageNum == 1) {
                    goodsList.clear();
                }
                if (StringUtil.isNotEmpty(jsonData)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        if (jsonObject.has("pageInfo")) {
                            JSONObject pageInfo = jsonObject.getJSONObject("pageInfo");
                            // Each optX call falls back to the current value, so a missing key
                            // keeps the previous paging state.
                            hasNext = pageInfo.optBoolean("hasNext", hasNext);
                            pages = pageInfo.optInt("pages", pages);
                            totalRows = pageInfo.optInt("totalRows", totalRows);
                        }
                        // The paging info above is updated even when the code is not "0000"; rows
                        // are added only on "0000".
                        if ("0000".equals(jsonObject.getString("code"))) {
                            // Gson parses the whole reply again into IndexGoodsBean; a null data
                            // list appends nothing.
                            List<IndexGoodsBean.Data> data = new Gson().fromJson(jsonData, IndexGoodsBean.class).getData();
                            if (data != null) {
                                goodsList.addAll(data);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs even when parsing failed, so a page-1 reply that cleared the list shows as
                // empty.
                adapter.notifyDataSetChanged();
                break;
            case 80:// 报价成功后刷新
                isLoading = false;
                pageNum = 1;
                loadData(pageNum);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh resets paging the same way onResume does.
        isLoading = false;
        pageNum = 1;
        loadData(pageNum);
    }
}
