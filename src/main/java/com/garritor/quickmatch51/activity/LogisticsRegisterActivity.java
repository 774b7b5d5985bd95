/*
 * Collects a logistics company's registration details, checks them, and posts them to the server
 * as one encrypted JSON parameter. initView binds the widgets and attaches four list adapters to
 * list fields, which the add buttons and row taps then change in place; initData sends clicks to
 * processClick and keeps each radio group's selection in an array. Province, city and district
 * choices cascade: a click stores the target group in selectTarget and sends a district request,
 * onMessage passes the reply to parseDistricts by its what code, and the picker it opens writes
 * into that target's fields. photoType and dateType work the same way: each is set before the
 * photo picker or date dialog opens and is read when its result comes back. submitRegistration
 * checks the fields in a fixed order, builds a Logistics object and sends it, and onMessage
 * handles the reply, opening LoginActivity on success.
 */
package com.garritor.quickmatch51.activity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import android.Manifest;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.RegularRouteAdapter;
import com.garritor.quickmatch51.adapter.ReceiptPlaceAdapter;
import com.garritor.quickmatch51.adapter.TransportToolAdapter;
import com.garritor.quickmatch51.adapter.ServiceScopeDomainAdapter;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.Address2;
import com.garritor.quickmatch51.domain.ContactInfo;
import com.garritor.quickmatch51.domain.Logistics;
import com.garritor.quickmatch51.domain.ReceiptPlace;
import com.garritor.quickmatch51.domain.RegularRoutes;
import com.garritor.quickmatch51.domain.ServiceScopeDomain;
import com.garritor.quickmatch51.domain.TransportTool;
import com.garritor.quickmatch51.domain.UserRegisterDomain;
import com.garritor.quickmatch51.view.MultiLineRadioGroup;
import com.garritor.quickmatch51.view.MyDatePickerDialog;
import com.garritor.quickmatch51.view.TextWithArrowView2;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 注册物流公司
 */
public class LogisticsRegisterActivity extends BaseActivity {
    /**
     * The two scope checkboxes exclude each other: checking either one unchecks the other. Only
     * the nationwide box adds to serviceScopes; the province box only switches the province and
     * city selectors on or off.
     */
    private CheckBox nationwideCheck;
    private CheckBox provinceCheck;
    private TextView addScopeButton;
    private TextView okButton;
    private LinearLayout backLayout;
    private TextView titleView;
    private ListView routeListView;
    private ListView scopeListView;
    private ListView placeListView;
    private ListView toolListView;
    private MultiLineRadioGroup businessTypeGroup;
    private MultiLineRadioGroup ordersRangeGroup;
    private MultiLineRadioGroup depositGroup;
    private MultiLineRadioGroup depositMoneyGroup;
    private MultiLineRadioGroup companyTypeGroup;
    private EditText nameEdit;
    private EditText explainEdit;
    private TextView phoneView;
    private EditText qqEdit;
    private EditText wechatEdit;
    private EditText remarkEdit;
    private TextWithArrowView2 toolSelectView;
    private TextWithArrowView2 originProvinceView;
    private TextWithArrowView2 originCityView;
    private TextWithArrowView2 originAreaView;
    private TextWithArrowView2 destProvinceView;
    private TextWithArrowView2 destCityView;
    private TextWithArrowView2 destAreaView;
    private TextWithArrowView2 receiptProvinceView;
    private TextWithArrowView2 receiptCityView;
    private TextWithArrowView2 receiptAreaView;
    private TextWithArrowView2 registerProvinceView;
    private TextWithArrowView2 registerCityView;
    private TextWithArrowView2 registerAreaView;
    private EditText loadEdit;
    private EditText capacityEdit;
    private TextView provinceView;
    private TextView cityView;
    private EditText addressEdit;
    private TextView addToolButton;
    private TextView addRouteButton;
    private TextView addReceiptButton;
    private ImageView licenseView;
    private ImageView bigLicenseView;
    private ImageView doorPhotoView;
    private ImageView wechatQrView;
    /**
     * Which image the next picked photo belongs to: 1 business licence, 2 door photo, 3 WeChat QR
     * code, -1 before any image view was tapped. processClick sets it before the picker opens, and
     * setPhotoImage reads it when onActivityResult returns, so it must not change in between.
     */
    private int photoType = -1;
    /**
     * These three paths are derived from the picked image URI by StringUtil.getStringFromUri and
     * are sent as the licence, sign image and QR fields; submitRegistration refuses to continue
     * while any of them is empty.
     */
    private String licensePath;
    private String doorPhotoPath;
    private String wechatQrPath;
    /**
     * Each of these lists is handed to its adapter by reference in initView, so every later add or
     * remove changes what the list view shows, but only after notifyDataSetChanged is called.
     */
    private List<ServiceScopeDomain> serviceScopes;
    private ServiceScopeDomainAdapter scopeAdapter;
    private List<RegularRoutes> routes;
    private RegularRouteAdapter routeAdapter;
    private RegularRoutes currentRoute;
    private List<ReceiptPlace> receiptPlaces;
    /**
     * Province picked for a business scope entry, stored as the picker label. It becomes the
     * prefix for each city chosen in the multi-city dialog and is reset to "" after the add-scope
     * button is pressed, so each new entry needs a fresh province.
     */
    private String businessScope;
    /**
     * Each of these three arrays stays null until its group fires a change; submitRegistration
     * treats null as nothing chosen and, after validation, sums StringUtil.indexToValue of every
     * stored index into one int per group.
     */
    private int[] businessTypeSelection;//业务类型
    private int[] orderScopeSelection;//接单范围
    private int[] companyTypeSelection;//公司类型
    private List<TransportTool> tools;
    private ReceiptPlaceAdapter receiptAdapter;
    private TransportToolAdapter toolAdapter;
    private ServiceScopeDomain currentScope;
    private TextView startTimeView;
    private TextView endTimeView;
    private String startDate;
    private String endDate;
    /**
     * 1 means the date dialog fills the start date, 2 the end date; set by the two time views just
     * before showDatePicker, and read when the date is set.
     */
    private int dateType = -1;
    /**
     * Raw list of Integer positions into the city array last shown by showMultiCityDialog. When it
     * is non-empty at the add-scope click, the dialog has already added those cities as scope
     * entries, so the button only clears it instead of adding the bare province.
     */
    private List selectedCityIndices;//选择业务范围城市时,选择的城市的下标集合
    /**
     * Labels offered by the tool-type dialog. Only the chosen position matters to the server:
     * position i becomes toolId through StringUtil.indexToValue(i), while the label is only
     * displayed and used as the "type chosen" check.
     */
    private final String[] toolTypes = {"三轮车", "农用车", "面包车", "轻卡", "大型货车", "封闭箱货",
            "大型板车", "飞机", "轮船", "冷藏车", "油罐车", "耐强酸碱车", "汽车挂货", "火车"};
    private String toolType;
    /**
     * toolId keeps its last value after a tool is added, but toolType is cleared then, so the next
     * add is blocked until a type is chosen again, which also sets toolId again.
     */
    private int toolId;
    private String originProvince;
    private String originCity;
    private String originArea;
    /**
     * The three composed addresses are built from province, city and district in processClick,
     * used once, and reset to "" after each add attempt, so a stale value cannot pass the next
     * check.
     */
    private String originAddress = "";
    private String destProvince;
    private String destCity;
    private String destArea;
    private String destAddress = "";
    private String receiptProvince;
    private String receiptCity;
    private String receiptArea;
    private String receiptAddress = "";
    private String registerArea;
    private String registerCity;
    /**
     * Filled from the intent by readIntentExtras. identity goes onto every tool, route and receipt
     * place, and together with username and password into the UserRegisterDomain; username is also
     * shown as the phone number and put into the contact info.
     */
    private String identity;
    private String username;
    private String password;
    /**
     * Which field group the next single-choice picker writes to: "origin", "destination",
     * "receiptPlace", "registerPlace" or "businessScope". It is set on click, before the network
     * request, and read only when the picker item is tapped, so a later click on another group
     * redirects the pending result.
     */
    private String selectTarget;
    private String inviteCode;
    /**
     * Set by the deposit group listener to one of two labels, depending on whether item 0 or
     * another item was checked.
     */
    private String depositType = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_logistics_register;
    }

    @Override
    public void initView() {
        // Must run before the views are wired: username is shown at the phone view below, and the
        // adapters are built from the lists that initLists creates; swapping the order would give
        // the adapters null lists.
        readIntentExtras();
        initLists();
        toolListView = (ListView) findViewCached(R.id.list_transport_tool);
        scopeListView = (ListView) findViewCached(R.id.list_service_scope);
        placeListView = (ListView) findViewCached(R.id.list_place);
        routeListView = (ListView) findViewCached(R.id.list_regular_routes);
        addressEdit = (EditText) findViewCached(R.id.et_address);
        addScopeButton = (TextView) findViewCached(R.id.tv_add_business_scope);
        provinceView = (TextView) findViewCached(R.id.tv_province);
        cityView = (TextView) findViewCached(R.id.tv_city);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        titleView = (TextView) findViewCached(R.id.tv_title);
        titleView.setText("物流公司");
        addToolButton = (TextView) findViewCached(R.id.tv_add1);
        addRouteButton = (TextView) findViewCached(R.id.tv_add2);
        addReceiptButton = (TextView) findViewCached(R.id.tv_add3);
        startTimeView = (TextView) findViewCached(R.id.tv_start_time);
        endTimeView = (TextView) findViewCached(R.id.tv_end_time);
        nameEdit = (EditText) findViewCached(R.id.et_name);
        explainEdit = (EditText) findViewCached(R.id.et_explain);
        phoneView = (TextView) findViewCached(R.id.tv_phone);
        qqEdit = (EditText) findViewCached(R.id.et_qq);
        wechatEdit = (EditText) findViewCached(R.id.et_wechat);
        remarkEdit = (EditText) findViewCached(R.id.et_remark);
        loadEdit = (EditText) findViewCached(R.id.et_load);
        capacityEdit = (EditText) findViewCached(R.id.et_capacity);
        licenseView = (ImageView) findViewCached(R.id.iv_business_licence);
        bigLicenseView = (ImageView) findViewCached(R.id.iv_business_licence_big);
        doorPhotoView = (ImageView) findViewCached(R.id.iv_door_photos);
        wechatQrView = (ImageView) findViewCached(R.id.iv_qr_code);
        toolSelectView = (TextWithArrowView2) findViewCached(R.id.tv_tool);
        originProvinceView = (TextWithArrowView2) findViewCached(R.id.tv_select_province);
        originCityView = (TextWithArrowView2) findViewCached(R.id.tv_select_city);
        originAreaView = (TextWithArrowView2) findViewCached(R.id.tv_select_area);
        destProvinceView = (TextWithArrowView2) findViewCached(R.id.tv_select_province2);
        destCityView = (TextWithArrowView2) findViewCached(R.id.tv_select_city2);
        destAreaView = (TextWithArrowView2) findViewCached(R.id.tv_select_area2);
        receiptProvinceView = (TextWithArrowView2) findViewCached(R.id.tv_select_province3);
        receiptCityView = (TextWithArrowView2) findViewCached(R.id.tv_select_city3);
        receiptAreaView = (TextWithArrowView2) findViewCached(R.id.tv_select_area3);
        registerProvinceView = (TextWithArrowView2) findViewCached(R.id.tv_select_province4);
        registerCityView = (TextWithArrowView2) findViewCached(R.id.tv_select_city4);
        registerAreaView = (TextWithArrowView2) findViewCached(R.id.tv_select_area4);
        businessTypeGroup = (MultiLineRadioGroup) findViewCached(R.id.rg_business_type);
        ordersRangeGroup = (MultiLineRadioGroup) findViewCached(R.id.rg_orders_range);
        depositGroup = (MultiLineRadioGroup) findViewCached(R.id.rg_deposit);//是否愿意交保证金
        companyTypeGroup = (MultiLineRadioGroup) findViewCached(R.id.rg_company_type);
        nationwideCheck = (CheckBox) findViewCached(R.id.cb_nationwide);//全国
        provinceCheck = (CheckBox) findViewCached(R.id.cb_province);//全省
        okButton = (TextView) findViewCached(R.id.tv_ok);
        depositMoneyGroup = (MultiLineRadioGroup) findViewCached(R.id.rg_deposit_money);//保证金金额
        phoneView.setText(username);//显示手机号

        // Called only after the checkboxes, provinceView and cityView are bound, because both
        // listeners touch those views.
        setupCheckListeners();

        // Adapters take the activity's own list instances; the add handlers and the row-tap
        // removers below all change these same objects.
        routeAdapter = new RegularRouteAdapter(activity, routes);
        routeListView.setAdapter(routeAdapter);
        receiptAdapter = new ReceiptPlaceAdapter(activity, receiptPlaces);
        placeListView.setAdapter(receiptAdapter);
        scopeAdapter = new ServiceScopeDomainAdapter(activity, serviceScopes);
        scopeListView.setAdapter(scopeAdapter);
        toolAdapter = new TransportToolAdapter(activity, tools);
        toolListView.setAdapter(toolAdapter);
        // Tapping a row removes that entry at once, without confirmation; position can index the
        // list directly because the adapter is backed by the same list.
        scopeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                serviceScopes.remove(position);
                scopeAdapter.notifyDataSetChanged();
            }
        });
        placeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                receiptPlaces.remove(position);
                receiptAdapter.notifyDataSetChanged();
            }
        });
        routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                routes.remove(position);
                routeAdapter.notifyDataSetChanged();
            }
        });
        toolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tools.remove(position);
                toolAdapter.notifyDataSetChanged();
            }
        });
        // Optional; submitRegistration sets it as the promotion code only when it is non-empty.
        inviteCode = getIntent().getStringExtra("invite_code");
    }

    private void readIntentExtras() {
        identity = getIntent().getStringExtra("identity");
        username = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");
    }

    private void setupCheckListeners() {
        nationwideCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each check appends a new nationwide entry; unchecking does not remove it, the
                // entry stays until its row is tapped.
                if (isChecked) {//选择全国,添加到业务范围结合
                    ServiceScopeDomain scope = new ServiceScopeDomain("全国");
                    serviceScopes.add(scope);

                    // If the province box was checked, this fires its listener's unchecked branch,
                    // which resets the province label and hides the city selector.
                    provinceCheck.setChecked(false);
                }

            }
        });
        provinceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Unchecking the nationwide box fires its listener with false, which that
                    // listener ignores.
                    nationwideCheck.setChecked(false);
                    // Province mode: the province label prompts for a choice and the city selector
                    // appears; both get the bordered background that marks them as selectable.
                    provinceView.setText("请选择省");
                    provinceView.setBackgroundResource(R.drawable.shape_white_rectanglewithstroke);
                    cityView.setVisibility(View.VISIBLE);
                    cityView.setBackgroundResource(R.drawable.shape_white_rectanglewithstroke);
                } else {
                    provinceView.setText("省");
                    cityView.setVisibility(View.GONE);//没有选择就隐藏
                    provinceView.setBackgroundResource(R.color.white);

                }
            }
        });
    }

    private void initLists() {
        serviceScopes = new ArrayList<>();
        receiptPlaces = new ArrayList<>();
        routes = new ArrayList<>();
        // Holds Integer objects so that the multi-city dialog can remove an entry by value with
        // Integer.valueOf rather than by position.
        selectedCityIndices = new ArrayList<Integer>();
        tools = new ArrayList<>();
    }

    @Override
    public void initData() {
        // Every view here registers the activity itself as its click listener; processClick
        // handles these views by id.
        addScopeButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        provinceView.setOnClickListener(this);
        cityView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        bigLicenseView.setOnClickListener(this);
        doorPhotoView.setOnClickListener(this);
        licenseView.setOnClickListener(this);
        wechatQrView.setOnClickListener(this);
        addToolButton.setOnClickListener(this);
        addRouteButton.setOnClickListener(this);
        addReceiptButton.setOnClickListener(this);
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        toolSelectView.setOnClickListener(this);
        originProvinceView.setOnClickListener(this);
        originCityView.setOnClickListener(this);
        originAreaView.setOnClickListener(this);
        destProvinceView.setOnClickListener(this);
        destCityView.setOnClickListener(this);
        destAreaView.setOnClickListener(this);
        receiptProvinceView.setOnClickListener(this);
        receiptCityView.setOnClickListener(this);
        receiptAreaView.setOnClickListener(this);
        registerProvinceView.setOnClickListener(this);
        registerCityView.setOnClickListener(this);
        registerAreaView.setOnClickListener(this);

        businessTypeGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(MultiLineRadioGroup group, int checkedId, boolean isChecked) {
                // A checked item is passed back to setItemChecked before the selection is read;
                // the listener then stores the group's full list of checked positions, not just
                // the one that changed.
                if (isChecked){
                    group.setItemChecked(checkedId);
                }
                // Stored on every change, checked or unchecked, so the array always mirrors the
                // group's current state rather than collecting history.
                businessTypeSelection = businessTypeGroup.getCheckedItems();
                Logger2.log("---业务类型的长度----"+businessTypeSelection.length);
            }
        });//业务类型选项的监听

        companyTypeGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(MultiLineRadioGroup group, int checkedId, boolean isChecked) {
                if (isChecked) {
                    group.setItemChecked(checkedId);
                }
                companyTypeSelection = companyTypeGroup.getCheckedItems();
                Logger2.log("---公司类型的长度----"+companyTypeSelection.length);
            }
        });//公司类型选项的监听

        ordersRangeGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(MultiLineRadioGroup group, int checkedId, boolean isChecked) {
                if (isChecked) {
                    group.setItemChecked(checkedId);
                }
                orderScopeSelection = ordersRangeGroup.getCheckedItems();
                Logger2.log("---接单范围的长度----"+orderScopeSelection.length);
            }
        });//接单范围选项的监听

        depositGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(MultiLineRadioGroup group, int checkedId, boolean isChecked) {
                if (isChecked) {
                    group.setItemChecked(checkedId);

                    // Item 0 shows the deposit amount group and item 1 or later hides it;
                    // depositType is set in both cases. Unchecking hides the amount group but
                    // keeps the last depositType.
                    if (checkedId == 0) {
                        depositMoneyGroup.setVisibility(View.VISIBLE);
                        depositType = "不交";
                    } else {
                        depositMoneyGroup.setVisibility(View.GONE);
                        depositType = "交";
                    }
                } else {
                    depositMoneyGroup.setVisibility(View.GONE);
                }
            }
        });
        // Checking an amount opens PayActivity at once, with a fixed order id of "0"; checking an
        // amount again opens it again.
        depositMoneyGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(MultiLineRadioGroup group, int checkedId, boolean isChecked) {
                if (isChecked) {
                    group.setItemChecked(checkedId);
                    String money = "";
                    // Position maps to a fixed amount: 0 → "2000", 1 → "4000", 2 → "8000"; any
                    // other position leaves money as "".
                    switch (checkedId) {
                        case 0:
                            money = "2000";
                            break;
                        case 1:
                            money = "4000";
                            break;
                        case 2:
                            money = "8000";
                            break;
                    }
                    Logger2.log(TAG, "----保证金----" + money);
                    startActivity(new Intent(activity, PayActivity.class).putExtra("money", money).putExtra("order_id", "0"));
                }

            }
        });
    }

    /**
     * Results of the most recent district reply. parseDistricts clears all three each time, so
     * only the list for the level just loaded holds data; the pickers work on label strings, not
     * on these Address2 objects.
     */
    private List<Address2> provinces = new ArrayList<>();
    private List<Address2> cities = new ArrayList<>();
    private List<Address2> regions = new ArrayList<>();

    //解析省,市,区
    private void parseDistricts(String result, String level) {
        // Clearing all three lists first means a new province reply also drops any cached cities
        // and districts.
        if (provinces != null && provinces.size() > 0) {
            provinces.clear();
        }
        if (cities != null && cities.size() > 0) {
            cities.clear();
        }
        if (regions != null && regions.size() > 0) {
            regions.clear();
        }
        try {
            JSONArray jsonArray = new JSONArray(result);
            // Declared outside the loop, so an object missing a key keeps the previous object's
            // value for that field instead of null.
            String name = null;
            String parentId = null;
            String suffix = null;
            String id = null;
            // Unlike the name, parentId, suffix and id fields, a malformed array throws here and
            // is caught below; whatever was parsed before that is still shown in the picker.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject obj = jsonArray.getJSONObject(i);
                if (obj.has("name")) {
                    name = obj.getString("name");
                }
                if (obj.has("parentId")) {
                    parentId = obj.getString("parentId");
                }
                if (obj.has("suffix")) {
                    suffix = obj.getString("suffix");
                }
                if (obj.has("id")) {
                    id = obj.getString("id");
                }
                // "city" and "city_multi" both fill cities; they differ only in which dialog
                // follows.
                if ("province".equals(level)) {
                    provinces.add(new Address2(id, name, parentId, suffix));
                } else if ("city".equals(level)) {
                    cities.add(new Address2(id, name, parentId, suffix));
                } else if ("city_multi".equals(level)) {
                    cities.add(new Address2(id, name, parentId, suffix));
                } else if ("region".equals(level)) {
                    regions.add(new Address2(id, name, parentId, suffix));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Picks the dialog by level: single-choice pickers with listType 0, 1 and 2 for province,
        // city and district, and the multi-choice dialog for business-scope cities.
        if ("province".equals(level)) {
            String[] items = new String[provinces.size()];
            for (int i = 0; i < provinces.size(); i++) {
                // Each label is name followed directly by suffix. This label is what the pickers
                // store, what processClick compares with the four municipality names, and what is
                // URL-encoded into the next district request.
                items[i] = provinces.get(i).getName() + provinces.get(i).getSuffix();
            }
            showPickerDialog("请选择省", items, 0);
        } else if ("city".equals(level)) {
            String[] items = new String[cities.size()];
            for (int i = 0; i < cities.size(); i++) {
                items[i] = cities.get(i).getName() + cities.get(i).getSuffix();
            }
            showPickerDialog("请选择市", items, 1);
        } else if ("city_multi".equals(level)) {
            String[] items = new String[cities.size()];
            for (int i = 0; i < cities.size(); i++) {
                items[i] = cities.get(i).getName() + cities.get(i).getSuffix();
            }
            showMultiCityDialog(items);
        } else if ("region".equals(level)) {
            String[] items = new String[regions.size()];
            for (int i = 0; i < regions.size(); i++) {
                items[i] = regions.get(i).getName() + regions.get(i).getSuffix();
            }
            showPickerDialog("请选择区", items, 2);
        }
    }


    /**
     * 请求省
     */
    private void requestProvinces() {
        // The province list is fetched with "0" appended to the district URL; its reply returns to
        // onMessage as what 135.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.DISTRICT_BASE + "0", RequestMethod.GET);
        postRequestWithProgressOnly(1125, 135, request);

    }

    /**
     * 请求区
     */
    private void requestRegions(String name) {
        String url = null;
        try {
            // The name is URL-encoded as UTF-8 before being appended. UTF-8 support is required on
            // every Java platform, so the catch does not run in practice. The reply arrives as
            // what 137.
            url = ApiUrls.DISTRICT_BASE + URLEncoder.encode(name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        postRequestWithProgressOnly(1127, 137, request);
    }

    /**
     * 请求市,结果以 what 分发
     */
    private void requestCities(String name, int what) {
        String url = null;
        try {
            url = ApiUrls.DISTRICT_BASE + URLEncoder.encode(name, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Request<String> createStringRequest = NoHttp.createStringRequest(url, RequestMethod.GET);
        // what is passed through from the caller: 136 for the single city pickers, 138 for the
        // business-scope multi-city dialog.
        postRequestWithProgressOnly(1126, what, createStringRequest);
    }


    /**
     * @param title    标题
     * @param items    列表数组
     * @param listType 0:省 1:市 2:区
     */
    private void showPickerDialog(String title, final String[] items, final int listType) {
        // The chosen label goes into the field for listType × selectTarget, and the matching arrow
        // view shows it and is marked selected. For "businessScope" only the province branch
        // stores anything, because city choices for a scope go through the multi-city dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View v = LayoutInflater.from(activity).inflate(R.layout.dialog_title_layout, null);
        TextView titleView = (TextView) v.findViewById(R.id.tv_title);
        titleView.setText(title);
        builder.setCustomTitle(v);
        // -1 means no item starts checked, so a choice always comes from an explicit tap.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listType == 0) {// 0:省
                    if ("origin".equals(selectTarget)) {//出发地的省份
                        originProvince = items[which];
                        originProvinceView.setDesc(originProvince);
                        originProvinceView.markSelected();
                    } else if ("destination".equals(selectTarget)) {//目的地的省份
                        destProvince = items[which];
                        destProvinceView.setDesc(destProvince);
                        destProvinceView.markSelected();
                    } else if ("receiptPlace".equals(selectTarget)) {//接货地点的省份
                        receiptProvince = items[which];
                        receiptProvinceView.setDesc(receiptProvince);
                        receiptProvinceView.markSelected();
                    } else if ("registerPlace".equals(selectTarget)) {//注册地点的省份
                        registerProvince = items[which];
                        registerProvinceView.setDesc(registerProvince);
                        registerProvinceView.markSelected();
                    } else if ("businessScope".equals(selectTarget)) {//业务范围的省份
                        // Only stored; the label beside the province view is not changed here. The
                        // city click and the add-scope button read this value.
                        businessScope = items[which];

                    }
                } else if (1 == listType) {// 1:市
                    if ("origin".equals(selectTarget)) {//出发地的城市
                        originCity = items[which];
                        originCityView.setDesc(originCity);
                        originCityView.markSelected();
                    } else if ("destination".equals(selectTarget)) {//目的地的城市
                        destCity = items[which];
                        destCityView.setDesc(destCity);
                        destCityView.markSelected();
                    } else if ("receiptPlace".equals(selectTarget)) {//接货地点的城市
                        receiptCity = items[which];
                        receiptCityView.setDesc(receiptCity);
                        receiptCityView.markSelected();
                    } else if ("registerPlace".equals(selectTarget)) {//注册地点的城市
                        registerCity = items[which];
                        registerCityView.setDesc(registerCity);
                        registerCityView.markSelected();
                    }
                } else if (2 == listType) {//2:区
                    if ("origin".equals(selectTarget)) {//出发地的地区
                        originArea = items[which];
                        originAreaView.setDesc(originArea);
                        originAreaView.markSelected();
                    } else if ("destination".equals(selectTarget)) {//目的地的地区
                        destArea = items[which];
                        destAreaView.setDesc(destArea);
                        destAreaView.markSelected();
                    } else if ("receiptPlace".equals(selectTarget)) {//接货地点的地区
                        receiptArea = items[which];
                        receiptAreaView.setDesc(receiptArea);
                        receiptAreaView.markSelected();
                    } else if ("registerPlace".equals(selectTarget)) {//注册地点的地区
                        registerArea = items[which];
                        registerAreaView.setDesc(registerArea);
                        registerAreaView.markSelected();
                    }

                }
                // The dialog closes after any tap, so each picker takes exactly one value.
                dialog.dismiss();

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_province://业务范围选择省
                // Clearing the old province first means a cancelled picker leaves no stale
                // province behind for the city click or the add-scope button.
                selectTarget = "businessScope";//业务范围的省份
                businessScope = "";
                requestProvinces();
                break;
            case R.id.tv_city://城市选择
                //查询市
                if (!StringUtil.isNotEmpty(businessScope)) {
                    ToastUtil.showToast(activity, "请先选择省");
                    return;
                }
                // For the four municipalities no request is made: the province label itself is
                // offered as the only city.
                if ("北京市".equals(businessScope) || "上海市".equals(businessScope)
                        || "天津市".equals(businessScope) || "重庆市".equals(businessScope)) {
                    showMultiCityDialog(new String[]{businessScope});
                    return;
                }
                // what 138 makes onMessage parse the reply as "city_multi", which opens the
                // multi-choice dialog.
                requestCities(businessScope, 138);

                break;

            case R.id.tv_select_province://出发地选择省
                // A new province makes the city and district invalid, so both are cleared and
                // their labels reset before the request. originProvince is also emptied, so a
                // cancelled picker leaves the city and district clicks doing nothing.
                selectTarget = "origin";
                originArea = "";
                originCity = "";
                originProvince = "";
                originCityView.setDesc("请选择市");
                originAreaView.setDesc("请选择区");
                requestProvinces();
                break;
            case R.id.tv_select_city://出发地选择城市
                selectTarget = "origin";
                originArea = "";
                originCity = "";
                originAreaView.setDesc("请选择区");
                // For a municipality the province label is offered as the only city, so originCity
                // ends up equal to originProvince; the add-route code checks that equality to
                // avoid repeating the name.
                if ("北京市".equals(originProvince) || "上海市".equals(originProvince)
                        || "天津市".equals(originProvince) || "重庆市".equals(originProvince)) {
                    showPickerDialog("选择市", new String[]{originProvince}, 1);
                    return;
                }
                // With no province, nothing happens and no message is shown.
                if (!TextUtils.isEmpty(originProvince)) {
                    requestCities(originProvince, 136);
                }
                break;
            case R.id.tv_select_area://出发地选择地区
                // A district needs a chosen city; only the district is reset, the province and
                // city stay.
                selectTarget = "origin";
                originArea = "";
                if (!TextUtils.isEmpty(originCity)) {
                    requestRegions(originCity);
                }
                break;
            case R.id.tv_select_province2://目的地选择省
                // Destination, receipt-place and registration-place selectors repeat the origin
                // pattern, each with its own fields and selectTarget value.
                selectTarget = "destination";
                destArea = "";
                destCity = "";
                destProvince = "";
                destCityView.setDesc("请选择市");
                destAreaView.setDesc("请选择区");
                requestProvinces();
                break;
            case R.id.tv_select_city2://目的地选择城市
                selectTarget = "destination";
                destArea = "";
                destCity = "";
                destAreaView.setDesc("请选择区");
                if ("北京市".equals(destProvince) || "上海市".equals(destProvince)
                        || "天津市".equals(destProvince) || "重庆市".equals(destProvince)) {
                    showPickerDialog("选择市", new String[]{destProvince}, 1);
                    return;
                }
                if (!TextUtils.isEmpty(destProvince)) {
                    requestCities(destProvince, 136);
                }
                break;
            case R.id.tv_select_area2://目的地选择地区
                selectTarget = "destination";
                destArea = "";
                if (!TextUtils.isEmpty(destCity)) {
                    requestRegions(destCity);
                }
                break;
            case R.id.tv_select_province3://接货地选择省
                selectTarget = "receiptPlace";
                receiptArea = "";
                receiptCity = "";
                receiptProvince = "";
                receiptCityView.setDesc("请选择市");
                receiptAreaView.setDesc("请选择区");
                requestProvinces();
                break;
            case R.id.tv_select_city3://接货地选择城市
                selectTarget = "receiptPlace";
                receiptArea = "";
                receiptCity = "";
                receiptAreaView.setDesc("请选择区");
                if ("北京市".equals(receiptProvince) || "上海市".equals(receiptProvince)
                        || "天津市".equals(receiptProvince) || "重庆市".equals(receiptProvince)) {
                    showPickerDialog("选择市", new String[]{receiptProvince}, 1);
                    return;
                }
                if (!TextUtils.isEmpty(receiptProvince)) {
                    requestCities(receiptProvince, 136);
                }
                break;
            case R.id.tv_select_area3:
                selectTarget = "receiptPlace";
                receiptArea = "";
                if (!TextUtils.isEmpty(receiptCity)) {
                    requestRegions(receiptCity);
                }
                break;
            case R.id.tv_select_province4://注册地选择省
                // The registration place is not added to a list; submitRegistration joins these
                // three fields into registerAddress.
                selectTarget="registerPlace";
                registerArea = "";
                registerCity = "";
                registerProvince = "";
                registerCityView.setDesc("请选择市");
                registerAreaView.setDesc("请选择区");
                requestProvinces();
                break;
            case R.id.tv_select_city4://注册地选择城市
                selectTarget = "registerPlace";
                registerArea = "";
                registerCity = "";
                registerAreaView.setDesc("请选择区");
                if ("北京市".equals(registerProvince) || "上海市".equals(registerProvince)
                        || "天津市".equals(registerProvince) || "重庆市".equals(registerProvince)) {
                    showPickerDialog("选择市", new String[]{registerProvince}, 1);
                    return;
                }
                if (!TextUtils.isEmpty(registerProvince)) {
                    requestCities(registerProvince, 136);
                }
                break;
            case R.id.tv_select_area4:
                selectTarget = "registerPlace";
                registerArea = "";
                if (!TextUtils.isEmpty(registerCity)) {
                    requestRegions(registerCity);
                }
                break;
            case R.id.tv_add_business_scope://业务范围
                // A non-empty index list means the multi-city dialog already added the chosen
                // cities as entries, so they are only cleared here; otherwise the bare province is
                // added. Example: province P with cities A and B chosen gives entries "PA" and
                // "PB", which appear only at the refresh below, since the dialog itself does not
                // refresh the adapter.
                if (selectedCityIndices != null && selectedCityIndices.size() > 0) {
                    selectedCityIndices.clear();
                } else {
                    if (StringUtil.isNotEmpty(businessScope)) {
                        currentScope = new ServiceScopeDomain(businessScope);
                        serviceScopes.add(currentScope);
                    }
                }
                if (serviceScopes != null && serviceScopes.size() > 0) {
                    scopeAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(activity, "请选择业务范围!");
                }
                // Reset after every press, so the next entry needs a new province pick.
                if (StringUtil.isNotEmpty(businessScope)) {
                    businessScope = "";
                }
                break;
            case R.id.tv_add1://添加物流工具类型
                // The checks run in a fixed order: tool type, then load, then capacity; the first
                // failure shows a toast, focuses its field if it has one, and stops.
                String load = loadEdit.getText().toString();
                String capacity = capacityEdit.getText().toString();
                if (TextUtils.isEmpty(toolType)) {
                    ToastUtil.showToast(activity, "请选择工具类型");
                    return;
                }
                if (TextUtils.isEmpty(load)) {
                    ToastUtil.showToast(activity, "请输入载重");
                    loadEdit.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(capacity)) {
                    ToastUtil.showToast(activity, "请输入容积");
                    capacityEdit.requestFocus();
                    return;
                }
                // Load and capacity are passed as the raw text entered, not parsed; toolId is
                // turned into a string.
                TransportTool tool = new TransportTool(toolId + "", load, capacity, identity);
                tools.add(tool);
                toolAdapter.notifyDataSetChanged();
                // After a successful add the inputs are cleared and toolType emptied, so the next
                // tool must be entered from scratch.
                toolSelectView.setDesc("请选择");
                loadEdit.setText("");
                capacityEdit.setText("");
                toolType="";
                break;
            case R.id.tv_add2://添加路线
                // Builds each end's address from the levels chosen, skipping the city when it
                // equals the province. Example: province "北京市", city "北京市", district D gives
                // "北京市D"; province P, city C, no district gives "PC"; province P alone gives "P".
                if (StringUtil.isNotEmpty(originProvince)) {
                    if (StringUtil.isNotEmpty(originCity)) {
                        if (StringUtil.isNotEmpty(originArea)) {
                            if (originProvince.equals(originCity)) {
                                originAddress = originProvince + originArea;
                            } else {
                                originAddress = originProvince + originCity + originArea;
                            }
                        } else {
                            if (originProvince.equals(originCity)) {
                                originAddress = originProvince;
                            } else {
                                originAddress = originProvince + originCity;
                            }
                        }
                    } else {
                        originAddress = originProvince;
                    }
                }
                if (StringUtil.isNotEmpty(destProvince)) {
                    if (StringUtil.isNotEmpty(destCity)) {
                        if (StringUtil.isNotEmpty(destArea)) {
                            if (destProvince.equals(destCity)) {
                                destAddress = destProvince + destArea;
                            } else {
                                destAddress = destProvince + destCity + destArea;
                            }
                        } else {
                            if (destProvince.equals(destCity)) {
                                destAddress = destProvince;
                            } else {
                                destAddress = destProvince + destCity;
                            }
                        }
                    } else {
                        destAddress = destProvince;
                    }
                }
                // The origin is checked before the destination, so only one missing end is
                // reported per press.
                if (!StringUtil.isNotEmpty(originAddress)) {
                    ToastUtil.showToast(activity, "请输入出发地");
                } else if (!StringUtil.isNotEmpty(destAddress)) {
                    ToastUtil.showToast(activity, "请输入目的地");
                } else {
                    if (StringUtil.isNotEmpty(originAddress) && StringUtil.isNotEmpty(destAddress)) {
                        currentRoute = new RegularRoutes(originAddress, destAddress, identity);
                        routes.add(currentRoute);
                        routeAdapter.notifyDataSetChanged();
                        originProvinceView.setDesc("请选择省");
                        originCityView.setDesc("请选择市");
                        originAreaView.setDesc("请选择区");
                        // The selectors are reset only after a successful add; on a failed check
                        // the chosen levels stay so the user can finish them.
                        originProvince="";
                        originCity="";
                        originArea="";
                        destProvinceView.setDesc("请选择省");
                        destCityView.setDesc("请选择市");
                        destAreaView.setDesc("请选择区");
                        destProvince="";
                        destCity="";
                        destArea="";

                    }
                }
                // Cleared after every press, success or not, so the next press rebuilds both
                // addresses from the current fields.
                originAddress = "";
                destAddress = "";
                break;
            case R.id.tv_add3://添加接货地点
                // The region levels are optional here and the typed detail address is required.
                // With no province, receiptAddress stays "" and the entry is just the typed text;
                // example: province P, city C, no district and text T gives "PCT".
                String addr = addressEdit.getText().toString();
                if (StringUtil.isNotEmpty(receiptProvince)) {
                    if (StringUtil.isNotEmpty(receiptCity)) {
                        if (StringUtil.isNotEmpty(receiptArea)) {
                            if (receiptProvince.equals(receiptCity)) {
                                receiptAddress = receiptProvince + receiptArea;
                            } else {
                                receiptAddress = receiptProvince + receiptCity + receiptArea;
                            }
                        } else {
                            if (receiptProvince.equals(receiptCity)) {
                                receiptAddress = receiptProvince;
                            } else {
                                receiptAddress = receiptProvince + receiptCity;
                            }
                        }
                    } else {
                        receiptAddress = receiptProvince;
                    }
                }

                if (!TextUtils.isEmpty(addr)) {
                    receiptAddress += addr;
                    ReceiptPlace place = new ReceiptPlace(receiptAddress, identity);
                    receiptPlaces.add(place);
                    receiptAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(activity, "请输入详细的接货地点");
                }
                if (StringUtil.isNotEmpty(addr)) {
                    // The selectors and text box are reset only when a detail address was typed
                    // and at least one region level was set; an entry made from text alone leaves
                    // the text box filled.
                    if (StringUtil.isNotEmpty(receiptProvince) || StringUtil.isNotEmpty(receiptCity) || StringUtil.isNotEmpty(receiptArea)) {//置空
                        receiptProvinceView.setDesc("请选择省");
                        receiptCityView.setDesc("请选择市");
                        receiptAreaView.setDesc("请选择区");
                        receiptProvince = "";
                        receiptCity = "";
                        receiptArea = "";
                        addressEdit.setText("");
                    }
                }
                // Reset after each press so the next entry does not append to this one.
                receiptAddress = "";
                break;
            case R.id.tv_start_time://选择开始时间
                // dateType must be set before the dialog opens, because onDateSet reads it to
                // choose which date to fill.
                dateType = 1;
                showDatePicker();
                break;
            case R.id.tv_end_time://选择结束时间
                dateType = 2;
                showDatePicker();
                break;
            case R.id.tv_tool://运输工具类型
                showToolTypeDialog(toolTypes);
                break;
            case R.id.iv_business_licence:
                // photoType is set before the source dialog opens; StringUtil.choosePhoto or
                // takePhoto starts the picker, and its result is matched to this type in
                // onActivityResult.
                photoType = 1;
                showPhotoPicker("请上传营业执照");
                break;
            case R.id.iv_business_licence_big://营业执照大图
                // The large licence image only opens BigBusinessActivity and does not start a
                // photo pick.
                startActivity(new Intent(activity, BigBusinessActivity.class));
                break;
            case R.id.iv_door_photos:
                photoType = 2;
                showPhotoPicker("请上传门头照");
                break;
            case R.id.iv_qr_code:
                photoType = 3;
                showPhotoPicker("请上传二维码");
                break;
            case R.id.tv_ok://提交注册资料
                submitRegistration();
                break;

            default:
                break;
        }

    }



    /**
     * 业务范围城市多选框
     */
    private void showMultiCityDialog(final String[] cities) {
        // Uses the platform AlertDialog builder with a custom theme and the shared custom title
        // layout.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert_Self);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_title_layout, null);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText("请选择市");
        builder.setCustomTitle(view);
        // The checked state starts all false on each opening, and selectedCityIndices is emptied
        // to match. The add-scope button also clears it.
        selectedCityIndices.clear();
        // A fresh all-false array each time, so no city starts checked.
        builder.setMultiChoiceItems(cities, new boolean[cities.length], new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                Logger2.log("-----业务范围城市----" + which);
                if (isChecked) {//选中
                    selectedCityIndices.add(which);
                } else {
                    // remove(Integer.valueOf(which)) removes by value; a plain int would call
                    // remove(int) and remove by position instead.
                    selectedCityIndices.remove(Integer.valueOf(which));
                }
            }
        });
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Entries are added in the order the cities were checked, each prefixed with the
                // province. Example: cities [A, B, C] with C then A checked under province P gives
                // "PC" then "PA". With none checked, the province alone is added.
                if (selectedCityIndices != null && selectedCityIndices.size() > 0) {
                    for (int j = 0; j < selectedCityIndices.size(); j++) {
                        int i = (int) selectedCityIndices.get(j);
                        String city = cities[i];
                        currentScope = new ServiceScopeDomain(businessScope + city);
                        serviceScopes.add(currentScope);
                    }
                } else {//未选中城市,添加省级别的数据
                    currentScope = new ServiceScopeDomain(businessScope);
                    serviceScopes.add(currentScope);
                }
            }
        });
        builder.create().show();
    }

    /**
     * 运输工具类型
     */
    private void showToolTypeDialog(final String[] types) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert_Self);
        // Sets toolType and toolId from the tapped position, and shows the label on the tool
        // selector; cancelling leaves the previous choice in place.
        builder.setItems(types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (int i = 0; i < types.length; i++) {
                    if (which == i) {
                        toolType = types[i];
                        toolId = StringUtil.indexToValue(i);
                        toolSelectView.setDesc(toolType);
                        toolSelectView.markSelected();
                    }
                }
            }
        });
        builder.setNegativeButton("取消", null);
        View view = View.inflate(this, R.layout.dialog_title_layout, null);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        titleView.setText("请选择工具类型");
        builder.setCustomTitle(view);
        builder.show();
    }

    private void showDatePicker() {
        // The start values passed to the constructor are replaced just below by today's date from
        // Calendar.
        MyDatePickerDialog picker = new MyDatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        switch (dateType) {
                            case 1:
                                // monthOfYear is zero-based, so one is added; parts are joined
                                // with "-" without zero padding, and submitRegistration compares
                                // these strings with StringUtil.compareDate.
                                startDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                startTimeView.setText(startDate);
                                break;
                            case 2:
                                endDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                                endTimeView.setText(endDate);
                                break;
                        }
                    }
                }, 2017, 1, 5);
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based like the picker's month, so it is passed through unchanged.
        picker.updateDate(year, month, day);

        picker.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result with request code 188 is handled; anything else, including a
        // cancelled pick, leaves the current images and paths as they were.
        if (resultCode == RESULT_OK) {
            List<LocalMedia> result;
            switch (requestCode) {
                // 图片选择
                case 188:
                    // Only the first picked item is used.
                    result = PictureSelector.obtainMultipleResult(data);
                    Logger2.log("----PictureSelector选取图片的长度----" + result.size());
                    String path = null;
                    if (result != null && result.size() > 0) {
                        LocalMedia media = result.get(0);
                        // Path preference: the compressed file whenever compression ran, else the
                        // cropped file if it was cropped, else the original path.
                        if (media.isCut() && !media.isCompressed()) {
                            // 裁剪过
                            path = media.getCutPath();
                        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                            // 压缩过,或者裁剪同时压缩过,以最终压缩过图片为准
                            path = media.getCompressPath();
                        } else {
                            // 原图
                            path = media.getPath();
                        }
                    }
                    Logger2.log("-----拍照的路径----" + path);
                    if (StringUtil.isNotEmpty(path)) {
                        Uri uri;
                        // Below API 24 a plain file URI is used; from 24 on a content URI comes
                        // from FileProvider, which throws if the authority or the file location
                        // does not match a provider declared for the app.
                        if (Build.VERSION.SDK_INT < 24) {
                            uri = Uri.fromFile(new File(path));
                        } else {
                            uri = FileProvider.getUriForFile(activity, "com.garritor.quickmatch51.provider", new File(path));
                        }
                        if (uri != null) {
                            setPhotoImage(uri);
                        }
                    }
                    break;

            }
        }
    }

    private void setPhotoImage(Uri uri) {
        // Routes the image to the slot chosen by photoType: the path is derived back from the URI
        // for upload, and Glide shows the URI in that slot's image view. Any other photoType value
        // does nothing.
        switch (photoType) {
            case 1://营业执照
                licensePath = StringUtil.getStringFromUri(activity, uri);
                Glide.with(activity).load(uri).into(licenseView);
                break;
            case 2://门头照
                doorPhotoPath = StringUtil.getStringFromUri(activity, uri);
                Glide.with(activity).load(uri).into(doorPhotoView);
                break;
            case 3://微信二维码
                wechatQrPath = StringUtil.getStringFromUri(activity, uri);
                Glide.with(activity).load(uri).into(wechatQrView);
                break;
            default:
                break;
        }
    }

    /**
     * 弹窗选择图片来源
     */
    private void showPhotoPicker(String title) {
        // A bottom sheet with three actions; each action dismisses the dialog after starting its
        // picker.
        final Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_title_layout2, null);
        TextView titleView = (TextView) view.findViewById(R.id.tv_title);
        TextView choosePhotoView = (TextView) view.findViewById(R.id.choosePhoto);
        TextView takePhotoView = (TextView) view.findViewById(R.id.takePhoto);
        Button cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        titleView.setText(title);
        choosePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtil.choosePhoto(activity);
                dialog.dismiss();
            }
        });
        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringUtil.takePhoto(activity);
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // With bottom gravity, lp.y moves the window up by that many pixels from the bottom edge.
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.y = 20;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * 注册地点的省份
     */
    private String registerProvince;

    /**
     * 注册地点
     */
    private String registerAddress = "";

    private void submitRegistration() {
        Gson gson = new Gson();
        // registerAddress is rebuilt only when all three levels are set, skipping the city when it
        // equals the province; otherwise it keeps its earlier value, which starts as "".
        if (StringUtil.isNotEmpty(registerProvince) && StringUtil.isNotEmpty(registerCity) && StringUtil.isNotEmpty(registerArea)) {
            if (registerProvince.equals(registerCity)) {
                registerAddress = registerProvince + registerArea;
            } else {
                registerAddress = registerProvince + registerCity + registerArea;
            }
        }
        Logger2.log(TAG, "----注册地----" + registerAddress);
        int serviceTypeSum = 0;//业务类型之和
        int orderScopeSum = 0;//接单范围之和
        int companyTypeSum = 0;//公司类型之和
        String contactJson;
        String companyName = nameEdit.getText().toString();
        String qq = qqEdit.getText().toString();
        String wechat = wechatEdit.getText().toString();
        String explain = explainEdit.getText().toString();
        String remark = remarkEdit.getText().toString();
        // One chain of checks: the first failure shows a toast, focuses its field if it has one,
        // and nothing is sent. The order is name, company type, licence, door photo, QQ, WeChat,
        // QR code, tools, registration place, start date, end date, date order, business type,
        // scopes, order range, routes, receipt places.
        if (!StringUtil.isNotEmpty(companyName)) {
            ToastUtil.showToast(activity, "请输入公司名称");
            nameEdit.requestFocus();
        } else if (companyTypeSelection == null) {
            ToastUtil.showToast(activity, "请选择公司类型");
        } else if (TextUtils.isEmpty(licensePath)) {
            ToastUtil.showToast(activity, "请上传营业执照");
        } else if (TextUtils.isEmpty(doorPhotoPath)) {
            ToastUtil.showToast(activity, "请上传门头照");
        } else if (TextUtils.isEmpty(qq)) {
            ToastUtil.showToast(activity, "请输入qq号");
            qqEdit.requestFocus();
        } else if (TextUtils.isEmpty(wechat)) {
            ToastUtil.showToast(activity, "请输入微信号");
            wechatEdit.requestFocus();
        }else if (TextUtils.isEmpty(wechatQrPath)) {
            ToastUtil.showToast(activity, "请上传微信二维码");
        }
        else if (tools != null && tools.size() == 0) {
            ToastUtil.showToast(activity, "请选择运输工具");
        }
        else if (TextUtils.isEmpty(registerAddress)) {
            ToastUtil.showToast(activity, "请选择注册地");
        }else if (TextUtils.isEmpty(startDate)) {
            ToastUtil.showToast(activity, "请选择有效期开始时间");
        } else if (TextUtils.isEmpty(endDate)) {
            ToastUtil.showToast(activity, "请选择有效期结束时间");
        } else if (StringUtil.compareDate(startDate ,endDate) != -1) {
            ToastUtil.showToast(activity, "请选择正确的开始时间和结束时间");
        }  else if (businessTypeSelection == null) {
            ToastUtil.showToast(activity, "请选择业务类型");
        }else if (serviceScopes != null && serviceScopes.size() == 0) {
            ToastUtil.showToast(activity, "请选择业务范围");
        }
        else if (orderScopeSelection == null) {
            ToastUtil.showToast(activity, "请选择接单范围");
        }else if (routes != null && routes.size() == 0) {
            ToastUtil.showToast(activity, "请输入出发地和目的地");
        }else if (receiptPlaces != null && receiptPlaces.size() == 0) {
            ToastUtil.showToast(activity, "请选接货地点");
        }else {
            // Each selection's positions are mapped through StringUtil.indexToValue and summed
            // into one int per group, and that int is what the server receives.
            for (int i = 0; i < businessTypeSelection.length; i++) {
                serviceTypeSum += StringUtil.indexToValue(businessTypeSelection[i]);
            }
            for (int i = 0; i < orderScopeSelection.length; i++) {
                orderScopeSum += StringUtil.indexToValue(orderScopeSelection[i]);
            }
            for (int i = 0; i < companyTypeSelection.length; i++) {
                companyTypeSum += StringUtil.indexToValue(companyTypeSelection[i]);
            }
            // The contact info is serialized on its own and stored as a string field, so inside
            // the final JSON it appears as an escaped JSON string, not a nested object.
            contactJson = gson.toJson(new ContactInfo(qq, wechat, username));
            // Offline, nothing is built or sent; only a toast is shown.
            if (NetworkUtil.isNetworkAvailable(activity)) {
                Logistics logistics = new Logistics();
                UserRegisterDomain userRegisterDomain = new UserRegisterDomain(identity, username, password);
                logistics.setLogistics_name(companyName);
                logistics.setCompany_type(companyTypeSum);
                logistics.setLicense(licensePath);
                logistics.setSign_img(doorPhotoPath);
                logistics.setDescription(explain);
                logistics.setContect_information(contactJson);
                logistics.setWechat_qr(wechatQrPath);
                logistics.setMemo(remark);
                logistics.setRegister_place(registerAddress);
                logistics.setValidityB(startDate);
                logistics.setValidityE(endDate);
                logistics.setService_type(serviceTypeSum);
                logistics.setOrder_scope(orderScopeSum);
                logistics.setCarRegisterDomainList(tools);
                logistics.setDeliveryRegisterDomainList(receiptPlaces);
                logistics.setRouteRegisterDomainList(routes);
                logistics.setServicesScopeDomainList(serviceScopes);
                logistics.setUserRegisterDomain(userRegisterDomain);
                if (StringUtil.isNotEmpty(inviteCode)) {
                    logistics.setPromotionCode(inviteCode);
                }
                String json = gson.toJson(logistics);
                String json_drd = null;
                try {
                    // The whole Logistics JSON is turned into UTF-8 bytes and passed to
                    // StringUtil.encrypt; UTF-8 always exists, so json_drd is not left null by the
                    // catch.
                    byte[] drd = json.getBytes("utf-8");
                    json_drd = StringUtil.encrypt(drd);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Logger2.log(TAG, "----物流公司注册json数据(加密后)----" + json_drd);
                Logger2.log("----物流公司注册json数据(加密后)----" + json_drd);
                Request<String> request = NoHttp.createStringRequest(ApiUrls.logisticsRegisterUrl, RequestMethod.POST);
                // The encrypted text travels as a single parameter named "drd".
                request.add("drd", json_drd);
                request.addHeader("Content-Type", "application/json");
                request.addHeader("charset", "utf-8");
                // The reply comes back to onMessage with what 6.
                requestWithLoginCheck(1006, 6, request);
            } else {
                ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
            }
        }

    }

    @Override
    public void onMessage(Message msg) {
        // The base class handling runs first; every reply handled here is treated as a String
        // response body.
        super.onMessage(msg);
        String result = (String) msg.obj;
        switch (msg.what) {
            case 6://物流公司注册结果
                Logger2.log(TAG, "----身份选择:物流公司注册结果---" + result);
                JSONObject jsonObject;
                try {
                    // A missing "code" or "errorMessage" key throws JSONException, which is only
                    // printed, so no toast is shown in that case.
                    jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    String errorMessage = jsonObject.getString("errorMessage");
                    // "0000" is the only success code; any other code shows the server's message,
                    // or a generic failure if that message is empty.
                    if ("0000".equals(code)) {
                        ToastUtil.showToast(activity, "注册成功,资料提交成功将在1-2个工作日完成审核");
                        //删除裁剪图片的缓存
                        RxPermissions rxPermissions = new RxPermissions(this);
                        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Observer<Boolean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Boolean aBoolean) {
                                        if (aBoolean) {
                                            // 图片、视频、音频全部清除
                                            PictureFileUtils.deleteCacheDirFile(activity);
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });

                        startActivity(new Intent(activity,LoginActivity.class));
                        finish();
                    } else {
                        if (StringUtil.isNotEmpty(errorMessage)) {
                            ToastUtil.showToast(activity, errorMessage);
                        } else {
                            ToastUtil.showToast(activity, "注册失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // The district replies: 135 provinces, 136 cities for a single picker, 137 districts,
            // 138 cities for the multi-choice scope dialog, each matching the code its request
            // method passed.
            case 135://全省
                Log.d(TAG, "-----全省-----" + result);
                parseDistricts(result, "province");
                break;
            case 136://全市
                Log.d(TAG, "-----全市-----" + result);
                parseDistricts(result, "city");
                break;
            case 137://全区
                Log.d(TAG, "-----全区-----" + result);
                parseDistricts(result, "region");
                break;
            case 138://全市(多选用)
                parseDistricts(result, "city_multi");
                break;
        }
    }
}
