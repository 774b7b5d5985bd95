/*
 * Shows the postal address and invoice details for paper invoices on a set of orders, and sends
 * the invoice request. initView loads the session values from AppPrefs and shows the order count
 * and total passed in the Intent. It then fires two GET requests whose replies come back through
 * onMessage: the address list fills the shipping block and sets addressId, and the invoice info is
 * merged, cached in AppPrefs and shown. Tapping commit either opens the invoice-info editor, when
 * nothing is cached, or posts the selected orders with addressId once status is "2". Picker and
 * editor results return through onActivityResult and overwrite the same fields that submitInvoice
 * later reads.
 */
package com.garritor.quickmatch51.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.InvoiceAddressBean;
import com.garritor.quickmatch51.domain.InvoiceBean;
import com.garritor.quickmatch51.domain.InvoiceInfoBean;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述： (发票寄送服务费-收货地址确认)
 */

public class ConfirmAddressActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView titleView;
    private TextView shippingNameView;
    private TextView shippingPhoneView;
    private TextView addressView;
    private TextView openStyleView;
    private TextView invoiceTitleView;
    private TextView invoiceStyleView;
    private TextView countView;
    private TextView commitView;
    /**
     * Session values loaded by logout() from AppPrefs. Every request URL and the submit body
     * repeat them, under both the t_role_* and the role* parameter names.
     */
    private String token;
    private String examineStatus;
    private String roleType;
    private String roleId;
    private TextView totalMoneyView;
    /**
     * Orders passed in the Intent under order_datas. selectedPositions holds indices into this
     * list, and submitInvoice reads only the orders at those indices.
     */
    private ArrayList<InvoiceBean> orders;
    private HashSet<Integer> selectedPositions;
    private InvoiceInfoBean invoiceInfo;
    /**
     * Invoice details mirrored from invoiceInfo by fillInvoiceInfo and saveInvoiceInfo.
     * saveInvoiceInfo rebuilds the cached bean from them, so they must stay in step with
     * invoiceInfo.
     */
    private String bankName;
    private String bankNumber;
    private String giveType;
    private String invoiceId;
    private String invoiceType;
    private String phone;
    private String registerAddress;
    /**
     * Gates the commit button: "1" and "3" block submitting with a toast, and "2" allows it. It
     * stays null until the info request answers or the editor returns, so tapping commit before
     * then does nothing.
     */
    private String status;
    private String taxId;
    private String title;
    private int addressId;//发票寄送地址id(确认开发票的接口要用到)
    private TextView defaultTipView;
    private RelativeLayout addressInfoLayout;
    private RelativeLayout shippingAddressLayout;
    /**
     * JSON of the invoice info cached in AppPrefs. An empty value means none was saved, which
     * makes commit open the editor instead of submitting.
     */
    private String invoiceInfoJson;
    /**
     * Invoice amount from the Intent. It is shown in the total line and sent as invoiceAmount.
     */
    private double money;
    /**
     * Sum of the selected orders' shipping costs. Each submitInvoice call rebuilds it, and it is
     * sent as invoiceOrderAmount.
     */
    double orderShippingTotal = 0;

    /**
     * Copies the session values and the cached invoice JSON from AppPrefs into fields. initView
     * calls it before any request, because every URL is built from these values.
     */
    private void logout() {
        AppPrefs instance = AppPrefs.getInstance();
        token = instance.getToken();
        examineStatus = instance.getCurrentExamineStatus();
        roleId = instance.getCurrentRoleId();
        roleType = instance.getCurrentRoleType();
        invoiceInfoJson = instance.getInvoiceInfo();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_confirm_address;
    }

    @Override
    public void initView() {
        logout();
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        titleView = (TextView) findViewCached(R.id.tv_title);
        titleView.setText("确认收件地址");
        addressInfoLayout = (RelativeLayout) findViewCached(R.id.rl_address_info);
        defaultTipView = (TextView) findViewCached(R.id.tv_default_tip);
        shippingNameView = (TextView) findViewCached(R.id.tv_shipping_name);
        shippingPhoneView = (TextView) findViewCached(R.id.tv_shipping_phone);
        addressView = (TextView) findViewCached(R.id.tv_address);
        openStyleView = (TextView) findViewCached(R.id.tv_open_style);
        invoiceTitleView = (TextView) findViewCached(R.id.tv_invoice_title);
        invoiceStyleView = (TextView) findViewCached(R.id.tv_invoice_style);
        countView = (TextView) findViewCached(R.id.tv_count);
        commitView = (TextView) findViewCached(R.id.tv_commit);
        shippingAddressLayout = (RelativeLayout) findViewCached(R.id.rl_shipping_addres);
        totalMoneyView = (TextView) findViewCached(R.id.tv_total_invoice_money);

        // The caller passes the order count, the amount, the order list and the set of selected
        // positions. Missing extras give 0, 0.0 or null.
        Intent intent = getIntent();
        int order_count = intent.getIntExtra("order_count", 0);
        money = intent.getDoubleExtra("money", 0);
        orders = (ArrayList<InvoiceBean>) intent.getSerializableExtra("order_datas");
        selectedPositions = (HashSet<Integer>) intent.getSerializableExtra("position_set");

        countView.setText(order_count + "");
        // The total line is made visible only for more than one order; with one order it is left
        // as the layout sets it.
        if (order_count > 1) {
            totalMoneyView.setVisibility(View.VISIBLE);
            DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
            String moneyStr = df.format(money);
            // This counts the characters before the decimal point. The pattern with US symbols
            // always emits a point, whatever the device locale, so indexOf does not return -1 here.
            int moneyLength = moneyStr.substring(0, moneyStr.indexOf(".")).length();
            // For money 0.5 the pattern gives ".50", whose integer part is empty, so this branch
            // adds a leading 0 and shows "(共计¥0.50)". For 12.3 it gives "12.30", which the else
            // branch shows unchanged.
            if (moneyLength < 1) {
                totalMoneyView.setText("(共计¥0" + moneyStr + ")");
            } else {
                totalMoneyView.setText("(共计¥" + moneyStr + ")");
            }
        }

        //初始化地址信息
        requestAddressList();
        //初始化开票信息
        requestInvoiceInfo();
    }

    /**
     * 填充开票信息
     */
    private void fillInvoiceInfo() {
        // With no bean nothing changes. Otherwise every field is copied out of the bean, and the
        // title, give type and invoice type are written to their views. saveInvoiceInfo and the
        // editor's return (request 119) both end here.
        if (invoiceInfo != null) {
            bankName = invoiceInfo.getMio_bank_name();
            bankNumber = invoiceInfo.getMio_bank_number();
            giveType = invoiceInfo.getMio_give_type();
            invoiceId = invoiceInfo.getMio_id();
            invoiceType = invoiceInfo.getMio_invoice_type();
            phone = invoiceInfo.getMio_phone();
            registerAddress = invoiceInfo.getMio_register_adress();
            status = invoiceInfo.getMio_status();
            taxId = invoiceInfo.getMio_tax_id();
            title = invoiceInfo.getMio_title();

            invoiceTitleView.setText(title);
            openStyleView.setText(giveType);
            invoiceStyleView.setText(invoiceType);
        }
    }

    /**
     * 请求发票信息
     */
    private void requestInvoiceInfo() {
        // The role type and id appear both as path segments and as query parameters. The reply
        // arrives in onMessage as what 94, where saveInvoiceInfo handles it.
        String url = ApiUrls.INVOICE_INFO_URL + roleType + "/" + roleId
                + "?examine_status=" + examineStatus + "&token=" + token
                + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&roleType=" + roleType + "&roleId=" + roleId;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        requestWithLoginCheck(1091, 94, request);
    }

    /**
     * 保存发票信息
     */
    private void saveInvoiceInfo(JSONObject object) {
        // Merges the reply into the current fields: a missing key keeps the earlier value, so a
        // partial reply does not blank out fields. A failing getString jumps to the catch and
        // skips the cache write and the view update.
        try {
            if (object.has("mio_tax_id")) {
                taxId = object.getString("mio_tax_id");
            }
            if (object.has("mio_invoice_type")) {
                invoiceType = object.getString("mio_invoice_type");
            }
            if (object.has("mio_give_type")) {
                giveType = object.getString("mio_give_type");
            }
            if (object.has("mio_bank_name")) {
                bankName = object.getString("mio_bank_name");
            }
            if (object.has("mio_status")) {
                status = object.getString("mio_status");
            }
            if (object.has("mio_phone")) {
                phone = object.getString("mio_phone");
            }
            if (object.has("mio_id")) {
                invoiceId = object.getString("mio_id");
            }
            if (object.has("mio_register_adress")) {
                registerAddress = object.getString("mio_register_adress");
            }
            if (object.has("mio_bank_number")) {
                bankNumber = object.getString("mio_bank_number");
            }
            if (object.has("mio_title")) {
                title = object.getString("mio_title");
            }

            // The bean is rebuilt from the merged fields and cached as JSON in AppPrefs. The
            // invoiceInfoJson field is refreshed too, so the commit check sees the saved value.
            invoiceInfo = new InvoiceInfoBean(taxId, invoiceType, giveType, bankName,
                    status, phone, invoiceId, registerAddress, bankNumber, title);
            //存储开票信息到本地
            Gson gson = new Gson();
            String json = gson.toJson(invoiceInfo);
            AppPrefs prefs = AppPrefs.getInstance();
            prefs.setInvoiceInfo(json);
            invoiceInfoJson = json;

            //填充界面
            fillInvoiceInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求地址列表
     */
    private void requestAddressList() {
        // The response is delivered to onMessage with what = 112. The postal addresses alone, as a
        // list (SEND_ADDRESS_LIST, the twin of the email screen's list); INVOICE_ADDRESS_LIST answers
        // both kinds in one object, which this screen does not read.
        String requestUrl = ApiUrls.SEND_ADDRESS_LIST + roleType + "/" + roleId + "?examine_status=" + examineStatus
                + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&roleType=" + roleType + "&roleId=" + roleId;
        Request<String> request = NoHttp.createStringRequest(requestUrl, RequestMethod.GET);
        requestWithLoginCheck(1106, 112, request);
    }

    @Override
    public void initData() {
        // Registers the three clickable views; processClick dispatches on their ids.
        setOnClick(backLayout);
        setOnClick(commitView);
        setOnClick(shippingAddressLayout);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_shipping_addres:
                // Opens the picker with jump_type "0". The chosen address comes back as request
                // 105 in onActivityResult.
                Intent intent = new Intent(activity, InvoiceAddressActivity.class);
                intent.putExtra("jump_type", "0");
                startActivityForResult(intent, 105);
                break;
            case R.id.tv_commit:
                // With no cached invoice info the editor opens as request 119. Otherwise status
                // decides: "1" or "3" shows the under-review toast, "2" submits, and any other
                // value, including null, does nothing.
                if (!StringUtil.isNotEmpty(invoiceInfoJson)) {
                    startActivityForResult(new Intent(activity, InvoiceInfoManageActivity.class), 119);
                } else {
                    if ("1".equals(status) || "3".equals(status)) {
                        ToastUtil.showToast(activity, "您的发票信息正在审核中,无法开票");
                    } else if ("2".equals(status)) {
                        //提交开票信息
                        submitInvoice();
                    }
                }

                break;
        }
    }

    /**
     * 提交发票信息
     */
    private void submitInvoice() {
        // Builds a comma list of the selected order ids and the shipping sum, then posts them.
        // Each selected position must be a valid index into orders, or ArrayList.get throws. The
        // ids follow HashSet iteration order, not position order.
        StringBuilder orderIdStr = new StringBuilder();
        String orderStrList = null;
        orderShippingTotal = 0;
        if (orders != null && orders.size() > 0 && selectedPositions != null && selectedPositions.size() > 0) {
            Iterator<Integer> iterator = selectedPositions.iterator();
            while (iterator.hasNext()) {
                Integer next = iterator.next();
                // The shipping cost is added to a field, which is reset to 0 before the loop.
                orderShippingTotal += orders.get(next).getShipping_cost();
                if (StringUtil.isNotEmpty(orderIdStr.toString())) {
                    orderIdStr.append(orders.get(next).getOrderId()).append(",");
                } else {
                    orderIdStr.append(orders.get(next).getOrderId()).append(",");
                }
            }
        }


        // If no network is reported, no request is built, no reply message arrives and the screen
        // stays as it is.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            String url = ApiUrls.SUBMIT_SERVICE_FEE;
            Request<String> postRequest = NoHttp.createStringRequest(
                    url, RequestMethod.POST);
            postRequest.add("examine_status", examineStatus);
            postRequest.add("token", token);
            postRequest.add("t_role_type", roleType);
            postRequest.add("t_role_id", roleId);
            postRequest.add("roleType", roleType);
            postRequest.add("roleId", roleId);
            // addressId is the first list entry's (fillShippingAddress) or the picked one's. It
            // stays 0 if the list was empty and nothing was picked.
            postRequest.add("addressId", addressId);
            if (StringUtil.isNotEmpty(orderIdStr.toString())) {
                // Every id was followed by a comma, so cutting at the last comma drops only the
                // trailing one: ids 7 and 9 give "7,9," and then "7,9". With no selected orders,
                // orderIdList is left out of the request.
                orderStrList = orderIdStr.substring(0, orderIdStr.lastIndexOf(","));
                postRequest.add("orderIdList", orderStrList);
            }
            // Marks this submission as a paper invoice. The email screen posts the same request
            // with its own send type and emailId instead of addressId.
            postRequest.add("sendType", "纸质发票");
            postRequest.add("invoiceAmount", money);
            postRequest.add("invoiceOrderAmount", orderShippingTotal);
            // The reply comes back as what 118 and is handled in onMessage.
            requestWithLoginCheck(1111, 118, postRequest);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled picker or editor leaves the fields and views
        // as they were.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode) {
                    case 105:
                        // The picked address replaces the shown one and is where the invoice goes
                        // (addressId), also when the list was empty at first.
                        InvoiceAddressBean invoiceAddressBean = (InvoiceAddressBean) data.getSerializableExtra("invoice_address_bean");
                        addressId = invoiceAddressBean.getIsa_id();
                        defaultTipView.setVisibility(View.GONE);
                        addressInfoLayout.setVisibility(View.VISIBLE);
                        shippingNameView.setText(invoiceAddressBean.getIsa_name());
                        shippingPhoneView.setText(invoiceAddressBean.getIsa_phone());
                        addressView.setText(invoiceAddressBean.getIsa_address());
                        break;
                    // The editor's result is read back from AppPrefs rather than from the Intent.
                    // If nothing is cached there, the server is asked again, and its reply fills
                    // the fields through what 94.
                    case 119:
                        invoiceInfoJson = AppPrefs.getInstance().getInvoiceInfo();
                        if (StringUtil.isNotEmpty(invoiceInfoJson)) {
                            invoiceInfo = new Gson().fromJson(invoiceInfoJson, InvoiceInfoBean.class);
                            fillInvoiceInfo();
                        } else {
                            requestInvoiceInfo();
                        }
                        break;
                }
                break;
            }
        }
    }

    @Override
    public void onMessage(Message message) {
        super.onMessage(message);
        // obj carries the response body. message.what matches the second argument given to
        // requestWithLoginCheck: 112 for addresses, 94 for invoice info, 118 for the submit.
        String result = (String) message.obj;
        switch (message.what) {
            //地址详情列表
            case 112: {
                Logger2.log("---确认收件地址:发票寄送地址列表---" + result);
                try {
                    // Invalid JSON, or a missing or non-array data, throws and is caught, leaving
                    // the address views as they were. Any code other than "0000" shows the default
                    // tip instead of the address block.
                    JSONObject object = new JSONObject(result);
                    if ("0000".equals(object.getString("code"))) {
                        JSONArray data = object.getJSONArray("data");
                        if (data != null && data.length() > 0) {
                            defaultTipView.setVisibility(View.GONE);
                            addressInfoLayout.setVisibility(View.VISIBLE);
                            //只填充默认的地址
                            fillShippingAddress(data.getJSONObject(0));
                        } else {
                            defaultTipView.setVisibility(View.VISIBLE);
                            addressInfoLayout.setVisibility(View.GONE);
                        }
                    } else {
                        defaultTipView.setVisibility(View.VISIBLE);
                        addressInfoLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            //发票详情
            case 94: {
                // An empty body is skipped. On "0000" with a data object, the reply is merged and
                // cached by saveInvoiceInfo; otherwise the shown invoice info is kept.
                if (StringUtil.isNotEmpty(result)) {
                    try {
                        JSONObject object = new JSONObject(result);
                        if ("0000".equals(object.getString("code"))) {
                            if (object.has("data")) {
                                JSONObject data = object.getJSONObject("data");
                                saveInvoiceInfo(data);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case 118: {
                if (StringUtil.isNotEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        // On "0000" this opens InvoiceService2Activity at position 1 and finishes,
                        // which removes this screen from the back stack. Any other code only shows
                        // the failure toast, and the form stays open for another try.
                        if ("0000".equals(code)) {
                            ToastUtil.showToast(activity, "开票成功");
                            Intent intent = new Intent(activity, InvoiceService2Activity.class);
                            intent.putExtra("position", 1);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.showToast(activity, "开票失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;
            }
        }
    }

    /**
     * 填充发票寄送地址(地址详情)
     */
    private void fillShippingAddress(JSONObject data) {
        // Missing keys leave the name, phone and address empty, and addressId keeps its earlier
        // value. The local phone hides the invoice phone field, which stays untouched.
        String address = "";
        String phone = "";
        String name = "";
        try {
            if (data.has("isa_adress")) {
                address = data.getString("isa_adress");
            }
            if (data.has("isa_phone")) {
                phone = data.getString("isa_phone");
            }
            if (data.has("isa_name")) {
                name = data.getString("isa_name");
            }
            if (data.has("isa_id")) {
                addressId = data.getInt("isa_id");
            }
        } catch (JSONException e) {
            //解析失败时使用已取到的值
        }
        // Name and phone are written even when empty, which clears any earlier text.
        shippingNameView.setText(name);
        shippingPhoneView.setText(phone);
        // A non-empty address is written with any "-" stripped, so "A-B" shows as "AB". An
        // empty address leaves the view's previous text in place.
        if (StringUtil.isNotEmpty(address)) {
            String newAdd = address.replace("-", "");
            addressView.setText(newAdd);
        }
    }
}
