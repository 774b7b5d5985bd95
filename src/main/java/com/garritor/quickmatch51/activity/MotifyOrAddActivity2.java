/*
 * Lets the user create or edit an invoice mailing address through a form. The form holds
 * consignee, phone, street and postcode inputs, three cascading pickers for province, city and
 * district, and a default-address toggle. When the launching intent's "flag" extra is "update",
 * the record named by the "isa_id" extra is fetched, and its fields are poured into the form when
 * reply 110 arrives. Otherwise the form starts empty. Picking a province fills cityList from the
 * cities map, picking a city fills regionList from regions, and the three chosen names are joined
 * as "province-city-region". Confirm validates the form, then either PUTs an update (reply 106) or
 * POSTs a new address (reply 92), and onMessage closes the screen when the reply code is "0000".
 */
package com.garritor.quickmatch51.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.Address;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.TextWithArrowView2;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:修改或者新增发票寄送地址
 */

public class MotifyOrAddActivity2 extends BaseActivity {
    private TextWithArrowView2 provinceView, cityView, regionView;
    private TextView titleView, confirmView;
    private LinearLayout backLayout;
    private EditText consigneeEdit, phoneEdit, streetEdit, postCodeEdit;
    private ToggleButton defaultToggle;
    /**
     * Session values copied from AppPrefs by logout(); every request built here sends them.
     */
    private String token, examineStatus, actionFlag, roleType, roleId;
    /**
     * Record id from the "isa_id" extra, or -1 when the extra is absent; it is used in the detail
     * URL and in the update body.
     */
    private int addressId;

    /**
     * provinces is filled by loadRegionData. cityList and regionList hold only the children of the
     * current province and city; the pickers clear and refill them, which is why they are created
     * here rather than left null.
     */
    public List<Address> provinces, cityList = new ArrayList<>(), regionList = new ArrayList<>();
    /**
     * Keyed by a province's pk and giving that province's cities, as the province picker reads it;
     * regions is keyed the same way by a city's pk.
     */
    public Map<String, List<Address>> cities;
    public Map<String, List<Address>> regions;

    /**
     * The three picked names stay null until chosen or until the detail reply sets them.
     * defaultFlag is sent as isaDefault; it starts at "y" and then follows the toggle.
     */
    private String provinceName, cityName, regionName, defaultFlag = "y";

    /**
     * Copies the session token, examine status and current role id and type from AppPrefs into
     * fields, so it must run before any request is built.
     */
    private void logout() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_motify_or_add;
    }

    @Override
    public void initView() {
        // Runs first because readIntent may build the detail URL from these fields straight away.
        logout();

        titleView = (TextView) findViewById(R.id.tv_title);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);

        consigneeEdit = (EditText) findViewById(R.id.ed_consignee);
        streetEdit = (EditText) findViewById(R.id.ed_street);
        phoneEdit = (EditText) findViewById(R.id.ed_phone);
        postCodeEdit = (EditText) findViewById(R.id.ed_post_code);
        provinceView = (TextWithArrowView2) findViewById(R.id.tv_province);
        cityView = (TextWithArrowView2) findViewById(R.id.tv_city);
        regionView = (TextWithArrowView2) findViewById(R.id.tv_area);
        defaultToggle = (ToggleButton) findViewById(R.id.btn_default);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        titleView.setText("修改/新增发票寄送地址");
        readIntent();

        // The region tables are loaded after the detail request is queued; case 110 only sets
        // names and text, so that reply does not depend on these tables.
        loadRegionData();
    }

    private void readIntent() {
        Intent intent = getIntent();
        addressId = intent.getIntExtra("isa_id", -1);
        actionFlag = intent.getStringExtra("flag");
        // Only the exact string "update" selects edit mode; any other value, or none, means add
        // mode, both here and in processClick.
        if ("update".equals(actionFlag)) {
            requestAddressDetail();
        }
    }

    private void requestAddressDetail() {
        // The id goes into both the path and the isaId query value, e.g. id 7 gives
        // "...7?examine_status=...&isaId=7".
        String url = ApiUrls.INVOICE_ADDRESS_DETAIL + addressId + "?examine_status=" + examineStatus
                + "&token=" + token
                + "&t_role_id=" + roleId
                + "&t_role_type=" + roleType
                + "&isaId=" + addressId;

        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // The second argument, 110, is the msg.what that onMessage handles for this reply.
        requestWithLoginCheck(1104, 110, request);
    }

    @Override
    public void initData() {
        setOnClick(cityView);
        setOnClick(regionView);
        setOnClick(provinceView);
        setOnClick(backLayout);
        setOnClick(confirmView);

        streetEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This only warns, and it warns again on every edit past 50 characters. The text
                // is left as typed, and neither submit path checks this length.
                if (s.length() > 50) {
                    ToastUtil.showToast(activity, "街道地址不能多于50字符");
                }
            }
        });

        defaultToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked in the detail reply also lands here when it changes the state, which
                // carries a loaded record's flag into defaultFlag.
                if (isChecked) {
                    defaultFlag = "y";
                } else {
                    defaultFlag = "n";
                }
            }
        });
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_province:
                //省份
                if (provinces != null) {
                    StringUtil.showAddressDialog("请选择省份", provinces, activity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A new province invalidates the levels below it: both child lists are
                            // emptied and the city and district labels reset, so an old city or
                            // district cannot be combined with the new province.
                            if (regionList != null && regionList.size() > 0) {
                                regionList.clear();
                            }
                            if (cityList != null && cityList.size() > 0) {
                                cityList.clear();
                            }
                            if (StringUtil.isNotEmpty(regionName)) {
                                regionView.setDesc("请选择区");
                                regionName = null;
                            }
                            if(StringUtil.isNotEmpty(cityName)){
                                cityView.setDesc("请选择市");
                                cityName = null;
                            }
                            Address province = provinces.get(which);
                            String provinceId = province.getPk();
                            provinceName = province.getName();
                            provinceView.setDesc(provinceName);
                            provinceView.markSelected();
                            // cityList is refilled in place with the chosen province's cities.
                            // Clearing it first is what keeps out the cities of the previously
                            // chosen province.
                            List<Address> cityNameList = cities.get(provinceId);
                            cityList.addAll(cityNameList);
                            dialog.cancel();
                        }
                    });
                }

                break;
            case R.id.tv_city:
                //城市
                if (cityList != null) {
                    StringUtil.showAddressDialog("请选择市", cityList, activity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A new city resets only the district level; the province choice
                            // stays.
                            if (regionList != null && regionList.size() > 0) {
                                regionList.clear();
                            }
                            if (StringUtil.isNotEmpty(regionName)) {
                                regionView.setDesc("请选择区");
                                regionName = null;
                            }
                            Address cit = cityList.get(which);
                            String cityId = cit.getPk();
                            cityName = cit.getName();
                            cityView.setDesc(cityName);
                            cityView.markSelected();
                            // regionList is rebuilt from regions under the city's pk, the same way
                            // cityList is built from cities.
                            List<Address> reg = regions.get(cityId);
                            regionList.addAll(reg);
                            dialog.cancel();
                        }
                    });
                }

                break;

            case R.id.tv_area:
                //地区
                if (regionList != null) {
                    StringUtil.showAddressDialog("请选择地区", regionList, activity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // District is the last level, so picking one only records the name and
                            // rebuilds no list.
                            Address reg = regionList.get(which);
                            regionName = reg.getName();
                            regionView.setDesc(regionName);
                            regionView.markSelected();
                            dialog.cancel();
                        }
                    });
                }
                break;

            case R.id.tv_confirm:
                // The mode was fixed by the flag read in readIntent.
                if ("update".equals(actionFlag)) {
                    submitUpdate();
                } else {
                    submitAdd();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Reads the form, checks it and PUTs the changed record. The add path differs only in its
     * method, URL, the absence of isaId and its reply code.
     */
    private void submitUpdate() {
        String consigneeStr = consigneeEdit.getText().toString();
        String streetStr = streetEdit.getText().toString();
        String postCodeStr = postCodeEdit.getText().toString();
        String phoneStr = phoneEdit.getText().toString();
        // location stays empty unless all three names are set. For example, a picked province and
        // city with no district gives "", which then fails the location check.
        String location = "";
        if (StringUtil.isNotEmpty(provinceName)
                && StringUtil.isNotEmpty(cityName)
                && StringUtil.isNotEmpty(regionName)) {
            location = provinceName + "-" + cityName + "-" + regionName;
        }

        // The else-if chain toasts only the first failing rule, checked in this order: consignee,
        // location, street, postcode present, postcode length 6, phone present, phone format. For
        // example, postcode "1000" with no phone shows only the postcode length message.
        if (!StringUtil.isNotEmpty(consigneeStr)) {
            //收件人不能为空
            ToastUtil.showToast(activity, "请输入收件人");
        } else if (!StringUtil.isNotEmpty(location)) {
            ToastUtil.showToast(activity, "请选择所在地");
        } else if (!StringUtil.isNotEmpty(streetStr)) {
            ToastUtil.showToast(activity, "请输入街道地址");
        } else if (!StringUtil.isNotEmpty(postCodeStr)) {
            ToastUtil.showToast(activity, "请输入邮政编码");
        } else if (postCodeStr.length() != 6) {
            ToastUtil.showToast(activity, "邮政编码必须为6位数字");
        } else if (!StringUtil.isNotEmpty(phoneStr)) {
            ToastUtil.showToast(activity, "请输入手机号");
        } else if (!StringUtil.isPhoneNumber(phoneStr)) {
            ToastUtil.showToast(activity, "请输入正确手机号");
        }

        // The same rules are checked again as one condition to decide whether to send; the chain
        // above only chooses the message. The postcode is checked for length 6 only.
        if (StringUtil.isNotEmpty(consigneeStr)
                && StringUtil.isNotEmpty(location)
                && StringUtil.isNotEmpty(streetStr)
                && StringUtil.isNotEmpty(postCodeStr)
                && postCodeStr.length() == 6
                && StringUtil.isNotEmpty(phoneStr)
                && StringUtil.isPhoneNumber(phoneStr)) {
            //满足约束条件
            if (NetworkUtil.isNetworkAvailable(activity)) {
                Request<String> request = NoHttp.createStringRequest(ApiUrls.UPDATE_INVOICE_ADDRESS, RequestMethod.PUT);
                // isaId names the record to change. The session values travel in the body, and
                // roleType and roleId are sent under both naming styles.
                request.add("isaId", addressId);
                request.add("examine_status", examineStatus);
                request.add("token", token);
                request.add("t_role_type", roleType);
                request.add("t_role_id", roleId);
                request.add("isaName", consigneeStr);
                request.add("isaAddress", location);
                request.add("isaPostCode", postCodeStr);
                request.add("isaPhone", phoneStr);
                request.add("isaDefault", defaultFlag);
                request.add("roleType", roleType);
                request.add("roleId", roleId);
                request.add("detailAddress", streetStr);
                // The reply arrives in onMessage as what 106.
                requestWithLoginCheck(1100, 106, request);
            }
        }
    }

    /**
     * Runs the same reads, location join and checks as submitUpdate, but POSTs without an isaId.
     */
    private void submitAdd() {
        String consigneeStr = consigneeEdit.getText().toString();
        String streetStr = streetEdit.getText().toString();
        String postCodeStr = postCodeEdit.getText().toString();
        String phoneStr = phoneEdit.getText().toString();
        String location = "";
        if (StringUtil.isNotEmpty(provinceName)
                && StringUtil.isNotEmpty(cityName)
                && StringUtil.isNotEmpty(regionName)) {
            location = provinceName + "-" + cityName + "-" + regionName;
        }

        if (!StringUtil.isNotEmpty(consigneeStr)) {
            //收件人不能为空
            ToastUtil.showToast(activity, "请输入收件人");
        } else if (!StringUtil.isNotEmpty(location)) {
            ToastUtil.showToast(activity, "请选择所在地");
        } else if (!StringUtil.isNotEmpty(streetStr)) {
            ToastUtil.showToast(activity, "请输入街道地址");
        } else if (!StringUtil.isNotEmpty(postCodeStr)) {
            ToastUtil.showToast(activity, "请输入邮政编码");
        } else if (postCodeStr.length() != 6) {
            ToastUtil.showToast(activity, "邮政编码必须为6位数字");
        } else if (!StringUtil.isNotEmpty(phoneStr)) {
            ToastUtil.showToast(activity, "请输入手机号");
        } else if (!StringUtil.isPhoneNumber(phoneStr)) {
            ToastUtil.showToast(activity, "请输入正确手机号");
        }

        if (StringUtil.isNotEmpty(consigneeStr)
                && StringUtil.isNotEmpty(location)
                && StringUtil.isNotEmpty(streetStr)
                && StringUtil.isNotEmpty(postCodeStr)
                && postCodeStr.length() == 6
                && StringUtil.isNotEmpty(phoneStr)
                && StringUtil.isPhoneNumber(phoneStr)) {
            //满足约束条件
            if (NetworkUtil.isNetworkAvailable(activity)) {
                Request<String> request = NoHttp.createStringRequest(ApiUrls.ADD_INVOICE_ADDRESS, RequestMethod.POST);
                request.add("examine_status", examineStatus);
                request.add("token", token);
                request.add("t_role_type", roleType);
                request.add("t_role_id", roleId);
                request.add("isaName", consigneeStr);
                request.add("isaAddress", location);
                request.add("isaPostCode", postCodeStr);
                request.add("isaPhone", phoneStr);
                request.add("isaDefault", defaultFlag);
                request.add("roleType", roleType);
                request.add("roleId", roleId);
                request.add("detailAddress", streetStr);
                // The reply arrives in onMessage as what 92.
                requestWithLoginCheck(1089, 92, request);
            }
        }
    }

    @Override
    public void onMessage(Message msg) {
        // Each case below treats code "0000" as success. A body that is not valid JSON, or that
        // lacks a key read with getString, only prints a stack trace and shows no toast.
        super.onMessage(msg);
        String json = (String) msg.obj;
        switch (msg.what) {
            case 92:
                //发票管理 新增地址
                Logger2.log(TAG, "--新增地址--" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    // On add success the screen toasts a fixed text and closes. Unlike the update
                    // case, it sends no broadcast and shows no server message.
                    if ("0000".equals(code)) {
                        ToastUtil.showToast(activity, "添加成功!");
                        finish();
                    } else {
                        ToastUtil.showToast(activity, "添加失败!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 106:
                //修改地址
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    if ("0000".equals(code)) {
                        ToastUtil.showToast(activity, jsonObject.getString("successMessage"));
                        // Only update success sends this broadcast, and it does so before closing.
                        Intent intent = new Intent("android.intent.action.refresh_address");
                        activity.sendBroadcast(intent);
                        finish();
                    } else {
                        ToastUtil.showToast(activity, jsonObject.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 110:
                //获取地址详情
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    if ("0000".equals(code)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Each field is applied only if its key is present, and each text field
                        // only if the value is non-empty, so a missing key leaves that part of the
                        // form untouched.
                        if (data.has("isa_default")) {
                            String isDefault = data.getString("isa_default");
                            if ("y".equals(isDefault)) {
                                // Changing the toggle here runs its listener, which updates
                                // defaultFlag. If the toggle already matches the value, or the
                                // value is neither "y" nor "n", defaultFlag keeps its current
                                // value.
                                defaultToggle.setChecked(true);
                            } else if ("n".equals(isDefault)) {
                                defaultToggle.setChecked(false);
                            }
                        }
                        if (data.has("detail_address")) {
                            String detailAddress = data.getString("detail_address");
                            if (StringUtil.isNotEmpty(detailAddress)) {
                                streetEdit.setText(detailAddress);
                                // Puts the cursor at the end of the loaded text; phone, postcode
                                // and name below do the same.
                                streetEdit.setSelection(detailAddress.length());
                            }
                        }
                        // The stored address is expected in the "province-city-region" form built
                        // on submit. It is split back only when that gives exactly three parts:
                        // "A-B-C" yields three names, while "A-B" or a name containing '-' leaves
                        // the names null. The names are set, but cityList and regionList are not
                        // rebuilt.
                        if (data.has("isa_adress")) {
                            String isaAddress = data.getString("isa_adress");
                            if (isaAddress.contains("-")) {
                                String[] split = isaAddress.split("-");
                                if (split.length == 3) {
                                    provinceName = split[0];
                                    cityName = split[1];
                                    regionName = split[2];
                                    provinceView.setDesc(provinceName);
                                    cityView.setDesc(cityName);
                                    regionView.setDesc(regionName);
                                }
                            }
                        }
                        if (data.has("isa_phone")) {
                            String isaPhone = data.getString("isa_phone");
                            if (StringUtil.isNotEmpty(isaPhone)) {
                                phoneEdit.setText(isaPhone);
                                phoneEdit.setSelection(isaPhone.length());
                            }
                        }
                        if (data.has("isa_postcode")) {
                            String isaPostcode = data.getString("isa_postcode");
                            if (StringUtil.isNotEmpty(isaPostcode)) {
                                postCodeEdit.setText(isaPostcode);
                                postCodeEdit.setSelection(isaPostcode.length());
                            }

                        }
                        if (data.has("isa_name")) {
                            String isaName = data.getString("isa_name");
                            if (StringUtil.isNotEmpty(isaName)) {
                                consigneeEdit.setText(isaName);
                                consigneeEdit.setSelection(isaName.length());
                            }
                        }

                    } else {
                        // A failed detail load shows the server's errorMessage and leaves the form
                        // empty.
                        ToastUtil.showToast(activity, jsonObject.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    /**
     * Builds fresh collections and fills them from province.txt, city.txt and region.txt through
     * StringUtil.loadAddresses, in the form the pickers read.
     */
    private void loadRegionData() {
        provinces = new ArrayList<Address>();
        cities = new HashMap<String, List<Address>>();
        regions = new HashMap<String, List<Address>>();

        StringUtil.loadAddresses(activity, provinces, "province.txt");

        StringUtil.loadAddresses(activity, cities, "city.txt");

        StringUtil.loadAddresses(activity, regions, "region.txt");
    }

    @Override
    public int[] getIgnoredViewIds() {
        // Returns the ids of the four text inputs to BaseActivity.
        return new int[]{R.id.ed_consignee,
                R.id.ed_phone,
                R.id.ed_street,
                R.id.ed_post_code
        };
    }
}
