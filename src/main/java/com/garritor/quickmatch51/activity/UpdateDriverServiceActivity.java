/*
 * Loads a personal driver's saved business profile, lets the user edit it and sends the changes
 * back. On start, session values from AppPrefs build a GET whose reply, handled in onMessage,
 * checks items in two choice groups and fills four lists: service scopes, delivery places, routes
 * and vehicles. Tapping a saved row removes it and appends its id to a comma-joined string. New
 * rows come from province/city/region pickers whose district requests reply through onMessage into
 * parseDistrictJson and then a dialog. On submit, rows with id 0, the removed-id strings and the
 * checked groups go into a ModifyServiceInfoBean sent as JSON with a PUT.
 */
package com.garritor.quickmatch51.activity;

import io.reactivex.Observer;

import io.reactivex.disposables.Disposable;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.DeliveryAdapter;
import com.garritor.quickmatch51.adapter.ServiceRouteAdapter;
import com.garritor.quickmatch51.adapter.ServiceScopeAdapter2;
import com.garritor.quickmatch51.adapter.TransportToolListAdapter;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.Address2;
import com.garritor.quickmatch51.domain.ModifyServiceInfoBean;
import com.garritor.quickmatch51.domain.ServiceData;
import com.garritor.quickmatch51.view.MultiLineRadioGroup;
import com.garritor.quickmatch51.view.TextWithArrowView2;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人司机业务资料
 */
public class UpdateDriverServiceActivity extends BaseActivity {
    /**
     * Message codes sent with each district request and matched in onMessage to pick the level
     * parseDistrictJson fills. DISTRICT_MULTI_CITY is used only for the business-scope city
     * picker, which allows several choices. The values must differ from each other and from 104,
     * 147 and TYPE_DRIVER_LICENSE2, because all of them share one switch in onMessage.
     */
    private static final int DISTRICT_PROVINCE = 135;
    private static final int DISTRICT_CITY = 136;
    private static final int DISTRICT_MULTI_CITY = 138;
    private static final int DISTRICT_REGION = 137;

    /**
     * Photo slot markers kept in pendingImageType. They are only compared with each other and are
     * never sent as request codes, so their values matter only in that they differ.
     */
    private static final int PHOTO_DRIVER_LICENSE = 5;
    private static final int PHOTO_VEHICLE_LICENSE = 6;
    private static final int PHOTO_CAR_IMAGE = 7;

    /**
     * Message code for the profile-load reply. requestServiceInfo sends it, and the
     * TYPE_DRIVER_LICENSE2 case in onMessage parses the reply into the lists and choice groups.
     */
    private static final int TYPE_DRIVER_LICENSE2 = 146;

    /**
     * Assigned in initView to the instance being set up. It is public and static, so it can be
     * reached without a reference, and it holds the last instance that ran initView. The shown
     * code only writes it.
     */
    public static UpdateDriverServiceActivity activityInstance;

    private ImageView driverLicenseImage, vehicleLicenseImage, carImageView;
    private String driverLicenseUrl, vehicleLicenseUrl, carImageUrl;//上传的文件路径
    /**
     * -1 means no photo slot is pending. processClick sets it before the photo dialog opens.
     * handleImageUri, uploadImage and the 104 reply all read it to decide which slot a picked
     * image, its path and the server's reply belong to, so it must not change between a pick and
     * its upload reply.
     */
    private int pendingImageType = -1;
    private String driverLicenseValue, vehicleLicenseValue, carImageValue;//图片上传到服务器时的返回值，在提交工具类型的时候需要传入给服务器
    /**
     * Holds cars loaded from the server, which have a carId, together with cars added on this
     * screen. Only entries with carId 0 are sent as new cars on submit.
     */
    private List<ServiceData.CarBean> carList;
    private EditText carNumberEdit, loadEdit, capacityEdit,addressEdit;
    private ListView serviceScopeListView, placeListView, routeListView,transportToolListView;
    private ServiceRouteAdapter routeAdapter;
    private DeliveryAdapter deliveryAdapter;
    private ServiceScopeAdapter2 serviceScopeAdapter;
    private TransportToolListAdapter carAdapter;
    private TextWithArrowView2 selectedToolView, originProvinceView, originCityView, originAreaView, destProvinceView,
            destCityView, destAreaView, receiptProvinceView, receiptCityView, receiptAreaView;
    private TextView titleView, provinceView, cityView, businessScopeAddView, carAddButton, routeAddButton, deliveryAddButton;
    private LinearLayout backLayout;
    private TextView commitButton;
    private String selectedTool;//选择的工具类型
    private CheckBox nationwideCheckBox,provinceCheckBox;
    /**
     * Province label chosen in the business-scope picker. The multi-city dialog uses it as the
     * prefix of each city entry. The add-scope button clears it, and the province button clears it
     * again before a new pick.
     */
    private String businessScope;
    private ServiceData.ServiceScopeBean currentServiceScope;//当前的业务范围对象
    private String originProvince,originCity,originArea,destProvince,destCity,destArea,receiptProvince,receiptCity,receiptArea;//起始地、目的地、接货地的选择（省，市，区）
    private MultiLineRadioGroup businessTypeGroup,orderRangeGroup;
    /**
     * Labels shown in the tool dialog. The chosen label becomes selectedTool and is stored as the
     * car type of the next car added.
     */
    private final String[] toolTypes = {"三轮车", "农用车", "面包车", "轻卡", "大型货车", "封闭箱货", "大型平板车", "飞机", "轮船", "冷藏车", "油罐车",
            "耐强酸碱车", "汽车捎货", "货车"};
    /**
     * The three full-address strings are scratch values built in processClick and reset to empty
     * after each add attempt. pickerTarget tells showSelectDialog which field set a choice goes
     * to: "origin", "destination", "receiptPlace" or "businessScope".
     */
    private String originFullAddress = "",destFullAddress = "",receiptFullAddress = "",pickerTarget;

    /**
     * The first four values are copied from AppPrefs by logout() and go into every request; roleId
     * must hold a decimal integer because submit parses it. The four IdList strings collect,
     * comma-joined, the ids of saved rows the user removed.
     */
    private String token,roleId,roleType,examineStatus,carIdList,serviceScopeIdList,routeIdList,deliveryIdList;
    private List<ServiceData.ServiceScopeBean> serviceScopeList;//业务范围列表
    private List<ServiceData.DeliveryBean> deliveryList;//送货地点列表
    private List<ServiceData.RouteBean> routeList;//常走线路列表
    private List<String> serviceTypeList;//业务类型列表
    private List<String> orderScopeList;//接单范围列表
    private List<String> serviceTypeValues,orderScopeValues;//业务类型的值，接单范围的值
    private List<Integer> selectedScopeIndexes;//选择的业务范围的城市的索引
    /**
     * parseDistrictJson clears and refills these three lists on every district reply. They only
     * serve to build the next dialog's labels, so they hold just the latest level fetched.
     */
    private List<Address2> provinceList = new ArrayList<>();//省份数据
    private List<Address2> cityList = new ArrayList<>();//城市数据
    private List<Address2> areaList = new ArrayList<>();//区域数据
    private ServiceData.RouteBean currentRoute;//当前的线路对象

    @Override
    public int getLayoutId() {
        return R.layout.activity_update_driver_service;
    }

    /**
     * The order of steps matters here. initLists runs first because each adapter is built on those
     * exact list objects. The adapters must exist before requestServiceInfo, since its reply is
     * parsed into the lists and then the adapters are notified. logout() must run before that
     * request, because its URL is built from the session values that logout() reads.
     */
    @Override
    public void initView() {
        activityInstance = this;
        // Replacing any of these lists later would leave its adapter showing the old object, so
        // the code only ever adds to or removes from them.
        initLists();

        carNumberEdit = (EditText) findViewCached(R.id.et_car_number);
        loadEdit = (EditText) findViewCached(R.id.et_load);
        capacityEdit = (EditText) findViewCached(R.id.et_capacity);
        driverLicenseImage = (ImageView) findViewCached(R.id.iv_driver_license);
        vehicleLicenseImage = (ImageView) findViewCached(R.id.iv_vehicle_license);
        carImageView = (ImageView) findViewCached(R.id.iv_car_image);
        selectedToolView = (TextWithArrowView2) findViewCached(R.id.tv_tool);
        carAddButton = (TextView) findViewCached(R.id.tv_add1);
        serviceScopeListView = (ListView) findViewCached(R.id.list_service_scope);
        placeListView = (ListView) findViewCached(R.id.list_place);
        routeListView = (ListView) findViewCached(R.id.list_regular_routes);
        businessScopeAddView = (TextView) findViewCached(R.id.tv_add_business_scope);
        provinceView = (TextView) findViewCached(R.id.tv_province);
        cityView = (TextView) findViewCached(R.id.tv_city);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        titleView = (TextView) findViewCached(R.id.tv_title);
        titleView.setText("个人司机业务资料");
        routeAddButton = (TextView) findViewCached(R.id.tv_add2);
        deliveryAddButton = (TextView) findViewCached(R.id.tv_add3);
        transportToolListView = (ListView) findViewCached(R.id.list_transport_tool);
        originProvinceView = (TextWithArrowView2) findViewCached(R.id.tv_select_province);
        originCityView = (TextWithArrowView2) findViewCached(R.id.tv_select_city);
        originAreaView = (TextWithArrowView2) findViewCached(R.id.tv_select_area);
        destProvinceView = (TextWithArrowView2) findViewCached(R.id.tv_select_province2);
        destCityView = (TextWithArrowView2) findViewCached(R.id.tv_select_city2);
        destAreaView = (TextWithArrowView2) findViewCached(R.id.tv_select_area2);
        receiptProvinceView = (TextWithArrowView2) findViewCached(R.id.tv_select_province3);
        receiptCityView = (TextWithArrowView2) findViewCached(R.id.tv_select_city3);
        receiptAreaView = (TextWithArrowView2) findViewCached(R.id.tv_select_area3);
        businessTypeGroup = (MultiLineRadioGroup) findViewCached(R.id.rg_business_type);
        orderRangeGroup = (MultiLineRadioGroup) findViewCached(R.id.rg_orders_range);
        nationwideCheckBox = (CheckBox) findViewCached(R.id.cb_nationwide);
        provinceCheckBox = (CheckBox) findViewCached(R.id.cb_province);
        commitButton = (TextView) findViewCached(R.id.tv_commit);
        addressEdit = (EditText) findViewCached(R.id.et_address);

        //设置业务范围的选择
        setupCheckBoxes();

        //设置列表的适配器
        routeAdapter = new ServiceRouteAdapter(activity, routeList);
        routeListView.setAdapter(routeAdapter);
        deliveryAdapter = new DeliveryAdapter(activity, deliveryList);
        placeListView.setAdapter(deliveryAdapter);
        serviceScopeAdapter = new ServiceScopeAdapter2(activity, serviceScopeList);
        serviceScopeListView.setAdapter(serviceScopeAdapter);
        carAdapter = new TransportToolListAdapter(activity,carList);
        transportToolListView.setAdapter(carAdapter);

        //业务范围的条目点击
        serviceScopeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int serviceScopeId = serviceScopeList.get(position).getServiceScopeId();
                if (StringUtil.isNotEmpty(serviceScopeIdList)){
                    serviceScopeIdList = serviceScopeIdList + "," + serviceScopeId;
                }else {
                    serviceScopeIdList = serviceScopeId + "";
                }

                // The id is read before the removal, because afterwards the same position points
                // at the next row.
                serviceScopeList.remove(position);
                serviceScopeAdapter.notifyDataSetChanged();
            }
        });
        //接货地点的条目点击
        placeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int deliveryId = deliveryList.get(position).getDeliveryId();
                if (StringUtil.isNotEmpty(deliveryIdList)){
                    deliveryIdList = deliveryIdList + "," + deliveryId;
                }else {
                    deliveryIdList = deliveryId + "";
                }

                deliveryList.remove(position);
                deliveryAdapter.notifyDataSetChanged();
            }
        });
        //常走线路的条目点击
        routeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int routeId = routeList.get(position).getRouteId();
                if (StringUtil.isNotEmpty(routeIdList)){
                    routeIdList = routeIdList + "," + routeId;
                }else {
                    routeIdList = routeId + "";
                }

                routeList.remove(position);
                routeAdapter.notifyDataSetChanged();
            }
        });

        // Must come before requestServiceInfo, which reads token, roleId, roleType and
        // examineStatus to build its URL.
        logout();
        requestServiceInfo();//请求司机的业务资料
    }

    //获取登录后的个人信息
    private void logout() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    //请求个人司机的业务资料
    private void requestServiceInfo() {
        // roleType and roleId form the path and are repeated in the query with the token and
        // examine status. For example, roleType "2" and roleId "35" give DRIVER_SERVICE_INFO +
        // "2/35?examine_status=…&token=…&t_role_id=35&t_role_type=2". The reply comes back to
        // onMessage as TYPE_DRIVER_LICENSE2.
        String url = ApiUrls.DRIVER_SERVICE_INFO + roleType + "/" + roleId + "?examine_status="
                + examineStatus + "&token=" + token + "&t_role_id=" + roleId
                + "&t_role_type=" + roleType;
        // The log line prints only the path part, without the query string.
        Logger2.log(TAG, "---个人司机版:业务资料---" + ApiUrls.DRIVER_SERVICE_INFO + roleType + "/" + roleId);
        requestWithLoginCheck(1135,TYPE_DRIVER_LICENSE2,
                NoHttp.createStringRequest(url, RequestMethod.GET));
    }

    //业务范围的选择设置
    private void setupCheckBoxes() {
        //全国
        nationwideCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked){
                    serviceScopeList.add(new ServiceData().new ServiceScopeBean("全国"));
                    provinceCheckBox.setChecked(false);
                }
            }
        });
        //全省
        provinceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Checking "whole province" sets the province view to a prompt with a bordered
                // look and shows the city view. Unchecking puts back the plain label and hides the
                // city view. Unchecking nationwide from here fires its listener with false, which
                // has no effect.
                if (isChecked){
                    nationwideCheckBox.setChecked(false);
                    provinceView.setText("请选择省");
                    provinceView.setBackgroundResource(R.drawable.shape_white_rectanglewithstroke);
                    cityView.setVisibility(View.VISIBLE);
                    cityView.setBackgroundResource(R.drawable.shape_white_rectanglewithstroke);
                }else {
                    provinceView.setText("省");
                    cityView.setVisibility(View.GONE);
                    provinceView.setBackgroundResource(R.color.white);
                }
            }
        });
    }

    //初始化列表
    private void initLists(){
        serviceScopeList = new ArrayList<>();
        deliveryList = new ArrayList<>();
        routeList = new ArrayList<>();
        selectedScopeIndexes = new ArrayList<>();
        carList = new ArrayList<>();
    }

    @Override
    public void initData() {
        //提交
        setOnClick(commitButton);
        //业务范围的添加
        setOnClick(businessScopeAddView);
        //返回按钮
        setOnClick(backLayout);
        setOnClick(provinceView);
        setOnClick(cityView);
        setOnClick(routeAddButton);
        setOnClick(deliveryAddButton);
        setOnClick(driverLicenseImage);
        setOnClick(vehicleLicenseImage);
        setOnClick(carImageView);
        setOnClick(carAddButton);
        setOnClick(selectedToolView);

        setOnClick(originProvinceView);
        setOnClick(originCityView);
        setOnClick(originAreaView);
        setOnClick(destProvinceView);
        setOnClick(destCityView);
        setOnClick(destAreaView);
        setOnClick(receiptProvinceView);
        setOnClick(receiptCityView);
        setOnClick(receiptAreaView);

        // When an item in either group is checked, it is also passed to setItemChecked on the
        // group. Uncheck events go through without extra handling.
        businessTypeGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(MultiLineRadioGroup group, int index, boolean b) {
                if (b){
                    group.setItemChecked(index);
                }
            }
        });

        orderRangeGroup.setOnCheckChangedListener(new MultiLineRadioGroup.OnCheckChangedListener() {
            @Override
            public void onCheckChanged(MultiLineRadioGroup group, int index, boolean b) {
                if (b){
                    group.setItemChecked(index);
                }
            }
        });
    }

    //省市区数据解析
    private void parseDistrictJson(String result, String district) {
        // All three lists are cleared whatever level arrives, so after a region reply provinceList
        // and cityList are empty.
        if (provinceList != null && provinceList.size() > 0) {
            provinceList.clear();
        }
        if (cityList != null && cityList.size() > 0) {
            cityList.clear();
        }
        if (areaList != null && areaList.size() > 0) {
            areaList.clear();
        }

        // If a JSONException occurs, the items parsed before it are kept and the dialog below
        // still opens with them. A reply that is not a JSON array gives an empty dialog.
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                // Reset for each item, so an entry missing a key gets null.
                String name = null, parentId = null, suffix = null, id = null;
                JSONObject object = array.getJSONObject(i);
                if (object.has("name")) {
                    name = object.getString("name");
                }
                if (object.has("parentId")) {
                    parentId = object.getString("parentId");
                }
                if (object.has("suffix")) {
                    suffix = object.getString("suffix");
                }
                if (object.has("id")) {
                    id = object.getString("id");
                }
                if ("province".equals(district)) {
                    provinceList.add(new Address2(id, name, parentId, suffix));
                } else if ("city".equals(district)) {
                    cityList.add(new Address2(id, name, parentId, suffix));
                } else if ("city_multi".equals(district)) {
                    cityList.add(new Address2(id, name, parentId, suffix));
                } else if ("region".equals(district)) {
                    areaList.add(new Address2(id, name, parentId, suffix));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Labels are built in list order, so the dialog's index matches the list position. The
        // dialogs pass on the label text, not the Address2, and that text is also what later
        // requests send as the parent name.
        if ("province".equals(district)) {
            String[] provinces = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                provinces[i] = provinceList.get(i).getName() + provinceList.get(i).getSuffix();
            }
            // The last argument is the level showSelectDialog expects: 0 for province, 1 for city,
            // 2 for region.
            showSelectDialog("请选择省", provinces, 0);
        } else if ("city".equals(district)) {
            String[] cities = new String[cityList.size()];
            for (int i = 0; i < cityList.size(); i++) {
                cities[i] = cityList.get(i).getName() +cityList.get(i).getSuffix();
            }

            showSelectDialog("请选择市", cities, 1);
        } else if ("city_multi".equals(district)) {
            String[] cities = new String[cityList.size()];
            for (int i = 0; i < cityList.size(); i++) {
                cities[i] = cityList.get(i).getName() + cityList.get(i).getSuffix();
            }
            showCityMultiDialog(cities);
        }else if ("region".equals(district)) {
            String[] regions = new String[areaList.size()];
            for (int i = 0; i < areaList.size(); i++) {
                regions[i] = areaList.get(i).getName() + areaList.get(i).getSuffix();
            }

            showSelectDialog("请选择区", regions, 2);
        }
    }

    //请求省份数据
    private void requestProvinces() {
        String provinceUrl = ApiUrls.DISTRICT_BASE + "0";
        postRequestWithProgressOnly(1125, DISTRICT_PROVINCE,
                NoHttp.createStringRequest(provinceUrl, RequestMethod.GET));
    }

    //请求区级数据
    private void requestCities(String parentName) {
        String urlEncode = null;
        try {
            urlEncode = ApiUrls.DISTRICT_BASE + URLEncoder.encode(parentName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        postRequestWithProgressOnly(1127, DISTRICT_REGION,
                NoHttp.createStringRequest(urlEncode, RequestMethod.GET));
    }

    //请求市级数据
    private void handleResponse(String parentName,int type){
        String urlEncode = null;
        try {
            urlEncode = ApiUrls.DISTRICT_BASE + URLEncoder.encode(parentName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        postRequestWithProgressOnly(1126, type,
                NoHttp.createStringRequest(urlEncode, RequestMethod.GET));
    }

    //选择省、市、区的对话框
    private void showSelectDialog(String title, final String[] options, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View titleView = LayoutInflater.from(activity).inflate(R.layout.dialog_title_layout, null);
        TextView titleTextView = (TextView) titleView.findViewById(R.id.tv_title);
        titleTextView.setText(title);
        builder.setCustomTitle(titleView);
        // -1 leaves nothing preselected. There is no OK button: a single tap records the choice
        // and closes the dialog.
        builder.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == 0) {
                    if ("origin".equals(pickerTarget)) {
                        originProvince = options[which];
                        originProvinceView.setDesc(originProvince);
                        originProvinceView.markSelected();
                    } else if ("destination".equals(pickerTarget)) {
                        destProvince = options[which];
                        destProvinceView.setDesc(destProvince);
                        destProvinceView.markSelected();
                    } else if ("receiptPlace".equals(pickerTarget)) {
                        receiptProvince = options[which];
                        receiptProvinceView.setDesc(receiptProvince);
                        receiptProvinceView.markSelected();
                    } else if ("businessScope".equals(pickerTarget)){
                        businessScope = options[which];
                    }
                } else if (1 == type) {
                    if ("origin".equals(pickerTarget)) {
                        originCity = options[which];
                        originCityView.setDesc(originCity);
                        originCityView.markSelected();
                    } else if ("destination".equals(pickerTarget)) {
                        destCity = options[which];
                        destCityView.setDesc(destCity);
                        destCityView.markSelected();
                    } else if ("receiptPlace".equals(pickerTarget)) {
                        receiptCity = options[which];
                        receiptCityView.setDesc(receiptCity);
                        receiptCityView.markSelected();
                    }
                } else if (2 == type) {
                    if ("origin".equals(pickerTarget)) {
                        originArea = options[which];
                        originAreaView.setDesc(originArea);
                        originAreaView.markSelected();
                    } else if ("destination".equals(pickerTarget)) {
                        destArea = options[which];
                        destAreaView.setDesc(destArea);
                        destAreaView.markSelected();
                    } else if ("receiptPlace".equals(pickerTarget)) {
                        receiptArea = options[which];
                        receiptAreaView.setDesc(receiptArea);
                        receiptAreaView.markSelected();
                    }
                }

                // The dialog closes after every tap, even when no branch matched the current
                // target.
                dialog.dismiss();
            }
        });

        builder.create().show();
    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            //驾驶证
            case R.id.iv_driver_license:
                // The slot is recorded before the dialog opens, because onActivityResult and the
                // upload reply have no other way to tell which image they carry.
                pendingImageType = PHOTO_DRIVER_LICENSE;
                showPhotoDialog("请上传驾驶证");
                break;
            //行车证
            case R.id.iv_vehicle_license:
                pendingImageType = PHOTO_VEHICLE_LICENSE;
                showPhotoDialog("请上传行车证");
                break;
            //照片
            case R.id.iv_car_image:
                pendingImageType = PHOTO_CAR_IMAGE;
                showPhotoDialog("请上传汽车照片");
                break;
            case R.id.ll_back:
                finish();
                break;
            //工具类型
            case R.id.tv_tool:
                showToolDialog(toolTypes);
                break;
            //司机运力多项提交,车辆信息set进carList集合中
            case R.id.tv_add1:
                String carNumber = carNumberEdit.getText().toString();//车牌号
                String load = loadEdit.getText().toString(); //载重
                String capacity = capacityEdit.getText().toString();//容积
                // Checks run in this order, and only the first failure is shown. The three photo
                // values are the server's replies from uploads, not local paths, so a photo counts
                // only after its upload has answered.
                if (TextUtils.isEmpty(selectedTool)) {
                    ToastUtil.showToast(activity, "请选择工具类型");
                } else if (TextUtils.isEmpty(carNumber)) {
                    ToastUtil.showToast(activity, "请输入车牌号");
                    carNumberEdit.requestFocus();
                } else if (TextUtils.isEmpty(load) || ".".equals(load)) {
                    ToastUtil.showToast(activity, "请输入载重");
                    loadEdit.requestFocus();
                } else if (TextUtils.isEmpty(capacity) || ".".equals(capacity)) {
                    ToastUtil.showToast(activity, "请输入容积");
                    capacityEdit.requestFocus();
                } else if (TextUtils.isEmpty(driverLicenseValue)) {
                    ToastUtil.showToast(activity, "请上传驾驶证");
                } else if (TextUtils.isEmpty(vehicleLicenseValue)) {
                    ToastUtil.showToast(activity, "请上传行车证");
                } else if (TextUtils.isEmpty(carImageValue)) {
                    ToastUtil.showToast(activity, "请上传汽车照片");
                } else {
                    // The fields take decimal numbers only (their inputType); a lone "." was
                    // treated as empty above, so parseDouble does not throw.
                    ServiceData.CarBean carBean = new ServiceData().new CarBean(selectedTool,carNumber,Double.parseDouble(load),Double.parseDouble(capacity),
                            carImageValue,driverLicenseValue,vehicleLicenseValue);
                    // After a car is added, the whole car form is reset, including both the local
                    // paths and the uploaded values, and the images go back to the add icon. The
                    // next car therefore needs fresh photos.
                    carList.add(carBean);
                    carAdapter.notifyDataSetChanged();

                    selectedToolView.setDesc("请选择");
                    carNumberEdit.setText("");
                    loadEdit.setText("");
                    capacityEdit.setText("");
                    selectedTool = "";
                    driverLicenseUrl = "";
                    vehicleLicenseUrl = "";
                    carImageUrl = "";
                    driverLicenseValue = "";
                    vehicleLicenseValue = "";
                    carImageValue = "";
                    carImageView.setImageResource(R.mipmap.ic_add);
                    driverLicenseImage.setImageResource(R.mipmap.ic_add);
                    vehicleLicenseImage.setImageResource(R.mipmap.ic_add);
                }

                break;
            //司机运力提交
            case R.id.tv_commit:
                submitServiceInfo();

                break;
            //省份的选择按钮
            case R.id.tv_province:
                // businessScope is cleared before the province request, so closing the dialog
                // without a choice leaves no old province to be used.
                pickerTarget = "businessScope";
                businessScope = "";
                this.requestProvinces();
                break;
            case R.id.tv_add2:
                //添加起始地点
                if (StringUtil.isNotEmpty(originProvince)){
                    if (StringUtil.isNotEmpty(originCity)){
                        if (StringUtil.isNotEmpty(originArea)){
                            if (originProvince.equals(originCity)){
                                originFullAddress = originProvince + originArea;
                            }else {
                                originFullAddress = originProvince + originCity + originArea;
                            }
                        }else {
                            if (originProvince.equals(originCity)){
                                originFullAddress = originProvince;
                            }else {
                                originFullAddress = originProvince + originCity;
                            }
                        }
                    }else {
                        originFullAddress = originProvince;
                    }
                }
                //添加目的地点
                if (StringUtil.isNotEmpty(destProvince)){
                    if (StringUtil.isNotEmpty(destCity)){
                        if (StringUtil.isNotEmpty(destArea)){
                            if (destProvince.equals(destCity)){
                                destFullAddress = destProvince + destArea;
                            }else {
                                destFullAddress = destProvince + destCity + destArea;
                            }
                        }else {
                            if (destProvince.equals(destCity)){
                                destFullAddress = destProvince;
                            }else {
                                destFullAddress = destProvince + destCity;
                            }
                        }
                    }else {
                        destFullAddress = destProvince;
                    }
                }

                // The origin is checked first, so with both missing only the origin toast appears.
                if (!StringUtil.isNotEmpty(originFullAddress)){
                    ToastUtil.showToast(activity,"请输入出发地");
                }else if (!StringUtil.isNotEmpty(destFullAddress)){
                    ToastUtil.showToast(activity, "请输入目的地");
                }else {
                    if (StringUtil.isNotEmpty(originFullAddress) && StringUtil.isNotEmpty(destFullAddress)){
                        currentRoute = new ServiceData().new RouteBean(originFullAddress, destFullAddress);
                        routeList.add(currentRoute);
                        routeAdapter.notifyDataSetChanged();

                        // The picker fields and labels are reset only when a route was added.
                        // After a failed attempt the chosen levels stay, so the user can finish
                        // the missing side.
                        originProvinceView.setDesc("请选择省");
                        originCityView.setDesc("请选择市");
                        originAreaView.setDesc("请选择区");
                        originProvince = "";
                        originCity = "";
                        originArea = "";
                        destProvinceView.setDesc("请选择省");
                        destCityView.setDesc("请选择市");
                        destAreaView.setDesc("请选择区");
                        destProvince = "";
                        destCity = "";
                        destArea = "";
                    }
                }

                // The full-address strings are only assigned when a province is set. Without
                // clearing them here, a failed attempt's text would carry over to the next press.
                originFullAddress = "";
                destFullAddress = "";
                break;
            case R.id.tv_add3:
                // The typed detail text is required, but the picked levels are optional. With no
                // province chosen the row is just the typed text. For example, "A省", "B市", no area
                // and "10号" give "A省B市10号".
                String address = addressEdit.getText().toString();
                if (StringUtil.isNotEmpty(receiptProvince)){
                    if (StringUtil.isNotEmpty(receiptCity)){
                        if (StringUtil.isNotEmpty(receiptArea)){
                            if (receiptProvince.equals(receiptCity)){
                                receiptFullAddress = receiptProvince + receiptArea;
                            }else {
                                receiptFullAddress = receiptProvince + receiptCity + receiptArea;
                            }
                        }else {
                            if (receiptProvince.equals(receiptCity)){
                                receiptFullAddress = receiptProvince;
                            }else {
                                receiptFullAddress = receiptProvince + receiptCity;
                            }
                        }
                    }else {
                        receiptFullAddress = receiptProvince;
                    }
                }

                if (!TextUtils.isEmpty(address)){
                    receiptFullAddress = receiptFullAddress + address;
                    ServiceData.DeliveryBean delivery = new ServiceData().new DeliveryBean(receiptFullAddress);
                    deliveryList.add(delivery);
                    deliveryAdapter.notifyDataSetChanged();
                }else {
                    ToastUtil.showToast(activity,"请输入详细的接货地点");
                }

                // The form is reset only when text was given and at least one picker level was
                // set.
                if (StringUtil.isNotEmpty(address) && (StringUtil.isNotEmpty(receiptProvince) || StringUtil.isNotEmpty(receiptCity) || StringUtil.isNotEmpty(receiptArea))){
                    //接货地点添加后的状态重置
                    receiptProvinceView.setDesc("请选择省");
                    receiptCityView.setDesc("请选择市");
                    receiptAreaView.setDesc("请选择区");
                    receiptProvince = "";
                    receiptCity = "";
                    receiptArea = "";

                    addressEdit.setText("");
                }

                // Cleared for the same reason as the route strings: it is only assigned when a
                // province is set.
                receiptFullAddress = "";
                break;
            // There are two paths. If the multi-city dialog recorded checked indexes, its OK
            // button has already added those entries, so here the indexes are only cleared.
            // Otherwise the chosen province alone becomes a new scope. Either way the list is then
            // redrawn, or a toast is shown if it is still empty.
            case R.id.tv_add_business_scope:
                if (selectedScopeIndexes != null && selectedScopeIndexes.size() > 0){
                    selectedScopeIndexes.clear();
                }else {
                    if (StringUtil.isNotEmpty(businessScope)){
                        currentServiceScope = new ServiceData().new ServiceScopeBean(businessScope);
                        serviceScopeList.add(currentServiceScope);
                    }
                }

                if (serviceScopeList != null && serviceScopeList.size() > 0){
                    serviceScopeAdapter.notifyDataSetChanged();
                }else {
                    ToastUtil.showToast(activity, "请选择业务范围!");
                }

                // businessScope is cleared after each press, so pressing again without picking a
                // new province adds nothing.
                if (StringUtil.isNotEmpty(businessScope)){
                    businessScope = "";
                }

                break;
            case R.id.tv_city:
                // A province must be picked first. For the four listed names the province itself
                // is the only city offered. Any other province triggers a city request answered as
                // DISTRICT_MULTI_CITY.
                if (StringUtil.isNotEmpty(businessScope)){
                    if ("北京市".equals(businessScope) || "上海市".equals(businessScope) || "天津市".equals(businessScope) || "重庆市".equals(businessScope)){
                        showCityMultiDialog(new String[]{businessScope});
                    }else {
                        this.handleResponse(businessScope,DISTRICT_MULTI_CITY);
                    }

                }else {
                    ToastUtil.showToast(activity, "请先选择省");
                }
                break;
            //起始地-省的选择
            case R.id.tv_select_province:
                // Picking a new origin province clears the city and area, both the fields and
                // their labels, so a lower level never outlives the parent it was chosen under.
                pickerTarget = "origin";
                originProvince = "";
                originCity = "";
                originArea = "";
                originCityView.setDesc("请选择市");
                originAreaView.setDesc("请选择区");
                this.requestProvinces();
                break;
            //起始地-市的选择
            case R.id.tv_select_city:
                // For the four listed names the province itself is offered as the only city. With
                // no province picked, nothing happens and no toast is shown.
                pickerTarget = "origin";
                originCity = "";
                originArea = "";
                originAreaView.setDesc("请选择区");

                if ("北京市".equals(originProvince) || "上海市".equals(originProvince) || "天津市".equals(originProvince) || "重庆市".equals(originProvince)){

                    showSelectDialog("选择市", new String[]{originProvince},1);
                }else if (!TextUtils.isEmpty(originProvince)) {
                    this.handleResponse(originProvince,DISTRICT_CITY);
                }
                break;
            //起始地-区 的选择
            case R.id.tv_select_area:
                // The region list needs a picked city; without one the press only clears
                // originArea.
                pickerTarget = "origin";
                originArea = "";
                if (!TextUtils.isEmpty(originCity)) {
                    this.requestCities(originCity);
                }
                break;
            //目的地-省 的选择
            case R.id.tv_select_province2:
                // Same reset-then-request steps as the origin province, applied to the destination
                // fields.
                pickerTarget = "destination";
                destProvince = "";
                destCity = "";
                destArea = "";
                destCityView.setDesc("请选择市");
                destAreaView.setDesc("请选择区");
                this.requestProvinces();
                break;
            //目的地-市 的选择
            case R.id.tv_select_city2:
                // Destination city follows the origin city rules, including the four-name
                // shortcut.
                pickerTarget = "destination";
                destCity = "";
                destArea = "";
                destAreaView.setDesc("请选择区");

                if ("北京市".equals(destProvince) || "上海市".equals(destProvince) || "天津市".equals(destProvince) || "重庆市".equals(destProvince)){

                    showSelectDialog("选择市", new String[]{destProvince},1);
                }else if (!TextUtils.isEmpty(destProvince)) {
                    this.handleResponse(destProvince,DISTRICT_CITY);
                }
                break;
            //目的地-区 的选择
            case R.id.tv_select_area2:
                // Destination regions are requested only when a destination city is set.
                pickerTarget = "destination";
                destArea = "";
                if (!TextUtils.isEmpty(destCity)) {
                    this.requestCities(destCity);
                }
                break;

            // Receipt-place province: all three receipt levels and the lower labels are cleared
            // before the province list is requested.
            case R.id.tv_select_province3:
                pickerTarget = "receiptPlace";
                receiptArea = "";
                receiptCity = "";
                receiptProvince = "";
                receiptCityView.setDesc("请选择市");
                receiptAreaView.setDesc("请选择区");
                this.requestProvinces();
                break;
            // Receipt city: clears city and area, then uses the four-name shortcut or requests the
            // cities of the chosen province.
            case R.id.tv_select_city3:
                pickerTarget = "receiptPlace";
                receiptArea = "";
                receiptCity = "";
                receiptAreaView.setDesc("请选择区");

                if ("北京市".equals(receiptProvince) || "上海市".equals(receiptProvince) || "天津市".equals(receiptProvince) || "重庆市".equals(receiptProvince)){

                    showSelectDialog("选择市", new String[]{receiptProvince},1);
                }else if (!TextUtils.isEmpty(receiptProvince)) {
                    this.handleResponse(receiptProvince,DISTRICT_CITY);
                }
                break;
            // Receipt regions are requested only once a receipt city is set.
            case R.id.tv_select_area3:
                pickerTarget = "receiptPlace";
                receiptArea = "";
                if (!TextUtils.isEmpty(receiptCity)) {
                    this.requestCities(receiptCity);
                }
                break;
            default:
                break;
        }
    }

    //图片上传到服务器
    private void uploadImage() {
        // Uploads the image for the slot named by pendingImageType, sending the session fields and
        // that slot's local path as "file". If no slot matches, no "file" value is added. The
        // reply arrives in onMessage as code 104 and is stored as that slot's server value.
        Request<String> uploadImageRequest = NoHttp.createStringRequest(ApiUrls.UPLOAD_IMAGE_URL,RequestMethod.POST);

        uploadImageRequest.add("examine_status", examineStatus);
        uploadImageRequest.add("token",token);

        uploadImageRequest.add("t_role_type",roleType);
        uploadImageRequest.add("t_role_id",roleId);
        if (pendingImageType == PHOTO_DRIVER_LICENSE) {
            uploadImageRequest.add("file", driverLicenseUrl);
        } else if (pendingImageType == PHOTO_VEHICLE_LICENSE) {
            uploadImageRequest.add("file", vehicleLicenseUrl);
        } else if (pendingImageType == PHOTO_CAR_IMAGE) {
            uploadImageRequest.add("file", carImageUrl);
        }
        uploadImageRequest.add("name", "");

        postRequestWithProgress(1099, 104, uploadImageRequest);
    }

    //提交司机业务资料
    private void submitServiceInfo(){
        //获取业务类型的选择
        serviceTypeValues = businessTypeGroup.getCheckedValues();
        Logger2.log("---业务类型的长度----" + serviceTypeValues.size());

        //订单范围的选择
        orderScopeValues = orderRangeGroup.getCheckedValues();
        Logger2.log("---接单范围的长度----" + orderScopeValues.size());

        //业务范围的字段拼接
        String serviceScopes = "",serviceTypes = "",orderScopes = "",deliveryPlaces = "";
        if (serviceScopeList != null && serviceScopeList.size() > 0 ){
            for (int i=0;i<serviceScopeList.size();i++){
                int scopeId = serviceScopeList.get(i).getServiceScopeId();
                String serviceScope = serviceScopeList.get(i).getServiceScope();

                // Saved scopes keep their server id and are skipped, so only scopes added on this
                // screen are joined. For example, [("A",7),("B",0),("C",0)] gives "B,C".
                if (scopeId == 0){
                    //新增的业务范围
                    if (StringUtil.isNotEmpty(serviceScopes)){
                        serviceScopes = serviceScopes + "," + serviceScope;
                    }else {
                        serviceScopes = serviceScope;
                    }
                }
            }
        }
        //送货地点的字段拼接
        if (deliveryList != null && deliveryList.size() > 0 ){
            for (int i=0;i<deliveryList.size();i++){
                int deliveryPlaceId = deliveryList.get(i).getDeliveryId();
                String deliveryPlace = deliveryList.get(i).getDeliveryPlace();

                // Deliveries follow the same rule: only rows with id 0 are joined, separated by
                // commas.
                if (deliveryPlaceId == 0){
                    if (StringUtil.isNotEmpty(deliveryPlaces)){
                        deliveryPlaces = deliveryPlaces + "," + deliveryPlace;
                    }else {
                        deliveryPlaces = deliveryPlace;
                    }
                }
            }
        }

        //业务类型的字段拼接
        if (serviceTypeValues != null && serviceTypeValues.size() > 0){
            for (int i=0;i<serviceTypeValues.size();i++){
                String value = serviceTypeValues.get(i);
                if (StringUtil.isNotEmpty(serviceTypes)){
                    serviceTypes = serviceTypes + "," + value;
                }else {
                    serviceTypes = value;
                }
            }

            //接单范围的字段拼接
            if (orderScopeValues != null && orderScopeValues.size() > 0){
                for (int i=0;i<orderScopeValues.size();i++){
                    String value = orderScopeValues.get(i);
                    if (StringUtil.isNotEmpty(orderScopes)){
                        orderScopes = orderScopes + "," + value;
                    }else {
                        orderScopes = value;
                    }
                }

                //选择的所有信息
                ModifyServiceInfoBean serviceInfoBean = new ModifyServiceInfoBean();
                serviceInfoBean.setRoleId(Integer.parseInt(roleId));
                serviceInfoBean.setRoleType(roleType);

                // Each id string was built by appending one id per tap, so it is comma-separated
                // with no trailing comma.
                if (StringUtil.isNotEmpty(serviceScopeIdList)){
                    serviceInfoBean.setServiceScopeIdList(serviceScopeIdList);
                }
                if (StringUtil.isNotEmpty(carIdList)){
                    serviceInfoBean.setCarIdList(carIdList);
                }
                if (StringUtil.isNotEmpty(deliveryIdList)){
                    serviceInfoBean.setDeliveryIdList(deliveryIdList);
                }
                if (StringUtil.isNotEmpty(routeIdList)){
                    serviceInfoBean.setRouteIdList(routeIdList);
                }

                if (StringUtil.isNotEmpty(serviceScopes)){
                    serviceInfoBean.setServiceScopeList(serviceScopes);
                }
                if (StringUtil.isNotEmpty(serviceTypes)){
                    serviceInfoBean.setServiceType(serviceTypes);
                }
                if (StringUtil.isNotEmpty(deliveryPlaces)){
                    serviceInfoBean.setDeliveryList(deliveryPlaces);
                }
                if (StringUtil.isNotEmpty(orderScopes)){
                    serviceInfoBean.setOrderScope(orderScopes);
                }

                // New routes and cars are copied into the bean's own domain types. Saved ones
                // (non-zero id) are left out, because the server already has them.
                ArrayList<ModifyServiceInfoBean.RouteDomain> routes = new ArrayList<>();
                ArrayList<ModifyServiceInfoBean.CarDomain> cars = new ArrayList<>();
                if (routeList != null && routeList.size() > 0){
                    for (ServiceData.RouteBean route : routeList){
                        if (route.getRouteId() == 0){
                            ModifyServiceInfoBean.RouteDomain routeDomain = new ModifyServiceInfoBean().new RouteDomain();
                            routeDomain.setGoPlace(route.getGoPlace());
                            routeDomain.setOffPlace(route.getOffPlace());

                            routes.add(routeDomain);
                        }
                    }
                }

                if (carList != null && carList.size() > 0){
                    for (ServiceData.CarBean carBean : carList){
                        if (carBean.getCarId() == 0){
                            ModifyServiceInfoBean.CarDomain car = new ModifyServiceInfoBean().new CarDomain();
                            car.setCarImg(carBean.getCarImg());
                            car.setCarNumber(carBean.getCarNumber());
                            car.setCarType(carBean.getCarType());
                            // Weight and size are turned into text with Double's string form, so
                            // 2.5 becomes "2.5" and 3 becomes "3.0".
                            car.setDeadWeight(carBean.getDeadWeight() + "");
                            car.setDriverLicense(carBean.getDriverLicense());
                            car.setSize(carBean.getSize() + "");
                            car.setVehicleLicence(carBean.getVehicleLicence());

                            cars.add(car);
                        }
                    }
                }

                if (routes != null && routes.size() > 0){
                    serviceInfoBean.setRouteList(routes);
                }

                if (cars != null && cars.size() > 0){
                    serviceInfoBean.setCarList(cars);
                }

                Gson gson = new Gson();
                Logger2.log("----司机修改业务资料Json数据----" + gson.toJson(serviceInfoBean));

                // With no network, nothing is sent and a load-failure toast appears. Otherwise the
                // JSON goes in the "str" parameter of a PUT, and its reply comes back as code 147.
                if (NetworkUtil.isNetworkAvailable(activity)){
                    Request<String> request = NoHttp.createStringRequest(ApiUrls.UPDATE_SERVICE_INFO,RequestMethod.PUT);
                    request.add("str",gson.toJson(serviceInfoBean));
                    requestWithLoginCheck(1136,147,request);
                }else {
                    ToastUtil.showToast(activity,getResources().getString(R.string.failed_to_load_data));
                }
            }else {
                ToastUtil.showToast(activity, "接单范围至少选择一个");
            }

        }else {
            ToastUtil.showToast(activity, "业务类型至少选择一个");
        }

    }

    //显示选择工具类型对话框
    private void showToolDialog(final String[] tools) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert_Self);
        builder.setItems(tools, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                for (int i = 0; i < tools.length; i++) {
                    if (which == i) {
                        selectedTool = tools[i];
                        selectedToolView.setDesc(selectedTool);
                        selectedToolView.markSelected();
                    }
                }
            }
        });

        builder.setNegativeButton("取消", null);
        View titleView = View.inflate(this, R.layout.dialog_title_layout, null);
        TextView titleTextView = (TextView) titleView.findViewById(R.id.tv_title);
        titleTextView.setText("请选择工具类型");
        builder.setCustomTitle(titleView);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick is ignored.
        if (resultCode == RESULT_OK) {
            Uri uri = null;
            switch (requestCode) {
                // The request code the photo helpers start the picker with; any other
                // result is ignored.
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    Logger2.log("----PictureSelector选取图片的长度----" + selectList.size());
                    String path = null;
                    // Only the first picked item is used. A cropped but uncompressed image uses
                    // the crop path, any compressed image uses the compressed path, and otherwise
                    // the original path is used. For example, cut=true with compressed=true takes
                    // the compressed path.
                    if (selectList != null && selectList.size() > 0) {
                        LocalMedia media = selectList.get(0);
                        if (media.isCut() && !media.isCompressed()) {
                            path = media.getCutPath();
                        } else if (media.isCompressed() || (media.isCut() && media.isCompressed())) {
                            path = media.getCompressPath();
                        } else {
                            path = media.getPath();
                        }
                    }

                    Logger2.log("-----拍照的路径----" + path);
                    if (StringUtil.isNotEmpty(path)) {
                        // From API 24 on, file URIs can no longer be shared, so a FileProvider
                        // content URI is built. The authority string must match a provider
                        // declared in the manifest, or getUriForFile throws.
                        if (Build.VERSION.SDK_INT < 24) {
                            uri = Uri.fromFile(new File(path));
                        } else {
                            uri = FileProvider.getUriForFile(activity, "com.garritor.quickmatch51.provider", new File(path));
                        }
                        if (uri != null) {
                            handleImageUri(uri);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Turns the URI back into a file path for the slot in pendingImageType, shows the image with
     * Glide and starts the upload. An unknown slot value drops the image.
     */
    private void handleImageUri(Uri uri) {
        switch (pendingImageType) {
            case PHOTO_DRIVER_LICENSE:
                driverLicenseUrl = StringUtil.getPathFromUri(activity, uri);
                Glide.with(activity).load(uri).into(driverLicenseImage);
                this.uploadImage();
                break;
            case PHOTO_VEHICLE_LICENSE:
                vehicleLicenseUrl = StringUtil.getPathFromUri(activity, uri);
                Glide.with(activity).load(uri).into(vehicleLicenseImage);
                this.uploadImage();
                break;
            case PHOTO_CAR_IMAGE:
                carImageUrl = StringUtil.getPathFromUri(activity, uri);
                Glide.with(activity).load(uri).into(carImageView);
                this.uploadImage();
                break;
            default:
                break;
        }
    }

    //显示选择照片的对话框
    private void showPhotoDialog(String title) {
        // Bottom sheet offering gallery or camera through the StringUtil helpers; their results
        // come back through onActivityResult. Each choice, and Cancel, dismisses the sheet.
        final Dialog dialog = new Dialog(activity, R.style.ActionSheetDialogStyle);
        View titleView = LayoutInflater.from(activity).
                inflate(R.layout.dialog_title_layout2, null);

        TextView titleTextView = (TextView) titleView.findViewById(R.id.tv_title);
        TextView choosePhotoView = (TextView) titleView.findViewById(R.id.choosePhoto);
        TextView takePhotoView = (TextView) titleView.findViewById(R.id.takePhoto);
        Button cancelButton = (Button) titleView.findViewById(R.id.btn_cancel);

        titleTextView.setText(title);
        choosePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringUtil.choosePhoto(activity);
                dialog.dismiss();
            }
        });

        takePhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringUtil.takePhoto(activity);
                dialog.dismiss();
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setContentView(titleView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // With BOTTOM gravity, y is the offset in pixels from the bottom edge, so the sheet sits
        // slightly above it.
        lp.y = 20; // 新位置Y坐标
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    //多选
    private void showCityMultiDialog(final String[] cities) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert_Self);
        View titleView = LayoutInflater.from(activity).inflate(R.layout.dialog_title_layout, null);

        TextView titleTextView = (TextView) titleView.findViewById(R.id.tv_title);
        titleTextView.setText("请选择市");

        builder.setCustomTitle(titleView);
        // Cleared each time a dialog is built, so indexes from an earlier dialog cannot point into
        // this cities array.
        selectedScopeIndexes.clear();
        builder.setMultiChoiceItems(cities, new boolean[cities.length],
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, boolean b) {
                        Logger2.log("-----业务范围城市----" + i);
                        if (b) {
                            selectedScopeIndexes.add(i);
                        } else {
                            // Integer.valueOf makes remove drop the matching value. remove(int)
                            // would instead drop whatever sits at that position.
                            selectedScopeIndexes.remove(Integer.valueOf(i));
                        }
                    }
                });

        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (selectedScopeIndexes != null && selectedScopeIndexes.size() > 0) {
                    for (int i = 0; i < selectedScopeIndexes.size(); i++) {//表示选择的多个业务范围
                        int value = selectedScopeIndexes.get(i);
                        String city = cities[value];
                        if (businessScope.equals(city)){
                            currentServiceScope = new ServiceData().new ServiceScopeBean(businessScope);
                        } else {
                            currentServiceScope = new ServiceData().new ServiceScopeBean(businessScope + city);
                        }
                        serviceScopeList.add(currentServiceScope);
                    }
                } else {
                    currentServiceScope = new ServiceData().new ServiceScopeBean(businessScope);
                    serviceScopeList.add(currentServiceScope);
                }
            }
        });

        builder.create().show();
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        String result = (String) msg.obj;
        switch (msg.what) {
            case 104://上传文件后的返回值
                Logger2.log(TAG, "---修改图片结果---" + result);
                if (StringUtil.isNotEmpty(result)) {
                    // The slot is decided by pendingImageType at the time the reply arrives, not
                    // at the time the upload was sent.
                    if (pendingImageType == PHOTO_DRIVER_LICENSE) {
                        driverLicenseValue = result;
                    } else if (pendingImageType == PHOTO_VEHICLE_LICENSE) {
                        vehicleLicenseValue = result;
                    } else if (pendingImageType == PHOTO_CAR_IMAGE) {
                        carImageValue = result;
                    }

                    // After a successful upload the picker's cache directory is deleted, but only
                    // if storage permission is granted. onNext receives the grant result as a
                    // Boolean.
                    RxPermissions permissions = new RxPermissions(this);
                    permissions.request("android.permission.WRITE_EXTERNAL_STORAGE")
                            .subscribe(new Observer() {
                                @Override
                                public void onNext(Object value) {
                                    onPermissionResult((Boolean) value);
                                }

                                @Override
                                public void onSubscribe(Disposable d) {

                                }
                                public void onPermissionResult(Boolean aBoolean) {
                                    if (aBoolean){
                                        PictureFileUtils.deleteCacheDirFile(UpdateDriverServiceActivity.this.activity);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
                break;
            case DISTRICT_PROVINCE://省份数据
                Log.d(TAG, "-----全省-----" + result);
                this.parseDistrictJson(result, "province");
                break;
            case DISTRICT_CITY://市级数据
                Log.d(TAG, "-----全市-----" + result);
                this.parseDistrictJson(result,"city");
                break;
            case DISTRICT_REGION://区级数据
                Log.d(TAG, "-----全区-----" + result);
                this.parseDistrictJson(result,"region");
                break;
            case DISTRICT_MULTI_CITY://业务范围的市级数据
                this.parseDistrictJson(result,"city_multi");
                break;
            case TYPE_DRIVER_LICENSE2://司机业务资料的返回值
                // Each section is parsed only if its key is present. A JSONException stops
                // everything after it; for example, a reply without "data" throws at once and
                // loads nothing.
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject data = object.getJSONObject("data");
                    if (data.has("serviceTypeList")){
                        //服务类型
                        JSONArray serviceTypeArray = data.getJSONArray("serviceTypeList");
                        // Each returned type is matched against the business values array, and the
                        // item at the matching index is checked. For example, a value equal to
                        // childValues[3] checks item 3. Values not in the array are kept in
                        // serviceTypeList but check nothing.
                        String[] childValues = getResources().getStringArray(R.array.childValues_business);
                        if (serviceTypeArray != null && serviceTypeArray.length() > 0){
                            serviceTypeList = new ArrayList<>();
                            for (int i=0;i<serviceTypeArray.length();i++){

                                serviceTypeList.add(serviceTypeArray.getString(i));

                                for (int j=0;j<childValues.length;j++){
                                    String value = serviceTypeArray.getString(i);
                                    if (value.equals(childValues[j])){
                                        businessTypeGroup.setItemChecked(j);
                                        break;
                                    }
                                }

                            }
                        }
                    }

                    if (data.has("orderScopeList")){
                        //接单范围
                        JSONArray orderScopeArray = data.getJSONArray("orderScopeList");
                        if (orderScopeArray != null && orderScopeArray.length() > 0){
                            orderScopeList = new ArrayList<>();
                            for (int i=0;i<orderScopeArray.length();i++){
                                String item = orderScopeArray.getString(i);
                                orderScopeList.add(item);

                                //根据条目显示范围的选择
                                if ("本地区".equals(item)){
                                    orderRangeGroup.setItemChecked(0);
                                }else if ("跨地区".equals(item)){
                                    orderRangeGroup.setItemChecked(1);
                                }else if ("跨境".equals(item)){
                                    orderRangeGroup.setItemChecked(2);
                                }

                            }
                        }
                    }

                    if (data.has("serviceScopeList")) {
                        this.parseServiceScopes(data.getJSONArray("serviceScopeList"));
                    }

                    if (data.has("deliveryList")){
                        this.parseDeliveries(data.getJSONArray("deliveryList"));
                    }
                    if (data.has("routeList")){
                        this.parseRoutes(data.getJSONArray("routeList"));
                    }
                    if (data.has("carList")){
                        this.parseCars(data.getJSONArray("carList"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 147:
                Logger2.log(TAG,"----司机修改业务资料结果---" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    // Both keys are read with getString, which throws when a key is absent, so the
                    // reply must carry both for any toast or finish to happen. "0000" closes the
                    // screen; any other code shows the server message, or a generic failure if it
                    // is empty.
                    String code = object.getString("code");
                    String errorMessage = object.getString("errorMessage");
                    if ("0000".equals(code)){
                        ToastUtil.showToast(activity, "修改成功");
                        finish();
                    }else {
                        if (StringUtil.isNotEmpty(errorMessage)){
                            ToastUtil.showToast(activity,errorMessage);
                        }else {
                            ToastUtil.showToast(activity,"修改失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Adds each returned car to carList without clearing it first. Only the first entry of the
     * carType array is kept. A malformed item is skipped on its own, because the try sits inside
     * the loop. The adapter is notified even when the array is empty or null.
     */
    private void parseCars(JSONArray array){
        if (array != null && array.length() > 0){
            for (int i=0;i<array.length();i++){
                // Fields are declared inside the loop, so an item missing a key keeps its default,
                // not the previous car's value.
                String carNumber = null,carImg = null,driverLicense = null,vehicleLicense = null,carType = null;
                double deadWeight = 0.0,size = 0.0;
                int carId = 0;
                try {
                    JSONObject obj = array.getJSONObject(i);
                    if (obj.has("carId")){
                        carId = obj.getInt("carId");
                    }
                    if (obj.has("carType")){
                        JSONArray carTypes = obj.getJSONArray("carType");
                        if (carTypes != null && carTypes.length() > 0){
                            //获取工具类型
                            carType = carTypes.getString(0);
                        }
                    }
                    if (obj.has("carNumber")){
                        carNumber = obj.getString("carNumber");
                    }

                    if (obj.has("carImg")){
                        carImg = obj.getString("carImg");
                    }
                    if (obj.has("driverLicense")){
                        driverLicense = obj.getString("driverLicense");
                    }
                    if (obj.has("vehicleLicence")){
                        vehicleLicense = obj.getString("vehicleLicence");
                    }
                    if (obj.has("deadWeight")){
                        deadWeight = obj.getDouble("deadWeight");
                    }
                    if (obj.has("size")){
                        size = obj.getDouble("size");
                    }

                    ServiceData.CarBean carBean = new ServiceData().new CarBean(carId,carType, carNumber, deadWeight, size, carImg,
                            driverLicense, vehicleLicense);

                    carList.add(carBean);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        carAdapter.notifyDataSetChanged();
    }

    /**
     * Adds each returned route with its server id, so submit will skip it as already saved. A
     * malformed item is skipped without stopping the rest.
     */
    private void parseRoutes(JSONArray array){
        if (array != null && array.length() > 0){
            for (int i=0;i<array.length();i++){
                // Values are reset for each item, so a missing key keeps the default.
                String goPlace = null,offPlace = null;
                int routeId = 0;
                try {
                    JSONObject object = array.getJSONObject(i);

                    if (object.has("goPlace")){
                        goPlace = object.getString("goPlace");
                    }
                    if (object.has("offPlace")){
                        offPlace = object.getString("offPlace");
                    }
                    if (object.has("routeId")){
                        routeId = object.getInt("routeId");
                    }

                    ServiceData.RouteBean routeBean = new ServiceData().new RouteBean(routeId,goPlace,offPlace);
                    routeList.add(routeBean);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        routeAdapter.notifyDataSetChanged();
    }

    /**
     * Adds each returned delivery place with its server id; a missing id stays 0, so submit would
     * treat that row as new.
     */
    private void parseDeliveries(JSONArray array){
        if (array != null && array.length() > 0){
            for (int i=0;i<array.length();i++){
                // Values are reset for each item, so a missing key keeps the default.
                String deliveryPlace = null;
                int deliveryId = 0;
                try {
                    JSONObject object = array.getJSONObject(i);
                    if (object.has("deliveryPlace")){
                        deliveryPlace = object.getString("deliveryPlace");
                    }
                    if (object.has("deliveryId")){
                        deliveryId = object.getInt("deliveryId");
                    }

                    ServiceData.DeliveryBean deliveryBean = new ServiceData().new DeliveryBean(deliveryId,deliveryPlace);
                    deliveryList.add(deliveryBean);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        deliveryAdapter.notifyDataSetChanged();
    }

    /**
     * Adds each returned scope with its id, which the tap-to-remove handler later appends to
     * serviceScopeIdList.
     */
    private void parseServiceScopes(JSONArray array){
        if (array != null && array.length() > 0){
            for (int i=0;i<array.length();i++){
                // Values are reset for each item, so a missing key keeps the default.
                String serviceScope = null;
                int serviceScopeId = 0;
                try {
                    JSONObject object = array.getJSONObject(i);
                    if (object.has("serviceScope")){
                        serviceScope = object.getString("serviceScope");
                    }
                    if (object.has("serviceScopeId")){
                        serviceScopeId = object.getInt("serviceScopeId");
                    }
                    ServiceData.ServiceScopeBean serviceScopeBean = new ServiceData().new ServiceScopeBean(serviceScope,serviceScopeId);
                    serviceScopeList.add(serviceScopeBean);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        serviceScopeAdapter.notifyDataSetChanged();
    }

    // 统一添加车辆号id
    public void appendCarId(int singleVehicleId) {
        if (singleVehicleId != 0) {
            if (StringUtil.isNotEmpty(carIdList)) {
                carIdList += ("," + singleVehicleId);
            } else {
                carIdList = "" + singleVehicleId;
            }
        }
    }

}
