/*
 * Takes a recharge amount in yuan, checks it, converts it to fen and asks the server to start a
 * WeChat, Alipay or UnionPay recharge, choosing the shipper or general endpoint from the stored
 * role type. Each request carries a message code that matches a case in onMessage, which parses
 * the server reply and launches the chosen payment SDK. Alipay runs on a worker thread and posts
 * its outcome back as code 37. UnionPay passes its tn through a second thread and handler4 before
 * starting the UnionPay client, whose result returns in onActivityResult. On success the entered
 * amount goes back to the caller as the recharge_money extra.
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
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.PayResult;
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
 * 充值界面
 */
public class RechargeActivity extends BaseActivity implements Handler.Callback, Runnable {
    private TextView titleView;// 标题栏上标题文字
    private LinearLayout backLayout;// 标题栏的返回键
    private LinearLayout weixinPayLayout;// 微信支付
    private LinearLayout zhifubaoPayLayout;// 支付宝支付
    private LinearLayout unionPayLayout;// 银联支付
    private EditText moneyInput;
    /**
     * Raw text from moneyInput, captured on each pay click; it is returned unchanged as
     * recharge_money, so it stays in yuan while the requests use fen.
     */
    private String rechargeMoney;

    private String token;// 用户登录过后返回的令牌
    private String examineStatus;
    private String roleId;
    /**
     * Role type "3" goes to the shipper recharge endpoint and "1" or "2" to the general one; with
     * any other value the pay methods send nothing.
     */
    private String roleType;

    /**
     * Set in initView and read by the network checks in submitRecharge and submitShipperRecharge.
     */
    public static RechargeActivity instance = null;

    private int counter = 0;
    /**
     * Bound to this activity's handleMessage through Handler.Callback; it carries the UnionPay tn
     * from the worker thread started in case 200 back to the main thread.
     */
    private Handler handler4 = null;
    /**
     * Shown in case 200 and dismissed in handleMessage, which relies on case 200 having created
     * it.
     */
    private ProgressDialog progressDialog4 = null;// 获取tn的进度对话框
    private final String channelCode = "01";
    /**
     * tn taken from a successful code-200 reply; run() forwards it only when it is non-null.
     */
    private String tnCode = null;

    /**
     * 读取用户权限信息
     */
    private void loadUserInfo() {
        // Copies the logged-in user's token, review status and current role, which every recharge
        // request sends, so this must run before any pay row can be clicked.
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
        // Created first so the UnionPay tn path has a main-thread handler; passing this registers
        // handleMessage as its callback.
        handler4 = new Handler(this);

        instance = this;
        // Loaded here, before initData wires the clicks, so each request already has the token and
        // role.
        loadUserInfo();
        titleView = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        titleView.setText("充值");

        weixinPayLayout = (LinearLayout) findViewCached(R.id.ll_weixinpay);
        zhifubaoPayLayout = (LinearLayout) findViewCached(R.id.ll_zhifubaopay);
        unionPayLayout = (LinearLayout) findViewCached(R.id.ll_Unionpay);
        moneyInput = (EditText) findViewCached(R.id.et_money);
    }

    @Override
    public void initData() {
        // The back row closes without setting any result.
        setOnClick(backLayout);
        setOnClick(weixinPayLayout);
        setOnClick(zhifubaoPayLayout);
        setOnClick(unionPayLayout);
    }

    @Override
    public void processClick(View v) {
        // Each pay branch re-reads the input and stops with a toast when it is empty or fails
        // StringUtil.isValidMoney, whose toast asks for amounts precise to the fen; the return
        // leaves processClick entirely, not just the case.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_Unionpay:// 银联支付
            {
                rechargeMoney = moneyInput.getText().toString();
                if (TextUtils.isEmpty(rechargeMoney)) {
                    ToastUtil.showToast(activity, "请输入充值金额");
                    return;
                }
                if (!StringUtil.isValidMoney(rechargeMoney)) {
                    ToastUtil.showToast(activity, "请输入正确的金额,充值金额只能具体到分");
                    return;
                }
                payByUnionPay();
            }
            break;
            case R.id.ll_weixinpay:// 微信支付
            {
                rechargeMoney = moneyInput.getText().toString();
                if (TextUtils.isEmpty(rechargeMoney)) {
                    ToastUtil.showToast(activity, "请输入充值金额");
                    return;
                }
                if (!StringUtil.isValidMoney(rechargeMoney)) {
                    ToastUtil.showToast(activity, "请输入正确的金额,充值金额只能具体到分");
                    return;
                }
                // Only WeChat also needs the WeChat app installed before any request is made.
                if (!StringUtil.isWeChatInstalled(activity)) {
                    ToastUtil.showToast(activity,
                            getResources().getString(R.string.tip_wx));
                    return;
                }
                payByWeixin();
            }
            break;

            case R.id.ll_zhifubaopay:// 支付宝支付
            {
                rechargeMoney = moneyInput.getText().toString();
                if (TextUtils.isEmpty(rechargeMoney)) {
                    ToastUtil.showToast(activity, "请输入充值金额");
                    return;
                }
                if (!StringUtil.isValidMoney(rechargeMoney)) {
                    ToastUtil.showToast(activity, "请输入正确的金额,充值金额只能具体到分");
                    return;
                }
                payByAlipay();
            }
            break;
        }
    }

    private void payByUnionPay() {
        // Converts yuan to whole fen: "12.34" * 100 gives 1233.9999..., which Math.round turns
        // into 1234 instead of truncating to 1233.
        double dou = Double.parseDouble(rechargeMoney) * 100;
        int amount = (int) Math.round(dou);
        // The first argument is the payType sent to the server (3 here) and the second is the
        // onMessage case that reads the reply (200 for UnionPay).
        if ("3".equals(roleType)) {
            submitShipperRecharge(3, 200, amount);
        } else if ("1".equals(roleType) || "2".equals(roleType)) {
            submitRecharge(3, 200, amount);

        }

    }

    private void payByAlipay() {
        double dou = Double.parseDouble(rechargeMoney) * 100;
        int amount = (int) Math.round(dou);
        if ("3".equals(roleType)) {
            // payType 2, with the reply read in case 38, which launches the Alipay SDK.
            submitShipperRecharge(2, 38, amount);
        } else if ("1".equals(roleType) || "2".equals(roleType)) {
            submitRecharge(2, 38, amount);

        }

    }

    private void payByWeixin() {
        double dou = Double.parseDouble(rechargeMoney) * 100;
        int amount = (int) Math.round(dou);
        if ("3".equals(roleType)) {
            // payType 1, with the reply read in case 33, which builds the WeChat pay request.
            submitShipperRecharge(1, 33, amount);
        } else if ("1".equals(roleType) || "2".equals(roleType)) {
            submitRecharge(1, 33, amount);

        }
    }

    @Override
    public int[] getIgnoredViewIds() {
        return new int[]{R.id.et_money};
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // msg.obj holds the server's JSON text for codes 33, 38 and 200, and the Alipay result
        // string for code 37.
        switch (msg.what) {
            case 33://微信支付
            {
                String json = (String) msg.obj;
                Logger2.log("--11--微信支付:" + json);
                try {
                    JSONObject obj = new JSONObject(json);
                    String code = obj.getString("code");
                    // Only a "0000" code carries payment parameters; any other code shows the
                    // load-failure toast, and a parse error or missing field is only printed.
                    if ("0000".equals(code)) {
                        final String appId = obj.getString("appid");
                        final String partnerId = obj.getString("partnerid");
                        final String nonceStr = obj.getString("noncestr");
                        final String packageValue = obj.getString("package");
                        final String prepayId = obj.getString("prepayid");
                        final String sign = obj.getString("sign");
                        final String timestamp = obj.getString("timestamp");

                        // The seven reply fields are copied unchanged into a PayReq and handed to
                        // the WeChat app from a new thread; this path sets no activity result.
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
                                Logger2.log("----PayActivity---" + request.appId + "&&" +
                                        request.partnerId + "&&" + request.prepayId + "&&" + request.nonceStr + "&&" +
                                        request.timeStamp + "&&" + request.packageValue + "&&" + request.sign);
                                wxApi.sendReq(request);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        ToastUtil.showToast(activity, getResources().getString(
                                R.string.failed_to_load_data));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            case 37://支付宝支付
            {
                // 9000 sets RESULT_OK with recharge_money and closes the screen, 8000 only shows a
                // pending toast, and every other status shows failure.
                PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();
                Logger2.log("---11支付宝错误码---" + resultStatus);

                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtil.showToast(activity, "支付成功");
                    Intent intent = new Intent();
                    intent.putExtra("recharge_money", rechargeMoney);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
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
                    // A code other than "0000" ends here without any toast.
                    if ("0000".equals(code)) {
                        final String orderInfo = obj.getString("orderInfo");

                        // PayTask.pay blocks until the Alipay flow ends, so it runs on a worker
                        // thread; its result string is posted to the base-class handler as code
                        // 37, the case above that reads the status.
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
            case 200://银联支付
            {
                String strRet = (String) msg.obj;
                Logger2.log(TAG, "----银联支付---" + strRet);
                try {
                    JSONObject json = new JSONObject(strRet);
                    // On "0000" the tnCode is stored and a progress dialog is shown, then run() on
                    // a new thread posts the tn to handler4, and handleMessage dismisses the
                    // dialog and starts UnionPay; otherwise the server's errorMessage is shown.
                    if ("0000".equals(json.getString("code"))) {
                        tnCode = json.getString("tnCode");
                        progressDialog4 = ProgressDialog.show(activity, "",
                                "正在努力的获取tn中,请稍候...", true);
                        new Thread(this).start();
                    } else {
                        ToastUtil.showToast(activity,
                                json.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    // Any JSON error, including a missing code, tnCode or errorMessage field, ends
                    // in the generic failure toast.
                    ToastUtil.showToast(activity, "支付失败");
                }

            }
            break;
        }
    }

    /**
     * 返回充值金额并关闭界面
     */
    public void finishWithResult() {
        // Produces the same result as the Alipay success path: recharge_money holds the entered
        // text in yuan.
        Intent intent = new Intent();
        intent.putExtra("recharge_money", rechargeMoney);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 帐号充值 更新余额
     *
     */
    public void submitRecharge(int type, int what, int money) {

        // Passes if either this screen's or PayActivity's static instance reports a network;
        // amount is in fen and payType is the value chosen by the pay method.
        if (NetworkUtil.isNetworkAvailable(RechargeActivity.instance) == true
                || NetworkUtil.isNetworkAvailable(PayActivity.instance) == true) {
            Request<String> request = NoHttp.createStringRequest(ApiUrls.RECHARGE_BALANCE,
                    RequestMethod.PUT);
            request.add("examine_status", examineStatus);
            request.add("token", token);
            request.add("t_role_id", roleId);
            request.add("t_role_type", roleType);
            request.add("roleId", roleId);
            request.add("roleType", roleType);
            request.add("amount", money);
            request.add("payType", type);
            requestWithLoginCheck(1061, what, request);
        } else {
            ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
        }
    }

    /**
     * 货主充值 更新余额
     *
     */
    public void submitShipperRecharge(int type, int what, int money) {

        if (NetworkUtil.isNetworkAvailable(instance) == true
                || NetworkUtil.isNetworkAvailable(instance) == true) {
            Request<String> request = null;
            // The launching Intent's jump_type extra picks the endpoint: the coin-recharge label
            // POSTs to COIN_RECHARGE, while anything else, including no extra, PUTs to
            // SHIPPER_RECHARGE.
            if ("物流币充值".equals(getIntent().getStringExtra("jump_type"))) {
                request = NoHttp.createStringRequest(ApiUrls.COIN_RECHARGE,  // 物流币充值
                        RequestMethod.POST);
            } else {
                request = NoHttp.createStringRequest(ApiUrls.SHIPPER_RECHARGE,
                        RequestMethod.PUT);
            }

            request.add("examine_status", examineStatus);
            request.add("token", token);
            request.add("t_role_id", roleId);
            request.add("t_role_type", roleType);
            // The shipper endpoint takes the role id as shipperId instead of the roleId and
            // roleType pair used by submitRecharge.
            request.add("shipperId", roleId);
            request.add("amount", money);
            request.add("payType", type);
            requestWithLoginCheck(1060, what, request);
        } else {
            ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
        }
    }

    /**
     * 银联支付
     */
    @Override
    public boolean handleMessage(Message msg) {
        Log.e("PayDemo", " " + msg.obj);
        // Reached only through handler4 after case 200 has shown progressDialog4, so the dialog
        // exists here.
        if (progressDialog4.isShowing())
            progressDialog4.dismiss();

        // A null or empty tn shows a retry alert; otherwise the tn starts the UnionPay client in
        // server mode "01".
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
            startUnionPay(this, (String) msg.obj, "01");
        }

        // Returning false lets the Handler also run its own handleMessage, which does nothing for
        // a plain Handler built with a callback.
        return false;
    }

    @Override
    public void run() {
        // Runs on the thread started in case 200 and only forwards tnCode to the main thread
        // through handler4; with a null tn no message is sent and the dialog stays up.
        if (tnCode != null) {
            Message msg = handler4.obtainMessage();
            msg.obj = tnCode;
            handler4.sendMessage(msg);
        }
    }

    /**
     * 银联支付结果返回处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A null Intent returns without showing a dialog or setting a result.
        if (data == null) {
            return;
        }
        // 支付页面返回处理
        String msg = "";
        // Expects the extras to hold pay_result: success, fail and cancel map to messages, and any
        // other value leaves the message empty.
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            // 支付成功后，extra中的data保存用于验签的信息
            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    boolean ret = verifySign(dataOrg, sign, "01");
                    if (ret) {
                        // 验签结果不影响展示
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

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        // Confirming the dialog returns RESULT_OK with recharge_money for every outcome, including
        // fail and cancel.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("recharge_money", rechargeMoney);
                setResult(Activity.RESULT_OK, intent);
                finish();
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * 发起支付
     *
     * @param activity   发起支付的界面
     * @param tn         交易流水号
     * @param serverMode 接入模式
     */
    public void startUnionPay(Activity activity, String tn, String serverMode) {
        // The UnionPay client reports its outcome back through onActivityResult with the
        // pay_result extra.
        UPPayAssistEx.startPay(activity, null, null, tn, serverMode);
    }

    /**
     * 检验签名，目前直接返回 true
     *
     * @param xmlStr
     * @param sign
     * @param encoding
     * @return
     */
    private boolean verifySign(String xmlStr, String sign, String encoding) {
        return true;
    }
}
