/*
 * Shows the receiving email and invoice details for electronic invoices on a set of orders, and
 * posts the invoice request. Session values come from AppPrefs, and two GET requests fill the
 * email (with emailId) and the invoice info through onMessage. Commit either opens the
 * invoice-info editor or submits once status is "2". The email picker and the editor return
 * through onActivityResult. The picker updates emailId, which submitInvoice sends with the
 * selected order ids, the amount and the shipping sum.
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
 * 类描述： (确认收件邮箱)
 */

public class ConfirmEmailActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView titleView;
    private TextView emailView;
    private TextView openStyleView;
    private TextView invoiceTitleView;
    private TextView invoiceStyleView;
    private TextView countView;
    private TextView commitView;
    private RelativeLayout electronAddressLayout;//电子地址选择
    /**
     * Session values loaded by logout() from AppPrefs. Every request URL and the submit body
     * repeat them under both parameter name sets.
     */
    private String token;
    private String examineStatus;
    private String roleType;
    private String roleId;
    private TextView totalMoneyView;
    /**
     * Orders from the Intent, and the indices into them that were selected. submitInvoice reads
     * only the orders at those indices.
     */
    private ArrayList<InvoiceBean> orders;
    private HashSet<Integer> selectedPositions;
    private InvoiceInfoBean invoiceInfo;
    /**
     * Invoice details copied out of invoiceInfo by fillInvoiceInfo and merged by saveInvoiceInfo,
     * which rebuilds and caches the bean from them.
     */
    private String bankName;
    private String bankNumber;
    private String giveType;
    private String invoiceId;
    private String invoiceType;
    private String phone;
    private String registerAddress;
    /**
     * Only "2" lets commit submit; "1" and "3" show a toast. It stays null until the info reply or
     * the editor's return fills it.
     */
    private String status;
    private String taxId;
    private String title;
    /**
     * Cached invoice JSON from AppPrefs. When it is empty, commit opens the editor instead of
     * submitting.
     */
    private String invoiceInfoJson;

    /**
     * Amount from the Intent. It is shown in the total line and sent as invoiceAmount.
     */
    private double money;
    private int emailId;//接收发票的邮箱的id,要传给服务器提交开票信息
    /**
     * Shipping sum over the selected orders. submitInvoice rebuilds it and sends it as
     * invoiceOrderAmount.
     */
    double orderShippingTotal = 0;

    /**
     * Copies the session values and the cached invoice JSON out of AppPrefs. initView calls it
     * first, because every request URL is built from them.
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
        return R.layout.activity_confirm_email;
    }

    @Override
    public void initView() {

        logout();
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        titleView = (TextView) findViewCached(R.id.tv_title);
        titleView.setText("确认收件邮箱");

        totalMoneyView = (TextView) findViewCached(R.id.tv_total_invoice_money);
        emailView = (TextView) findViewCached(R.id.tv_email_address);
        openStyleView = (TextView) findViewCached(R.id.tv_open_style);
        invoiceTitleView = (TextView) findViewCached(R.id.tv_invoice_title);
        invoiceStyleView = (TextView) findViewCached(R.id.tv_invoice_style);
        countView = (TextView) findViewCached(R.id.tv_count);
        commitView = (TextView) findViewCached(R.id.tv_commit);
        electronAddressLayout = (RelativeLayout) findViewCached(R.id.rl_electron_address);

        // The order count, amount, order list and selected positions come from the caller. Missing
        // extras give 0, 0.0 or null.
        Intent intent = getIntent();
        int order_count = intent.getIntExtra("order_count", 0);
        money = intent.getDoubleExtra("money", 0);
        orders = (ArrayList<InvoiceBean>) intent.getSerializableExtra("order_datas");
        selectedPositions = (HashSet<Integer>) intent.getSerializableExtra("position_set");

        countView.setText(order_count + "");
        // The total line is shown only for more than one order.
        if (order_count > 1) {
            totalMoneyView.setVisibility(View.VISIBLE);
            DecimalFormat df = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
            String moneyStr = df.format(money);
            // For money 0.5 the "#.00" pattern gives ".50", with nothing before the point, so the
            // first branch adds a 0 and shows "(共计¥0.50)". For 12.3 it gives "12.30", which is
            // shown unchanged. The US symbols keep the separator a point whatever the device
            // locale.
            int moneyLength = moneyStr.substring(0, moneyStr.indexOf(".")).length();
            if (moneyLength < 1) {
                totalMoneyView.setText("(共计¥0" + moneyStr + ")");
            } else {
                totalMoneyView.setText("(共计¥" + moneyStr + ")");
            }
        }

        //初始化电子邮箱
        requestEmailList();
        //初始化发票信息
        requestInvoiceInfo();
    }

    /**
     * 填充开票信息
     */
    private void fillInvoiceInfo() {
        // With no bean this does nothing. Otherwise it copies every field out of the bean and
        // writes the title, give type and invoice type to the screen.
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
        // The reply is handled in onMessage as what 94. The role type and id go both in the path
        // and in the query.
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
        // A key missing from the reply keeps the field's earlier value. A getString failure jumps
        // to the catch before anything is cached or shown.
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

            // The bean is rebuilt from the merged fields and cached as JSON. The invoiceInfoJson
            // field is refreshed with the same JSON.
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

    @Override
    public void initData() {
        // Registers the three clickable views for processClick.
        setOnClick(backLayout);
        setOnClick(commitView);
        setOnClick(electronAddressLayout);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_electron_address:
                // Opens the picker with jump_type "1". The chosen email returns as request 114.
                Intent intent = new Intent(activity, InvoiceAddressActivity.class);
                intent.putExtra("jump_type", "1");
                startActivityForResult(intent, 114);
                break;
            case R.id.tv_commit:

                // With no cached info the editor opens as request 119. Otherwise "1" or "3" shows
                // the review toast, "2" submits, and any other status, including null, does
                // nothing.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is handled only for the email picker (114). The editor's request 119 is
        // reloaded only in the default branch, that is, for a result code other than RESULT_OK. A
        // RESULT_OK for 119 matches no inner case and changes nothing.
        switch (resultCode) {
            case Activity.RESULT_OK: {
                switch (requestCode) {
                    case 114:
                        // The picked email replaces the shown one and is where the invoice goes
                        // (emailId).
                        InvoiceAddressBean invoiceAddressBean = (InvoiceAddressBean) data.getSerializableExtra("invoice_address_bean");
                        emailId = invoiceAddressBean.getIse_id();
                        emailView.setText(invoiceAddressBean.getIse_email_address());
                        break;
                }
                break;
            }
            default:
                if (requestCode == 119) {
                    // The editor's data is read back from AppPrefs. If nothing is cached there,
                    // the server is asked again and answers through what 94.
                    invoiceInfoJson = AppPrefs.getInstance().getInvoiceInfo();
                    if (StringUtil.isNotEmpty(invoiceInfoJson)) {
                        invoiceInfo = new Gson().fromJson(invoiceInfoJson, InvoiceInfoBean.class);
                        fillInvoiceInfo();
                    } else {
                        requestInvoiceInfo();
                    }
                }
                break;
        }
    }

    /**
     * 请求邮箱列表（初始化邮箱）
     */
    private void requestEmailList() {
        // The reply arrives in onMessage as what 113, where the first entry fills the email view
        // and emailId.
        String requestUrl = ApiUrls.INVOICE_EMAIL_LIST + roleType + "/" + roleId + "?examine_status=" + examineStatus
                + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&roleType=" + roleType + "&roleId=" + roleId;
        Request<String> request = NoHttp.createStringRequest(requestUrl, RequestMethod.GET);
        requestWithLoginCheck(1107, 113, request);
    }

    /**
     * 提交发票信息
     */
    private void submitInvoice() {
        // Joins the ids of the selected orders with commas and adds up their shipping costs before
        // posting. Each position must be a valid index into orders. The id order follows HashSet
        // iteration.
        StringBuilder orderIdStr = new StringBuilder();
        String orderStrList = null;
        orderShippingTotal = 0;
        if (orders != null && orders.size() > 0 && selectedPositions != null && selectedPositions.size() > 0) {
            Iterator<Integer> iterator = selectedPositions.iterator();
            while (iterator.hasNext()) {
                Integer next = iterator.next();
                // The shipping cost is added to a field, which is reset at the start of each
                // call.
                orderShippingTotal += orders.get(next).getShipping_cost();
                if (StringUtil.isNotEmpty(orderIdStr.toString())) {
                    orderIdStr.append(orders.get(next).getOrderId()).append(",");
                } else {
                    orderIdStr.append(orders.get(next).getOrderId()).append(",");
                }
            }
        }
        // If no network is reported, nothing is posted and no reply message follows.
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
            // emailId is the first list entry's or the picked one's; 0 when there is neither.
            postRequest.add("emailId", emailId);
            if (StringUtil.isNotEmpty(orderIdStr.toString())) {
                // Each id was followed by a comma, so cutting at the last one removes only the
                // trailing comma: "3," becomes "3". With no selected orders, orderIdList is
                // omitted.
                orderStrList = orderIdStr.substring(0, orderIdStr.lastIndexOf(","));
                postRequest.add("orderIdList", orderStrList);
            }
            // Marks the request as an electronic invoice. The postal screen posts to the same URL
            // with a paper send type and addressId.
            postRequest.add("sendType", "电子发票");
            postRequest.add("invoiceAmount", money);
            postRequest.add("invoiceOrderAmount", orderShippingTotal);
            // The reply is handled as what 118 in onMessage.
            requestWithLoginCheck(1111, 118, postRequest);
        }
    }

    @Override
    public void onMessage(Message message) {
        super.onMessage(message);
        // obj is the response body. what is the value passed as the second argument of
        // requestWithLoginCheck.
        String result = (String) message.obj;
        switch (message.what) {
            //电子邮箱列表
            case 113: {
                Logger2.log("---确认收件地址:发票寄送邮箱列表---" + result);
                try {
                    // Only the first list entry is shown. A key missing from it keeps the current
                    // text or emailId. Invalid JSON or a missing data array is caught and changes
                    // nothing.
                    JSONObject object = new JSONObject(result);
                    if ("0000".equals(object.getString("code"))) {
                        JSONArray data = object.getJSONArray("data");
                        if (data != null && data.length() > 0) {
                            //只填充默认的邮箱
                            JSONObject jsonObject = data.getJSONObject(0);
                            if (jsonObject.has("ise_email_adress")) {
                                String address = jsonObject.getString("ise_email_adress");
                                emailView.setText(address);
                            }
                            if (jsonObject.has("ise_id")) {
                                emailId = jsonObject.getInt("ise_id");
                            }
                        } else {
                            // The placeholder text leaves emailId at its earlier value, which is 0
                            // unless a pick set it.
                            emailView.setText("电子邮箱");
                        }
                    } else {
                        emailView.setText("电子邮箱");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            //发票详情
            case 94: {
                // Empty bodies are skipped. On "0000" with a data object, saveInvoiceInfo merges
                // the reply, caches it and refreshes the views.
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
            //开票情况
            case 118: {
                if (StringUtil.isNotEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        // On "0000" this opens InvoiceService2Activity at position 1 and finishes
                        // this screen, so it leaves the back stack. Other codes only show the
                        // failure toast.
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
}
