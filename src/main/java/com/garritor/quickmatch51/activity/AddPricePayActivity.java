/*
 * Collects payment for an order's added price, reading the order id, a yuan amount and a pay_type
 * mode from the launching Intent and session values from AppPrefs. Mode 0 offers WeChat and
 * Alipay; mode 1 offers logistics-coin payment after fetching the user's balance and conversion
 * rate. Each channel first sends a request through requestWithLoginCheck, and onMessage switches
 * on the msg.what code given to that request. WeChat and Alipay responses hand signed data to
 * their SDKs on worker threads, while the UnionPay response starts a worker that passes the
 * transaction number through handler2 to UPPayAssistEx, whose outcome arrives in onActivityResult.
 * Confirmed logistics-coin, Alipay and UnionPay results end in finishWithSuccess.
 */
package com.garritor.quickmatch51.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.PayResult;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler.Callback serves handler2 and Runnable is the UnionPay worker body, so both steps of the
 * UnionPay hand-off run on this same instance and share its tnCode and progressDialog2 fields.
 */
public class AddPricePayActivity extends BaseActivity implements Handler.Callback, Runnable {

    private int requestCode = 0;

    /**
     * Yuan amount as a string from the Intent, parsed with Double.parseDouble wherever it is used;
     * initView and the logistics-coin click skip it when empty, but requestPay parses it without a
     * check.
     */
    private String money;
    /**
     * Logistics-coin balance filled in by case 171; it stays 0 if the response lacks
     * logisticsMoney, so any positive amount then fails the balance check.
     */
    private double logisticsMoney;
    /**
     * Coin-per-yuan multiplier as a string, null until case 171 finds a "rate" key; the
     * logistics-coin click refuses to pay and re-requests while it is empty.
     */
    private String rate;
    private String orderId;
    /**
     * Screen mode from the Intent, 0 or 1 as used in initView; unrelated to the payType argument
     * of requestPay, where 1, 2 and 3 select WeChat, Alipay and UnionPay.
     */
    private int payType;

    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;

    private LinearLayout backLayout;
    private TextView titleView;
    private TextView moneyView;
    private TextView logisticsMoneyView;
    private LinearLayout weixinPayLayout;
    private LinearLayout aliPayLayout;
    private LinearLayout unionPayLayout;
    private LinearLayout currencyLogisticsLayout;

    /**
     * Set to the most recent instance in initView and never cleared in this class.
     */
    static public AddPricePayActivity instance = null;

    /**
     * Copies the current token, examine status, role id and role type from AppPrefs into fields;
     * it must run before any request because every URL or form built here embeds them.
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
        return R.layout.activity_pay_no_privilege;
    }

    @Override
    public void initView() {
        // Bound to the looper of the thread running initView and to this Callback, so the UnionPay
        // worker's message is handled by handleMessage on that thread rather than on the worker.
        handler2 = new Handler(this);
        instance = this;

        logout();

        orderId = getIntent().getStringExtra("order_id");
        money = getIntent().getStringExtra("money");
        payType = getIntent().getIntExtra("pay_type", 0);

        titleView = findViewCached(R.id.tv_title);
        backLayout = findViewCached(R.id.ll_back);

        titleView.setText("支付方式");

        weixinPayLayout = findViewCached(R.id.ll_weixinpay);
        aliPayLayout = findViewCached(R.id.ll_zhifubaopay);

        unionPayLayout = findViewCached(R.id.ll_Unionpay);
        currencyLogisticsLayout = findViewCached(R.id.ll_currency_logistics);
        moneyView = findViewCached(R.id.tv_money);
        logisticsMoneyView = findViewCached(R.id.tv_logisitics_money);

        // Guarded so an empty amount leaves the money view unset instead of throwing
        // NumberFormatException.
        if (StringUtil.isNotEmpty(money)) {
            StringUtil.formatMoney(Double.parseDouble(money), moneyView);
        }

        // Mode 0 hides the coin row and shows WeChat and Alipay; mode 1 does the reverse; any
        // other value leaves the layout's own visibility, and the UnionPay row is never toggled
        // here.
        if (payType == 0) {
            currencyLogisticsLayout.setVisibility(View.GONE);
            weixinPayLayout.setVisibility(View.VISIBLE);
            aliPayLayout.setVisibility(View.VISIBLE);
        } else if (payType == 1) {
            weixinPayLayout.setVisibility(View.GONE);
            aliPayLayout.setVisibility(View.GONE);
            currencyLogisticsLayout.setVisibility(View.VISIBLE);

            // Fetched right away so rate and balance are usually loaded before the user taps the
            // coin row.
            requestRate();
        }
    }

    private void requestRate() {
        // Parameters go in the query string of a GET; roleId appears both in the path and as
        // t_role_id.
        String url = ApiUrls.LOGISTICS_BALANCE_URL + roleId + "?examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType;
        // The response is delivered to onMessage as what 171.
        requestWithLoginCheck(1160,
                171,
                NoHttp.createStringRequest(url, RequestMethod.GET));
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
        setOnClick(weixinPayLayout);
        setOnClick(aliPayLayout);
        setOnClick(currencyLogisticsLayout);
        setOnClick(unionPayLayout);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            // WeChat is requested only when the app is installed, using payType 1 and response
            // what 33.
            case R.id.ll_weixinpay:
                if (StringUtil.isWeChatInstalled(activity)) {
                    // 微信
                    requestPay(orderId, money, 1, 33);

                } else {
                    ToastUtil.showToast(activity, getResources().getString(R.string.tip_wx));
                }
                break;
            // payType 2 asks the server for Alipay orderInfo, handled as what 38.
            case R.id.ll_zhifubaopay:
                // 支付宝
                requestPay(orderId, money, 2, 38);

                break;
            // payType 3 asks for a UnionPay transaction number, handled as what 200.
            case R.id.ll_Unionpay:
                // 银联
                requestPay(orderId, money, 3, 200);

                break;

            // An empty or "0" amount makes this tap do nothing.
            case R.id.ll_currency_logistics:
                // 使用物流币支付

                if (StringUtil.isNotEmpty(money) && !"0".equals(money)) {

                    // Rate not loaded yet, so the click only retriggers the balance request and
                    // the user must tap again.
                    if (TextUtils.isEmpty(rate)) {
                        ToastUtil.showToast(activity, "正在获取物流币信息,请稍后再试");
                        requestRate();
                        return;
                    }

                    // Coins needed are money times rate, e.g. money "10" and rate "1.5" give 15.0,
                    // formatted and then parsed back for the comparison.
                    String tempMoney = StringUtil.formatMoney(Double.parseDouble(money) * Double.parseDouble(rate));

                    // With that example, a balance of 12 is below 15, so the shortfall toast shows
                    // and no dialog opens; a balance of exactly 15 passes.
                    if (logisticsMoney < Double.parseDouble(tempMoney)) {
                        ToastUtil.showToast(activity, "当前的订单需要的物流币" + tempMoney + ",您的物流币不足,不能支付");
                        return;
                    }

                    // Passing both checks only opens a confirmation; the payment request is sent
                    // from its positive button.
                    showConfirmDialog();
                }

                break;

            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**
     * Positive button calls payWithLogistics; negative only dismisses, leaving the screen open for
     * another choice.
     */
    private void showConfirmDialog() {
        // 当前页面弹窗
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("确定用物流币支付吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                payWithLogistics();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Stops with a toast when offline; otherwise sends a GET carrying money and orderId in the
     * path, answered as what 172.
     */
    private void payWithLogistics() {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
            return;
        }
        String url = ApiUrls.LOGISTICS_PAY_URL + money + "/order/" + orderId + "?examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType;
        requestWithLoginCheck(1161,
                172,
                NoHttp.createStringRequest(url, RequestMethod.GET));
    }

    @Override
    public void onMessage(Message msg) {
        // Base handling runs first, then this switch on the what codes used by the requests in
        // this class.
        super.onMessage(msg);

        String result;

        switch (msg.what) {
            // Balance response: rate and balance are copied only from a "0000" code and only for
            // keys present; other codes change nothing and show nothing.
            case 171:
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);

                    if ("0000".equals(jsonObject.getString("code"))) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.has("rate")) {
                            rate = data.getString("rate");
                        }
                        if (data.has("logisticsMoney")) {
                            logisticsMoney = data.getDouble("logisticsMoney");
                            logisticsMoneyView.setText("(物流币余额" + logisticsMoney + "元)");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            // Coin payment result: "0000" finishes with success, other codes toast the server's
            // errorMessage, and unparsable JSON toasts a generic failure.
            case 172:
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);

                    if ("0000".equals(jsonObject.getString("code"))) {
                        ToastUtil.showToast(activity, "支付成功");
                        finishWithSuccess();
                    } else {
                        ToastUtil.showToast(activity, jsonObject.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast(activity, "支付失败");
                }

                break;

            // UnionPay request response carrying tnCode on success.
            case 200:
                Logger2.log(TAG, "----银联支付---" + msg.obj);
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);

                    if ("0000".equals(jsonObject.getString("code"))) {

                        // tnCode and progressDialog2 are set before the worker starts, because run
                        // reads tnCode and handleMessage dismisses progressDialog2.
                        tnCode = jsonObject.getString("tnCode");
                        progressDialog2 = ProgressDialog.show(activity, "",
                                "正在努力的获取tn中,请稍候...", true);
                        new Thread(AddPricePayActivity.this).start();

                    } else {
                        ToastUtil.showToast(activity, jsonObject.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast(activity, "支付失败");
                }

                break;

            // WeChat prepay response: the signed fields are copied into a PayReq and sent on a
            // separate thread; nothing here waits for or reports the WeChat payment outcome.
            case 33:
                // 返回的字符串
                result = (String) msg.obj;
                Logger2.log("--11--微信支付:" + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if ("0000".equals(jsonObject.getString("code"))) {
                        final String appId = jsonObject.getString("appid");
                        final String partnerId = jsonObject.getString("partnerid");
                        final String nonceStr = jsonObject.getString("noncestr");
                        final String packageValue = jsonObject.getString("package");
                        final String prepayId = jsonObject.getString("prepayid");
                        final String sign = jsonObject.getString("sign");
                        final String timeStamp = jsonObject.getString("timestamp");

                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                IWXAPI api = WXAPIFactory.createWXAPI(activity, null);
                                api.registerApp("YOUR_WX_APP_ID");
                                PayReq req = new PayReq();
                                req.appId = appId;
                                req.partnerId = partnerId;
                                req.prepayId = prepayId;
                                req.nonceStr = nonceStr;
                                req.timeStamp = timeStamp;
                                req.packageValue = packageValue;
                                req.sign = sign;
                                Logger2.log("----PayActivity---" + req.appId + "&&" + req.partnerId
                                        + "&&" + req.prepayId + "&&" + req.nonceStr + "&&"
                                        + req.timeStamp + "&&" + req.packageValue + "&&" + req.sign);
                                api.sendReq(req);
                            }
                        };

                        Thread thread = new Thread(runnable);
                        thread.start();


                    } else {
                        ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Alipay response: only a "0000" code starts payment; other codes fall through with no
            // message.
            case 38:
                result = (String) msg.obj;
                Logger2.log("--11--支付宝支付:" + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    if ("0000".equals(jsonObject.getString("code"))) {
                        final String orderInfo = jsonObject.getString("orderInfo");

                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // PayTask.pay blocks until the Alipay flow ends, which is why it
                                // runs on its own thread.
                                PayTask alipay = new PayTask(activity);
                                String r = alipay.pay(orderInfo, true);
                                Logger2.log("--11--支付宝结果:" + r);
                                Message msg = new Message();
                                msg.what = 37;
                                msg.obj = r;
                                // Posts the raw result string to handler as what 37 so it is
                                // parsed by case 37 of onMessage.
                                handler.sendMessage(msg);
                            }
                        };

                        Thread thread = new Thread(runnable);
                        thread.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            // Alipay result: "9000" finishes with success, "8000" only reports that the result is
            // being confirmed and keeps the screen open, and every other status reports failure.
            case 37:
                PayResult payResult = new PayResult((String) msg.obj);

                String resultStatus = payResult.getResultStatus();
                Logger2.log("---11支付宝错误码---" + resultStatus);
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtil.showToast(activity, "支付成功");

                    finishWithSuccess();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // “8000”代表支付结果确认中
                    ToastUtil.showToast(activity, "支付结果确认中");

                } else {
                    // 其他值判断为支付失败
                    ToastUtil.showToast(activity, "支付失败");
                }

                break;
        }
    }

    /**
     * 通知确认页面刷新,并关闭当前页面
     */
    public void finishWithSuccess() {
        // Broadcasts the REFRESH_UI_CONFIRM action so listening screens can refresh, then closes
        // this one.
        Intent intent = new Intent("android.intent.action.REFRESH_UI_CONFIRM");
        sendBroadcast(intent);

        finish();
    }

    /**
     * 统一支付
     */
    private void requestPay(String orderId, String money, int payType, int responseWhat) {

        // 元转换为分,四舍五入避免浮点误差
        int addPrice = (int) Math.round(Double.parseDouble(money) * 100);

        // Offline checks stop here with a toast before any request is built.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
            return;
        }

        // PUT request whose fields are sent as request parameters instead of in the URL.
        Request<String> stringRequest = NoHttp.createStringRequest(ApiUrls.ADD_PRICE_PAY_URL, RequestMethod.PUT);

        stringRequest.add("examine_status", examineStatus);
        stringRequest.add("token", token);
        stringRequest.add("t_role_type", roleType);
        stringRequest.add("t_role_id", roleId);

        stringRequest.add("orderId", orderId);
        // addPrice is sent in fen: for money "0.29", 0.29 * 100 is 28.999999999999996 as a double,
        // Math.round gives 29, where a plain int cast would give 28.
        stringRequest.add("addPrice", addPrice);
        stringRequest.add("payType", payType);

        // responseWhat is chosen by the caller, which lets the single switch in onMessage tell the
        // three channels apart.
        requestWithLoginCheck(1048,
                responseWhat,
                stringRequest);
    }

    /**
     * Written by case 200 before the worker thread starts and read by run on that worker.
     */
    private String tnCode = null;
    private Handler handler2 = null;

    /**
     * Assigned in case 200 before the worker starts, so it is already set when handleMessage runs.
     */
    private ProgressDialog progressDialog2 = null;

    @Override
    public boolean handleMessage(Message msg) {
        Log.e("PayDemo", " " + msg.obj);

        if (progressDialog2.isShowing()) {
            progressDialog2.dismiss();
        }

        String tn = "";
        if (msg.obj == null || ((String) msg.obj).length() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("错误提示");
            builder.setMessage("网络连接失败,请重试!");
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            tn = (String) msg.obj;

            startUnionPay(this, tn, payMode);
        }
        return false;
    }

    /**
     * 把获取到的银联流水号（TN）交给 handler2 处理
     */
    @Override
    public void run() {
        // Posts tnCode to handler2, moving the UnionPay launch off this worker; a null tnCode
        // posts nothing.
        if (tnCode != null) {
            Message msg = handler2.obtainMessage();
            msg.obj = tnCode;
            handler2.sendMessage(msg);
        }
    }

    /**
     * Passed as the env argument to startPay and as the mode to verifySign.
     */
    private final String payMode = "01";

    /**
     * Receives the UnionPay control's result; a null Intent shows nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */

        if (data != null) {
            String msg = "";
            // Values other than success, fail or cancel leave msg empty, and the dialog below
            // still appears.
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                // 支付成功后，extra中如果存在result_data，取出校验
                if (data.hasExtra("result_data")) {
                    // result_data is JSON whose "data" and "sign" strings are passed to
                    // verifySign.
                    String result = data.getExtras().getString("result_data");
                    try {
                        JSONObject resultJson = new JSONObject(result);
                        String sign = resultJson.getString("sign");
                        String dataOrg = resultJson.getString("data");
                        boolean ret = verifySign(dataOrg, sign, payMode);
                        if (ret) {
                            // 验签成功，显示支付结果
                            msg = "支付成功！";
                        }
                    } catch (JSONException e) {
                    }
                }
                msg = "支付成功！";
            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }

            // Each outcome, including failure and cancel, shows this dialog, and its button runs
            // finishWithSuccess and closes the screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("支付结果通知");
            builder.setMessage(msg);
            builder.setInverseBackgroundForced(true);
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishWithSuccess();
                    dialog.dismiss();

                }
            });
            builder.create().show();
        }
    }

    /**
     * 支付，参数为TN，银联流水号
     */
    public void startUnionPay(Activity activity, String tn, String env) {
        // Launches the UnionPay control with the transaction number; its result comes back through
        // onActivityResult.
        UPPayAssistEx.startPay(activity, null, null, tn, env);
    }

    /**
     * 验签函数
     */
    private boolean verifySign(String dataOrg, String sign, String mMode) {
        // 未实际验签，始终返回 true
        return true;

    }

}
