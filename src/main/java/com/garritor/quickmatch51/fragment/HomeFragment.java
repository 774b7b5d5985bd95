/*
 * Shows a home screen with a banner carousel, an eight-icon shortcut grid and a paged list of
 * vehicle and cargo listings for the user's location. The location comes from a one-shot AMap fix
 * in onLocationChanged or from the city picker result in onActivityResult. Both paths store it in
 * AppPrefs and nowLocation, then call loadWithSession, which sets the page parameters from the
 * login state and calls requestCarsAndGoods. Responses reach the handler: message 12 parses
 * listings into carsGoodsList, which the adapter shows, and message 151 fills bannerList for the
 * carousel. Pulling at either end runs RefreshTask, which reloads page one or fetches the next
 * page while hasNext is true.
 */
package com.garritor.quickmatch51.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.zxing.activity.CaptureActivity;
import com.google.zxing.permission.PermissionRequester;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.CarsSourceActivity;
import com.garritor.quickmatch51.activity.GoodsSourceActivity;
import com.garritor.quickmatch51.activity.QueryResultActivity;
import com.garritor.quickmatch51.activity.SearchResultActivity;
import com.garritor.quickmatch51.activity.SelectCompanyActivity;
import com.garritor.quickmatch51.adapter.DriverListAdapter2;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.base.BaseWebActivity;
import com.garritor.quickmatch51.domain.BannerBean;
import com.garritor.quickmatch51.domain.CarsGoodsBean;
import com.garritor.quickmatch51.receiver.MyJumpBroadcast;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.CycleRotationView;
import com.garritor.quickmatch51.view.DividerItemDecoration;
import com.garritor.quickmatch51.view.MyGridView;
import com.garritor.quickmatch51.view.MyLayoutManager;
import com.garritor.quickmatch51.view.MyTextSwitcher;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.zaaach.citypicker.CityPickerActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AMapLocationListener so that initLocation can register the fragment itself as the
 * receiver of location fixes.
 */
public class HomeFragment extends BaseFragment implements AMapLocationListener {
    private MyTextSwitcher mMaqueeMsgSwitcher;
    /**
     * Paging state shared by onResume, onHiddenChanged, loadWithSession and RefreshTask. It is 15
     * and 1 when logged in and 0 and 0 when logged out. The handler also reads pageNum to decide
     * whether a response replaces the list (below 2) or is appended to it.
     */
    private int pageSize = 0;
    private int pageNum = 0;
    private AppPrefs appPrefs;
    private TextView expressDeliveryView;
    private TextView companyText;
    private String expressCompany;
    private PullToRefreshScrollView refreshScrollView;
    /**
     * Set only from pageInfo.hasNext of a successful listing response, and left unchanged when
     * that key is absent. RefreshTask loads a further page only while it is true.
     */
    private boolean hasNext;
    /**
     * First read from AppPrefs in initView, then replaced by the decimal text of each fix, for
     * example 30.5 becomes "30.5". Both are appended to the listing URL without encoding.
     */
    private String latitude, longitude;
    private RecyclerView recyclerView;
    private CycleRotationView cycleView;
    private int[] bannerImages = new int[]{R.mipmap.banner1, R.mipmap.banner_shipping, R.mipmap.banner_red_packet};//本地轮播图片

    /**
     * iconRes and iconTitles are parallel arrays. Index i gives the icon and label of grid cell i,
     * and the same index picks the target screen and filter in IconGridAdapter's click handler, so
     * the two arrays must keep the same length and order.
     */
    private int[] iconRes = {R.mipmap.ic_local_sources, R.mipmap.ic_field_sources, R.mipmap.ic_bulk_supply, R.mipmap.ic_special_supply, R.mipmap.ic_local_transportation, R.mipmap.ic_long_distance, R.mipmap.ic_rail_air, R.mipmap.ic_integrate_logistics};
    private String[] iconTitles = {"本地货源", "外地货源", "大宗货源", "特殊货源", "本地运输", "长途专线", "铁路航空", "综合物流"};
    /**
     * nowLocation holds "city" or "city-district". It is sent with each listing request and passed
     * to the goods-source screens opened from the grid.
     */
    private String city1, district, province, nowLocation, checkedArea, checkedCity, visitedCity, roleType;

    private MyGridView iconGrid ;
    private LinearLayout locationLayout, searchLayout,shareLayout;
    private TextView mCityView;
    /**
     * Handed to DriverListAdapter2 in initView. Handler case 12 clears and fills this list and
     * then calls notifyDataSetChanged on that adapter.
     */
    private List<CarsGoodsBean> carsGoodsList = new ArrayList<>(); // 车源和货源的集合

    /**
     * Given to cycleView.setUrls, so a carousel position clicked in initView's listener is used
     * directly as an index into this list.
     */
    private List<BannerBean> bannerList = new ArrayList<>();
    private DriverListAdapter2 mAdapter2;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment. The what values 12 and 151 match the codes passed to
     * startRequestWithScroll and sendRequest, and msg.obj is read as the response body string.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result;
            switch (msg.what) {
                case 12://获取车源和货源
                    result = (String) msg.obj;
                    Logger2.log(TAG, "----车源和货源----" + result);
                    // A pageNum below 2 means page one (1, logged in) or an unpaged request (0,
                    // logged out), so the old items are dropped before parsing. From page 2 upward
                    // the new items are appended. The clearing happens before the code check, so a
                    // failed first-page response leaves the list empty.
                    if (pageNum < 2 && carsGoodsList != null && carsGoodsList.size() > 0) {
                        carsGoodsList.clear();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing "code" key throws JSONException, which skips the rest of the
                        // parsing. The adapter is still notified after the catch.
                        String code = jsonObject.getString("code");
                        if ("0000".equals(code)) {
                            //判断是否还有更多数据
                            if (jsonObject.has("pageInfo")) {
                                JSONObject object = jsonObject.getJSONObject("pageInfo");
                                if (object.has("hasNext")) {
                                    // This is the only place hasNext is assigned, so a response
                                    // without pageInfo keeps the value from the previous page.
                                    hasNext = object.getBoolean("hasNext");
                                }
                            }
                            // 获取列表数据
                            JSONArray dataArray = jsonObject.getJSONArray("data");
                            // An empty data array adds nothing. On page one the list was already
                            // cleared above, so it is left empty.
                            if (dataArray != null && dataArray.length() > 0) {
                                parseItems(dataArray);
                            }
                        } else {
                            // Any code other than "0000" shows the server's errorMessage as a
                            // toast. If that key is missing, the JSONException is caught below.
                            ToastUtil.showToast(activity, jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs after every listing response, whether parsing succeeded or failed, so
                    // the adapter always reflects the clearing done above.
                    mAdapter2.notifyDataSetChanged();
                    break;

                case 151: //获取首页滚动的banner图
                    // bannerList is cleared on every banner message, even when the body is empty.
                    // In that case setUrls is skipped, so the carousel keeps its earlier banners
                    // while bannerList is empty, and the click listener then does nothing.
                    if (bannerList != null && bannerList.size() > 0) {
                        bannerList.clear();
                    }
                    result = (String) msg.obj;
                    if (StringUtil.isNotEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String code = jsonObject.getString("code");
                            if ("0000".equals(code)) {
                                // These holders are declared outside the loop, so a banner missing
                                // a key takes the previous banner's value, not a default. For
                                // example, data [{imgUrl:a, link:x}, {imgUrl:b}] gives the second
                                // banner link x.
                                String imgUrl = "";
                                String link = "";
                                int showId = 0;
                                int no = 0;
                                JSONArray dataArray = jsonObject.getJSONArray("data");
                                if (dataArray != null && dataArray.length() > 0) {
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        JSONObject bannerObject = dataArray.getJSONObject(i);
                                        if (bannerObject.has("imgUrl")) {
                                            imgUrl = bannerObject.getString("imgUrl");
                                        }
                                        if (bannerObject.has("link")) {
                                            link = bannerObject.getString("link");
                                        }
                                        if (bannerObject.has("showId")) {
                                            showId = bannerObject.getInt("showId");
                                        }
                                        if (bannerObject.has("No")) {
                                            no = bannerObject.getInt("No");
                                        }
                                        // Constructor argument order is number, image URL, link,
                                        // show id.
                                        bannerList.add(new BannerBean(no, imgUrl, link, showId));
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Called whenever the body was non-empty, so a non-success code or a parse
                        // error passes an empty or partly filled list.
                        cycleView.setUrls(bannerList);
                    }
                    break;
            }
        }
    };

    /**
     * 解析列表中的车源和货源数据
     *
     * @param dataArray
     */
    private void parseItems(JSONArray dataArray) {
        // Sends each item to a parser by roleType: 3 goes to parseGoodsItem, 1 or 2 goes to
        // parseCarItem, and items with any other roleType or none are skipped. The try sits inside
        // the loop, so one malformed item does not stop the rest of the array from being parsed.
        JSONObject object;
        for (int i = 0; i < dataArray.length(); i++) {
            try {
                object = dataArray.getJSONObject(i);
                if (object.has("roleType")) {
                    int roleType = object.getInt("roleType");
                    if (3 == roleType) {//货源
                        parseGoodsItem(object);
                    } else if (1 == roleType || 2 == roleType) {//车源
                        parseCarItem(object);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析车源数据
     *
     * @param object
     */
    private void parseCarItem(JSONObject object) {
        // Each field keeps its default unless its key is present. go_place, off_place and
        // activityTime default to null, and the other strings default to empty. A value of the
        // wrong type throws and stops reading the remaining keys for this item.
        int roleType = 0;
        int bail = 0;
        String car_number = "";
        double praise = 0;
        String hi = "";
        String car_type = "";
        String create_time = "";
        double dead_weight = 0;
        String examine_status = "";
        String mileage = "";
        String register_place = "";
        String roleName = "";
        int roleId = 0;
        double size = 0.0;
        String go_place = null;
        String dis = "";
        String off_place = null;
        String activityTime = null;
        int bulkGoodAmount = 0;
        try {
            if (object.has("activity_time")) {
                activityTime = object.getString("activity_time");
            }
            if (object.has("roleType")) {
                roleType = object.getInt("roleType");
            }
            if (object.has("bail")) {
                bail = object.getInt("bail");
            }
            if (object.has("car_number")) {
                car_number = object.getString("car_number");
            }
            if (object.has("hi")) {
                hi = object.getString("hi");
            }
            if (object.has("car_type")) {
                JSONArray typeArray = object.getJSONArray("car_type");
                if (typeArray != null && typeArray.length() > 0) {
                    // Only the first element of car_type is kept. An empty array leaves car_type
                    // empty.
                    car_type = (String) typeArray.get(0);
                }
            }
            if (object.has("create_time")) {
                create_time = object.getString("create_time");
            }
            if (object.has("dead_weight")) {
                dead_weight = object.getDouble("dead_weight");
            }
            if (object.has("examine_status")) {
                examine_status = object.getString("examine_status");
            }
            if (object.has("mileage")) {
                mileage = object.getString("mileage");
            }
            if (object.has("register_place")) {
                register_place = object.getString("register_place");
            }
            if (object.has("roleName")) {
                roleName = object.getString("roleName");
            }
            if (object.has("roleId")) {
                roleId = object.getInt("roleId");
            }
            if (object.has("size")) {
                size = object.getDouble("size");
            }
            if (object.has("dis")) {
                dis = object.getString("dis");
            }
            if (object.has("praise")) {
                praise = object.getDouble("praise");
            }
            if (object.has("go_place")) {
                go_place = object.getString("go_place");
            }
            if (object.has("off_place")) {
                off_place = object.getString("off_place");
            }
            if (object.has("volamount")) {
                bulkGoodAmount = object.getInt("volamount");//散货量
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 解析出错时仍以已读取的字段加入列表
        carsGoodsList.add(new CarsGoodsBean(roleName, create_time, roleId, examine_status,
                hi, roleType, bulkGoodAmount, car_number, car_type, dead_weight, size, register_place, go_place, off_place,
                dis, mileage, bail, praise, null, null, null, null, null, activityTime));
    }

    /**
     * 解析货源数据
     *
     * @param object
     */
    private void parseGoodsItem(JSONObject object) {
        // In contrast to parseCarItem, the strings here default to null. The shipper's name,
        // avatar, audit status and registration place come from the nested shipperInfo object, and
        // the role type passed to the bean is always 3.
        String go_place = null;
        String off_place = null;
        int orderId = 0;
        String goods_name = null;
        double weight = 0.0;
        String shipperCreateTime = null;
        String shipperName = null;
        String hi = null;
        String registerPlace = null;
        String goods_location_type = null;
        String goods_type = null;
        String dis = null;
        String mileage = null;
        double length = 0;
        double height = 0;
        double width = 0;
        double volume = 0;
        int shipId = 0;
        String orderNumber = null, shipperMessage = null;
        int bulkGoodAmount = 0;
        String activityTime = null, examine_status = null;

        try {
            if (object.has("publish_time")){
                // publish_time fills the activityTime argument of the goods constructor.
                activityTime = object.getString("publish_time");
            }
            if (object.has("h")) {
                height = object.getDouble("h");
            }
            if (object.has("wd")) {
                width = object.getDouble("wd");
            }
            if (object.has("go_place")) {
                go_place = object.getString("go_place");
            }
            if (object.has("oNum")) {
                orderNumber = object.getString("oNum");//订单编号
            }
            if (object.has("sm")) {
                shipperMessage = object.getString("sm");
            }
            if (object.has("off_place")) {
                off_place = object.getString("off_place");
            }
            if (object.has("order_id")) {
                orderId = object.getInt("order_id");
            }
            if (object.has("goods_name")) {
                goods_name = object.getString("goods_name");
            }
            if (object.has("wt")) {
                weight = object.getDouble("wt");
            }
            if (object.has("l")) {
                length = object.getDouble("l");
            }
            if (object.has("volamount")) {
                bulkGoodAmount = object.getInt("volamount");//散货量
            }
            if (object.has("goods_type")) {
                JSONArray goodsTypeArray = object.getJSONArray("goods_type");
                if (goodsTypeArray != null && goodsTypeArray.length() > 0) {
                    goods_type = (String) goodsTypeArray.get(0);
                }
            }
            if (object.has("goods_location_type")) {
                JSONArray typeArray = object.getJSONArray("goods_location_type");
                if (typeArray != null && typeArray.length() > 0) {
                    goods_location_type = (String) typeArray.get(0);
                }
            }
            if (object.has("dis")) {
                dis = object.getString("dis");
            }
            if (object.has("mileage")) {
                mileage = object.getString("mileage");
            }
            // h, wd and l are all read above, so volume is known by this point. It is computed
            // only when all three dimensions are non-zero: l=2, wd=1.5, h=1 gives 3.0, while any
            // zero dimension leaves volume at 0.
            if (length != 0 && width != 0 && height != 0) {
                volume = length * width * height;
            }

            if (object.has("shipper_id")) {
                shipId = object.getInt("shipper_id");
            }
            if (object.has("shipperInfo")) {
                JSONObject shipperObject = object.getJSONObject("shipperInfo");
                if (shipperObject != null) {
                    if (shipperObject.has("create_time")) {
                        shipperCreateTime = shipperObject.getString("create_time");
                    }
                    if (shipperObject.has("shipper_name")) {
                        shipperName = shipperObject.getString("shipper_name");
                    }
                    // These three keys are checked in order and each one overwrites hi. If both hi
                    // and headImg are present, headImg's value is kept.
                    if (shipperObject.has("hi")) {
                        hi = shipperObject.getString("hi");
                    }
                    if (shipperObject.has("head_img")) {//找货源选线路接口返回的货主头像字段名为head_img
                        hi = shipperObject.getString("head_img");
                    }

                    if (shipperObject.has("headImg")) {
                        hi = shipperObject.getString("headImg");
                    }
                    if (shipperObject.has("examine_status")) {
                        examine_status = shipperObject.getString("examine_status");
                    }
                    if (shipperObject.has("register_place")) {
                        registerPlace = shipperObject.getString("register_place");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 解析出错时仍以已读取的字段加入列表
        carsGoodsList.add(new CarsGoodsBean(shipperName, shipperCreateTime, shipId, examine_status, hi, 3, bulkGoodAmount,
                weight, volume, goods_name, registerPlace, go_place, off_place, dis, mileage, orderNumber,
                orderId + "", goods_location_type, goods_type, shipperMessage, activityTime, length, width, height));

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initView() {
        // The receiver registered here is removed in onDestroyView, so the two calls must stay
        // paired. initLocation starts before appPrefs is assigned below, and onLocationChanged
        // writes through appPrefs, so appPrefs must be set before the first fix is delivered.
        registerShareReceiver();
        mMaqueeMsgSwitcher = (MyTextSwitcher) findView(R.id.tv_msg);

        refreshScrollView = (PullToRefreshScrollView) findView(R.id.pull_refresh_scrollview);
        // BOTH enables pulling at the start and at the end. RefreshTask reads the current mode to
        // choose between reloading and loading more.
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshScrollView.setOnRefreshListener(new RefreshListener());
        expressDeliveryView = (TextView) findView(R.id.tv_express_delivery);
        mCityView = (TextView) findView(R.id.tv_city);
        locationLayout = (LinearLayout) findView(R.id.ll_location);
        searchLayout = (LinearLayout) findView(R.id.ll_search);
        shareLayout = (LinearLayout) findView(R.id.ll_shareFriend);
        iconGrid = (MyGridView) findView(R.id.gridview);
        cycleView = (CycleRotationView) findView(R.id.cycleRotationView);
        recyclerView = (RecyclerView) findView(R.id.recyclerview);
        //初始化定位
        initLocation();
        appPrefs = AppPrefs.getInstance();
        city1 = appPrefs.getCurrentLocationCity();
        district = appPrefs.getCurrentLocationDistrict();
        province = appPrefs.getCurrentLocationProvince();
        latitude = appPrefs.getLatitude();
        longitude = appPrefs.getLongitude();
        visitedCity = appPrefs.getVisitedCity();

        // Restores the saved location. onLocationChanged stores the district as "city-district",
        // and it is used only when it splits into exactly two parts whose first part equals the
        // saved city. For example, "A-B" with city A shows B and sets nowLocation to "A-B", while
        // "C-B" shows nothing and leaves nowLocation null.
        if (StringUtil.isNotEmpty(city1)) {//如果城市不为空
            if (StringUtil.isNotEmpty(district) && district.contains("-")) {
                String[] split = district.split("-");
                if (split != null && split.length == 2 && city1.equals(split[0])) {
                    nowLocation = district;
                    mCityView.setText(split[1]);
                }
            } else {//如果区县为空
                // Reached when the district is empty or has no hyphen. The plain city is then both
                // displayed and requested.
                nowLocation = city1;
                mCityView.setText(city1);
            }
        }

        cycleView.setOnItemClickListener(new CycleRotationView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (bannerList != null && bannerList.size() > 0) {
                    String imgUrl = bannerList.get(position).getImgUrl();
                    String link = bannerList.get(position).getLink();
                    // A banner opens the web page only when both its image URL and its link are
                    // non-empty.
                    if (StringUtil.isNotEmpty(imgUrl) && StringUtil.isNotEmpty(link)) {
                        Intent intent = new Intent(activity, BaseWebActivity.class);
                        intent.putExtra("web_url", link);
                        startActivity(intent);
                    }
                }
            }
        });
        iconGrid.setAdapter(new IconGridAdapter());

        MyLayoutManager layoutManager = new MyLayoutManager(getActivity());
        // Scrolling of the list itself is turned off, and paging is driven by pull gestures on
        // refreshScrollView instead.
        layoutManager.setScrollEnabled(false);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, 10, ContextCompat.getColor(activity, R.color.line_color)));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // requestQueue and progressDialog are not declared in this class; they come from the base
        // fragment.
        mAdapter2 = new DriverListAdapter2(activity, carsGoodsList, requestQueue, progressDialog, "");
        recyclerView.setAdapter(mAdapter2);

        // Banners are requested once per view creation. Listings are not requested here but from
        // onResume and the location callbacks.
        requestBanners();
    }

    /**
     * Supplies the eight shortcut cells. The count comes from iconRes, and getItemId returns 0 for
     * every cell.
     */
    class IconGridAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return iconRes.length ;
        }

        @Override
        public Object getItem(int position) {
            return iconRes[position] ;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A cell view is inflated only when none is recycled. Its child views are cached in a
            // ViewHolder stored as the tag.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.grid_platform_item, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.item_image);
                holder.desc = (TextView) convertView.findViewById(R.id.item_desc);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.icon.setBackgroundDrawable(getActivity().getResources().getDrawable(iconRes[position]));
            holder.desc.setText(iconTitles[position]);
            // A new listener is set on every bind and replaces the one from the view's previous
            // position, so a recycled cell opens the screen for its current position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, GoodsSourceActivity.class);
                    Intent intentSource = new Intent(activity, CarsSourceActivity.class);
                    // Positions 0–3 open GoodsSourceActivity with filter 1–4 and nowLocation.
                    // Positions 4–7 open CarsSourceActivity with filter 1–4 and the coordinates;
                    // for example, position 5 gives CarsSourceActivity with filter 2. The
                    // "longtitude" key is spelled as it stands, so the receiving screen must read
                    // the same key.
                    switch (position){
                        case 0://本地货源
                            // nowLocation and the coordinates are read at click time, so the
                            // latest fix or picked city is used.
                            activity.startActivity(intent.putExtra("title","本地货源").putExtra("filter",1).putExtra("nowLocation",nowLocation));
                            break;
                        case 1://外地货源
                            activity.startActivity(intent.putExtra("title","外地货源").putExtra("filter",2).putExtra("nowLocation",nowLocation));
                            break;
                        case 2://大宗货源
                            activity.startActivity(intent.putExtra("title","大宗货源").putExtra("filter",3).putExtra("nowLocation",nowLocation));
                            break;
                        case 3://特殊货源
                            activity.startActivity(intent.putExtra("title","特殊货源").putExtra("filter",4).putExtra("nowLocation",nowLocation));
                            break;
                        case 4://本地运输
                            activity.startActivity(intentSource.putExtra("title","本地运输").putExtra("filter",1).putExtra("latitude",latitude).putExtra("longtitude",longitude));
                            break;
                        case 5://长途专线
                            activity.startActivity(intentSource.putExtra("title","长途专线").putExtra("filter",2).putExtra("latitude",latitude).putExtra("longtitude",longitude));
                            break;
                        case 6://铁路航空
                            activity.startActivity(intentSource.putExtra("title","铁路航空").putExtra("filter",3).putExtra("latitude",latitude).putExtra("longtitude",longitude));
                            break;
                        case 7://综合物流
                            activity.startActivity(intentSource.putExtra("title","综合物流").putExtra("filter",4).putExtra("latitude",latitude).putExtra("longtitude",longitude));
                            break;
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView desc;
        }
    }

    private MyJumpBroadcast myJumpBroadcast;

    /**
     * Registers MyJumpBroadcast on the host activity for the "share" action, which is the action
     * onViewClick sends when the share button is tapped.
     */
    private void registerShareReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("share");
        myJumpBroadcast = new MyJumpBroadcast();
        getActivity().registerReceiver(myJumpBroadcast,intentFilter);

    }

    /**
     * When offline the request is skipped without a toast, unlike the listing request. The value
     * 151 is the case the handler parses as banners.
     */
    private void requestBanners() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            Request<String> request = NoHttp.createStringRequest(ApiUrls.HOME_BANNERS, RequestMethod.GET);
            sendRequest(1140, handler, 151, request);
        }
    }

    /**
     * 请求车源和货源
     * @param nowLocation
     * @param longtiude
     * @param latitude
     * @param roleType
     * @param pageSize
     * @param pageNum
     */
    private void requestCarsAndGoods(String nowLocation, String longtiude, String latitude, String roleType, int pageSize, int pageNum) {
        // Nothing is sent while nowLocation is empty, so no listings load before a location is
        // known. Hyphens are removed and the rest is URL-encoded as UTF-8, so "A-B" is sent as the
        // encoding of "AB".
        try {
            if (StringUtil.isNotEmpty(nowLocation)) {
                Logger2.log("---首页传入的地址----" +nowLocation.replaceAll("-","")+ "--经度--" + longtiude + "--纬度--"+latitude);
                String location = URLEncoder.encode(nowLocation.replaceAll("-",""), "utf-8");
                String url = "";
                // Paging parameters are added only when a role type is set and pageSize is
                // non-zero, which is the logged-in case (page size 15). A logged-out request
                // carries only location and coordinates. "location=" is appended directly to
                // ApiUrls.HOME_CARS_GOODS.
                if (StringUtil.isNotEmpty(roleType) && pageSize != 0 && pageSize != 0) {
                    url = ApiUrls.HOME_CARS_GOODS + "location=" + location + "&longitude=" + longtiude + "&latitude=" + latitude + "&roleType=" + roleType
                            + "&pageSize=" + pageSize + "&pageNumber=" + pageNum;
                } else {
                    url = ApiUrls.HOME_CARS_GOODS + "location=" + location + "&longitude=" + longtiude + "&latitude=" + latitude;
                }

                Logger2.log("---获取车源和货源url---"+url);

                if (NetworkUtil.isNetworkAvailable(activity)) {
                    Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
                    // The scroll view is passed along with the request, and the response comes
                    // back to the handler as message 12.
                    startRequestWithScroll(1012, handler, 12, request, refreshScrollView);
                } else {
                    ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * doInBackground does nothing, so the task only defers the loading to onPostExecute, which
     * runs on the main thread after the pull callback returns. The pull mode is captured when the
     * task is created.
     */
    private class RefreshTask extends AsyncTask {
        PullToRefreshBase refresher;
        PullToRefreshBase.Mode mode;

        public RefreshTask(PullToRefreshBase refresher) {
            this.refresher = refresher;
            mode = refresher.getCurrentMode();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return null;
        }

        private void loadForMode() {
            // Pulling from the start resets paging by the same login rule as loadWithSession and
            // requests page one again.
            if (mode == PullToRefreshBase.Mode.PULL_FROM_START) {//刷新

                if (AppPrefs.getInstance().isLoggedIn()) {
                    roleType = AppPrefs.getInstance().getCurrentRoleType();
                    pageSize = 15;
                    pageNum = 1;
                } else {
                    roleType = "";
                    pageSize = 0;
                    pageNum = 0;
                }
                requestCarsAndGoods(nowLocation,longitude, latitude, roleType, pageSize, pageNum);
            }
            // Loading more happens only at the end and while hasNext is true. When logged in,
            // pageNum goes from 1 to 2 and the handler appends the new items. When logged out, it
            // goes from 0 to 1, the request still has no paging, and the response replaces the
            // list.
            if (hasNext) {
                if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {//加载更多
                    pageNum++;
                    requestCarsAndGoods(nowLocation,longitude, latitude, roleType, pageSize, pageNum);
                }
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            loadForMode();
            // The refresh indicator is closed as soon as the request is issued, before the
            // response arrives.
            refresher.onRefreshComplete();
        }
    }

    /**
     * 下拉刷新
     */
    class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {

        /**
         * Both directions start the same task. RefreshTask tells them apart by the mode captured
         * in its constructor.
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            new RefreshTask(refreshView).execute();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            //开启刷新任务
            new RefreshTask(refreshView).execute();
        }
    }

    @Override
    public void initData() {
        // Routes taps on these four views to onViewClick, whose switch handles each of their ids.
        bindClick(locationLayout);
        bindClick(searchLayout);
        bindClick(expressDeliveryView);
        bindClick(shareLayout);
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.ll_location://显示城市
                // Opens the city picker and marks the previously checked entry. A checked area
                // "A-B" with checked city A marks B, and an area without a hyphen marks the city
                // itself. The result comes back to onActivityResult as request code 0.
                checkedCity = appPrefs.getCheckedCity();
                checkedArea = appPrefs.getCheckedArea();
                Intent intent = new Intent(activity, CityPickerActivity.class);
                if (StringUtil.isNotEmpty(checkedCity)) {
                    if (StringUtil.isNotEmpty(checkedArea) && checkedArea.contains("-")) {
                        /**用于标记城市列表中已选中的位置
                         */
                        String[] split = checkedArea.split("-");
                        if (split != null && split.length == 2 && checkedCity.equals(split[0])) {
                            intent.putExtra("current_checked_city", split[1]);
                        }
                    } else {//区县为空时
                        intent.putExtra("current_checked_city", checkedCity);
                    }
                }

                /**
                 * 用于标记定位的城市
                 */
                intent.putExtra("current_city", checkedCity);
                intent.putExtra("visitied_city", visitedCity);
                startActivityForResult(intent, 0);
                break;
            case R.id.ll_search://跳往搜索页面
                startActivity(new Intent(activity, SearchResultActivity.class));
                break;
            case R.id.tv_express_delivery://快递查询
                showExpressDialog();
                break;
            case R.id.ll_shareFriend:
                // Sends the "share" action, which the MyJumpBroadcast registered in
                // registerShareReceiver receives.
                Intent shareIntent = new Intent() ;
                shareIntent.setAction("share");
                getActivity().sendBroadcast(shareIntent);
                break;
        }
    }

    /**
     * Shows a focusable popup under the express-delivery button with two options, adding a
     * tracking number or scanning a code. Each option starts its action and then dismisses the
     * popup.
     */
    private void showExpressDialog() {
        View popupView = LayoutInflater.from(activity).inflate(R.layout.layout_express_delivery, null);
        final PopupWindow popWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView addOrder = (TextView) popupView.findViewById(R.id.tv_add_order);
        TextView scan = (TextView) popupView.findViewById(R.id.tv_scan);
        //添加快递单号
        addOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddOrderDialog();
                popWindow.dismiss();
            }
        });
        //扫描快递二维码
        scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanQrCode();
                popWindow.dismiss();
            }
        });

        //点击弹窗以外区域，消失
        popWindow.setOutsideTouchable(true);
        popWindow.setBackgroundDrawable(new ColorDrawable(0));//点击返回时，隐藏
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popWindow.dismiss();
            }
        });
        /**
         * 点击外部区域隐藏
         */
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                // A touch outside the popup closes it and is consumed. Every other touch is passed
                // on to the popup.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    popWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        //显示弹窗
        popWindow.showAsDropDown(expressDeliveryView);
    }

    /**
     * 扫描快递上的二维码
     */
    private void scanQrCode() {

        // Asks for the camera permission first. The scanner opens only when it is granted;
        // otherwise a toast explains that the camera is needed.
        PermissionRequester.with(this)
                .permission(android.Manifest.permission.CAMERA)//检查相机权限
                .callback(new PermissionRequester.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        CaptureActivity.start(activity, true, "Home");
                    }

                    @Override
                    public void onDenied() {
                        ToastUtil.showToast(activity, getString(R.string.no_permission, "相机", "打开扫一扫"));
                    }
                }).request();
    }

    /**
     * 添加快递单号
     */
    private void showAddOrderDialog() {
        // companyText is reassigned each time this dialog opens, so the company chosen in
        // SelectCompanyActivity (request 10016) is written into the newest dialog. An empty order
        // number shows a toast and still closes the dialog.
        final Dialog dialog = new Dialog(activity, R.style.MyProgressDialog);
        View dialogView = View.inflate(activity, R.layout.dialog_add_order_number, null);
        LinearLayout companyLayout = (LinearLayout) dialogView.findViewById(R.id.ll_choose_company);//选择快递公司
        final EditText orderNum = (EditText) dialogView.findViewById(R.id.et_order_num);//快递单号
        companyText = (TextView) dialogView.findViewById(R.id.tv_company);//快递公司名
        TextView cancelText = (TextView) dialogView.findViewById(R.id.tv_cancel);
        TextView okText = (TextView) dialogView.findViewById(R.id.tv_ok);
        companyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(activity, SelectCompanyActivity.class), 10016);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderNumber = orderNum.getText().toString();
                Intent intent = new Intent(activity, QueryResultActivity.class);
                // With no company chosen, "auto" is sent as the company.
                if (StringUtil.isNotEmpty(expressCompany)) {
                    intent.putExtra("express_company", expressCompany);
                } else {//默认选中自动识别
                    intent.putExtra("express_company", "auto");
                }

                if (StringUtil.isNotEmpty(orderNumber)) {
                    intent.putExtra("express_num", orderNumber);
                    startActivity(intent);
                    // expressCompany is cleared only after a query starts. A company picked in a
                    // dialog that is then cancelled carries over into the next dialog.
                    expressCompany = "";//重置为空
                } else {
                    ToastUtil.showToast(activity, "快递单号不能为空");
                }
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * 初始化高德定位
     */
    public AMapLocationClient locationClient = null;//声明定位客户端
    public AMapLocationClientOption locationOption = null;//声明定位客户端参数类

    private void initLocation() {
        // The client is created and started only when a network is available. Otherwise a
        // load-failure toast is shown and no fix will arrive.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // 初始化定位客户端
            locationClient = new AMapLocationClient(getActivity().getApplicationContext());
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 初始化定位客户端参数
            locationOption = new AMapLocationClientOption();
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置是否获取api接口返回地址信息，默认获取
            locationOption.setNeedAddress(true);
            // 设置是否只定位一次。默认false
            locationOption.setOnceLocation(true);
            // 设置是否执行WIFI，默认开启
            locationOption.setWifiActiveScan(false);
            // 设置是否允许模拟位置，默认不允许
            locationOption.setMockEnable(false);
            // 设置定位请求时间，默认2000毫秒
            locationOption.setInterval(2000);
            // 给定位客户端设置定位参数
            locationClient.setLocationOption(locationOption);
            //启动定位
            locationClient.startLocation();

        } else {
            ToastUtil.showToast(activity, activity.getResources().getString(R.string.failed_to_load_data));
        }

    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Only fixes with error code 0 are used. The coordinates are stored as text in both the
        // fields and AppPrefs, and the district is saved as "city-district".
        if (location != null) {
            if (location.getErrorCode() == 0) {

                int locationType = location.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                float accuracy = location.getAccuracy();

                String province = location.getProvince();// 省
                String city = location.getCity();        // 获取城市
                String district = location.getDistrict(); // 获取区县
                double latitude2 = location.getLatitude(); // 获取纬度
                double longitude2 = location.getLongitude(); // 获取经度
                longitude = longitude2 + "";

              latitude = latitude2 + "";
                appPrefs.setCurrentLocationCity(city);
                appPrefs.setCurrentLocationProvince(province);
                appPrefs.setCurrentLocationDistrict(city + "-" + district);
                appPrefs.setLatitude(latitude2 + "");
                appPrefs.setLongitude(longitude2 + "");
                String locationAddress = "";
                // locationAddress is "city-district" when both parts exist, the city alone when
                // the district is empty, and empty when the city is empty. In the empty case
                // requestCarsAndGoods sends nothing.
                if (StringUtil.isNotEmpty(city)) {
                    if (StringUtil.isNotEmpty(district)) {
                        /**
                         * 用于上传服务，按区县精确定位
                         */
                        locationAddress = city + "-" + district;
                        /**
                         * 首页导航栏左上角定位地址中，显示的是区县
                         */
                        mCityView.setText(district);
                    } else {
                        mCityView.setText(city);
                        locationAddress = city;
                    }
                }
                Logger2.log("--11--定位地址--locationAddress:" + locationAddress +"--longitude----"+longitude2+"---latitude---"+latitude2);
                // The grid's goods sources are opened with nowLocation, so it follows the fix too.
                nowLocation = locationAddress;
                saveVisitedCity(city);
                // loadWithSession resets paging by login state and requests page one for the new
                // location.
                loadWithSession(locationAddress, longitude, latitude);
            }

        }

    }

    /**
     * visitedCity is a comma-joined string that starts with "," when it was empty, for example
     * ",A". When there are 3 or more parts, the text before the first comma is dropped and the new
     * city appended: ",A,B" becomes "A,B,C". A city already present is not added again, and the
     * field is kept in step with what is stored.
     */
    private void saveVisitedCity(String city) {//存储最后定位的3个城市
        // Once three cities are stored, each new city removes the oldest, so "A,B,C" plus D gives
        // "B,C,D". The duplicate check returns early without writing to AppPrefs, and it also
        // matches the empty first part, so an empty city is never added.
        if (visitedCity.contains(",")) {
            String[] split = visitedCity.split(",");
            for (int i = 0; i < split.length; i++) {
                if (split[i].equals(city)) {
                    return;
                }
            }
            if (split.length >= 3) {//最多进入3次其他城市时，拼接visitedCity的第一个城市,然后在后面添加进入的3次的城市
                String substring = visitedCity.substring(visitedCity.indexOf(",") + 1);
                visitedCity = substring + "," + city;
            } else {//小于3个城市时，进入一个城市就存储在最后
                visitedCity = visitedCity + "," + city;
            }
        } else if (!visitedCity.equals(city)) {//如果城市visitedCity为空时，这里得到的结果是：",city"
            visitedCity = visitedCity + "," + city;
        }
        appPrefs.setVisitedCity(visitedCity);//存储visitedCity
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes are handled only for RESULT_OK. Code 0 is the city picker and 10016
        // is the express-company picker.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case 0:
                    if (data != null) {
                        String pickedCity = data.getStringExtra("picked_city");
                        String picked_area = data.getStringExtra("picked_area");
                        String picked_lat = data.getStringExtra("picked_lat");
                        String picked_lon = data.getStringExtra("picked_lon");
                        // The condition is true whenever pickedCity differs from city1. city1 is
                        // the city read in initView and is not updated by later fixes or picks, so
                        // picking that same city leaves the current-location prefs and the visited
                        // cities unchanged.
                        if (!(pickedCity.contains(city1)) || !city1.equals(pickedCity)) {
                            appPrefs.setCurrentLocationCity(pickedCity);
                            if (StringUtil.isNotEmpty(picked_area)) {
                                appPrefs.setCurrentLocationDistrict(pickedCity + "-" + picked_area);
                            } else {
                                appPrefs.setCurrentLocationDistrict(pickedCity);
                            }
                            saveVisitedCity(pickedCity);
                        }
                        /**用于标记城市列表中已选中的位置
                         */
                        appPrefs.setCheckedCity(pickedCity);
                        if (StringUtil.isNotEmpty(picked_area)) {
                            appPrefs.setCheckedArea(pickedCity + "-" + picked_area);
                        } else {
                            appPrefs.setCheckedArea(pickedCity);
                        }
                        if (StringUtil.isNotEmpty(pickedCity)) {//如果城市不为空
                            if (StringUtil.isNotEmpty(picked_area)) {
                                /**
                                 * 传递给服务器的地址为：城市-区县
                                 */
                                pickedCity = pickedCity + "-" + picked_area;
                                /**
                                 * 首页上的地址显示为：区县
                                 */
                                mCityView.setText(picked_area);
                            } else {//如果区县为空

                                mCityView.setText(pickedCity);
                            }
                        } else {
                            pickedCity = "";
                        }
                        // nowLocation becomes "city-area" or the city. The request keeps the
                        // fragment's current longitude and latitude.
                        nowLocation = pickedCity;
                        loadWithSession(pickedCity, longitude, latitude);
                    }
                    break;
                case 10016:
                    if (data != null) {
                        // The chosen company is kept for the next query and shown in the dialog's
                        // company text view.
                        expressCompany = data.getStringExtra("express");
                        companyText.setText(expressCompany);
                    }
                    break;
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // startLocation is called only from initLocation, so after this stop no new fix arrives
        // until the view is created again.
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onStop()时调用stopLocation()或stopAssistantLocation()，
             * 以停止定位；
             */
            locationClient.stopLocation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.log("---onResume---");
        // Runs on every resume, including the first one after initView, so the list reloads from
        // page one whenever the fragment returns. While nowLocation is still null nothing is sent.
        if (AppPrefs.getInstance().isLoggedIn()) {
            roleType = AppPrefs.getInstance().getCurrentRoleType();
            pageSize = 15;
            pageNum = 1;
        } else {
            roleType = "";
            pageSize = 0;
            pageNum = 0;
        }
        requestCarsAndGoods(nowLocation,longitude, latitude, roleType, pageSize, pageNum);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, paging is reset by the login rule but no request is
        // sent. The list refreshes on the next pull, pick or fix.
        if (!hidden) {
            Logger2.log("---onHiddenChanged---" + hidden);
            if (AppPrefs.getInstance().isLoggedIn()) {
                roleType = AppPrefs.getInstance().getCurrentRoleType();
                pageSize = 15;
                pageNum = 1;
            } else {
                roleType = "";
                pageSize = 0;
                pageNum = 0;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The receiver is removed before the view is torn down and the field is set to null, so a
        // repeated call skips the unregister.
        if (myJumpBroadcast != null) {
            getActivity().unregisterReceiver(myJumpBroadcast);
            myJumpBroadcast = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the location client that initLocation created.
        if (null != locationClient) {
            /**
             * 销毁定位资源
             */
            locationClient.onDestroy();
        }
    }

    /**
     * 更新界面数据
     *
     * @param nowLocation
     * @param longitude
     * @param latitude
     */
    private void loadWithSession(String nowLocation, String longitude, String latitude) {
        // Logged-in users get page one of 15 items with their current role type, and logged-out
        // users get an unpaged request. The parameters have the same names as the fields, so the
        // nowLocation field is not set here and callers assign it themselves.
        if (AppPrefs.getInstance().isLoggedIn()) {
            roleType = AppPrefs.getInstance().getCurrentRoleType();
            pageSize = 15;
            pageNum = 1;
        } else {
            roleType = "";
            pageSize = 0;
            pageNum = 0;
        }
        requestCarsAndGoods(nowLocation, longitude, latitude, roleType, pageSize, pageNum);
    }


}
