/*
 * Shows paged reviews for either a looked-at role, taken from the fragment arguments, or the
 * current user when no such role was passed. requestEvaluates builds a GET URL for the page number
 * and the label-selected orderType and passes 88 to sendRequest. The handler's case 88 reads
 * pageInfo into hasNext, pages and totalRows, clears the list on page 1, and appends the parsed
 * reviews through parseEvaluates. It then posts message 80 so the label texts show the new counts.
 * Loading starts on first visibility, when the page is shown again, on pull-to-refresh of either
 * swipe layout, on a label change, and on scrolling to the bottom.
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

/**
 * Description: 评价页面
 */
public class DriverEvaluateFragment extends BaseFragment implements  SwipeRefreshLayout
        .OnRefreshListener {

    private MultiLineRadioGroup labelGroup;
    private MySwipeRefreshLayout swipeRefreshLayout, emptyLayout;
    private TextView notDataText, tipText;
    private RecyclerView recyclerView;
    /**
     * This is the adapter's backing list. Page 1 replaces it and later pages are appended to it.
     */
    private List<DriverEvaulateBean> evaluates = new ArrayList<>();
    private EvaluateAdapter adapter;
    /**
     * Holds only the most recently received page, not all the loaded reviews. The scroll listener
     * checks its length.
     */
    private JSONArray dataArray;
    private int lookRoleId;
    /**
     * Both lookRoleId and lookRoleType default to -1 when the argument is missing. A -1 in either
     * switches the request to the current user's own role.
     */
    private int lookRoleType;
    private int orderType = 0;// 当前选中的标签序号(0 全部  1 合作最多)
    private int pageSize = 10;
    /**
     * This is 1-based. Every reload path sets it back to 1, and only the scroll listener raises
     * it.
     */
    private int pageNum = 1;
    private int totalRows;//总行数
    private int pages;//总页数
    private boolean hasNext;
    /**
     * Set just before a next-page request and cleared when case 88 runs, so the scroll listener
     * cannot send two page requests at once.
     */
    private boolean isLoadingMore;
    private String token;
    private String examineStatus;
    private String userId;
    private String userRoleType;

    /**
     * 解析评价
     */
    private void parseEvaluates(JSONArray array) {

        // A null or empty array swaps to the empty layout and adds nothing. A non-empty one shows
        // the list.
        if (array != null && array.length() > 0) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);


            for (int i = 0; i < array.length(); i++) {

                // Every field has a default of 0, null or false, so a review that is missing a key
                // is still added with that default.
                int reviewerAccount = 0;
                String reviewerTime = null;
                int betweenAccount = 0;
                String recipientName = null;
                String reviewTime = null;
                int totalAccount = 0;
                int recipientId = 0;
                boolean ifLike = false;
                String reviewContent = null;
                int reviewNumber = 0;
                int reviewId = 0;
                String headImg = null;

                // The getInt, getString and getBoolean calls throw JSONException on a value of the
                // wrong type. The catch then skips only that one review, and the loop goes on.
                try {
                    JSONObject jsonObject = array.getJSONObject(i);

                    if (jsonObject.has("like_account")) {
                        reviewerAccount = jsonObject.getInt("like_account");
                    }
                    if (jsonObject.has("create_time")) {
                        reviewerTime = jsonObject.getString("create_time");
                    }
                    if (jsonObject.has("betweenDealAccount")) {
                        betweenAccount = jsonObject.getInt("betweenDealAccount");
                    }
                    if (jsonObject.has("shipperNikeName")) {
                        recipientName = jsonObject.getString("shipperNikeName");
                    }
                    if (jsonObject.has("remark_time")) {
                        reviewTime = jsonObject.getString("remark_time");
                    }
                    if (jsonObject.has("dealAccount")) {
                        totalAccount = jsonObject.getInt("dealAccount");
                    }
                    if (jsonObject.has("shipper_id")) {
                        recipientId = jsonObject.getInt("shipper_id");
                    }
                    if (jsonObject.has("ifLike")) {
                        ifLike = jsonObject.getBoolean("ifLike");
                    }
                    if (jsonObject.has("remark_content")) {
                        reviewContent = jsonObject.getString("remark_content");
                    }
                    if (jsonObject.has("remarkNumber")) {
                        reviewNumber = jsonObject.getInt("remarkNumber");
                    }
                    if (jsonObject.has("remark_id")) {
                        reviewId = jsonObject.getInt("remark_id");
                    }
                    if (jsonObject.has("head_img")) {
                        headImg = jsonObject.getString("head_img");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }

                // The third constructor argument is the between-deal count.
                DriverEvaulateBean item = new DriverEvaulateBean(reviewerAccount,reviewerTime,betweenAccount,recipientName,reviewTime,totalAccount,recipientId,
                        ifLike,
                        reviewContent,reviewNumber,reviewId,headImg);
                evaluates.add(item);

            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }


    }

    private void loadArguments() {
        Bundle bundle = getArguments();
        // getInt gives -1 when the key is absent, which requestEvaluates reads as "no looked-at
        // user".
        lookRoleId = bundle.getInt("look_role_id", -1);//正在查看的用户信息
        lookRoleType = bundle.getInt("look_role_type", -1);
        AppPrefs prefs = AppPrefs.getInstance();
        token = prefs.getToken();
        examineStatus = prefs.getCurrentExamineStatus();
        userId= prefs.getCurrentRoleId();
        userRoleType = prefs.getCurrentRoleType();
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_driver_evaulate;
    }

    @Override
    public void initView() {
        labelGroup = (MultiLineRadioGroup) findViewById(R.id.rg_label);
        swipeRefreshLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        emptyLayout = (MySwipeRefreshLayout) findViewById(R.id.swipe_empty_layout);
        notDataText = (TextView) findViewById(R.id.tv_not_data);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tipText = (TextView) findViewById(R.id.tv_tip);
        tipText.setVisibility(View.GONE);
        // Index 0 is checked at start, which matches the initial orderType of 0.
        labelGroup.setItemChecked(0);
        labelGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(MultiLineRadioGroup multiLineRadioGroup, int i, boolean b) {
                // Only the checked event reloads. It resets pageNum to 1 so the new order starts
                // from its first page and the old items are cleared.
                if(b){
                    // The index i becomes orderType directly, so the order of the labels in the
                    // group must match the server's orderType values.
                    multiLineRadioGroup.setItemChecked(i);
                    orderType = i;
                    pageNum = 1;
                    requestEvaluates(pageNum);
                }

            }
        });
        // The arguments and prefs are loaded before the first request because the URL needs them.
        // setupRecyclerView must create adapter before any reply reaches the handler.
        loadArguments();
        setupRecyclerView();
        // This loads on first build only when the page is already visible; otherwise
        // setUserVisibleHint starts the load.
        if (getUserVisibleHint()) {
            requestEvaluates(pageNum);
        }

    }

    @Override
    public void initData() {

    }



    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Unlike the order lists, there is no time limit here: each time the page becomes visible
        // with its view attached, it reloads from page 1.
        if (isVisibleToUser && isVisible()) {
            pageNum = 1;
            requestEvaluates(pageNum);
        }
        super.setUserVisibleHint(isVisibleToUser);

    }

    /***
     * 发送请求获取评价
     */
    private void requestEvaluates(int page) {
        // With both look values set, roleId and roleType name the looked-at user and myRoleId and
        // myRoleType name the current user. Otherwise both pairs are the current user. Example:
        // page 2 with orderType 1 ends in "&orderType=1&pageNum=2&pageSize=10".
        String url = lookRoleId != -1 && lookRoleType != -1 ?ApiUrls.EVALUATE_LIST_URL +
                "examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + userId
                + "&t_role_type=" + userRoleType + "&roleType=" + lookRoleType + "&roleId="
                + lookRoleId + "&myRoleType=" + userRoleType + "&myRoleId=" + userId
                + "&remarkRank=2&orderType=" + orderType + "&pageNum=" + page + "&pageSize=" + pageSize
                :
                ApiUrls.EVALUATE_LIST_URL + "examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + userId + "&t_role_type=" + userRoleType
                        + "&roleType=" + userRoleType + "&roleId=" + userId + "&myRoleType=" + userRoleType + "&myRoleId=" + userId + "&remarkRank=2" + "&orderType=" + orderType + "&pageNum=" + page + "&pageSize=" + pageSize;


        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // 88 is the case that the handler's switch processes for this reply.
        sendRequest(1085, handler, 88, request, swipeRefreshLayout, emptyLayout);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            switch (msg.what) {
                case 88:
                    // This is cleared before any parsing, so even an error reply lets the next
                    // scroll to the bottom request again.
                    isLoadingMore = false;
                    // Only a page-1 reply clears the list. Replies for later pages fall through
                    // and get appended after the items already shown.
                    if (pageNum==1&&evaluates != null && evaluates.size() > 0){
                        evaluates.clear();
                        adapter.notifyDataSetChanged();
                    }
                    Logger2.log(TAG, "----中评---" + result);
                    if (StringUtil.isNotEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // The pageInfo values are kept from the previous reply when a key is
                            // missing. Nothing resets them here.
                            if (jsonObject.has("pageInfo")) {
                                JSONObject pageInfo = jsonObject.getJSONObject("pageInfo");
                                if (pageInfo.has("hasNext")) {
                                    hasNext = pageInfo.getBoolean("hasNext");
                                }
                                if (pageInfo.has("pages")) {
                                    pages = pageInfo.getInt("pages");
                                }
                                if (pageInfo.has("totalRows")) {
                                    totalRows = pageInfo.getInt("totalRows");
                                }
                            }
                            String code = jsonObject.getString("code");
                            if ("0000".equals(code)) {
                                // getJSONArray throws if data is missing, and the catch then
                                // leaves the list as it was.
                                dataArray = jsonObject.getJSONArray("data");
                                parseEvaluates(dataArray);
                                adapter.notifyDataSetChanged();
                                // This is posted as a separate message, so the label update runs
                                // after this case has finished and the list holds the new page.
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
                case 80://更新评论数量
                    CheckBox checkBox_all = (CheckBox) labelGroup.getChildAt(0);
                    // The count is evaluates.size(), the number of reviews loaded so far. Example:
                    // after page 1 of 25 rows with pageSize 10, it reads 全部(10).
                    checkBox_all.setText("全部" + "(" + evaluates.size() + ")");
                    // Only the second label is updated, and only while it is the selected one.
                    if (orderType == 1) {
                        CheckBox checkBox = (CheckBox) labelGroup.getChildAt(orderType);
                        checkBox.setText("合作最多" + "(" + evaluates.size() + ")");
                    }
                    break;
            }
        }
    };

    /**
     * 滑动监听
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) is false once the list cannot move further down, so the check
            // below runs at the bottom and on every further scroll event there.
            if (!recyclerView.canScrollVertically(1)) {// 手指不能向上滑动 已经滑动到底
                // When there is no next page, or the last page was empty, the tip is shown instead
                // of loading more.
                if (hasNext && dataArray != null && dataArray.length() > 0) {
                    tipText.setVisibility(View.GONE);
                    if (pages != pageNum) {//如果返回的页码与将要展示的页码相同则停止请求
                        // Example: totalRows 25, pages 3, pageNum 1, and 10 items in the last
                        // page: 1 is not 3 and 25 is greater than 10, so page 2 is requested. On
                        // page 3, pages equals pageNum and loading stops.
                        if (totalRows > dataArray.length() && !isLoadingMore) {
                            isLoadingMore = true;
                            ++pageNum;
                            requestEvaluates(pageNum);
                        }
                    }
                } else {
                    tipText.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    /**
     * 初始化List
     */
    private void setupRecyclerView() {
        // The scroll listener drives the paging. The two swipe layouts below both lead to
        // onRefresh, so pulling on either the list or the empty view reloads.
        recyclerView.addOnScrollListener(scrollListener);
        /**
         * 添加下拉刷新控件
         */
        emptyLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"));
        emptyLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"));
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);
        emptyLayout.setOnRefreshListener(this);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity,0,10, ContextCompat.getColor
                (activity,R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The same evaluates list is handed over here, which is why the handler only clears and
        // refills it and never replaces it.
        adapter = new EvaluateAdapter(activity, evaluates,requestQueue,progressDialog,1);
        recyclerView.setAdapter(adapter);


    }
    @Override
    public void onRefresh() {
        // pageNum must go back to 1 before the request so that the handler clears the old items
        // instead of appending to them.
        pageNum = 1;
        requestEvaluates(1);

    }
}
