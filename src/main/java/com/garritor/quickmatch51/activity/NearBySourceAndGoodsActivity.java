/*
 * Shows a pull-to-refresh list of nearby cars or nearby goods, loaded a page at a time as the user
 * scrolls. initView reads the user and location values from AppPrefs, picks the list adapter by
 * roleType and loads page 1. loadData picks the car or goods request by the intent's "tag" extra.
 * onMessage handles what values 8 and 10, the same numbers the two request methods pass to
 * requestWithRefresh: it clears the list on page 1, stores the pageInfo counters and appends
 * Gson-parsed CarData or hand-parsed CarsGoodsBean rows. The scroll listener and onRefresh share
 * page and isLoading to decide when the next page may be asked for.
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
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.adapter.CarsGoodsAdapter;
import com.garritor.quickmatch51.adapter.DriverListAdapter;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.CarData;
import com.garritor.quickmatch51.domain.CarRoot2;
import com.garritor.quickmatch51.domain.CarsGoodsBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.DividerItemDecoration;
import com.garritor.quickmatch51.view.FullyLinearLayoutManager;
import com.garritor.quickmatch51.view.MySwipeRefreshLayout;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：附近车源以及附近货源
 */
public class NearBySourceAndGoodsActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView titleView;
    private LinearLayout backLayout;
    private RecyclerView recyclerView;
    private MySwipeRefreshLayout swipeRefresh;
    /**
     * URL-encoded (UTF-8) form of location, built in initView and put into both request URLs; it
     * stays null until then, and also if encoding throws.
     */
    private String location, locationCode = null;
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;
    /**
     * 1-based number of the page last asked for; onRefresh resets it, the scroll listener advances
     * it, and onMessage clears the list only while it is 1.
     */
    private int page = 1;
    private DriverListAdapter carAdapter;
    /**
     * carList and goodsList are the lists handed to the adapters in initView; onMessage changes
     * them in place and then notifies the adapter.
     */
    private List<CarData> carList = new ArrayList<>();
    private List<CarsGoodsBean> goodsList = new ArrayList<>();
    private CarsGoodsAdapter goodsAdapter;
    private String latitude;
    private String longitude;
    /**
     * hasNext, totalPages and totalRows come from the response's pageInfo and keep their earlier
     * values when a response lacks them; the scroll listener needs all three before it asks for
     * another page.
     */
    private boolean hasNext;
    private int totalPages;
    private int totalRows;
    /**
     * Set when the scroll listener asks for a further page and cleared when onMessage handles a
     * result, so repeated onScrolled calls at the bottom send only one request.
     */
    private boolean isLoading;

    @Override
    public void onRefresh() {
        // Clearing the guard and restarting at page 1 makes onMessage replace the list instead of
        // appending to it.
        isLoading = false;
        page = 1;
        loadData(page);
    }

    /**
     * Copies the values that the request URLs are built from; it must run before loadData, and
     * before the adapter choice in initView, which reads roleType.
     */
    private void loadUserInfo() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();

        examineStatus = appPrefs.getCurrentExamineStatus();

        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
        location = appPrefs.getCurrentLocationCity();

        latitude = appPrefs.getLatitude();
        longitude = appPrefs.getLongitude();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_nearby_source_goodsr;
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        recyclerView = (RecyclerView) findViewCached(R.id.recyclerview);
        swipeRefresh = (MySwipeRefreshLayout) findViewCached(R.id.swipe_refresh_widget);
        recyclerView.addOnScrollListener(scrollListener);
        swipeRefresh.setProgressBackgroundColorSchemeColor(Color.parseColor("#ffffff"));
        //设置进度条的颜色主题
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        swipeRefresh.setOnRefreshListener(this);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(activity);
        recyclerView.setLayoutManager(fullyLinearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity,
                0, 10, ContextCompat.getColor(activity, R.color.line_color)));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Called here because roleType and location are read just below.
        loadUserInfo();
        // A roleType of "3" shows CarData rows through DriverListAdapter; any other value shows
        // CarsGoodsBean rows. Only one of the two adapters is created, and the other stays null.
        if ("3".equals(roleType)) {
            carAdapter = new DriverListAdapter(activity, carList, requestQueue, progressDialog);
            recyclerView.setAdapter(carAdapter);
        } else {
            goodsAdapter = new CarsGoodsAdapter(activity, goodsList, requestQueue, progressDialog);
            recyclerView.setAdapter(goodsAdapter);
        }
        try {
            // Encoded so the city text can go into the query string; if encoding throws,
            // locationCode keeps its null start value.
            locationCode = URLEncoder.encode(location, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        loadData(page);
    }

    private void loadData(int page){
        // The tag is read on each call: 0 loads cars, 1 loads goods. Any other value, including
        // the -1 default when the extra is missing, sends nothing and leaves the title unchanged.
        int intExtra = getIntent().getIntExtra("tag", -1);
        if (intExtra==0){
            titleView.setText("附近车源");
            requestCarSource(page);
        }else if (intExtra==1){
            requestGoodsSource(page);
            titleView.setText("附近货源");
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
            default:
                break;
        }
    }

    /**
     * 获取附近车源请求
     */
    private void requestCarSource(int page) {
        // The page size is fixed at 10. This request sends the latitude under the name
        // "dimension", while the goods request sends it as "latitude".
        String url = ApiUrls.NEARBY_CARS_URL + "examine_status=" + examineStatus + "&token=" + token
                + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&location="
                + locationCode + "&pageSize=10&pageNum="
                + page + "&longitude=" + longitude + "&dimension=" + latitude;
        // Only the logged copy has the token replaced with ***; the request uses the full url.
        Logger2.log(TAG, "---获取附近货源---" + url.replace("&token=" + token, "&token=***"));
        // The 8 here is the what value that onMessage switches on for car results.
        requestWithRefresh(1008,
                8,
                NoHttp.createStringRequest(url, RequestMethod.GET), swipeRefresh);
    }

    /**
     * 获取附近货源请求
     */
    private void requestGoodsSource(int page) {
        String url = ApiUrls.NEARBY_GOODS_URL + "examine_status=" + examineStatus + "&token=" + token
                + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&location="
                + locationCode + "&pageSize=10&pageNum=" + page
                + "&longitude=" + longitude + "&latitude=" + latitude;
        Logger2.log(TAG, "---获取附近货源---" + url.replace("&token=" + token, "&token=***"));
        // The 10 here is the what value that onMessage switches on for goods results.
        requestWithRefresh(1010,
                10,
                NoHttp.createStringRequest(url, RequestMethod.GET), swipeRefresh);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            //如果下一个像素已经没有了，就证明已经到底了
            if (!recyclerView.canScrollVertically(1)) {
                if ("3".equals(roleType)) {
                    // Worked case: totalRows 25 with 10 per page gives pages 3. After page 1 the
                    // list holds 10, page 1 differs from 3 and 25 > 10, so page 2 is requested.
                    // After page 3 the list holds 25, so page equals totalPages and 25 > 25 fails,
                    // and paging stops. The size > 0 check keeps an empty first result from
                    // starting paging.
                    if (!isLoading && hasNext && carList != null && carList.size() > 0
                            && totalPages != page&& totalRows>carList.size()) {
                        // page is incremented before the request goes out; if it fails, page stays
                        // advanced and isLoading stays set, so no further page is asked for until
                        // a refresh.
                        isLoading = true;
                        page++;
                        Logger2.log("----上拉加载的时候的page--" + page);
                        loadData(page);
                    }
                } else {
                    if (!isLoading && hasNext && goodsList != null && goodsList.size() > 0
                            && totalPages != page&& totalRows>goodsList.size()) {
                        isLoading = true;
                        page++;
                        Logger2.log("----上拉加载的时候的page--" + page);
                        loadData(page);
                    }
                }
            }
        }
    };

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        String result = (String) msg.obj;
        Gson gson = new Gson();
        switch (msg.what) {
            case 8://附近车源
                // The guard is cleared before parsing, so a later scroll can ask for more even if
                // the parsing below throws.
                isLoading = false;
                Logger2.log(TAG, "----车源---" + result);
                // On page 1 the old rows are dropped before new ones are added, so a refresh
                // replaces the list; later pages append.
                if (page == 1 && carList != null && carList.size() > 0) {
                    carList.clear();
                    carAdapter.notifyDataSetChanged();
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Each counter is updated only when its key is present.
                    if (jsonObject.has("pageInfo")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("pageInfo");
                        if (jsonObject1.has("hasNext")) {
                            hasNext = jsonObject1.getBoolean("hasNext");
                        }
                        if (jsonObject1.has("pages")) {
                            totalPages = jsonObject1.getInt("pages");
                        }
                        if (jsonObject1.has("totalRows")) {
                            totalRows = jsonObject1.getInt("totalRows");
                        }
                    }
                    // getString throws JSONException when code or errorMessage is missing; the
                    // catch below then skips the rest, so no rows are added and the adapter is not
                    // notified.
                    String code = jsonObject.getString("code");
                    String errorMessage = jsonObject.getString("errorMessage");
                    // Any code other than "0000" adds no rows and shows errorMessage as a toast
                    // when it is not empty.
                    if ("0000".equals(code)) {//请求成功
                        // If the response has no data list, getData may return null and nothing
                        // is added.
                        CarRoot2 carRoot = gson.fromJson(result, CarRoot2.class);
                        List<CarData> data = carRoot.getData();
                        if (data != null) {
                            carList.addAll(data);
                        }
                        // The adapter is notified even when nothing was added, so a list emptied
                        // above is redrawn.
                        carAdapter.notifyDataSetChanged();
                    } else {//请求失败
                        if (StringUtil.isNotEmpty(errorMessage)) {
                            ToastUtil.showToast(activity, errorMessage);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 10://附近货源
                isLoading = false;
                Logger2.log(TAG, "----货源---" + result);
                // Same page-1 replace rule as for cars, applied to goodsList.
                if (page == 1 && goodsList != null && goodsList.size() > 0) {
                    goodsList.clear();
                    goodsAdapter.notifyDataSetChanged();
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("pageInfo")) {
                        JSONObject jsonObject1 = jsonObject.getJSONObject("pageInfo");
                        if (jsonObject1.has("hasNext")) {
                            hasNext = jsonObject1.getBoolean("hasNext");
                        }
                        if (jsonObject1.has("pages")) {
                            totalPages = jsonObject1.getInt("pages");
                        }
                        if (jsonObject1.has("totalRows")) {
                            totalRows = jsonObject1.getInt("totalRows");
                        }
                    }
                    String code = jsonObject.getString("code");
                    String errorMessage = jsonObject.getString("errorMessage");
                    if ("0000".equals(code)) {//请求成功
                        // getJSONArray throws when "data" is missing or is not an array, and the
                        // catch skips the notify; an empty array adds nothing.
                        JSONArray data = jsonObject.getJSONArray("data");
                        if (data != null && data.length() > 0) {
                            //解析货源数据
                            parseGoods(data);
                        }
                        goodsAdapter.notifyDataSetChanged();
                    } else {//请求失败
                        if (StringUtil.isNotEmpty(errorMessage)) {
                            ToastUtil.showToast(activity, errorMessage);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * 解析货源数据
     */
    private void parseGoods(JSONArray data) {
        // Each element becomes one CarsGoodsBean, appended to goodsList in array order.
        for (int i = 0; i < data.length(); i++) {
            try {
                // If element i is not an object, the outermost catch skips just that element, and
                // the loop goes on with the next one.
                JSONObject jsonObject = data.getJSONObject(i);
                //货主头像
                String hi = null;
                //货主注册时间
                String createTime = null;
                //货主id
                int shippedId = 0;
                //订单id
                int orderId = 0;
                //货主名
                String shipperName = null;
                //货物类型
                String goodsType = null;
                //货主审核状态
                String shipperExamineStatus = null;
                //订单号
                String oNum = null;
                String sm = null;
                String goodsLocationType = null;
                //高度，宽度，长度，重量，体积
                double height = 0, width = 0, length = 0, weight = 0, v = 0;
                //货物数量
                int goodsCount = 0;
                //货物名称
                String goodsName = null;
                //起点
                String goPlace = null;
                //终点
                String offPlace = null;
                //距离
                String dis = null;
                //里程
                String mileage = null;
                //发布时间
                String publishTime = null;
                //注册地点
                String registerPlace = null;
                // If a getter below throws, the later fields keep their defaults, but the bean is
                // still built after this try from what was read so far.
                try {
                    if (jsonObject.has("publish_time")) {
                        publishTime = jsonObject.getString("publish_time");
                    }
                    //高度
                    if (jsonObject.has("h")) {
                        height = jsonObject.getDouble("h");
                    }
                    //宽
                    if (jsonObject.has("wd")) {
                        width = jsonObject.getDouble("wd");
                    }
                    //起点
                    if (jsonObject.has("go_place")) {
                        goPlace = jsonObject.getString("go_place");
                    }
                    //订单号
                    if (jsonObject.has("oNum")) {
                        oNum = jsonObject.getString("oNum");
                    }
                    if (jsonObject.has("sm")) {
                        sm = jsonObject.getString("sm");
                    }
                    //终点
                    if (jsonObject.has("off_place")) {
                        offPlace = jsonObject.getString("off_place");
                    }
                    //订单id
                    if (jsonObject.has("order_id")) {
                        orderId = jsonObject.getInt("order_id");
                    }
                    //货物名称
                    if (jsonObject.has("goods_name")) {
                        goodsName = jsonObject.getString("goods_name");
                    }
                    //货物重量
                    if (jsonObject.has("wt")) {
                        weight = jsonObject.getDouble("wt");
                    }
                    //长
                    if (jsonObject.has("l")) {
                        length = jsonObject.getDouble("l");
                    }
                    //货物数量
                    if (jsonObject.has("gc")) {
                        goodsCount = jsonObject.getInt("gc");
                    }

                    //货物类型
                    if (jsonObject.has("goods_type")) {
                        JSONArray goods_type = jsonObject.getJSONArray("goods_type");
                        if (goods_type != null && goods_type.length() > 0) {
                            // Only the first entry of goods_type is kept; an empty array leaves
                            // goodsType null.
                            goodsType = (String) goods_type.get(0);
                        }
                    }
                    if (jsonObject.has("goods_location_type")) {
                        JSONArray goods_location_type = jsonObject.getJSONArray("goods_location_type");
                        if (goods_location_type != null && goods_location_type.length() > 0) {
                            goodsLocationType = (String) goods_location_type.get(0);
                        }
                    }
                    //距离
                    if (jsonObject.has("dis")) {
                        dis = jsonObject.getString("dis");
                    }
                    //里程
                    if (jsonObject.has("mileage")) {
                        mileage = jsonObject.getString("mileage");
                    }

                    // Volume is worked out only when all three sides are non-zero. For example, l
                    // 2, wd 1.5 and h 1 give 3.0; if any side is 0, v stays 0.
                    if ((length != 0 && width != 0 && height != 0)) {
                        v = length * width * height;
                    }
                    // A failure in this block leaves the remaining shipper fields at their
                    // defaults and keeps the goods fields already read above.
                    try {
                        //货主id
                        if (jsonObject.has("shipper_id")) {
                            shippedId = jsonObject.getInt("shipper_id");
                        }
                        //货主信息
                        if (jsonObject.has("shipperInfo")) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("shipperInfo");
                            if (jsonObject1 != null) {
                                //注册时间
                                if (jsonObject1.has("create_time")) {
                                    createTime = jsonObject1.getString("create_time");
                                }
                                //货主名
                                if (jsonObject1.has("shipper_name")) {
                                    shipperName = jsonObject1.getString("shipper_name");
                                }
                                //头像
                                if (jsonObject1.has("hi")) {
                                    hi = jsonObject1.getString("hi");
                                }
                                //审核状态
                                if (jsonObject1.has("examine_status")) {
                                    shipperExamineStatus = jsonObject1.getString("examine_status");
                                }
                                //注册地点
                                if (jsonObject1.has("register_place")) {
                                    registerPlace = jsonObject1.getString("register_place");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // orderId is passed as a String, which is "0" when order_id is absent; the three
                // sides are passed along with the volume worked out from them.
                CarsGoodsBean carsGoodsBean = new CarsGoodsBean(shipperName, createTime, shippedId,
                        shipperExamineStatus, hi, 3, goodsCount, weight,
                        v, goodsName, registerPlace, goPlace, offPlace,
                        dis, mileage, oNum,orderId+"", goodsLocationType, goodsType, sm,
                        publishTime, length, width, height);
                goodsList.add(carsGoodsBean);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
}
