/*
 * Shows a two-column grid of redeemable goods with the user's point balance, and loads the goods
 * list from the server one page at a time. initView reads the balance from the launching intent,
 * copies the session values from AppPrefs and requests page 1. The response comes back through
 * onMessage, which reads pageInfo and appends the data array to goodList, the list the adapter
 * displays. Pull-to-refresh on either refresh layout resets page to 1, and the scroll listener
 * moves to the next page when the grid reaches its bottom. A RESULT_OK result for request code 80
 * lowers the shown balance.
 */
package com.garritor.quickmatch51.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.IntegralGoodsAdapter;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.IntegralGoodBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.view.GridItemDecoration;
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
 * 积分兑换页面
 */

public class IntegralActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView titleView;
    private LinearLayout backLayout;
    private TextView rightTitleView;
    private RecyclerView recyclerView;
    private MySwipeRefreshLayout refreshLayout;
    /**
     * Second refresh layout; it is also wired to onRefresh and is passed together with
     * refreshLayout to every request.
     */
    private MySwipeRefreshLayout emptyLayout;
    private TextView integralView;
    private LinearLayout helpLayout;

    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;
    /**
     * Backing list given to the adapter; it is changed in place and then notifyDataSetChanged is
     * called, so it must never be reassigned.
     */
    private List<IntegralGoodBean> goodList = new ArrayList<>();
    private IntegralGoodsAdapter adapter;
    /**
     * hasNext, totalPages and totalRows hold the pageInfo of the latest response; the scroll
     * listener checks all three before it asks for another page.
     */
    private boolean hasNext;
    /**
     * 1-based page number sent in the URL. A value of 1 also tells onMessage to clear goodList
     * before appending.
     */
    private int page = 1;
    private int totalPages;
    private int totalRows;
    /**
     * Balance shown in integralView. It starts from the "points" extra, or 0 when that extra is
     * missing, and onActivityResult lowers it.
     */
    private int points;
    /**
     * Set just before a next-page request and cleared when onMessage handles a response or on
     * refresh, so a bottom scroll cannot start a second request while one is pending.
     */
    private boolean isLoading;

    @Override
    public int getLayoutId() {
        return R.layout.activity_integral;
    }

    @Override
    public void initView() {

        titleView = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        titleView.setText("积分兑换");
        rightTitleView = (TextView) findViewCached(R.id.tv_title_right);
        rightTitleView.setVisibility(View.VISIBLE);
        rightTitleView.setText("兑换记录");
        recyclerView = (RecyclerView) findViewCached(R.id.recyclerview);
        integralView = (TextView) findViewCached(R.id.tv_integral);
        helpLayout = (LinearLayout) findViewCached(R.id.ll_integral_help);
        refreshLayout = (MySwipeRefreshLayout) findViewCached(R.id.swipe_layout);
        emptyLayout = (MySwipeRefreshLayout) findViewCached(R.id.swipe_empty_layout);

        // The 2 spans here and spanCount below must agree, so that the decoration's spacing
        // matches the grid columns.
        GridLayoutManager layout = new GridLayoutManager(activity, 2);
        recyclerView.setLayoutManager(layout);
        int spanCount = 2;
        int space = 15;
        GridItemDecoration decoration = new GridItemDecoration(activity, spanCount, space, ContextCompat.getColor(activity, R.color.page_bg));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(scrollListener);

        refreshLayout.setOnRefreshListener(this);
        emptyLayout.setOnRefreshListener(this);

        adapter = new IntegralGoodsAdapter(activity, goodList);
        recyclerView.setAdapter(adapter);

        points = getIntent().getIntExtra("points", 0);
        integralView.setText(points+"");

        // Must run before loadIntegralGoods, because the request URL is built from the fields it
        // fills.
        logout();
        loadIntegralGoods();
    }

    /**
     * Only reads the token, examine status, role id and role type from AppPrefs into fields.
     */
    private void logout() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    private void loadIntegralGoods() {

        // For page 3 this produces INTEGRAL_GOODS_LIST + "10/3?examine_status=..." followed by the
        // token and role parameters. The fixed 10 comes right before the page number.
        String url = ApiUrls.INTEGRAL_GOODS_LIST + 10 + "/" + page + "?examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + roleId
                + "&t_role_type=" + roleType;

        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // 139 is the msg.what value that onMessage handles for this response.
        requestWithTwoRefreshers(1128, 139, request, refreshLayout, emptyLayout);
    }

    @Override
    public void initData() {
        // Only these three views are routed to processClick.
        setOnClick(backLayout);
        setOnClick(helpLayout);
        setOnClick(rightTitleView);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_title_right:
                //积分兑换记录
                startActivity(new Intent(activity,ExchangeRecordActivity.class));
                break;
            case R.id.ll_integral_help:
                showHelpDialog();
                break;
        }
    }

    private void showHelpDialog() {

        // Tip dialog inflated from dialog_message_tip; its OK text dismisses it.
        final Dialog mDialog = new Dialog(activity,R.style.MyProgressDialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_message_tip,null);
        TextView tvOK = (TextView) view.findViewById(R.id.tv_ok);
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        // The padding is removed and the width is set to MATCH_PARENT after setContentView, so the
        // dialog spans the screen width while its height wraps its content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);

        mDialog.show();

    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 139:
                // Cleared for every 139 response, before parsing, so a failed or empty response
                // still re-enables paging.
                isLoading = false;
                // Only a page-1 response drops the old items, so a refresh replaces the list while
                // later pages append to it.
                if (page == 1) {
                    if (goodList != null && goodList.size() > 0) {
                        goodList.clear();
                        adapter.notifyDataSetChanged();
                    }
                }
                String result = (String) msg.obj;
                if(StringUtil.isNotEmpty(result)){
                    Logger2.log("---积分商城----"+result);
                    try {
                        JSONObject json = new JSONObject(result);
                        // Each pageInfo key is read only when present; a missing key keeps the
                        // value from the previous response.
                        if (json.has("pageInfo")) {
                            JSONObject pageInfo = json.getJSONObject("pageInfo");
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

                        String code = json.getString("code");
                        // Items are added only when code is "0000". Any other code leaves the list
                        // as it is, which on page 1 means empty.
                        if ("0000".equals(code)) {
                            JSONArray jsonArray = json.getJSONArray("data");
                            parseGoodsList(jsonArray);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Appends one IntegralGoodBean per array element. A missing key, or a key that fails to parse,
     * leaves that field at its default ("" or 0), and the element is still added, so the list
     * grows by exactly the array length.
     */
    private void parseGoodsList(JSONArray jsonArray) {
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                String giftImg = "";
                String giftName = "";
                int giftId = 0;
                int giftPoint = 0;
                try {
                    JSONObject object = jsonArray.getJSONObject(i);
                    if (object.has("gift_img")) {
                        giftImg = object.getString("gift_img");
                    }
                    if (object.has("gift_name")) {
                        giftName = object.getString("gift_name");
                    }
                    if (object.has("id")) {
                        giftId = object.getInt("id");
                    }
                    if (object.has("gift_points")) {
                        giftPoint = object.getInt("gift_points");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                goodList.add(new IntegralGoodBean(giftId, giftName, giftPoint, giftImg));
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging. When the page-1 response arrives, onMessage clears goodList before
        // refilling it.
        isLoading = false;
        page = 1;
        loadIntegralGoods();
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) returns false once the grid can no longer scroll down, that
            // is, at its bottom edge.
            if (!recyclerView.canScrollVertically(1)) {
                // Example: with hasNext true, totalPages 3, page 2, totalRows 25 and 20 items
                // loaded, every check passes and page becomes 3. Once 25 items are loaded, or page
                // equals totalPages, no further request is made.
                if (!isLoading && hasNext && goodList != null && goodList.size() > 0 && totalPages != page
                        && totalRows>goodList.size()) {
                    isLoading = true;
                    page++;
                    Logger2.log("----上拉加载的时候的page--"+page);
                    loadIntegralGoods();
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Example: with points 500 and a good_point extra of 120, the balance becomes 380. A
        // missing or zero good_point leaves it unchanged.
        if (resultCode == RESULT_OK && requestCode == 80) {
            //刷新界面
            Logger2.log("----积分兑换成功,刷新了界面---");
            int spendPoint = data.getIntExtra("good_point", 0);
            if (spendPoint != 0) {
                int currentPoint = points - spendPoint;
                points = currentPoint;
                integralView.setText(currentPoint + "");
            }
        }
    }
}
