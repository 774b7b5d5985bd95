/*
 * Lists the user's points-exchange records page by page in a RecyclerView with pull-to-refresh.
 * requestRecords builds a GET URL from the current page and the role values read from AppPrefs.
 * The reply comes back through onMessage, which updates the paging state from pageInfo and appends
 * parsed beans to recordList. recordList is the list the adapter was given, and changing it and
 * then calling notifyDataSetChanged is how the screen updates. Scrolling to the bottom advances
 * page and fetches more. A pull-to-refresh or a result with request code 80 resets page to 1, so
 * the next reply replaces the list instead of extending it.
 */
package com.garritor.quickmatch51.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.garritor.quickmatch51.adapter.ExchangeRecordAdapter;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.ExchangeRecordBean;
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

public class ExchangeRecordActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout backLayout;
    private RecyclerView recyclerView;
    private MySwipeRefreshLayout swipeRefreshLayout;
    private TextView titleView;
    private ExchangeRecordAdapter adapter;
    /**
     * Passed to the adapter at creation. onMessage and parseRecords only clear and add to this
     * same instance before calling notifyDataSetChanged.
     */
    private List<ExchangeRecordBean>recordList=new ArrayList<>() ;
    private String token;
    private String roleType;
    private String roleId;
    private String examineStatus;
    /**
     * One-based index of the last page requested. The scroll listener and the two refresh paths
     * are the only places that write it.
     */
    private int page=1;
    /**
     * hasNext, totalPages and totalRows hold the last values from a reply's pageInfo and keep
     * their previous values when a key is absent. hasNext starts false, so no next page is fetched
     * before the first reply sets it.
     */
    private boolean hasNext;
    private int totalPages;
    private int totalRows;
    /**
     * True from the moment a next page is requested until onMessage handles any reply for message
     * 141.
     */
    private boolean isLoading;

    private RecyclerView.OnScrollListener scrollListener=new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) returns false once the list cannot move further down, so this
            // fires only at the bottom. The size check keeps an empty list from paging.
            if (!isLoading && !recyclerView.canScrollVertically(1) && hasNext && recordList != null && recordList.size() > 0) {
                // 滑到底部且还有未加载的记录时加载下一页
                if (totalPages != page && totalRows > recordList.size()) {
                    // The page is advanced before the request. isLoading stops repeated scroll
                    // events from advancing it again before the reply; if the request fails, no
                    // further page is asked for until a pull-to-refresh resets both.
                    isLoading = true;
                    page++;
                    Logger2.log("----上拉加载的时候的page--" + page);
                    requestRecords();
                }
            }
        }
    };

    private void loadUserInfo(){
        AppPrefs appPrefs=AppPrefs.getInstance();
        token=appPrefs.getToken();
        examineStatus=appPrefs.getCurrentExamineStatus();
        roleId=appPrefs.getCurrentRoleId();
        roleType=appPrefs.getCurrentRoleType();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_exchange_record;
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        titleView.setText("兑换记录");
        swipeRefreshLayout= (MySwipeRefreshLayout) findViewCached(R.id.swipe_refresh_widget);
        recyclerView= (RecyclerView) findViewCached(R.id.recyclerView);
        recyclerView.addOnScrollListener(scrollListener);
        //设置下拉刷新进度条的背景颜色
        swipeRefreshLayout.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"));
        //设置下拉刷新进度条的颜色
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeRefreshLayout.setOnRefreshListener(this);
        FullyLinearLayoutManager layoutManager= new FullyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(
                activity, 0, 16, ContextCompat.getColor(activity, R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter= new ExchangeRecordAdapter(activity, recordList);
        recyclerView.setAdapter(adapter);
        // Must run before requestRecords, because the URL is built from the role and token fields
        // it fills. Unset fields would be concatenated as the text "null".
        loadUserInfo();
        requestRecords();
    }

    /**
     * 积分兑换记录
     */
    private void requestRecords(){
        // Example: roleType "2", roleId "7" and page 3 give EXCHANGE_RECORD +
        // "2/7/10/3?examine_status=...&token=...&t_role_id=7&t_role_type=2". The "10" segment is
        // fixed and only the page segment changes between calls.
        String url=ApiUrls.EXCHANGE_RECORD+roleType+"/"+roleId+"/"+"10"+"/"+page+"?"+"examine_status="+examineStatus+"&"+"token="+token+"&t_role_id="+roleId
                +"&t_role_type="+roleType;
        Request<String>request=NoHttp.createStringRequest(url,RequestMethod.GET);
        // The reply arrives in onMessage with what set to 141, the second argument here.
        requestWithTwoRefreshers(1130,141,request,swipeRefreshLayout,null);
    }
    @Override
    public void initData() {
        setOnClick(backLayout);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessage(Message message) {
        super.onMessage(message);
        switch (message.what){
            case 141:
                // Cleared before anything else, so even an empty or unparsable reply lets the
                // scroll listener request again.
                isLoading = false;
                // When page is 1 the old rows are dropped first, so a refresh replaces the list
                // rather than appending a second copy of page one. The list stays empty if the
                // reply then carries no data.
                if (page==1&&recordList!=null&&recordList.size()>0){
                    recordList.clear();
                    adapter.notifyDataSetChanged();
                }
                String result = (String) message.obj;
                if (StringUtil.isNotEmpty(result)){
                    Logger2.log("---积分兑换记录----"+result);
                    try {
                        JSONObject object=new JSONObject(result);
                        if (object.has("pageInfo")){
                            JSONObject pageInfo = object.getJSONObject("pageInfo");
                            if (pageInfo.has("hasNext")){
                                hasNext = pageInfo.getBoolean("hasNext");
                            }
                            if (pageInfo.has("pages")){
                                totalPages = pageInfo.getInt("pages");
                            }
                            if (pageInfo.has("totalRows")){
                                totalRows = pageInfo.getInt("totalRows");
                            }
                        }
                        // The paging fields above are updated even when code is not "0000"; only
                        // the data array depends on success.
                        String code = object.getString("code");
                        if ("0000".equals(code)){
                            // getJSONArray throws if "data" is absent. That lands in the catch and
                            // leaves the list unchanged apart from the page-1 clear.
                            JSONArray jsonArray = object.getJSONArray("data");
                            parseRecords(jsonArray);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    private void parseRecords(JSONArray array){
        if (array!=null&&array.length()>0){
            // These locals are declared inside the loop, so a record missing a key keeps that
            // field's default value.
            for (int i=0;i<array.length();i++){
                String gift_img="";
                String gift_name="";
                String consignee="";
                String address="";
                String conversion_time="";
                String postcode="";
                String express_name="";
                String consignee_phone="";
                int points=0;
                int points_conversion_id=0;
                String ueser_name="";
                String express_number="";
                String deal_status="";
                try {
                    JSONObject o = array.getJSONObject(i);
                    if (o.has("gift_img")){
                        gift_img = o.getString("gift_img");
                    }
                    if (o.has("gift_name")){
                        gift_name = o.getString("gift_name");
                    }
                    if (o.has("consignee")){
                        consignee = o.getString("consignee");
                    }
                    if (o.has("address")){
                        address = o.getString("address");
                    }
                    if (o.has("conversion_time")){
                        conversion_time = o.getString("conversion_time");
                    }
                    if (o.has("postcode")){
                        postcode = o.getString("postcode");
                    }
                    if (o.has("express_name")){
                        express_name = o.getString("express_name");
                    }
                    if (o.has("consignee_phone")){
                        consignee_phone = o.getString("consignee_phone");
                    }
                    if (o.has("points")){
                        points = o.getInt("points");
                    }
                    if (o.has("points_conversion_id")){
                        points_conversion_id = o.getInt("points_conversion_id");
                    }
                    if (o.has("ueser_name")){
                        ueser_name = o.getString("ueser_name");
                    }
                    if (o.has("express_number")){
                        express_number = o.getString("express_number");
                    }
                    if (o.has("deal_status")){
                        deal_status = o.getString("deal_status");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A bean is added even when reading an element throws. It keeps the fields read
                // before the failure and the defaults after it.
                ExchangeRecordBean bean=new ExchangeRecordBean(consignee,address,conversion_time,
                        postcode, express_name,consignee_phone, points,
                        points_conversion_id,gift_img,ueser_name,gift_name,express_number,deal_status);
                // Appends after any rows already present; onMessage clears the list first only for
                // page 1.
                recordList.add(bean);
            }
        }
    }
    @Override
    public void onRefresh() {
        // Resets the guard and the page, so the page-1 reply clears and reloads the list.
        isLoading=false;
        page=1;
        requestRecords();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // On a successful result for request code 80, reloads exactly as onRefresh does.
            if (80 == requestCode) {
                Logger2.log("----修改订单信息,刷新了界面---");
                isLoading = false;
                page = 1;
                requestRecords();
            }
        }
    }
}
