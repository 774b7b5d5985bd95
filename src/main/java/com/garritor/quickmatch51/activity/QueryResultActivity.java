/*
 * Shows the tracking history of a shipment whose number and company arrive as the express_num and
 * express_company intent extras. When both extras are non-empty, initView sets up the list and
 * issues a GET to the express query URL, and a pull on the SwipeRefreshLayout repeats the same
 * query. onMessage handles the reply. It fills the resultList that the ExpressStatusAdapter was
 * built with, flags the first entry, and sets the number and company header texts. The list is
 * changed in place and the adapter is then notified, so the field must keep referring to the same
 * list.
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
import com.garritor.quickmatch51.adapter.ExpressStatusAdapter;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.QueryResultBean;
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
 * description:查询物流状态
 */
public class QueryResultActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private TextView titleView;
    private LinearLayout backLayout;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ExpressStatusAdapter adapter;
    private TextView expressTypeView;
    private TextView expressNumView;
    private String expressNum;
    private String expressCompany;
    /**
     * Handed to the adapter in initView; onMessage clears and refills this same instance, and it
     * is never reassigned.
     */
    private List<QueryResultBean> resultList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_query_result;
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        titleView.setText("查询结果");
        refreshLayout = (SwipeRefreshLayout) findViewCached(R.id.swipe_refresh_widget);
        recyclerView = (RecyclerView) findViewCached(R.id.recyclerView);
        expressTypeView = (TextView) findViewCached(R.id.tv_express_name);
        expressNumView = (TextView) findViewCached(R.id.tv_express_num);

        refreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"));
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh calls onRefresh, which repeats the query with the saved extras.
        refreshLayout.setOnRefreshListener(this);


        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(activity, 0, 2, ContextCompat.getColor(activity, R.color.line_color));
        recyclerView.addItemDecoration(divider);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter holds a reference to resultList, so later changes show up once
        // notifyDataSetChanged is called.
        adapter = new ExpressStatusAdapter(activity, resultList);
        recyclerView.setAdapter(adapter);

        expressNum = getIntent().getStringExtra("express_num");
        expressCompany = getIntent().getStringExtra("express_company");
        // Without both extras no query is made and the list stays empty; onRefresh applies the
        // same check.
        if (StringUtil.isNotEmpty(expressNum) && StringUtil.isNotEmpty(expressCompany)) {
            queryExpress(expressNum, expressCompany);
        }
    }

    /**
     * 查询物流
     *
     * @param expressNum     物流单号
     * @param expressCompany 物流公司
     */
    private void queryExpress(String expressNum, String expressCompany) {
        // The number and the company are appended as path segments; 166 is the onMessage case that
        // parses the reply, and the refresh layout is passed along with the request.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.QUERY_EXPRESS_URL + expressNum + "/" + expressCompany,
                RequestMethod.GET);
        requestPostWithRefresh(1155, 166, request, refreshLayout);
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
            default:

                break;
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 166: {
                // Clearing first makes each reply, including one from a refresh, replace the list
                // instead of appending to it; because this runs before parsing, a failed parse
                // leaves the list empty.
                if (resultList != null && resultList.size() > 0) {
                    resultList.clear();
                }
                String resultStr = (String) msg.obj;
                try {
                    JSONObject obj = new JSONObject(resultStr);
                    String status = obj.getString("status");
                    // A status of "0" marks success; any other value shows the reply's msg text as
                    // a toast, and a missing msg ends in the catch.
                    if ("0".equals(status)) {
                        if (obj.has("result")) {
                            JSONObject resultObj = obj.getJSONObject("result");
                            // Header texts change only for present, non-empty values, so a reply
                            // without them keeps the previous text.
                            if (resultObj.has("number")) {
                                String expressNum = resultObj.getString("number");
                                if (StringUtil.isNotEmpty(expressNum)) {
                                    expressNumView.setText(expressNum);
                                }
                            }
                            if (resultObj.has("type")) {
                                String expressType = resultObj.getString("type");
                                if (StringUtil.isNotEmpty(expressType)) {
                                    expressTypeView.setText(expressType);
                                }
                            }
                            if (resultObj.has("list")) {
                                JSONArray resultArray = resultObj.getJSONArray("list");
                                if (resultArray != null && resultArray.length() > 0) {
                                    // 条目缺少字段时取空字符串，不沿用上一条的值
                                    for (int i = 0; i < resultArray.length(); i++) {
                                        String time = "";
                                        String statu = "";
                                        JSONObject statusObj = resultArray.getJSONObject(i);
                                        // Only index 0 is flagged isFirst, e.g. a three-entry list
                                        // yields the flags true, false, false, and entries are
                                        // added in reply order.
                                        boolean isFirst = false;
                                        if (i == 0) {
                                            isFirst = true;
                                        } else {
                                            isFirst = false;
                                        }
                                        if (statusObj.has("time")) {
                                            time = statusObj.getString("time");
                                        }
                                        if (statusObj.has("status")) {
                                            statu = statusObj.getString("status");
                                        }
                                        resultList.add(new QueryResultBean(time, statu, isFirst));
                                    }
                                }
                            }
                        }

                    } else {
                        String   message = obj.getString("msg");
                        ToastUtil.showToast(activity,message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try, so the adapter is refreshed even when parsing throws, which
                // after a bad reply shows the now-empty list.
                adapter.notifyDataSetChanged();

            }
            break;
        }
    }

    @Override
    public void onRefresh() {
        // If either extra was missing, a refresh sends no request.
        if (StringUtil.isNotEmpty(expressNum) && StringUtil.isNotEmpty(expressCompany)) {
            queryExpress(expressNum, expressCompany);
        }
    }
}
