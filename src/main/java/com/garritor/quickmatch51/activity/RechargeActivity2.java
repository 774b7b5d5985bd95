/*
 * Offers WeChat and Alipay recharge through a different order flow: the client builds an order id
 * and posts the amount in fen straight to the order URLs, then launches the payment SDK from the
 * reply. The message code given with each request selects the onMessage case that reads its reply:
 * 33 for WeChat, 38 and then 37 for Alipay, and 60 or 61 for the balance update. Only a successful
 * Alipay status starts that update, routed by the stored role type. The update's reply closes the
 * screen and returns the entered amount as recharge_money.
 */
package com.garritor.quickmatch51.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.AppPrefs;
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

public class RechargeActivity2 extends BaseActivity {
    private TextView titleView;// 标题栏上标题文字
    private LinearLayout backLayout;// 标题栏的返回键
    private LinearLayout weixinPayLayout;// 微信支付
    private LinearLayout zhifubaoPayLayout;// 支付宝支付
    private EditText moneyInput;
    private String rechargeMoney;

    private String token;// 用户登录过后返回的令牌
    private String examineStatus;
    private String roleId;
    /**
     * Chooses the balance update that follows an Alipay success: "3" calls submitShipperRecharge,
     * while "1" or "2" calls logout.
     */
    private String roleType;

    public static RechargeActivity2 instance = null;

    /**
     * 读取用户权限信息
     */
    private void loadUserInfo() {
        // Supplies the token and role sent by every request here, so it runs in initView before
        // any click can arrive.
        AppPrefs prefs = AppPrefs.getInstance();
        token = prefs.getToken();
        examineStatus = prefs.getCurrentExamineStatus();
        roleId = prefs.getCurrentRoleId();
        roleType = prefs.getCurrentRoleType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    public void initView() {
        instance = this;
        loadUserInfo();
        titleView = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        titleView.setText("充值");

        weixinPayLayout = (LinearLayout) findViewCached(R.id.ll_weixinpay);
        zhifubaoPayLayout = (LinearLayout) findViewCached(R.id.ll_zhifubaopay);
        moneyInput = (EditText) findViewCached(R.id.et_money);
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
        setOnClick(weixinPayLayout);
        setOnClick(zhifubaoPayLayout);

    }

    @Override
    public void processClick(View v) {
        // Clicks go straight to the pay methods, which do their own input checks; unlike
        // RechargeActivity there is no isValidMoney or installed-app check.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_weixinpay:// 微信支付
            {
                payByWeixin();
            }
            break;
            case R.id.ll_zhifubaopay:// 支付宝支付
            {
                payByAlipay();
            }
            break;
        }
    }

    private void payByAlipay() {
        // Rejects only empty input or text that Double.parseDouble cannot read, and both show the
        // same toast.
        rechargeMoney = moneyInput.getText().toString();
        if (TextUtils.isEmpty(rechargeMoney)) {
            ToastUtil.showToast(activity, "请输入充值金额");
            return;
        }
        int dou;
        try {
            // Converts yuan to fen with rounding: "0.29" * 100 is 28.999999999999996, which rounds
            // to 29 rather than truncating to 28.
            dou = (int) Math.round(Double.parseDouble(rechargeMoney) * 100);
        } catch (NumberFormatException e) {
            ToastUtil.showToast(activity, "请输入充值金额");
            return;
        }
        // The fen amount is also appended to the URL path after "0/", so "5.5" yields .../0/550
        // together with totalFee 550.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.ALIPAY_ORDER_URL + "0/" + dou, RequestMethod.POST);
        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_type", roleType);
        request.add("t_role_id", roleId);
        // The order id is the current milliseconds followed by roleType and roleId; for example,
        // role type "3" and id "42" append "342".
        request.add("orderId", System.currentTimeMillis() + roleType + roleId);
        request.add("totalFee", dou);
        // The reply arrives as code 38, which starts the Alipay SDK.
        requestWithLoginCheck(1037, 38, request);
    }

    private void payByWeixin() {
        rechargeMoney = moneyInput.getText().toString();
        if (TextUtils.isEmpty(rechargeMoney)) {
            ToastUtil.showToast(activity, "请输入充值金额");
            return;
        }

        int dou;
        try {
            dou = (int) Math.round(Double.parseDouble(rechargeMoney) * 100);
        } catch (NumberFormatException e) {
            ToastUtil.showToast(activity, "请输入充值金额");
            return;
        }
        // Builds the same request as the Alipay one but sends it to the WeChat order URL, and its
        // reply is read as code 33.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.WECHAT_ORDER_URL + "0/" + dou, RequestMethod.POST);
        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_type", roleType);
        request.add("t_role_id", roleId);
        request.add("orderId", System.currentTimeMillis() + roleType + roleId);
        request.add("totalFee", dou);
        requestWithLoginCheck(1033, 33, request);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 33://微信支付
            {
                String json = (String) msg.obj;
                Logger2.log("--11--微信支付:" + json);
                try {
                    JSONObject obj = new JSONObject(json);
                    String code = obj.getString("code");
                    // Only "0000" builds the PayReq, and no balance update follows this WeChat
                    // path in this class.
                    if ("0000".equals(code)) {
                        final String appId = obj.getString("appid");
                        final String partnerId = obj.getString("partnerid");
                        final String nonceStr = obj.getString("noncestr");
                        final String packageValue = obj.getString("package");
                        final String prepayId = obj.getString("prepayid");
                        final String sign = obj.getString("sign");
                        final String timestamp = obj.getString("timestamp");

                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, null);
                                wxApi.registerApp("YOUR_WX_APP_ID");
                                PayReq request = new PayReq();
                                request.appId = appId;
                                request.partnerId = partnerId;
                                request.prepayId = prepayId;
                                request.nonceStr = nonceStr;
                                request.timeStamp = timestamp;
                                request.packageValue = packageValue;
                                request.sign = sign;
                                Logger2.log("----PayActivity---" + request.appId + "&&" + request.partnerId + "&&" + request.prepayId + "&&" + request.nonceStr + "&&" + request.timeStamp + "&&" + request.packageValue + "&&" + request.sign);
                                wxApi.sendReq(request);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case 37://支付宝支付
            {
                PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();
                Logger2.log("---11支付宝错误码---" + resultStatus);

                // A 9000 status does not close the screen; it starts the balance update, and that
                // update's reply (case 60 or 61) closes it. Other role types do nothing.
                if (TextUtils.equals(resultStatus, "9000")) {
                    if ("3".equals(roleType)) {// 货主
                        submitShipperRecharge();
                    } else if ("1".equals(roleType) || "2".equals(roleType)) {
                        // 非货主端调用更新余额的接口
                        logout();
                    }
                } else {
                    //判断resultStatus 为非"9000"则代表可能支付失败
                    //"8000"代表支付结果还在等待确认
                    if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtil.showToast(activity, "支付结果确认中");
                    } else {
                        ToastUtil.showToast(activity, "支付失败");
                        //其他值就可以判断为支付失败
                    }
                }
            }
            break;

            case 38://支付宝支付之前
            {
                String json = (String) msg.obj;
                Logger2.log("--11--支付宝支付:" + json);
                try {
                    JSONObject obj = new JSONObject(json);
                    String code = obj.getString("code");
                    if ("0000".equals(code)) {
                        final String orderInfo = obj.getString("orderInfo");

                        // The blocking PayTask.pay call runs off the main thread, and its result
                        // comes back as code 37 through the base-class handler.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask pay = new PayTask(activity);
                                String result = pay.pay(orderInfo, true);
                                Logger2.log("--11--支付宝结果:" + result);
                                Message msg = new Message();
                                msg.what = 37;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            // Reply to submitShipperRecharge: a null body is ignored, "0000" returns RESULT_OK
            // with recharge_money and closes the screen, and any other code shows a failure toast.
            case 60://货主充值
            {
                String json = (String) msg.obj;
                if (json != null) {
                    Logger2.log("---货主充值----" + json);
                    try {
                        JSONObject obj = new JSONObject(json);
                        String code = obj.getString("code");
                        if ("0000".equals(code)) {
                            ToastUtil.showToast(activity, "充值成功");
                            Intent intent = new Intent();
                            intent.putExtra("recharge_money", rechargeMoney);
                            setResult(Activity.RESULT_OK, intent);
                            finish();

                        } else {
                            ToastUtil.showToast(activity, "充值失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
            // Reply to logout, handled the same way as case 60.
            case 61://司机充值
            {
                String json = (String) msg.obj;
                if (json != null) {
                    Logger2.log("---司机充值----" + json);
                    try {
                        JSONObject obj = new JSONObject(json);
                        String code = obj.getString("code");
                        if ("0000".equals(code)) {
                            ToastUtil.showToast(activity, "充值成功");
                            Intent intent = new Intent();
                            intent.putExtra("recharge_money", rechargeMoney);
                            setResult(Activity.RESULT_OK, intent);
                            finish();

                        } else {
                            ToastUtil.showToast(activity, "充值失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            break;
        }
    }

    /**
     * 司机帐号充值 更新余额
     */
    public void logout() {
        // PUTs to RECHARGE_BALANCE with the role sent both as t_role_* and as roleId/roleType;
        // amount is the typed yuan text, for example "5.5", not the 550 fen sent to the order URL.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            Request<String> request = NoHttp.createStringRequest(ApiUrls.RECHARGE_BALANCE,
                    RequestMethod.PUT);
            request.add("examine_status", examineStatus);
            request.add("token", token);
            request.add("t_role_id", roleId);
            request.add("t_role_type", roleType);
            request.add("roleId", roleId);
            request.add("roleType", roleType);
            request.add("amount", rechargeMoney);
            requestWithLoginCheck(1061, 61, request);
        } else {
            ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
        }
    }

    /**
     * 货主充值 更新余额
     *
     */
    public void submitShipperRecharge() {
        // Always PUTs to SHIPPER_RECHARGE with shipperId and likewise sends amount as the typed
        // yuan text; its reply is read as case 60.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            Request<String> request = NoHttp.createStringRequest(ApiUrls.SHIPPER_RECHARGE,
                    RequestMethod.PUT);
            request.add("examine_status", examineStatus);
            request.add("token", token);
            request.add("t_role_id", roleId);
            request.add("t_role_type", roleType);
            request.add("shipperId", roleId);
            request.add("amount", rechargeMoney);
            requestWithLoginCheck(1060, 60, request);
        } else {
            ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
        }
    }

}
