/*
 * Lists evaluation entries in pages of ten, with pull-to-refresh, load-more when scrolled to the
 * bottom, and a sort choice taken from a MultiLineRadioGroup. requestEvaluates builds a GET URL
 * from AppPrefs values, the optional look_role_id/look_role_type arguments, the sort position and
 * the page number, then hands it to sendRequest. handler case 88 reads paging info, clears
 * evaluates when pageNum is 1, appends the parsed page, and posts case 80 to update the counts on
 * the radio items. pageNum, hasNext, totalPages, totalRows and isLoadingMore are shared by the
 * scroll listener, refresh, sort changes and the handler.
 */
package com.garritor.quickmatch51.fragment.driver;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.EvaluateAdapter;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.domain.DriverEvaulateBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.view.DividerItemDecoration;
import com.garritor.quickmatch51.view.FullyLinearLayoutManager;
import com.garritor.quickmatch51.view.MultiLineRadioGroup;
import com.garritor.quickmatch51.view.MySwipeRefreshLayout;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BadEvaluateFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private TextView tipText;
    /**
     * totalRows, totalPages and hasNext are copied from the latest reply's pageInfo. Each keeps
     * its old value when its key is absent.
     */
    private int totalRows;
    private String token;
    private List<DriverEvaulateBean> evaluates = new ArrayList<>();
    private MultiLineRadioGroup radioGroup;
    private MySwipeRefreshLayout swipeRefreshLayout;
    private MySwipeRefreshLayout emptyLayout;
    private TextView emptyText;
    private RecyclerView recyclerView;
    /**
     * Holds the index of the checked radio item, sent as orderType. The value 1 also makes case 80
     * relabel item 1.
     */
    private int orderType = 0;
    private int pageSize = 10;
    /**
     * Holds the page most recently asked for, starting at 1. Each reply handled while this is 1 is
     * treated as a fresh list.
     */
    private int pageNum = 1;
    private EvaluateAdapter adapter;
    /**
     * Set to -1 when the argument is absent, in which case requests use the user's own role.
     */
    private int lookRoleId;
    private int lookRoleType;
    private String examineStatus;
    private String roleId;
    private String roleType;
    private int totalPages;
    private boolean hasNext;
    /**
     * Set when the scroll listener asks for the next page. It is cleared at the start of case 88
     * and on refresh, sort change or becoming visible, so sitting at the bottom does not request
     * the same page twice.
     */
    private boolean isLoadingMore;
    /**
     * Holds only the array from the most recent successful reply, not every loaded item.
     */
    private JSONArray dataArray;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) is false once the list cannot move further down, so this acts
            // only at the bottom. Example: totalRows 23 gives pages 3. After page 1 of 10 items,
            // pageNum 1 != 3 and 23 > 10, so page 2 is requested. Once pageNum reaches 3, nothing
            // more is fetched.
            if (!recyclerView.canScrollVertically(1)) {
                if (hasNext && dataArray != null && dataArray.length() > 0) {
                    tipText.setVisibility(View.GONE);
                    if (totalPages != pageNum && totalRows > dataArray.length() && !isLoadingMore) {
                        isLoadingMore = true;
                        pageNum++;
                        requestEvaluates(pageNum);
                    }
                } else {
                    // With no next page, or an empty last array, the tip text is shown instead of
                    // loading more.
                    tipText.setVisibility(View.VISIBLE);
                }
            }
        }
    };


    /**
     * requestEvaluates passes this handler to sendRequest with 88. Case 80 is posted only by case
     * 88 itself after a successful page.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case 88: {
                    isLoadingMore = false;
                    // The field is read when the reply arrives. A reply handled while pageNum is 1
                    // replaces the list; any other reply appends to it.
                    if (pageNum == 1 && evaluates != null && evaluates.size() > 0) {
                        evaluates.clear();
                        adapter.notifyDataSetChanged();
                    }
                    Logger2.log(TAG, "----差评---" + result);
                    if (StringUtil.isNotEmpty(result)) {
                        try {
                            JSONObject root = new JSONObject(result);
                            // Paging values are read before the code check, so they update even
                            // when the reply reports failure.
                            if (root.has("pageInfo")) {
                                JSONObject pageInfo = root.getJSONObject("pageInfo");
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
                            // A JSONException, for example from a missing "code" or "data", is
                            // only printed. The layouts stay as they were, while a page-1 list may
                            // already have been cleared.
                            if ("0000".equals(root.getString("code"))) {
                                dataArray = root.getJSONArray("data");
                                parseEvaluates(dataArray);
                                adapter.notifyDataSetChanged();
                                handler.sendEmptyMessage(80);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                                swipeRefreshLayout.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        emptyLayout.setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setVisibility(View.GONE);
                    }
                    break;
                }
                case 80: {
                    // Labels use evaluates.size(), the number of items loaded so far, not
                    // totalRows, so after two pages of 10 they show 20. Children 0 and 1 must be
                    // CheckBox views or the cast throws.
                    CheckBox child = (CheckBox) radioGroup.getChildAt(0);
                    child.setText("全部(" + evaluates.size() + ")");

                    if (orderType == 1) {
                        CheckBox childMost = (CheckBox) radioGroup.getChildAt(orderType);
                        childMost.setText("合作最多(" + evaluates.size() + ")");
                    }
                    break;
                }
            }
        }
    };

    /**
     * This check runs for every page, so an empty array on any page switches to emptyLayout.
     */
    private void parseEvaluates(JSONArray dataArray) {
        if (dataArray != null && dataArray.length() > 0) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            for (int i = 0; i < dataArray.length(); i++) {
                // These values are declared inside the loop, so a field missing from an item keeps
                // its default rather than the previous item's value.
                int likeAccount = 0;
                String createTime = null;
                int betweenDealAccount = 0;
                String shipperNikeName = null;
                String remarkTime = null;
                int dealAccount = 0;
                int shipperId = 0;
                boolean ifLike = false;
                String remarkContent = null;
                int remarkNumber = 0;
                int remarkId = 0;
                String headImg = null;
                // A value of the wrong type throws and stops reading that item. The item is still
                // added, with the values read so far and defaults for the rest.
                try {
                    JSONObject item = dataArray.getJSONObject(i);
                    if (item.has("like_account")) {
                        likeAccount = item.getInt("like_account");
                    }
                    if (item.has("create_time")) {
                        createTime = item.getString("create_time");
                    }
                    if (item.has("betweenDealAccount")) {
                        betweenDealAccount = item.getInt("betweenDealAccount");
                    }
                    if (item.has("shipperNikeName")) {
                        shipperNikeName = item.getString("shipperNikeName");
                    }
                    if (item.has("remark_time")) {
                        remarkTime = item.getString("remark_time");
                    }
                    if (item.has("dealAccount")) {
                        dealAccount = item.getInt("dealAccount");
                    }
                    if (item.has("shipper_id")) {
                        shipperId = item.getInt("shipper_id");
                    }
                    if (item.has("ifLike")) {
                        ifLike = item.getBoolean("ifLike");
                    }
                    if (item.has("remark_content")) {
                        remarkContent = item.getString("remark_content");
                    }
                    if (item.has("remarkNumber")) {
                        remarkNumber = item.getInt("remarkNumber");
                    }
                    if (item.has("remark_id")) {
                        remarkId = item.getInt("remark_id");
                    }
                    if (item.has("head_img")) {
                        headImg = item.getString("head_img");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                evaluates.add(new DriverEvaulateBean(likeAccount, createTime, betweenDealAccount, shipperNikeName,
                        remarkTime, dealAccount, shipperId, ifLike, remarkContent, remarkNumber, remarkId, headImg));
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    private void loadArguments() {
        // getArguments() is dereferenced directly, so the fragment must be given an arguments
        // Bundle. Missing keys give -1.
        Bundle arguments = getArguments();
        lookRoleId = arguments.getInt("look_role_id", -1);
        lookRoleType = arguments.getInt("look_role_type", -1);

        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_driver_evaulate;
    }

    @Override
    public void initView() {
        radioGroup = (MultiLineRadioGroup) findViewById(R.id.rg_label);
        swipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        emptyLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe_empty_layout);
        emptyText = (TextView) findViewById(R.id.tv_not_data);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tipText = (TextView) findViewById(R.id.tv_tip);
        tipText.setVisibility(View.GONE);

        // Position 0 is checked at start, matching the initial orderType of 0.
        radioGroup.setItemChecked(0);
        radioGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(MultiLineRadioGroup group, int position, boolean isChecked) {
                if (isChecked) {
                    // Changing the sort resets pageNum to 1, so the new sort replaces the old
                    // list.
                    group.setItemChecked(position);
                    orderType = position;
                    isLoadingMore = false;
                    pageNum = 1;
                    requestEvaluates(pageNum);
                }
            }
        });

        // loadArguments must run before any request because the URL uses its values.
        // initRecyclerView must create adapter before the handler touches it.
        loadArguments();
        initRecyclerView();

        // The fragment loads here only when it is already the visible page; otherwise
        // setUserVisibleHint loads it later.
        if (getUserVisibleHint()) {
            requestEvaluates(pageNum);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Each time the page becomes visible with its view shown, it reloads from page 1 with no
        // time limit. Before the view exists isVisible() is false, so initView does the first
        // load.
        if (isVisibleToUser && isVisible()) {
            isLoadingMore = false;
            pageNum = 1;
            requestEvaluates(pageNum);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 请求差评
     */
    private void requestEvaluates(int pageNum) {
        // The pageNum parameter hides the field of the same name, and callers pass the field. The
        // two URLs differ only in roleType and roleId: they use the looked-at role when both
        // arguments are set and the user's own role otherwise. myRoleType and myRoleId are always
        // the user's own, and remarkRank is fixed at 3.
        String url = "";
        if (lookRoleId != -1 && lookRoleType != -1) {
            url = ApiUrls.EVALUATE_LIST_URL + "examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&roleType=" + lookRoleType + "&roleId=" + lookRoleId + "&myRoleType=" + roleType + "&myRoleId=" + roleId + "&remarkRank=3&orderType=" + orderType + "&pageNum=" + pageNum + "&pageSize=" + pageSize;
        } else {
            url = ApiUrls.EVALUATE_LIST_URL + "examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&roleType=" + roleType + "&roleId=" + roleId + "&myRoleType=" + roleType + "&myRoleId=" + roleId + "&remarkRank=3&orderType=" + orderType + "&pageNum=" + pageNum + "&pageSize=" + pageSize;
        }

        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // Both swipe layouts go to sendRequest along with the handler and 88, the what value that
        // case 88 handles.
        sendRequest(1085, handler, 88, request, swipeRefreshLayout, emptyLayout);
    }

    private void initRecyclerView() {
        recyclerView.addOnScrollListener(scrollListener);
        emptyLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"));
        emptyLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"));
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Both layouts call onRefresh, so pulling on the empty view reloads as well.
        swipeRefreshLayout.setOnRefreshListener(this);
        emptyLayout.setOnRefreshListener(this);

        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, 10, ContextCompat.getColor(activity, R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given the evaluates list itself. The handler and parseEvaluates change
        // that list in place and then notify the adapter.
        adapter = new EvaluateAdapter(activity, evaluates, requestQueue, progressDialog, 1);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onRefresh() {
        // Resets the pageNum field to 1 and requests page 1, so the handler clears the list.
        isLoadingMore = false;
        pageNum = 1;
        requestEvaluates(pageNum);
    }
}
