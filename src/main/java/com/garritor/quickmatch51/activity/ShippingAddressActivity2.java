/*
 * Lets the user pick a province, city and district from tables loaded from three text assets when
 * the view is set up. Each pick refills the list offered at the next level and clears the lower
 * picks. The four text inputs are set up through StringUtil.setupEditText. Confirm joins the picks
 * into one address string without sending any request.
 */
package com.garritor.quickmatch51.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.Address;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.TextWithArrowView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShippingAddressActivity2 extends BaseActivity {
    private LinearLayout backView;
    private TextView titleView;
    private TextView okView;
    private TextWithArrowView2 provinceView,cityView,areaView;
    private EditText addressEdit,postCodeEdit,receiverNameEdit,receiverPhoneEdit;
    private String roleId;
    private String province,city,area;
    private String address = "";
    /**
     * The province list and two maps of children keyed by parent pk, filled once in logout.
     */
    public List<Address> provinces;// 省
    public Map<String, List<Address>> citiesByProvince; // 市
    public Map<String, List<Address>> regionsByCity; // 区县
    /**
     * Hold the children of the currently picked province and city; they are cleared and refilled
     * by each pick.
     */
    public List<Address> cities = new ArrayList<>();
    public List<Address> regions = new ArrayList<>();

    /**
     * Besides the role id, loads province.txt into the list and city.txt and region.txt into the
     * maps. This must run before any picker tap, since every dialog reads these structures.
     */
    public void logout() {
        AppPrefs instance = AppPrefs.getInstance();
        roleId = instance.getCurrentRoleId();
        //加载地址到内存
        provinces = new ArrayList<>();// 省
        citiesByProvince = new HashMap<>(); // 市
        regionsByCity = new HashMap<>(); // 区县
        StringUtil.loadAddresses(activity,provinces,"province.txt");
        StringUtil.loadAddresses(activity,citiesByProvince,"city.txt");
        StringUtil.loadAddresses(activity,regionsByCity,"region.txt");
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_shipping_address;
    }

    @Override
    public void initView() {
        titleView = (TextView) findViewCached(R.id.tv_title);
        backView = (LinearLayout) findViewCached(R.id.ll_back);
        titleView.setText("商品兑换");
        okView = (TextView) findViewCached(R.id.tv_ok);
        provinceView = (TextWithArrowView2) findViewCached(R.id.tv_province);
        cityView = (TextWithArrowView2) findViewCached(R.id.tv_city);
        areaView = (TextWithArrowView2) findViewCached(R.id.tv_area);
        addressEdit = (EditText) findViewCached(R.id.et_address);
        postCodeEdit = (EditText) findViewCached(R.id.et_post_code);
        receiverNameEdit = (EditText) findViewCached(R.id.et_receive_name);
        receiverPhoneEdit = (EditText) findViewCached(R.id.et_receive_phone);
        //根据AppPrefs对象更新成员变量
        logout();
        // Runs after logout, once every EditText has been found.
        initEditTexts();
    }

    private void initEditTexts() {
        StringUtil.setupEditText(addressEdit,activity);
        StringUtil.setupEditText(postCodeEdit,activity);
        StringUtil.setupEditText(receiverNameEdit,activity);
        StringUtil.setupEditText(receiverPhoneEdit,activity);
    }

    @Override
    public void initData() {
        setOnClick(backView);
        setOnClick(provinceView);
        setOnClick(cityView);
        setOnClick(areaView);
        setOnClick(okView);
    }



    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_province:
                // 弹出选择省份对话框
                if (provinces != null) {
                    StringUtil.showAddressDialog("请选择省份", provinces, activity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The old cities and regions are dropped so the next dialogs list only
                            // the new province's children. The city and area strings and their
                            // labels are reset as well.
                            if (regions != null && regions.size() > 0) {
                                regions.clear();
                            }
                            if (cities != null && cities.size() > 0) {
                                cities.clear();
                            }
                            if (StringUtil.isNotEmpty(area)) {
                                areaView.setDesc("请选择区");
                                area = null;
                            }
                            if (StringUtil.isNotEmpty(city)) {
                                cityView.setDesc("请选择市");
                                city = null;
                            }
                            Address currentProvince = provinces.get(which);
                            String pk = currentProvince.getPk();
                            province = currentProvince.getName();
                            provinceView.setDesc(province);
                            provinceView.markSelected();
                            // Children are looked up by the province's pk, not its name, and
                            // appended to the just-cleared cities list.
                            List<Address> currentProCities = citiesByProvince.get(pk); // 获取市列表
                            cities.addAll(currentProCities);
                            dialog.cancel();
                        }
                    });
                }
                break;
            case R.id.tv_city:
                if (cities != null) {
                    StringUtil.showAddressDialog("请选择市", cities, activity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Picking a city clears only the district list and the area pick; the
                            // province is untouched.
                            if (regions != null && regions.size() > 0) {
                                regions.clear();
                            }
                            if (StringUtil.isNotEmpty(area)) {
                                areaView.setDesc("请选择区");
                                area = null;
                            }
                            Address currentCity = cities.get(which);
                            String pk = currentCity.getPk();
                            city = currentCity.getName();
                            cityView.setDesc(city);
                            cityView.markSelected();
                            // Districts are looked up by the city's pk and appended to the cleared
                            // regions list.
                            List<Address> currentCityRegions = regionsByCity.get(pk); // 获取区县列表
                            regions.addAll(currentCityRegions);
                            dialog.cancel();
                        }
                    });
                }

                break;
            case R.id.tv_area:
                // The regions list stays empty until a city has been picked.
                if (regions != null) {
                    StringUtil.showAddressDialog("请选择地区",regions, activity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Address currentRegion = regions.get(which);
                            area = currentRegion.getName();
                            areaView.setDesc(area);
                            areaView.markSelected();
                            dialog.cancel();
                        }
                    });
                }
                break;
            case R.id.tv_ok:
                // Confirm only toasts and builds the address string; nothing is submitted.
                ToastUtil.showToast(activity,"你点击了确认按钮");
                buildAddress();
                break;
        }
    }

    /**
     * Concatenates with no separator, adding each level only when its parent is set. For example
     * 广东省 / 广州市 / empty gives "广东省广州市". With the province empty, address keeps its previous value,
     * which starts as "".
     */
    private void buildAddress() {

        if (StringUtil.isNotEmpty(province)) {
            address = province;
            if (StringUtil.isNotEmpty(city)) {
                address+=city;
                if (StringUtil.isNotEmpty(area)) {
                    address+=area;
                }
            }
        }
    }

}
