/*
 * Lets the user pay an existing order, identified by the order_id and money intent extras, through
 * either WeChat or Alipay. A tap on either option posts the order id and the amount in hundredths
 * to the server, together with the stored token and role fields. The reply arrives in onMessage,
 * which hands the returned signed parameters to the matching payment SDK on a background thread.
 * The Alipay outcome comes back to onMessage as message 37, and a 9000 status leads to logout.
 * logout PUTs the order's pay status and, on a 0000 reply, broadcasts a UI refresh and closes the
 * screen; the WeChat outcome is not handled in this class.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity2 extends BaseActivity {

    /**
     * Set to the current activity in initView; because it is public and static, it can be read
     * without a reference to the activity.
     */
    public static PayActivity2 instance = null;
    private TextView titleView;
    private LinearLayout backLayout;// 返回
    private LinearLayout weixinPayLayout;
    private LinearLayout zhifubaoPayLayout;
    /**
     * Read from the order_id intent extra and sent both as a URL path segment and as a form field
     * in all three server requests.
     */
    private String orderId;
    /**
     * Read from the money intent extra; it must parse as a decimal number, since both pay methods
     * pass it to Double.parseDouble before building a request.
     */
    private String money;
    /**
     * Session values filled by loadUserInfo and attached to every server request this activity
     * makes.
     */
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;

    /**
     * 读取本地保存的token、审核状态和当前角色信息
     */
    private void loadUserInfo() {
        AppPrefs prefs = AppPrefs.getInstance();
        token = prefs.getToken();
        examineStatus = prefs.getCurrentExamineStatus();
        roleId = prefs.getCurrentRoleId();
        roleType = prefs.getCurrentRoleType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    public void initView() {
        instance = this;
        // Loads the stored session values before any click can run, because each payment and
        // status request reads these fields.
        loadUserInfo();
        // The extras are read once here; every later request reuses these values.
        orderId = getIntent().getStringExtra("order_id");
        money = getIntent().getStringExtra("money");
        titleView = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        titleView.setText("支付方式");
        weixinPayLayout = (LinearLayout) findViewCached(R.id.ll_weixinpay);
        zhifubaoPayLayout = (LinearLayout) findViewCached(R.id.ll_zhifubaopay);
    }

    @Override
    public void initData() {
        // processClick dispatches on the ids of exactly these three layouts.
        setOnClick(backLayout);
        setOnClick(weixinPayLayout);
        setOnClick(zhifubaoPayLayout);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_weixinpay:
                payWithWechat();
                break;
            case R.id.ll_zhifubaopay:
                payWithAlipay();
                break;
        }
    }


    /**
     * 支付宝付款
     */
    private void payWithAlipay() {
        // Converts the decimal amount to an integer count of hundredths; rounding rather than
        // casting matters because of floating-point error, e.g. "0.29" gives 28.999999999999996
        // after multiplying, which rounds to 29 but would cast to 28.
        double totalFee = Double.parseDouble(money);
        int finalMoney = (int) Math.round(totalFee * 100);

        // The order id and the amount go both in the URL path and in the form fields; 38 is the
        // onMessage case that reads orderInfo from the reply.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.ALIPAY_ORDER_URL + orderId + "/" + finalMoney, RequestMethod.POST);
        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_type", roleType);
        request.add("t_role_id", roleId);
            request.add("orderId", orderId);
            request.add("totalFee", finalMoney);
        requestWithLoginCheck(1037, 38, request);
    }

    /**
     * 微信付款
     */
    private void payWithWechat() {
        // Same hundredths conversion as payWithAlipay, e.g. "0.29" becomes 29.
        double totalFee = Double.parseDouble(money);
        int finalMoney = (int) Math.round(totalFee * 100);
        // Same request shape as the Alipay order, sent to the WeChat order URL; 33 is the
        // onMessage case that reads the returned prepay fields.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.WECHAT_ORDER_URL + orderId + "/" + finalMoney, RequestMethod.POST);
        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_type", roleType);
        request.add("t_role_id", roleId);
        request.add("orderId", orderId);
        request.add("totalFee", finalMoney);
        requestWithLoginCheck(1033, 33, request);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            // 微信支付
            case 33:
                {

                    // Only a code of 0000 counts as success; any other code shows the load-failure
                    // toast, and a reply that is not JSON or lacks a field ends in the catch.
                    final String result = (String) msg.obj;
                    Logger2.log("--11--微信支付:" + result);
                    try {
                        final JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if (("0000").equals(code)) {
                            // All seven fields are read before the thread starts, so a missing one
                            // throws JSONException here and no pay request reaches the SDK.
                            final String appid = jsonObject.getString("appid");
                            final String partnerid = jsonObject.getString("partnerid");
                            final String noncestr = jsonObject.getString("noncestr");
                            final String packAge = jsonObject.getString("package");
                            final String prepayid = jsonObject.getString("prepayid");
                            final String sign = jsonObject.getString("sign");
                            final String timestamp = jsonObject.getString("timestamp");
                            // sendReq is issued from a separate thread; nothing in this class
                            // receives the WeChat payment outcome.
                            Runnable wechatPayTask = new Runnable() {

                                @Override
                                public void run() {
                                    IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, null);
                                    msgApi.registerApp("YOUR_WECHAT_APP_ID");
                                    // Every PayReq field is copied unchanged from the server
                                    // reply.
                                    PayReq payRequest = new PayReq();
                                    payRequest.appId = appid;
                                    payRequest.partnerId = partnerid;
                                    payRequest.prepayId = prepayid;
                                    payRequest.nonceStr = noncestr;
                                    payRequest.timeStamp = timestamp;
                                    payRequest.packageValue = packAge;
                                    payRequest.sign = sign;
                                    Logger2.log("----PayActivity---" + payRequest.appId + "&&" + payRequest.partnerId + "&&" + payRequest.prepayId
                                            + "&&" + payRequest.nonceStr + "&&" + payRequest.timeStamp + "&&" + payRequest.packageValue + "&&" + payRequest.sign);
                                    // 发起微信支付请求
                                    msgApi.sendReq(payRequest);

                                }
                            };
                            Thread wechatPayThread = new Thread(wechatPayTask);
                            wechatPayThread.start();
                        } else {
                            ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            // 支付宝支付
            case 38:
                {

                    // The reply is expected to hold a code and, on 0000, the orderInfo string that
                    // is passed unchanged to PayTask.pay.
                    final String result = (String) msg.obj;
                    Logger2.log("--11--支付宝支付:" + result);
                    try {
                        final JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        if (("0000").equals(code)) {
                            final String orderInfo = jsonObject.getString("orderInfo");
                            Runnable alipayTask = new Runnable() {
                                @Override
                                public void run() {
                                    // PayTask.pay blocks until the Alipay flow ends, which is why
                                    // it runs on its own thread; the true argument asks the SDK to
                                    // show its loading view.
                                    PayTask alipay = new PayTask(activity);
                                    String result = alipay.pay(orderInfo, true);

                                    Logger2.log("--11--支付宝结果:" + result);
                                    // The raw result string is posted back to the handler as
                                    // message 37, so it is parsed and acted on in onMessage rather
                                    // than on this worker thread.
                                    Message msg = new Message();
                                    msg.what = 37;
                                    msg.obj = result;
                                    handler.sendMessage(msg);
                                }

                            };

                            Thread alipayThread = new Thread(alipayTask);
                            alipayThread.start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // 支付状态更新结果
            case 81:
                // A null reply is ignored, and a parse failure is only logged.
                String resultStr = (String) msg.obj;
                if (resultStr != null) {
                    try {
                        JSONObject obj = new JSONObject(resultStr);
                        String code = obj.getString("code");
                        // On 0000 the previous screen is told to refresh before this activity
                        // closes; any other code leaves the screen open with a failure toast.
                        if ("0000".equals(code)) {
                            ToastUtil.showToast(activity, "支付成功");
                            sendRefreshBroadcast();
                            finish();
                        } else {
                            ToastUtil.showToast(activity, "支付失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // 支付宝支付结果
            case 37:
                {

                    // PayResult splits the SDK result string; a status of 9000 leads to the server
                    // update, 8000 means the result is still being confirmed, and every other
                    // status is reported as failure.
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    Logger2.log("---11支付宝错误码---" + resultStatus);
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The server is updated only after Alipay reports 9000, and its reply is
                        // handled as case 81.
                        logout();
                    } else {
                        // “8000”表示支付结果确认中，其余视为支付失败
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtil.showToast(activity, "支付结果确认中");
                        } else {
                            ToastUtil.showToast(activity, "支付失败");
                        }
                    }
                }
                break;
        }
    }

    /**
     * 支付成功后，发送广播刷新前一个页面ui
     */
    private void sendRefreshBroadcast() {
        // Uses a custom action string, so only receivers registered for
        // android.intent.action.REFRESH_UI get it.
        Intent i = new Intent("android.intent.action.REFRESH_UI");
        sendBroadcast(i);
    }

    /**
     * Reports the paid order with a PUT to the pay-status URL plus the order id; 81 is the
     * onMessage case that shows the success or failure toast. Without a network connection it
     * sends nothing and shows only the load-failure toast.
     */
    public void logout() {
        boolean networkConnected = NetworkUtil.isNetworkAvailable(activity);
        if (networkConnected) {
            Request<String> request = NoHttp.createStringRequest(ApiUrls.PAY_STATUS_URL + orderId, RequestMethod.PUT);
            request.add("examine_status", examineStatus);
            request.add("token", token);
            request.add("t_role_id", roleId);
            request.add("t_role_type", roleType);
            request.add("orderId", orderId);
            requestWithLoginCheck(1079, 81, request);

        } else {
            ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
        }

    }



}
