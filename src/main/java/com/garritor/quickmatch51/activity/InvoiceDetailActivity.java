/*
 * Shows the details of one invoice: the order number, goods name, completion time, amount and
 * shipping cost come from the launching Intent, and the rest is fetched from the server. initView
 * reads the session and the extras, binds the views, fills the Intent values and sends the detail
 * request. onMessage parses the response into the fields, then refreshViews draws status, form and
 * delivery details from them. Whether sendEmail is empty decides the layout: an email row for an
 * electronic invoice or a postal block for a paper one. The same test later picks which refund
 * screen the refund button opens.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.StringUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description： 开票详情
 */

public class InvoiceDetailActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleText;
    private TextView emailText;
    private LinearLayout emailLayout;
    private LinearLayout addressLayout;
    private TextView moneyText;
    private TextView invoiceTitleText;
    private TextView statusText;
    private TextView styleText;
    private TextView formText;
    private TextView occurTimeText;
    private TextView receiverText;
    private TextView receiveAddressText;
    private TextView postalCodeText;
    private TextView receiverPhoneText;
    private TextView issuingEntityText;
    private TextView expressNumberText;
    private TextView orderNumberText;
    private TextView goodsNameText;
    private TextView shippingCostText;
    private TextView completeTimeText;
    private TextView refundText;
    /**
     * Session values copied from AppPrefs by loadUserSession; all four go into the detail
     * request's query string.
     */
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;
    /**
     * Taken from the "invoice_id" extra, or -1 when it is absent. Used in the request URL and
     * passed on to the refund screens.
     */
    private int invoiceId;
    /**
     * These fields are written only by onMessage and read by refreshViews and processClick. A key
     * missing from a response leaves the earlier value, which starts as null.
     */
    private String createTime;//订单创建时间
    private String phone;//收票人电话
    private String invoiceTitle;//发票抬头
    private String postCode;//邮政编码
    private int responseInvoiceId;//发票Id
    private String invoiceType;//发票类型
    private String recipients;//收票人
    private String sendAddress;//邮寄地址
    private String sendDetail;//邮寄详细地址
    private String invoiceStatus;//发票状态
    /**
     * When this is non-empty the invoice is treated as electronic, both in refreshViews and when
     * the refund button is clicked.
     */
    private String sendEmail;//邮箱信息
    private String expressName;//快递公司
    private String expressNumber;//快递单号

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_detail;
    }

    /**
     * Must run before requestDetail, because the request URL is built from these four values.
     */
    private void loadUserSession() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    @Override
    public void initView() {
        loadUserSession();
        invoiceId = getIntent().getIntExtra("invoice_id", -1);
        String orderNumber = getIntent().getStringExtra("order_num");
        String goodsName = getIntent().getStringExtra("good_name");
        // A missing amount extra defaults to 0, which the checks below show as "¥0.00".
        double shippingCost = getIntent().getDoubleExtra("shipping_cost", 0);
        double money = getIntent().getDoubleExtra("invoice_money", 0);
        String completeTime = getIntent().getStringExtra("complete_time");
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        titleText = (TextView) findViewCached(R.id.tv_title);
        titleText.setText("发票详情");
        emailText = (TextView) findViewCached(R.id.tv_email);
        emailLayout = (LinearLayout) findViewCached(R.id.ll_email);
        addressLayout = (LinearLayout) findViewCached(R.id.ll_address_info);
        moneyText = (TextView) findViewCached(R.id.tv_money);
        invoiceTitleText = (TextView) findViewCached(R.id.tv_invoice_title);
        statusText = (TextView) findViewCached(R.id.tv_invoice_status);
        styleText = (TextView) findViewCached(R.id.tv_invoice_style);
        formText = (TextView) findViewCached(R.id.tv_invoice_form);
        occurTimeText = (TextView) findViewCached(R.id.tv_occur_time);
        receiverText = (TextView) findViewCached(R.id.tv_receiver);
        receiveAddressText = (TextView) findViewCached(R.id.tv_receive_address);
        postalCodeText = (TextView) findViewCached(R.id.tv_postal_code);
        receiverPhoneText = (TextView) findViewCached(R.id.tv_receiver_phone);
        issuingEntityText = (TextView) findViewCached(R.id.tv_invoice_issuing_entity);
        expressNumberText = (TextView) findViewCached(R.id.tv_express_number);
        goodsNameText = (TextView) findViewCached(R.id.tv_goods_name);
        orderNumberText = (TextView) findViewCached(R.id.tv_order_number);
        shippingCostText = (TextView) findViewCached(R.id.tv_shipping_cost);
        completeTimeText = (TextView) findViewCached(R.id.tv_complete_time);
        refundText = (TextView) findViewCached(R.id.tv_refund);
        // Any null or empty extra is shown as the "暂无" placeholder instead of a blank field.
        if (StringUtil.isNotEmpty(orderNumber))
            orderNumberText.setText(orderNumber);
        else
            orderNumberText.setText("暂无");
        if (StringUtil.isNotEmpty(goodsName))
            goodsNameText.setText(goodsName);
        else
            goodsNameText.setText("暂无");
        if (StringUtil.isNotEmpty(completeTime))
            completeTimeText.setText(completeTime);
        else
            completeTimeText.setText("暂无");
        // Zero is written as a literal string and never passed to formatMoney. For example, 0
        // shows "¥0.00", while a non-zero amount is formatted into the view by formatMoney.
        if (money != 0)
            StringUtil.formatMoney(money, moneyText);
        else
            moneyText.setText("¥0.00");
        if (shippingCost != 0)
            StringUtil.formatMoney(shippingCost, shippingCostText);
        else
            shippingCostText.setText("¥0.00");
        // Runs last, so every view the response will fill is already bound.
        requestDetail();
    }

    /**
     * The id appears twice, once in the path and once as the invoiceId query parameter. With id 12
     * the URL is INVOICE_DETAIL_URL + "12?examine_status=…&invoiceId=12". onMessage handles the
     * reply under code 116, the same number passed here.
     */
    private void requestDetail() {
        requestWithLoginCheck(1109, 116, NoHttp.createStringRequest(ApiUrls.INVOICE_DETAIL_URL + invoiceId + "?examine_status=" + examineStatus +
                "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&invoiceId=" + invoiceId, RequestMethod.GET));
    }

    @Override
    public void initData() {
        // Relies on refundText and backLayout having been bound in initView.
        setOnClick(refundText);
        setOnClick(backLayout);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_refund:
                // Electronic invoices, those with an email, go to the electronic refund flow and
                // paper ones to the postal refund flow. Before any response arrives sendEmail is
                // null, so the paper flow is chosen.
                if (StringUtil.isNotEmpty(sendEmail)) {
                    startActivity(new Intent(activity, ElectronRefundProcessingActivity.class).putExtra("invoice_id", invoiceId));
                } else {
                    startActivity(new Intent(activity, RefundProcessingActivity.class).putExtra("invoice_id", invoiceId));
                }
                // This detail screen closes once the refund screen is opened.
                finish();
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            // The reply to requestDetail. The body is read as the JSON string in msg.obj.
            case 116:
                String result = (String) msg.obj;
                Logger2.log("----开票详情页----" + result);
                if (StringUtil.isNotEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing "data" object throws here. The catch below then leaves every
                        // field as it was.
                        JSONObject jsonData = jsonObject.getJSONObject("data");
                        // Each key is optional. Values parsed before an exception stay assigned,
                        // because the fields are written one at a time.
                        if (jsonData.has("create_time"))
                            createTime = jsonData.getString("create_time");
                        if (jsonData.has("phone"))
                            phone = jsonData.getString("phone");
                        if (jsonData.has("invoice_title"))
                            invoiceTitle = jsonData.getString("invoice_title");
                        if (jsonData.has("post_code"))
                            postCode = jsonData.getString("post_code");
                        if (jsonData.has("invoice_id"))
                            responseInvoiceId = jsonData.getInt("invoice_id");
                        if (jsonData.has("invoice_type"))
                            invoiceType = jsonData.getString("invoice_type");
                        if (jsonData.has("invoice_recipients"))
                            recipients = jsonData.getString("invoice_recipients");
                        if (jsonData.has("invoice_send_address"))
                            sendAddress = jsonData.getString("invoice_send_address");
                        if (jsonData.has("invoice_send_detail"))
                            sendDetail = jsonData.getString("invoice_send_detail");
                        if (jsonData.has("invoice_status"))
                            invoiceStatus = jsonData.getString("invoice_status");
                        if (jsonData.has("send_email"))
                            sendEmail = jsonData.getString("send_email");
                        if (jsonData.has("express_name"))
                            expressName = jsonData.getString("express_name");
                        if (jsonData.has("express_number"))
                            expressNumber = jsonData.getString("express_number");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs even when the result is empty, so the views then show placeholders or
                // earlier values.
                refreshViews();
                break;
        }
    }

    /**
     * Only "data" fields are rendered here. The Intent-based values were already set in initView.
     */
    private void refreshViews() {
        if (StringUtil.isNotEmpty(invoiceTitle)) {
            invoiceTitleText.setText(invoiceTitle);
        } else {
            invoiceTitleText.setText("暂无");
        }
        // Only status "2" makes the refund button visible; "1", "3" and "4" hide it. Any other
        // value leaves both the status text and the button's visibility as they were.
        if ("1".equals(invoiceStatus)) {
            statusText.setText("开票处理中");
            statusText.setTextColor(Color.parseColor("#008000"));
            refundText.setVisibility(View.GONE);
        } else if ("2".equals(invoiceStatus)) {
            statusText.setText("已开发票");
            statusText.setTextColor(Color.parseColor("#13c5e0"));
            refundText.setVisibility(View.VISIBLE);
        } else if ("3".equals(invoiceStatus)) {
            statusText.setText("退票处理中");
                statusText.setTextColor(Color.parseColor("#990000"));
            refundText.setVisibility(View.GONE);
        } else if ("4".equals(invoiceStatus)) {
            statusText.setText("已冲红作废");
                statusText.setTextColor(Color.parseColor("#990000"));
            refundText.setVisibility(View.GONE);
        }
        if (StringUtil.isNotEmpty(invoiceType)) {
            styleText.setText(invoiceType);
        } else {
            styleText.setText("暂无");
        }
        if (StringUtil.isNotEmpty(createTime)) {
            occurTimeText.setText(createTime);
        } else {
            occurTimeText.setText("暂无");
        }
        // An email means an electronic invoice: the email row is shown, the postal block is hidden
        // and the form reads "电子发票". Otherwise the postal block is filled field by field, with
        // "暂无" for any null or empty value.
        if (StringUtil.isNotEmpty(sendEmail)) {
            emailLayout.setVisibility(View.VISIBLE);
            addressLayout.setVisibility(View.GONE);
            emailText.setText(sendEmail);
            formText.setText("电子发票");
        } else {
            emailLayout.setVisibility(View.GONE);
            addressLayout.setVisibility(View.VISIBLE);
            formText.setText("纸质发票");
            if (StringUtil.isNotEmpty(recipients)) {
                receiverText.setText(recipients);
            } else {
                receiverText.setText("暂无");
            }
            if (StringUtil.isNotEmpty(sendAddress)) {
                receiveAddressText.setText(sendAddress);
            } else {
                receiveAddressText.setText("暂无");
            }
            if (StringUtil.isNotEmpty(postCode)) {
                postalCodeText.setText(postCode);
            } else {
                postalCodeText.setText("暂无");
            }
            if (StringUtil.isNotEmpty(phone)) {
                receiverPhoneText.setText(phone);
            } else {
                receiverPhoneText.setText("暂无");
            }
            if (StringUtil.isNotEmpty(postCode)) {
                issuingEntityText.setText(postCode);
            } else {
                issuingEntityText.setText("暂无");
            }
            if (StringUtil.isNotEmpty(postCode)) {
                postalCodeText.setText(postCode);
            } else {
                postalCodeText.setText("暂无");
            }
            // This write decides what issuingEntityText finally shows: the express company name,
            // or "暂无" when it is empty.
            if (StringUtil.isNotEmpty(expressName)) {
                issuingEntityText.setText(expressName);
            } else {
                issuingEntityText.setText("暂无");
            }
            if (StringUtil.isNotEmpty(expressNumber)) {
                expressNumberText.setText(expressNumber);
            } else {
                expressNumberText.setText("暂无");
            }
        }
    }
}
