/*
 * Shows the current role's saved invoice information and lets the user add new information or
 * change the existing record. initView registers a broadcast receiver, binds the views, loads the
 * session and requests the information. The same request runs again whenever the refresh broadcast
 * arrives. A "0000" response fills the fields, builds an InvoiceInfoBean, stores it as JSON in
 * AppPrefs and renders it; any other outcome shows the empty state. The title-right button's text
 * records which state is showing, and its click reads that text to choose the add or modify
 * screen.
 */
package com.garritor.quickmatch51.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.InvoiceInfoBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.StringUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceInfoManageActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView titleText;
    private TextView rightText;
    private TextView statusText;
    private LinearLayout invoiceInfoLayout;
    private TextView noInfoText;
    private TextView invoiceTitleText;
    private TextView openTypeText;
    private TextView invoiceTypeText;
    private TextView registrationNumberText;
    private TextView bankText;
    private TextView bankNumberText;
    private TextView registerAddressText;
    private TextView registrationPhoneText;
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;
    /**
     * Rebuilt from the latest successful response by saveInfoFromJson, and the only source
     * showInvoiceInfo renders from.
     */
    private InvoiceInfoBean infoBean;
    private String savedInvoiceInfo;
    private String taxId;//税号
    private String invoiceType;//发票类型
    private String giveType;//开票种类
    private String bankName;//开户银行
    private String status;//审核状态
    private String phone;//电话号码
    private String invoiceInfoId;//发票信息id
    private String registerAddress;//注册地址
    private String bankNumber;//开户行/账号
    private String title;//开票主体
    /**
     * Registered in initView and unregistered in onDestroy. It re-runs requestInfo on the refresh
     * action.
     */
    private BroadcastReceiver refreshReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_info_manage;
    }

    @Override
    public void initView() {
        refreshReceiver = new RefreshReceiver();
        // The same action string is checked again in RefreshReceiver.onReceive.
        IntentFilter intentFilter = new IntentFilter("android.action.refresh_invoice_info");
        registerReceiver(refreshReceiver, intentFilter);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        rightText = (TextView) findViewById(R.id.tv_title_right);
        statusText = (TextView) findViewById(R.id.tv_invoice_status);
        invoiceInfoLayout = (LinearLayout) findViewCached(R.id.ll_invoice_info);
        noInfoText = (TextView) findViewCached(R.id.tv_no_info);
        invoiceTitleText = (TextView) findViewById(R.id.tv_invoice_title);
        openTypeText = (TextView) findViewById(R.id.tv_open_type);
        invoiceTypeText = (TextView) findViewById(R.id.tv_invoice_type);
        registrationNumberText = (TextView) findViewById(R.id.tv_registration_number);
        bankText = (TextView) findViewById(R.id.tv_bank);
        bankNumberText = (TextView) findViewById(R.id.tv_bank_no);
        registerAddressText = (TextView) findViewById(R.id.tv_register_address);
        registrationPhoneText = (TextView) findViewById(R.id.tv_registration_phone);
        titleText.setText("发票信息管理");
        // Starts as "新增" until a successful response switches it to "修改". processClick branches on
        // this text.
        rightText.setText("新增");
        // The session must be loaded before requestInfo, because the URL is built from it.
        loadUserSession();
        requestInfo();
    }

    /**
     * Copies the bean back into the fields and writes them to the views. It does nothing when no
     * bean has been built yet.
     */
    private void showInvoiceInfo() {
        if (infoBean != null) {
            bankName = infoBean.getMio_bank_name();
            bankNumber = infoBean.getMio_bank_number();
            giveType = infoBean.getMio_give_type();
            invoiceInfoId = infoBean.getMio_id();
            invoiceType = infoBean.getMio_invoice_type();
            phone = infoBean.getMio_phone();
            registerAddress = infoBean.getMio_register_adress();
            status = infoBean.getMio_status();
            taxId = infoBean.getMio_tax_id();
            title = infoBean.getMio_title();
            // Status "1" to "3" maps to a label and colour. Any other value leaves statusText as
            // it was.
            if ("1".equals(status)) {
                statusText.setText("审核中");
                statusText.setTextColor(Color.parseColor("#ff0000"));
            } else if ("2".equals(status)) {
                statusText.setText("审核通过");
                statusText.setTextColor(Color.parseColor("#008000"));
            } else if ("3".equals(status)) {
                statusText.setText("未通过");
                statusText.setTextColor(Color.parseColor("#ff0000"));
            }
            invoiceTitleText.setText(title);
            openTypeText.setText(giveType);
            invoiceTypeText.setText(invoiceType);
            registrationNumberText.setText(taxId);
            bankText.setText(bankName);
            bankNumberText.setText(bankNumber);
            registerAddressText.setText(registerAddress);
            registrationPhoneText.setText(phone);
        }
    }

    /**
     * roleType and roleId appear both in the path and as query parameters. For example, type 2 and
     * id 7 give INVOICE_INFO_URL + "2/7?…&roleType=2&roleId=7". onMessage handles the reply under
     * code 94.
     */
    private void requestInfo() {
        requestWithLoginCheck(1091, 94
                , NoHttp.createStringRequest(ApiUrls.INVOICE_INFO_URL + roleType + "/" + roleId + "?examine_status=" + examineStatus +
                        "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&roleType=" + roleType + "&roleId=" + roleId, RequestMethod.GET));
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // msg.obj is read as a String before the switch, for every message code.
        String result = (String) msg.obj;
        switch (msg.what) {
            case 94:
                if (StringUtil.isNotEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Only code "0000" counts as existing information. Any other code, a parse
                        // error or an empty body shows the no-info text and the "新增" button.
                        if ("0000".equals(jsonObject.getString("code"))) {
                            noInfoText.setVisibility(View.GONE);
                            invoiceInfoLayout.setVisibility(View.VISIBLE);
                            rightText.setText("修改");
                            // If "data" is missing, the info layout is shown with whatever the
                            // views already held.
                            if (jsonObject.has("data")) {
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                saveInfoFromJson(jsonData);
                            }
                        } else {
                            noInfoText.setVisibility(View.VISIBLE);
                            invoiceInfoLayout.setVisibility(View.GONE);
                            rightText.setText("新增");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        noInfoText.setVisibility(View.VISIBLE);
                        invoiceInfoLayout.setVisibility(View.GONE);
                        rightText.setText("新增");
                    }
                } else {
                    noInfoText.setVisibility(View.VISIBLE);
                    invoiceInfoLayout.setVisibility(View.GONE);
                    rightText.setText("新增");
                }
                break;
        }
    }

    /**
     * A key absent from the JSON keeps the field's previous value. The bean is then built from all
     * ten fields, in the order the InvoiceInfoBean constructor takes them.
     */
    private void saveInfoFromJson(JSONObject jsonData) {
        try {
            if (jsonData.has("mio_tax_id"))
                taxId = jsonData.getString("mio_tax_id");
            if (jsonData.has("mio_invoice_type"))
                invoiceType = jsonData.getString("mio_invoice_type");
            if (jsonData.has("mio_give_type"))
                giveType = jsonData.getString("mio_give_type");
            if (jsonData.has("mio_bank_name"))
                bankName = jsonData.getString("mio_bank_name");
            if (jsonData.has("mio_status"))
                status = jsonData.getString("mio_status");
            if (jsonData.has("mio_phone"))
                phone = jsonData.getString("mio_phone");
            if (jsonData.has("mio_id"))
                invoiceInfoId = jsonData.getString("mio_id");
            if (jsonData.has("mio_register_adress"))
                registerAddress = jsonData.getString("mio_register_adress");
            if (jsonData.has("mio_bank_number"))
                bankNumber = jsonData.getString("mio_bank_number");
            if (jsonData.has("mio_title"))
                title = jsonData.getString("mio_title");
            infoBean = new InvoiceInfoBean(taxId, invoiceType, giveType, bankName, status, phone, invoiceInfoId, registerAddress, bankNumber, title);
            String bean = new Gson().toJson(infoBean);
            // Saved as Gson JSON in AppPrefs. The copy is replaced on every successful response.
            AppPrefs.getInstance().setInvoiceInfo(bean);
            // Renders from the bean just built, so the views match what was saved.
            showInvoiceInfo();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        titleText.setOnClickListener(this);
        rightText.setOnClickListener(this);
        setOnClick(backLayout);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // Result code 119 is set on every back click, before the screen closes.
                setResult(119);
                finish();
                break;
            case R.id.tv_title_right:
                // The button's label is the only state consulted. "修改" passes the current mio_id
                // to the modify screen, and "新增" opens the add screen.
                String rightBtn = rightText.getText().toString().trim();
                if ("修改".equals(rightBtn)) {
                    startActivity(new Intent(this, InvoiceInfoModifyActivity.class).putExtra("mio_id", invoiceInfoId));
                } else if ("新增".equals(rightBtn)) {
                    startActivity(new Intent(this, AddInvoiceInfoActivity.class));
                }
                break;
        }
    }

    private void loadUserSession() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
        savedInvoiceInfo = appPrefs.getInvoiceInfo();
    }

    /**
     * Inner class, so it can call requestInfo on the enclosing activity.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.action.refresh_invoice_info".equals(intent.getAction())) {
                requestInfo();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initView, so the receiver does not outlive the activity.
        unregisterReceiver(refreshReceiver);
    }
}
