/*
 * Shows a paged list of account entries that is requested with financeType 0 and drawn in a
 * RecyclerView inside a pull-to-refresh layout, with a separate refresh layout shown when a reply
 * has no rows. Resuming, becoming unhidden and pull-to-refresh all reset pageNum to 1 and request
 * again. Scrolling to the bottom requests the next page when the paging fields allow it. Replies
 * arrive in handler under what 72, which records pageInfo, clears the list on page 1 and hands the
 * rows to showAccounts for appending. The isLoading flag, which both the scroll listener and
 * handler touch, keeps more than one next-page request from going out at once.
 */
package com.garritor.quickmatch51.fragment;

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
import com.garritor.quickmatch51.adapter.AccountAdapter;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.domain.AccountBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.StringUtil;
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
 * 账目明细收入
 */
public class AccountIncomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Swapped in for refreshLayout when a reply has no rows. It still answers the refresh gesture
     * through onRefresh.
     */
    private SwipeRefreshLayout emptyLayout;
    private AccountAdapter adapter;
    /**
     * The adapter holds this exact list, so changes made here only appear after
     * notifyDataSetChanged.
     */
    private List<AccountBean> accountList = new ArrayList<>();
    private String token, examineStatus, roleId, roleType;

    /**
     * Called once from initView. The request URLs depend on these values, and later changes in
     * AppPrefs are not picked up until the view is recreated.
     */
    private void loadUserInfo() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        this.token = appPrefs.getToken();
        this.examineStatus = appPrefs.getCurrentExamineStatus();
        this.roleId = appPrefs.getCurrentRoleId();
        this.roleType = appPrefs.getCurrentRoleType();
    }

    /**
     * Only appends, because page-1 clearing is done by handler. The holders live outside the loop,
     * so an element lacking a key reuses the prior element's value, and the first element uses ""
     * or 0.00. A null or empty array, on any page, shows emptyLayout and hides refreshLayout.
     */
    private void showAccounts(JSONArray dataArray) {
        String financeType = "", create_time = "";
        double account = 0.00;
        if (dataArray != null && dataArray.length() > 0) {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            for (int i = 0; i < dataArray.length(); i++) {
                try {
                    JSONObject jsonObject = dataArray.getJSONObject(i);
                    if (jsonObject.has("create_time")) {
                        create_time = jsonObject.getString("create_time");
                    }
                    if (jsonObject.has("finance_type")) {
                        JSONArray financeTypeArray = jsonObject.getJSONArray("finance_type");
                        if (financeTypeArray != null && financeTypeArray.length() > 0) {
                            // Only the first entry of finance_type is used as the row's type.
                            financeType = (String) financeTypeArray.get(0);
                        }
                    }
                    if (jsonObject.has("account")) {
                        account = jsonObject.getDouble("account");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The add sits after the try, so an element that throws still produces a row with
                // whatever was read before the exception.
                accountList.add(new AccountBean(financeType, account, create_time));
            }
        } else {
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_account;
    }

    @Override
    public void initView() {
        loadUserInfo();
        emptyLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_empty_layout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Paging beyond the first page is driven only by this listener.
        recyclerView.addOnScrollListener(scrollListener);
        emptyLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"));
        emptyLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"));
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Both refresh layouts report to this fragment, so either gesture reloads page 1.
        refreshLayout.setOnRefreshListener(this);
        emptyLayout.setOnRefreshListener(this);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, 10, ContextCompat.getColor(activity, R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // accountList is passed itself, not a copy, so the handler's in-place edits reach the
        // adapter.
        adapter = new AccountAdapter(activity, accountList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onViewClick(View view) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A resume reloads from page 1, which clears the list before showing the response.
        isLoading = false;
        pageNum = 1;
        requestAccounts("", "", 0, pageNum, 10);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isLoading = false;
            pageNum = 1;
            requestAccounts("", "", 0, pageNum, 10);
        }
    }

    /**
     * The pageNum parameter shadows the field, and callers pass the field's current value. The log
     * line hides the token by replacing the exact "&token=" + token text with "***".
     */
    private void requestAccounts(String beggingDate, String endingDate, int financeType, int pageNum, int pageSize) {
        StringBuffer sbuffer = new StringBuffer();
        // The query is built by plain concatenation without URL encoding. ACCOUNT_FINANCE_URL is
        // expected to already end where parameters begin.
        sbuffer.append(ApiUrls.ACCOUNT_FINANCE_URL).append("examine_status=").append(examineStatus).append("&token=")
                .append(token).append("&t_role_id=").append(roleId).append("&t_role_type=").append(roleType)
                .append("&roleId=").append(roleId).append("&roleType=").append(roleType).append("&beggingDate=")
                .append(beggingDate).append("&endingDate=").append(endingDate).append("&financeType=")
                .append(financeType).append("&pageNum=").append(pageNum).append("&pageSize=").append(pageSize);
        Logger2.log(TAG, "---账目明细收入---" + sbuffer.toString().replace("&token=" + token, "&token=***"));
        Request<String> stringRequest = NoHttp.createStringRequest(sbuffer.toString(), RequestMethod.GET);
        // The 72 here is the what value that handler's switch matches. The two refresh layouts are
        // passed along with the request.
        sendRequest(1071, handler, 72, stringRequest, refreshLayout, emptyLayout);
    }


    /**
     * Paging state: handler writes these fields and the scroll listener reads them. dataArray is
     * only the latest page, not the whole list.
     */
    private int pageNum = 1;
    private boolean hasNext;
    private JSONArray dataArray;
    private int totalPages, totalRows;
    private boolean isLoading;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) returns false once the list is at its bottom. onScrolled
            // repeats during a fling, so isLoading blocks duplicate requests.
            if (!recyclerView.canScrollVertically(1)) {
                // Example: with hasNext true, pages 4, pageNum 2, totalRows 35 and 10 rows in the
                // last page, the checks pass and pageNum becomes 3. totalRows is compared with the
                // last page's length, not with the accumulated list.
                if (!isLoading && hasNext && dataArray != null && dataArray.length() > 0 && (totalPages != pageNum)
                        && totalRows > dataArray.length()) {
                    // isLoading is set here, before the request, and case 72 clears it first
                    // thing.
                    isLoading = true;
                    pageNum++;
                    Logger2.log("----上拉加载的时候的page--" + pageNum);
                    requestAccounts("", "", 0, pageNum, 10);
                }
            }
        }
    };

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case 72:
                    isLoading = false;
                    // Because this clear precedes parsing, a page-1 reply that fails or lacks code
                    // "0000" leaves the list empty.
                    if (pageNum == 1 && accountList != null && accountList.size() > 0) {
                        accountList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    JSONObject json0;
                    if (StringUtil.isNotEmpty(result)) {
                        Logger2.log("----账目明细收入----" + result);
                        try {
                            json0 = new JSONObject(result);
                            // A missing pageInfo key leaves that field with its value from the
                            // previous reply.
                            if (json0.has("pageInfo")) {
                                JSONObject pageInfo0 = json0.getJSONObject("pageInfo");
                                if (pageInfo0.has("hasNext")) {
                                    hasNext = pageInfo0.getBoolean("hasNext");
                                }
                                if (pageInfo0.has("pages")) {
                                    totalPages = pageInfo0.getInt("pages");
                                }
                                if (pageInfo0.has("totalRows")) {
                                    totalRows = pageInfo0.getInt("totalRows");
                                }
                            }
                            // Rows appear only for code "0000". Missing code or data throws, the
                            // exception is caught below, and nothing is appended.
                            if ("0000".equals(json0.getString("code"))) {
                                dataArray = json0.getJSONArray("data");
                                showAccounts(dataArray);
                                // This notify covers the newly appended rows, while the earlier
                                // one covered only the clear.
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from page 1, so the list is reset.
        isLoading = false;
        pageNum = 1;
        requestAccounts("", "", 0, pageNum, 10);
    }
}
