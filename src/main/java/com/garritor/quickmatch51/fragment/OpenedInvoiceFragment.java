/*
 * Shows a paged invoice list with pull-to-refresh, scroll-to-load-more and a reload triggered by a
 * broadcast. Every load goes through requestInvoices, and the handler acts on each reply as
 * message 115. A page-1 reply first clears invoices, pageInfo updates hasNext, totalPages and
 * totalRows, and parseInvoices appends the page's items before the adapter is notified. Pulling
 * either layout, becoming visible again and the refresh broadcast all reset pageNum to 1, while
 * the scroll listener advances it. swipeRefreshLayout wraps the list, and emptyLayout is shown
 * instead when a reply has no rows or a code other than "0000".
 */
package com.garritor.quickmatch51.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.InvoiceAdapter;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.domain.InvoiceBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.view.DividerItemDecoration;
import com.garritor.quickmatch51.view.FullyLinearLayoutManager;
import com.garritor.quickmatch51.view.MySwipeRefreshLayout;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenedInvoiceFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Only one of these two layouts is visible at a time. Both use this fragment as their refresh
     * listener.
     */
    private MySwipeRefreshLayout swipeRefreshLayout, emptyLayout;
    private RecyclerView recyclerView;
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;
    private InvoiceAdapter adapter;
    private List<InvoiceBean> invoices = new ArrayList<>();
    /**
     * This is the 1-based page of the latest request. The handler compares it with 1 to decide
     * whether to clear invoices before appending.
     */
    private int pageNum = 1;
    /**
     * The number of rows requested per page, sent as the pageSize query value.
     */
    private int pageSize = 10;
    /**
     * hasNext, totalPages and totalRows come from the pageInfo of the latest reply. A key missing
     * there keeps its previous value.
     */
    private boolean hasNext;
    private int totalPages;
    private int totalRows;
    /**
     * Holds only the most recent page, or null while a load-more reply is awaited. The scroll
     * listener compares its length against totalRows.
     */
    private JSONArray dataArray;
    /**
     * Registered on the activity in initView and unregistered in onDestroy.
     */
    private BroadcastReceiver refreshReceiver;


    /**
     * The no-argument Handler runs handleMessage on the looper of the thread that constructs the
     * fragment, so it can switch layouts and notify the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 115:
                    String result = (String) msg.obj;
                    // The list is cleared before the body is checked, so a page-1 reply replaces
                    // the rows while any later page appends to them.
                    if (pageNum == 1) {
                        if (invoices != null && invoices.size() > 0) {
                            invoices.clear();
                        }

                    }
                    Logger2.log(TAG, "----已开发票---" + result);
                    // An empty body shows the empty layout and returns before pageInfo or the
                    // adapter is touched.
                    if (!StringUtil.isNotEmpty(result)) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // pageInfo is read before the code check, so the paging state is updated
                        // even when the reply reports an error.
                        if (jsonObject.has("pageInfo")) {
                            JSONObject pageInfo = jsonObject.getJSONObject("pageInfo");
                            if (pageInfo.has("hasNext")) {
                                hasNext = pageInfo.getBoolean("hasNext");
                            }
                            if (pageInfo.has("pages")) {
                                totalPages = pageInfo.getInt("pages");
                            }
                            if (pageInfo.has("totalRows")) {
                                totalRows = pageInfo.getInt("totalRows");
                            }
                        }
                        if ("0000".equals(jsonObject.getString("code"))) {

                            // The page is kept in the field so the scroll listener can check its
                            // length. A missing data key throws JSONException, which is only
                            // printed.
                            dataArray = jsonObject.getJSONArray("data");
                            parseInvoices(dataArray);
                            adapter.notifyDataSetChanged();
                            handler.sendEmptyMessage(80);
                        } else {
                            // A code other than "0000" hides the list, even when earlier pages are
                            // loaded.
                            emptyLayout.setVisibility(View.VISIBLE);
                            swipeRefreshLayout.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    /**
     * Appends one InvoiceBean per array item and shows the list layout. A null or empty array adds
     * nothing and shows the empty layout instead. A JSONException while reading an item is caught
     * before the bean is built, so the item is still added with the fields read up to that point.
     * For example, if price holds the text "abc", goods_name and go_place are kept and every later
     * field keeps its default.
     */
    private void parseInvoices(JSONArray dataArray) {
        if (dataArray != null && dataArray.length() > 0) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            for (int i = 0; i < dataArray.length(); i++) {
                // These are declared per item, so a key missing from one item leaves the
                // default. The defaults are an empty title and an invoiceId of -1.
                String goodsName = null;
                String goPlace = null;
                String offPlace = null;
                String orderNumber = null;
                String confirmTime = null;
                double invoicePrice = 0;
                double price = 0;
                int orderId = 0;
                String invoiceTitle = "";
                String createTime = null;
                String invoiceStatus = null;
                int invoiceId = -1;
                try {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    if (jsonObject.has("goods_name")) {
                        goodsName = jsonObject.getString("goods_name");
                    }
                    if (jsonObject.has("go_place")) {
                        goPlace = jsonObject.getString("go_place");
                    }
                    if (jsonObject.has("price")) {
                        price = jsonObject.getDouble("price");
                    }
                    if (jsonObject.has("order_number")) {
                        orderNumber = jsonObject.getString("order_number");
                    }
                    if (jsonObject.has("confirmtime")) {
                        confirmTime = jsonObject.getString("confirmtime");
                    }
                    if (jsonObject.has("invoice_price")) {
                        invoicePrice = jsonObject.getDouble("invoice_price");
                    }
                    if (jsonObject.has("off_place")) {
                        offPlace = jsonObject.getString("off_place");
                    }
                    if (jsonObject.has("order_id")) {
                        orderId = jsonObject.getInt("order_id");
                    }
                    if (jsonObject.has("invoice_status")) {
                        invoiceStatus = jsonObject.getString("invoice_status");
                    }
                    if (jsonObject.has("invoice_title")) {
                        invoiceTitle = jsonObject.getString("invoice_title");
                    }
                    if (jsonObject.has("create_time")) {
                        createTime = jsonObject.getString("create_time");
                    }
                    if (jsonObject.has("invoice_id")) {
                        invoiceId = jsonObject.getInt("invoice_id");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                InvoiceBean invoiceBean = new InvoiceBean(orderNumber, goodsName, goPlace, offPlace, null, confirmTime, invoicePrice, price, invoiceTitle, orderId, false, createTime, invoiceId, invoiceStatus);
                invoices.add(invoiceBean);
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }


    }

    /**
     * This must run before any requestInvoices call, and initView calls it first.
     */
    private void loadUserInfo() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    /**
     * When the fragment becomes visible again, it reloads from page 1.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible() stays false until the view is attached, so a hint that arrives before
        // initView sends nothing and initView makes the first request instead. pageNum is reset so
        // the handler clears the old rows.
        if (isVisibleToUser && isVisible()) {
            pageNum = 1;
            requestInvoices(1);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * The parameter hides the pageNum field and is the value that goes into the URL. Callers pass
     * either 1 after resetting the field, or the field itself.
     */
    private void requestInvoices(int pageNum) {
        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(ApiUrls.INVOICE_LIST_URL).append(roleType).append("/").append(roleId)
                .append("?examine_status=").append(examineStatus).append("&token=").append(token)
                .append("&t_role_id=").append(roleId)
                .append("&t_role_type=").append(roleType)
                .append("&roleType=").append(roleType)
                .append("&roleId=").append(roleId)
                .append("&pageNum=").append(pageNum)
                .append("&pageSize=").append(pageSize);
        Request<String> request = NoHttp.createStringRequest(urlBuilder.toString(), RequestMethod.GET);
        // The refresh layouts are passed along, presumably so sendRequest can end their
        // spinners. 1108 and 115 are passed unchanged, and 115 is the case the handler acts on.
        sendRequest(1108, handler, 115, request, swipeRefreshLayout, emptyLayout);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_has_opened;
    }

    @Override
    public void initView() {
        // The session values are loaded before any call can reach requestInvoices.
        loadUserInfo();
        swipeRefreshLayout = (MySwipeRefreshLayout) findView(R.id.swipe_refresh_widget);
        emptyLayout = (MySwipeRefreshLayout) findView(R.id.swipe_empty_layout);
        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        // Both layouts get the same spinner colours and this fragment as listener, so pulling
        // either one reloads page 1.
        emptyLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"));
        emptyLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"));
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);
        emptyLayout.setOnRefreshListener(this);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, 10, ContextCompat.getColor(activity, R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // invoices is the list the handler clears and appends to. The adapter is set before the
        // first request so notifyDataSetChanged has a target.
        adapter = new InvoiceAdapter(activity, invoices, 1);
        recyclerView.setAdapter(adapter);
        // Only a fragment the user can see requests here. Otherwise setUserVisibleHint makes the
        // request once the fragment is shown.
        if (getUserVisibleHint()) {
            requestInvoices(pageNum);
        }
        // Any broadcast with this action reloads page 1 while the fragment is alive.
        refreshReceiver = new RefreshReceiver();
        IntentFilter filter = new IntentFilter("android.action.refresh_has_opened_list");
        activity.registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Resetting the field is what makes the handler clear the list when the page-1 reply
        // arrives.
        pageNum = 1;
        requestInvoices(1);
    }

    /**
     * A further page is requested only when the last page was non-empty, pageNum is short of
     * totalPages, and totalRows exceeds the last page's length. With totalRows 25 and 3 pages:
     * page 1 returns 10 rows, so pageNum becomes 2; page 2 returns 10, so pageNum becomes 3; page
     * 3 returns 5, and because pageNum now equals totalPages, loading stops.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Load the next page once the list cannot scroll further down
            if (!recyclerView.canScrollVertically(1)) {
                if (hasNext) {//还有下一页
                    if (dataArray != null && dataArray.length() > 0 && totalPages != pageNum && totalRows > dataArray.length()) {
                        // pageNum is advanced before the reply arrives, and dataArray is cleared so
                        // repeated scroll events wait until the reply sets it again.
                        ++pageNum;
                        Logger2.log("----上拉加载的时候的page--" + pageNum);
                        dataArray = null;
                        requestInvoices(pageNum);
                    }
                }

            }

        }

    };

    /**
     * Reloads from page 1 on the refresh broadcast. The action check repeats the filter used at
     * registration.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.action.refresh_has_opened_list".equals(action)) {
                pageNum = 1;
                requestInvoices(1);
            }
        }
    }

    /**
     * The receiver is unregistered from the same activity it was registered on in initView, so it
     * does not outlive the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(refreshReceiver);
    }
}
