/*
 * Shows a paged list of account finance entries. Each request is a GET whose query carries the
 * token and role values that loadUserInfo copies from AppPrefs. Resume, re-show and
 * pull-to-refresh call requestAccountList with page 1, while reaching the bottom of the list
 * advances page and asks for the next one. The reply reaches handler, which clears the list on
 * page 1, records the paging values from pageInfo, and passes the data array to parseAccounts.
 * parseAccounts appends entries and switches between the list layout and the empty layout.
 * accountList is the adapter's own list, so every change to it is followed by
 * notifyDataSetChanged.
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
 * Implements OnRefreshListener so that both swipe layouts can send their pull gesture to
 * onRefresh.
 */
public class AccountDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{


    private RecyclerView recyclerView;
    /**
     * refreshLayout wraps the list, and emptyLayout takes its place when a reply has no entries.
     * Both are also passed to sendRequest.
     */
    private SwipeRefreshLayout refreshLayout,emptyLayout;
    private AccountAdapter adapter ;
    /**
     * Copied from AppPrefs once, in initView. A later change in AppPrefs is not used until
     * initView runs again.
     */
    private String token, examineStatus, roleId, roleType;
    private List<AccountBean> accountList = new ArrayList<>();
    /**
     * One-based page number. The scroll listener advances it, and every reload below resets it
     * to the first page.
     */
    private int page = 1;
    /**
     * Paging values from the last reply's pageInfo. A reply that lacks a key keeps the earlier
     * value of that field.
     */
    private boolean hasNext;
    private int totalPages, totalRows;
    /**
     * The data array of the last successful reply. The scroll listener compares its length with
     * totalRows.
     */
    private JSONArray dataArray;

    @Override
    public int getLayoutId() {
        return R.layout.layout_account;
    }

    @Override
    public void initView() {

        // Must run before any request, because requestAccountList puts these fields into the URL.
        loadUserInfo();

        emptyLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_empty_layout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        recyclerView.addOnScrollListener(scrollListener);

        //设置刷新颜色
        emptyLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"));
        emptyLayout.setColorSchemeResources(R.color.colorPrimary);

        refreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"));//设置背景
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);//设置刷新箭头颜色
        refreshLayout.setOnRefreshListener(this);

        // Both layouts use this fragment as their listener, so pulling either one reloads page 1.
        emptyLayout.setOnRefreshListener(this);

        FullyLinearLayoutManager mgr = new FullyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mgr);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity,
                0, 10, ContextCompat.getColor(activity, R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given accountList itself, so the handler and parseAccounts change this
        // list in place and then notify the adapter.
        adapter = new AccountAdapter(activity, accountList);
        recyclerView.setAdapter(adapter);

    }


    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume from the first page, so the list is replaced.
        page = 1;
        requestAccountList("", "", 1, page, 10);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            // Same reload as onResume when a hidden fragment is shown again.
            page = 1;
            requestAccountList("", "", 1, page, 10);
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
     * 请求账目明细收入
     */
    private void requestAccountList(String beggingDate, String endingDate, int financeType, int pageNum, int pageSize) {

        String baseUrl = ApiUrls.ACCOUNT_FINANCE_URL+"examine_status="+examineStatus
                +"&token="+token
                +"&t_role_id="+roleId
                +"&t_role_type="+roleType
                +"&roleId="+roleId
                +"&roleType="+roleType
                +"&beggingDate="+beggingDate
                +"&endingDate="+endingDate
                +"&financeType="+financeType
                +"&pageNum="+pageNum
                +"&pageSize="+pageSize;
        // Logs only the base URL, not the query that holds the token.
        Logger2.log(TAG, "---账目明细收入---"+ApiUrls.ACCOUNT_FINANCE_URL);

        Request<String> request = NoHttp.createStringRequest(baseUrl, RequestMethod.GET);
        // The reply is read by handler under what 72, with the body as a String in msg.obj.
        sendRequest(1071,handler,72,request,refreshLayout,emptyLayout);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh resets page to 1, so the list is replaced rather than appended.
        page = 1;
        requestAccountList("", "", 1, page, 10);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) is false once the list can move no further down, that is, at
            // the bottom.
            if (!recyclerView.canScrollVertically(1)) {
                // Asks for the next page only if the last reply set hasNext and had entries, page
                // has not reached totalPages, and totalRows exceeds the size of the last page.
                // Example: totalPages 3, page 2, totalRows 25 and a last page of 10 moves to page
                // 3. After that, page equals totalPages and no further request is sent.
                if (AccountDetailFragment.this.hasNext && AccountDetailFragment.this.dataArray != null && AccountDetailFragment.this.dataArray.length() > 0
                        && AccountDetailFragment.this.totalPages != AccountDetailFragment.this.page && AccountDetailFragment.this.totalRows > AccountDetailFragment.this.dataArray.length()) {
                    AccountDetailFragment.this.page += 1;
                    Logger2.log("----上拉加载的时候的page--" + AccountDetailFragment.this.page);
                    AccountDetailFragment.this.requestAccountList("", "", 1, page, 10);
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
                    // Clearing only on page 1 lets later pages append to what is already shown.
                    if (page == 1 && accountList != null && accountList.size() > 0) {
                        accountList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    if (StringUtil.isNotEmpty(result)) {
                        Logger2.log("----账目明细收入----" + result);
                        try {
                            JSONObject dataJsonObject = new JSONObject(result);

                            // pageInfo is read before the code check, so the paging values update
                            // even when the code is not "0000".
                            if (dataJsonObject.has("pageInfo")) {
                                JSONObject pageObject = dataJsonObject.getJSONObject("pageInfo");
                                if (pageObject.has("hasNext")) {
                                    hasNext = pageObject.getBoolean("hasNext");
                                }
                                if (pageObject.has("pages")) {
                                    totalPages = pageObject.getInt("pages");
                                }
                                if (pageObject.has("totalRows")) {
                                    totalRows = pageObject.getInt("totalRows");
                                }
                            }

                            if ("0000".equals(dataJsonObject.getString("code"))) {
                                // getJSONArray throws if "data" is absent. The catch then leaves
                                // the list cleared.
                                dataArray = dataJsonObject.getJSONArray("data");
                                parseAccounts(dataArray);
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void parseAccounts(JSONArray dataArray){
        double account = 0;
        String create_time = "", finance_type = "";
        // A missing or empty array shows emptyLayout in place of the list.
        if (dataArray != null && dataArray.length() > 0) {
            refreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            for (int x = 0; x < dataArray.length(); x++){
                try {
                    JSONObject dataObject = dataArray.getJSONObject(x);
                    if (dataObject.has("create_time")) {
                        create_time = dataObject.getString("create_time");
                    }
                    if (dataObject.has("finance_type")) {
                        // Only the first element of the finance_type array is kept as the entry's
                        // type.
                        JSONArray finance_type_Array = dataObject.getJSONArray("finance_type");
                        if (finance_type_Array != null && finance_type_Array.length() > 0) {
                            finance_type = (String) finance_type_Array.get(0);
                        }
                    }
                    if (dataObject.has("account")) {
                        account = dataObject.getDouble("account");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try, so an element whose parsing throws part-way is still added
                // with the values read up to that point.
                accountList.add(new AccountBean(finance_type, account, create_time));
            }
        }else{
            refreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

}
