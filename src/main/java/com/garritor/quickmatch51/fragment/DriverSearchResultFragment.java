/*
 * Shows drivers that match a keyword, 10 per page, sending the longitude and latitude stored in
 * AppPrefs with each query. Nothing loads until searchByKeyword sets the keyword, resets page and
 * calls loadDrivers. After that, the scroll listener advances page and calls loadDrivers again
 * when the list reaches its bottom. The loading flag is set when a request is sent and cleared
 * when handler receives its message, and the listener sends nothing while it is set. The handler
 * clears the list on page 1, appends drivers parsed from data.driverResult.data, and stores the
 * paging values from driverResult.page.
 */
package com.garritor.quickmatch51.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.DriverListAdapter2;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.domain.CarsGoodsBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.ToastUtil;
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
 * 司机搜索结果
 */

public class DriverSearchResultFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private DriverListAdapter2 adapter;

    /**
     * Set only by searchByKeyword and reused unchanged for every later page of the same search.
     */
    private String keyword;

    private List<CarsGoodsBean> driverList = new ArrayList<>();

    /**
     * One-based page number. searchByKeyword resets it, and the scroll listener advances it.
     */
    private int page = 1;
    /**
     * Paging values from driverResult.page of the last reply. A reply without the page object, or
     * without a key, keeps the earlier values.
     */
    private boolean hasNext;
    private int totalPages, totalRows;
    /**
     * True from the moment a request is sent until handler receives what 156.
     */
    private boolean loading;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_driver_search_result;
    }

    @Override
    public void initView() {

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        FullyLinearLayoutManager mgr = new FullyLinearLayoutManager(activity);
        recyclerView.setLayoutManager(mgr);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity,
                0, 10, ContextCompat.getColor(activity, R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(mScrollListener);
        // The last argument is a label string handed to the adapter.
        adapter = new DriverListAdapter2(activity, driverList, requestQueue, progressDialog,"司机搜索");
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onViewClick(View v) {

    }

    /**
     * A new keyword resets page to 1, so a new search replaces the old results.
     */
    public void searchByKeyword(String keyword){
        this.keyword = keyword;
        this.page = 1;
        // page is set before loadDrivers, because the URL reads the field and not a parameter.
        loadDrivers();
    }

    private void loadDrivers(){

        // Example: page 2 and keyword "abc" give "pageSize=10&pageNum=2&keyWord=abc&longitude="
        // followed by the stored coordinates. The keyword is inserted as given, without URL
        // encoding.
        String baseUrl = ApiUrls.KEYWORD_SEARCH_URL
                +"pageSize=10&pageNum="+page
                +"&keyWord="+keyword
                +"&longitude="+AppPrefs.getInstance().getLongitude()
                +"&latitude="+AppPrefs.getInstance().getLatitude();

        // With no network, only a toast is shown, and loading and page are left as they were.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            Request<String> request = NoHttp.createStringRequest(baseUrl, RequestMethod.GET);
            loading = true;
            sendRequest(1145, handler, 156, request);
        }else{
            ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
        }

    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 156:
                    // Cleared before any parsing, so a reply that fails to parse still lets the
                    // scroll listener send the next request.
                    loading = false;

                    // Only page 1 clears, so later pages append to the current results.
                    if (page == 1 && driverList != null && driverList.size() > 0){
                        driverList.clear();
                        adapter.notifyDataSetChanged();
                    }

                    String result = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(result);
                        if ("0000".equals(object.getString("code"))) {//请求成功
                            if (object.has("data")){
                                JSONObject dataObj = object.getJSONObject("data");
                                if (dataObj.has("driverResult")){
                                    JSONObject resultObj = dataObj.getJSONObject("driverResult");

                                    // Two codes must match: the outer string code "0000" and the
                                    // integer code 1 inside driverResult.
                                    if (1 == resultObj.getInt("code")){
                                        if (resultObj.has("data")){
                                            // Drivers are appended before the page object is read,
                                            // so a reply without page still adds its rows.
                                            JSONArray dataArray = resultObj.getJSONArray("data");

                                            parseDrivers(dataArray);
                                        }

                                        if (resultObj.has("page")){
                                            JSONObject pageObj = resultObj.getJSONObject("page");
                                            if (pageObj.has("hasNext")){
                                                hasNext = pageObj.getBoolean("hasNext");
                                            }
                                            if (pageObj.has("totalRows")){
                                                totalRows = pageObj.getInt("totalRows");
                                            }
                                            if (pageObj.has("pages")){
                                                totalPages = pageObj.getInt("pages");
                                            }
                                        }
                                    }
                                }

                            }
                        }
                        // Runs for every reply whose outer object parses and has a code, including
                        // replies whose code is not "0000".
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }
    };

    /**
     * Appends one CarsGoodsBean for each array element. A null or empty array adds nothing and,
     * unlike the account list, changes no layout.
     */
    private void parseDrivers(JSONArray dataArray){
        if (dataArray != null && dataArray.length() > 0) {
            for (int x = 0; x < dataArray.length(); x++){
                // Declared inside the loop, so a field missing from one driver keeps its default value.
                int roleType = 0, roleId = 0;
                int numberOfTrades = 0, goodRate = 0;
                double load = 0, size = 0, praise = 0;
                String activityTime = null;

                String driverName = "";
                String carNumber = "", CarType = "", headImg = "", awayFromMe = "";
                // goPlace, offPlace and activityTime stay null when absent, while the other
                // strings default to "".
                String goPlace = null, offPlace = null, registerPlace = "", registerTime = "", mileage = "";
                String examineStatus = "";

                try {
                    JSONObject dataObject = dataArray.getJSONObject(x);

                    if (dataObject.has("activityTime")) {
                        activityTime = dataObject.getString("activityTime");
                    }
                    if (dataObject.has("roleType")) {
                        roleType = dataObject.getInt("roleType");
                    }
                    if (dataObject.has("roleId")) {
                        roleId = dataObject.getInt("roleId");
                    }
                    if (dataObject.has("goodRate")) {
                        goodRate = dataObject.getInt("goodRate");
                    }
                    if (dataObject.has("carNumber")) {
                        carNumber = dataObject.getString("carNumber");
                    }
                    if (dataObject.has("headImg")) {
                        headImg = dataObject.getString("headImg");
                    }
                    if (dataObject.has("carType")) {
                        String CarTypes = dataObject.getString("carType");

                        // 取方括号中的内容
                        if (CarTypes.contains("[") && CarTypes.contains("]")){
                            // Keeps the text between the first '[' and the first ']'. For "[A,B]"
                            // that is "A,B". Without both brackets, CarType stays "".
                            CarType = CarTypes.substring(CarTypes.indexOf("[") + 1, CarTypes.indexOf("]"));
                        }
                    }
                    if (dataObject.has("registerTime")) {
                        registerTime = dataObject.getString("registerTime");
                    }
                    if (dataObject.has("load")) {
                        load = dataObject.getDouble("load");
                    }
                    if (dataObject.has("examineStatus")) {
                        examineStatus = dataObject.getString("examineStatus");
                    }
                    if (dataObject.has("mileage")) {
                        mileage = dataObject.getString("mileage");
                    }
                    if (dataObject.has("registerPlace")) {
                        registerPlace = dataObject.getString("registerPlace");
                    }
                    if (dataObject.has("driverName")) {
                        driverName = dataObject.getString("driverName");
                    }
                    if (dataObject.has("size")) {
                        size = dataObject.getDouble("size");
                    }
                    if (dataObject.has("awayFromMe")) {
                        awayFromMe = dataObject.getString("awayFromMe");
                    }
                    if (dataObject.has("praise")) {
                        praise = dataObject.getDouble("praise");
                    }
                    if (dataObject.has("goPlace")) {
                        goPlace = dataObject.getString("goPlace");
                    }
                    if (dataObject.has("offPlace")) {
                        offPlace = dataObject.getString("offPlace");
                    }
                    if (dataObject.has("numberOfTrades")) {
                        numberOfTrades = dataObject.getInt("numberOfTrades");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try, so an element whose parsing throws part-way is still added
                // with the fields read up to that point. The run of nulls fills constructor
                // parameters that this search does not supply.
                driverList.add(new CarsGoodsBean(driverName, registerTime, roleId, examineStatus, headImg,
                        roleType, numberOfTrades, carNumber, CarType, load,
                        size, registerPlace, goPlace, offPlace, awayFromMe, mileage, goodRate, praise, null, null,
                        null, null, null,
                        activityTime));
            }
        }
    }

    //上拉加载更多
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (!recyclerView.canScrollVertically(1)) {
                // Example: totalRows 23, totalPages 3, page 2 and 20 drivers shown lead to a
                // request for page 3. After that reply the list holds 23, which is not below
                // totalRows, so no further request is sent.
                if (!loading && DriverSearchResultFragment.this.hasNext && DriverSearchResultFragment.this.driverList != null
                        && DriverSearchResultFragment.this.driverList.size() > 0
                        && totalPages != page
                        && totalRows > driverList.size()) {
                    // Advanced before loadDrivers, because the URL reads this field.
                    DriverSearchResultFragment.this.page += 1;

                    Logger2.log("----上拉加载的时候的page--" + page);

                    loadDrivers();
                }
            }
        }
    };
}
