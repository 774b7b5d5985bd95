/*
 * Collects a shipping address for a goods exchange. Depending on the "jump_type" extra, it either
 * places a new exchange order or edits the address of an existing order. Province, city and
 * district lists are fetched one level at a time from the district endpoint. Each reply comes back
 * through onMessage, keyed by its what code, and parseAddressList turns it into a single-choice
 * dialog whose pick is stored in province, city or area. On confirm, those picks are joined with
 * "-" into a destination, prefixed to the detail address with ":", and sent as a POST for a new
 * order or a PUT for an edit. The reply then sets the activity result and finishes the page on
 * code "0000".
 */
package com.garritor.quickmatch51.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.Address2;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.TextWithArrowView2;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品兑换地址填写页
 */
public class ShippingAddressActivity extends BaseActivity {
    private LinearLayout backView;
    private TextView titleView;
    private TextView okView;
    private int goodId; // 兑换商品ID
    private String jumpType,token; // 跳转类型
    private TextWithArrowView2 provinceView,cityView,areaView;
    private EditText addressEdit,postCodeEdit,receiverNameEdit,receiverPhoneEdit;
    /**
     * Rebuilt from scratch on every submit, in the forms "province", "province-city",
     * "province-area" or "province-city-area", or as "海外" on its own.
     */
    private String destination = "";
    private String roleId,roleType,examineStatus;
    /**
     * In edit mode these hold the values passed in by the intent, and submitModify compares them
     * with the edited inputs so that only changed fields are sent.
     */
    private String receiver,receiverPhone,address,postCode;
    /**
     * Identifies the order being edited; it is sent as pointsConversionId in the PUT request.
     */
    private int pointsConversionId;
    /**
     * Current picks. After a dialog pick each holds the list label (name followed by suffix). Each
     * is reset to "" when a higher level is tapped again.
     */
    private String province,city,area;
    /**
     * Filled by parseAddressList, which clears all three lists on every district reply, whatever
     * its type.
     */
    private List<Address2> provinces = new ArrayList<Address2>();
    private List<Address2> cities = new ArrayList<>();
    private List<Address2> regions = new ArrayList<>();

    /**
     * Copies the token, examine status, role id and role type from AppPrefs into fields, and both
     * submit requests send all four.
     */
    public void logout() {
        AppPrefs instance = AppPrefs.getInstance();
        token = instance.getToken();
        examineStatus =instance.getCurrentExamineStatus();
        roleId = instance.getCurrentRoleId();
        roleType = instance.getCurrentRoleType();
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_shipping_address;
    }

    @Override
    public int[] getIgnoredViewIds() {
        return new int[]{R.id.et_address,R.id.et_post_code,R.id.et_receive_name,R.id.et_receive_phone};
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

        // Must run after the findViewCached calls above, because in edit mode it writes into the
        // edit texts and the picker labels.
        fillFromIntent();
    }

    /**
     * "下单" keeps the form empty and records the goods id; "修改" pre-fills it from the order's
     * extras. With any other jump_type the confirm button keeps its layout text, and tapping it
     * does nothing.
     */
    private void fillFromIntent() {
        Intent intent = getIntent();
        jumpType = intent.getStringExtra("jump_type");
        if ("下单".equals(jumpType)) {
            goodId = intent.getIntExtra("good_id", 0);
            okView.setText("确定");
        } else if ("修改".equals(jumpType)){
            okView.setText("修改");
            // 准备地址
            address = intent.getStringExtra("address");
            postCode = intent.getStringExtra("post_code");
            receiver = intent.getStringExtra("receiver");
            receiverPhone = intent.getStringExtra("receiver_phone");
            pointsConversionId = intent.getIntExtra("pointsConversionId", 0);
            // 填充
            receiverNameEdit.setText(receiver);
            postCodeEdit.setText(postCode);
            receiverPhoneEdit.setText(receiverPhone);
            // Expects the stored form "destination:detail". An address without ":" leaves the
            // pickers unset and the detail field empty.
            if (address.contains(":")){
                String[] split = address.split(":");
                addressEdit.setText(split[1]);
                if (split[0].contains("-")){
                    // The destination part is split on "-", and the number of pieces decides which
                    // field each piece fills.
                    String[] split1 = split[0].split("-");
                    if (split1.length == 2){
                        // With two pieces, a municipality name means city repeats the province and
                        // the second piece is the district; for example "北京市-朝阳区" gives 北京市 / 北京市
                        // / 朝阳区. Otherwise the second piece is the city and area stays "", so
                        // "广东省-广州市" gives 广东省 / 广州市 / "".
                        if ("北京市".equals(split1[0]) || "上海市".equals(split1[0]) || "天津市".equals(split1[0]) || "重庆市".equals(split1[0])){
                            province = split1[0];
                            city = split1[0];
                            area = split1[1];
                        } else {
                            province = split1[0];
                            city = split1[1];
                            area = "";
                        }
                    } else if (split1.length == 3){
                        province = split1[0];
                        city = split1[1];
                        area = split1[2];
                    } else if (split1.length == 1){
                        if ("北京市".equals(split1[0]) || "上海市".equals(split1[0]) || "天津市".equals(split1[0]) || "重庆市".equals(split1[0])){
                            province = split1[0];
                            city = split1[0];
                            area = "";
                        } else {
                            province = split1[0];
                            city = "";
                            area = "";
                        }
                    }
                } else {
                    // With no hyphen, the whole destination is taken as the province. For example
                    // "海外" yields province "海外" with empty city and area, which the submit methods
                    // accept as destination "海外".
                    if ("北京市".equals(split[0]) || "上海市".equals(split[0]) || "天津市".equals(split[0]) || "重庆市".equals(split[0])){
                        province = split[0];
                        city = split[0];
                        area = "";
                    } else {
                        province = split[0];
                        city = "";
                        area = "";
                    }
                }
                provinceView.setDesc(province);
                // City and area labels are only overwritten when non-empty, so their layout
                // placeholders stay otherwise.
                if (StringUtil.isNotEmpty(city)){
                    cityView.setDesc(city);
                }
                if (StringUtil.isNotEmpty(area)) {
                    areaView.setDesc(area);
                }
            }

        }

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
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // Every case treats msg.obj as the response body string.
        String result = (String) msg.obj;
        switch (msg.what) {
            // What codes 135, 136 and 137 match those passed by requestProvinces, requestCities
            // and requestRegions, and each reply opens the matching picker.
            case 135:
                Log.d(TAG, "-----全省-----" + result);
                parseAddressList(result,"province");
                break;
            case 136:
                Log.d(TAG, "-----全市-----" + result);
                parseAddressList(result,"city");
                break;
            case 137:
                Log.d(TAG, "-----全区-----" + result);
                parseAddressList(result,"region");
                break;
            // What code 140 is the reply to submitModify's PUT. On code "0000" the page returns
            // RESULT_OK and closes; otherwise errorMessage is toasted and the page stays open. An
            // empty or unparsable body shows nothing.
            case 140:
                if (StringUtil.isNotEmpty(result)) {
                    Logger2.log("---修改订单结果----"+result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if ("0000".equals(jsonObject.getString("code"))) { // 修改成功
                            ToastUtil.showToast(activity,"修改成功");
                            setResult(RESULT_OK);
                            finish();
                        } else { // 修改失败
                            ToastUtil.showToast(activity,jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // What code 142 is the reply to submitExchange. On success the caller gets RESULT_OK,
            // with the good_point extra copied from the launching intent (0 when it is absent).
            case 142:
                if (StringUtil.isNotEmpty(result)) {
                    Logger2.log("---兑换结果----"+result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if ("0000".equals(jsonObject.getString("code"))) { // 兑换成功
                            ToastUtil.showToast(activity,"兑换成功,正在处理,请耐心等待");
                            Intent data = new Intent();
                            data.putExtra("good_point",getIntent().getIntExtra("good_point",0));
                            setResult(RESULT_OK,data);
                            finish();
                        } else { // 兑换失败
                            ToastUtil.showToast(activity,jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
    /**
     * 解析区域列表
     * @param result
     * @param type -省 -市 -区县
     */
    private void parseAddressList(String result,String type) {
        if (provinces!=null && provinces.size()>0){
            provinces.clear();
        }
        if (cities!=null && cities.size()>0){
            cities.clear();
        }
        if (regions!=null && regions.size()>0){
            regions.clear();
        }
        try {
            JSONArray jsonArray = new JSONArray(result);
            // Declared outside the loop, so when an element lacks a key it keeps the previous
            // element's value; if the first element lacks it, the value is null.
            String parentId = null;String name = null;String suffix = null;String id = null;

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject.has("name")){
                    name = jsonObject.getString("name");
                }
                if (jsonObject.has("parentId")){
                    parentId = jsonObject.getString("parentId");
                }
                if (jsonObject.has("suffix")){
                    suffix = jsonObject.getString("suffix");
                }
                if (jsonObject.has("id")){
                    id = jsonObject.getString("id");
                }
                if ("province".equals(type)){
                    provinces.add(new Address2(id,name,parentId,suffix));
                } else if ("city".equals(type)){
                    cities.add(new Address2(id,name,parentId,suffix));
                } else if ("region".equals(type)){
                    regions.add(new Address2(id,name,parentId,suffix));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if ("province".equals(type)){
            String[] provinceArray = new String[provinces.size()];
            for (int i = 0; i < provinces.size(); i++) {
                // The label is the name followed directly by the suffix, with no separator. This
                // label becomes the stored province value and later the path key for the city
                // request.
                provinceArray[i] = provinces.get(i).getName()+provinces.get(i).getSuffix();
            }
            // The last argument tells showChoiceDialog which field the pick writes: 0 province, 1
            // city, 2 area.
            showChoiceDialog("请选择省",provinceArray,0);
        }else if ("city".equals(type)){
            String[] cityArray = new String[cities.size()];
            for (int i = 0; i < cities.size(); i++) {
                cityArray[i] = cities.get(i).getName()+cities.get(i).getSuffix();
            }
            showChoiceDialog("请选择市",cityArray,1);
        }else if ("region".equals(type)){
            String[] regionArray = new String[regions.size()];
            for (int i = 0; i < regions.size(); i++) {
                regionArray[i] = regions.get(i).getName()+regions.get(i).getSuffix();
            }
            showChoiceDialog("请选择区",regionArray,2);
        }
    }
    /**
     * 获取全国省份
     */
    private void requestProvinces() {
        // The top-level list is requested with "0" as the path key, while city and district
        // requests use the URL-encoded parent label instead.
        Request<String> request3 = NoHttp.createStringRequest(ApiUrls.DISTRICT_BASE + "0", RequestMethod.GET);
        postRequestWithProgressOnly(1125, 135, request3);
    }
    /**
     * 获取区
     */
    private void requestRegions(String nameCode) {
        String url = null;
        try {
            // Appends the parent label, UTF-8 URL-encoded, to the district base URL; for example
            // "A市" becomes "A%E5%B8%82".
            url = ApiUrls.DISTRICT_BASE + URLEncoder.encode(nameCode,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
            Request<String> request3 = NoHttp.createStringRequest(url, RequestMethod.GET);
            // What code 137 routes the reply to region parsing in onMessage.
            postRequestWithProgressOnly(1127, 137, request3);
    }
    /**
     * 获取市
     */
    private void requestCities(String nameCode) {
        String url = null;
        try {
            url = ApiUrls.DISTRICT_BASE + URLEncoder.encode(nameCode,"utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Request<String> request4 = NoHttp.createStringRequest(url, RequestMethod.GET);
        // What code 136 routes the reply to city parsing in onMessage.
        postRequestWithProgressOnly(1126, 136, request4);
    }

    /**
     * @param type 0 省 1 市 2 县
     */
    private void showChoiceDialog(String title, final String[] nameArray, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View titleView = LayoutInflater.from(activity).inflate(R.layout.dialog_title_layout, null);
        TextView titleText = (TextView) titleView.findViewById(R.id.tv_title);
        titleText.setText(title);
        builder.setCustomTitle(titleView);
        builder.setSingleChoiceItems(nameArray, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (type == 0) {
                    province = nameArray[which];
                    provinceView.setDesc(province);
                    provinceView.markSelected();
                } else if (1 == type) {
                    city = nameArray[which];
                    cityView.setDesc(city);
                    cityView.markSelected();

                } else if (2 == type) {
                    area = nameArray[which];
                    areaView.setDesc(area);
                    areaView.markSelected();
                }
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // Re-picking the province clears city and area and resets their labels, so children of
            // the old province cannot be submitted. The province label keeps its old text until a
            // new pick.
            case R.id.tv_province:
                area = "";
                city = "";
                province = "";
                cityView.setDesc("请选择市");
                areaView.setDesc("请选择区");
                requestProvinces();
                break;
            // For the four municipality names no request is made. A one-item dialog offers the
            // province itself as the city, so city equals province, and the destination later
            // collapses to "province-area". For other provinces, cities are fetched only once a
            // province is set.
            case R.id.tv_city: // 北京市 上海市 天津市 重庆市
                area = "";
                city = "";
                areaView.setDesc("请选择区");
                if ("北京市".equals(province) || "上海市".equals(province) || "天津市".equals(province) || "重庆市".equals(province)) {
                    showChoiceDialog("选择市", new String[]{province},1);
                } else {
                    if (!TextUtils.isEmpty(province)){
                        requestCities(province);
                    }
                }

                break;
            // The district list needs a city, so with the city empty the tap only clears area.
            case R.id.tv_area:
                area = "";
                if (!TextUtils.isEmpty(city)){
                    requestRegions(city);
                }
                break;
            case R.id.tv_ok:
                // Any other jumpType makes confirm do nothing.
                if ("下单".equals(jumpType)) {
                    submitExchange();
                } else if ("修改".equals(jumpType)){
                    submitModify();
                }
                break;
        }
    }

    /**
     * 修改订单
     */
    private void submitModify() {
        // 判断地址
        destination = "";
        // Builds destination. "海外" stands alone; otherwise a city is required, and a city equal to
        // the province is not repeated. Traces: 北京市 / 北京市 / 朝阳区 gives "北京市-朝阳区", and 广东省 / 广州市 /
        // "" gives "广东省-广州市". A province with an empty city that is not "海外" gives "", so
        // validation stops at 请选择目的地.
        if (StringUtil.isNotEmpty(province)) {
            if ("海外".equals(province)) {
                destination = "海外";
            } else {
                if (StringUtil.isNotEmpty(city)) {
                    if (StringUtil.isNotEmpty(area)) {
                        if (province.equals(city)) {
                            destination = province + "-" + area;
                        } else {
                            destination = province + "-" + city + "-" + area;
                        }
                    } else {
                        if (province.equals(city)) {
                            destination = province;
                        } else {
                            destination = province + "-" + city;
                        }
                    }
                }
            }
        }
        String newAddress = addressEdit.getText().toString();
        String newPostCode = postCodeEdit.getText().toString();
        String newReceiver = receiverNameEdit.getText().toString();
        String newReceiverPhone = receiverPhoneEdit.getText().toString();

        // Checks run in this order; the first empty value toasts its prompt and nothing is sent.
        if(!StringUtil.isNotEmpty(destination)){
            ToastUtil.showToast(activity,"请选择目的地");
        }else if(!StringUtil.isNotEmpty(newAddress)){
            ToastUtil.showToast(activity,"请输入详情地址");
        }else if(!StringUtil.isNotEmpty(newPostCode)){
            ToastUtil.showToast(activity,"请输入邮编");
        }else if(!StringUtil.isNotEmpty(newReceiver)){
            ToastUtil.showToast(activity,"请输入联系人姓名");
        }else if(!StringUtil.isNotEmpty(newReceiverPhone)){
            ToastUtil.showToast(activity,"请输入联系人电话");
        }else if(StringUtil.isNotEmpty(destination)&&StringUtil.isNotEmpty(newAddress)&&StringUtil.isNotEmpty(newPostCode)&&StringUtil.isNotEmpty(newReceiver)&&StringUtil.isNotEmpty(newReceiverPhone)){
            // Uses the same "destination:detail" form that fillFromIntent parses.
            String newFullAddress = destination+":"+newAddress;
            // 提交订单
            Request<String> orderChange = NoHttp.createStringRequest(ApiUrls.BM_ORDER_CHANGE, RequestMethod.PUT);
            orderChange.add("examine_status",examineStatus);
            orderChange.add("token",token);// 用户登录令牌
            orderChange.add("t_role_type",roleType);// 角色类型
            orderChange.add("t_role_id",roleId);// 角色ID
            orderChange.add("pointsConversionId",pointsConversionId);// 兑换ID
            // Only values that differ from the intent's originals are added. If only the phone was
            // edited, the request carries consigneePhone plus the identity fields and
            // pointsConversionId.
            if (!receiver.equals(newReceiver)){
                orderChange.add("consignee",newReceiver);// 收件人姓名
            }
            if (!receiverPhone.equals(newReceiverPhone)){
                orderChange.add("consigneePhone",newReceiverPhone);// 收件人电话
            }
            // Compared against the full original string, so picking the same places and typing the
            // same detail sends no address field.
            if (!address.equals(newFullAddress)){
                orderChange.add("address",newFullAddress);// 收件人地址
            }
            if (!postCode.equals(newPostCode)){
                orderChange.add("postcode",newPostCode);// 收件人邮编
            }
            // The reply arrives in onMessage as what code 140.
            requestWithLoginCheck(1129, 140, orderChange);
        }
    }

    /**
     * The locals below shadow the address, postCode and receiverPhone fields, so those fields are
     * left untouched. The destination and validation follow the same rules as submitModify.
     */
    private void submitExchange() {
        //获取地址信息
        //判断地址是否完成输入
        String address = addressEdit.getText().toString();
        String postCode = postCodeEdit.getText().toString();
        String receiverName = receiverNameEdit.getText().toString();
        String receiverPhone = receiverPhoneEdit.getText().toString();
        destination = "";
        if (StringUtil.isNotEmpty(province)) {
            if ("海外".equals(province)) {
                destination = "海外";
            } else {
                if (StringUtil.isNotEmpty(city)) {
                    if (StringUtil.isNotEmpty(area)) {
                        if (province.equals(city)) {
                            destination = province + "-" + area;
                        } else {
                            destination = province + "-" + city + "-" + area;
                        }
                    } else {
                        if (province.equals(city)) {
                            destination = province;
                        } else {
                            destination = province + "-" + city;
                        }
                    }
                }
            }
        }
        if(!StringUtil.isNotEmpty(destination)){
            ToastUtil.showToast(activity,"请选择目的地");
        }else if(!StringUtil.isNotEmpty(address)){
            ToastUtil.showToast(activity,"请输入详情地址");
        }else if(!StringUtil.isNotEmpty(postCode)){
            ToastUtil.showToast(activity,"请输入邮编");
        }else if(!StringUtil.isNotEmpty(receiverName)){
            ToastUtil.showToast(activity,"请输入联系人姓名");
        }else if(!StringUtil.isNotEmpty(receiverPhone)){
            ToastUtil.showToast(activity,"请输入联系人电话");
        }else if(StringUtil.isNotEmpty(destination)&&StringUtil.isNotEmpty(address)&&StringUtil.isNotEmpty(postCode)&&StringUtil.isNotEmpty(receiverName)&&StringUtil.isNotEmpty(receiverPhone)){
            // Unlike the edit request, every field is always sent.
            String fullAddress = destination+":"+address;
            // 提交订单
            Request<String> createOrder = NoHttp.createStringRequest(ApiUrls.BM_ORDER_PRODUCT, RequestMethod.POST);
            createOrder.add("examine_status",examineStatus);
            createOrder.add("token",token);// 用户登录令牌
            createOrder.add("t_role_type",roleType);// 角色类型
            createOrder.add("t_role_id",roleId);// 角色ID
            // Role type and role id are sent twice, once under the t_-prefixed keys and again
            // under roleType and roleId.
            createOrder.add("id",goodId);// 商品id
            createOrder.add("roleType",roleType);// 用户角色类型
            createOrder.add("roleId",roleId);// 用户角色ID
            createOrder.add("consignee",receiverName);// 收件人姓名
            createOrder.add("consigneePhone",receiverPhone);// 收件人电话
            createOrder.add("address",fullAddress);// 收件人地址
            createOrder.add("postCode",postCode);// 收件人邮编
            // The reply arrives in onMessage as what code 142.
            requestWithLoginCheck(1131, 142, createOrder);
        }
    }

}
