/*
 * Runs the payment screen for one order, taking the order id and amount from the launching intent
 * and the session values from the shared preferences. On start it requests the shipper's pay info,
 * which brings the exchange rate, the logistics-currency balance and the usable coupons; the first
 * coupon is applied at once. A tap on a pay option sends a PUT to the order-pay endpoint. The
 * numbered replies arrive in onMessage, which hands off to the WeChat, Alipay or UnionPay SDKs, or
 * to the logistics-currency confirm dialog. Success broadcasts a UI refresh and closes the screen.
 */
package com.garritor.quickmatch51.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.PrivilegeAdapter;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.CouponBean2;
import com.garritor.quickmatch51.domain.PayResult;
import com.garritor.quickmatch51.view.DividerItemDecoration;
import com.garritor.quickmatch51.view.FullyLinearLayoutManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Handler.Callback and Runnable only for the UnionPay hand-off: run() posts the stored
 * tn to handler3, and handleMessage() then opens the UnionPay control on the UI thread.
 */
public class PayActivity extends BaseActivity implements Handler.Callback, Runnable {

    /**
     * Set in initView to the most recent instance; startPayment passes it to the network checks as
     * the context.
     */
    public static PayActivity instance = null;

    private TextView titleView;
    private LinearLayout backLayout, weixinPayLayout, zhifubaoPayLayout, unionPayLayout;
    private String token;
    private String examineStatus, roleId, roleType;
    private String orderId, money;
    private RelativeLayout privilegeLayout;
    private TextView privilegeView, requiredPayView, logisticsMoneyView;
    private LinearLayout privilegeContainer, currencyLogisticsLayout;
    private RecyclerView recyclerView;
    private TextView emptyView;
    private TextView totalPriceView;
    private PrivilegeAdapter couponAdapter;
    /**
     * The same list object is handed to the adapter, so rows appended by parseCoupons show up
     * after notifyDataSetChanged.
     */
    private List<CouponBean2> coupons = new ArrayList<>();
    /**
     * Amount still to pay after the chosen coupon; starts as the intent's money value and is read
     * by the logistics-currency check.
     */
    private double payAmount;
    /**
     * Logistics-currency balance from the pay-info reply; stays 0 when the reply has no such
     * field.
     */
    private double logisticsMoney;
    /**
     * Kept as a string and parsed on each use; when null or empty, the logistics-currency option
     * does nothing.
     */
    private String rate;
    /**
     * -1 until a coupon is applied; applyCoupon(0, 0, 0) sets it to 0, and both 0 and -1 end up
     * sent as -1 in pay requests.
     */
    private int selectedCouponUserId = -1;
    private int retryCount = 0;
    private final String sourceType = "01";

    /**
     * Created in initView on the UI thread, so messages posted from the worker thread in run() are
     * handled by handleMessage on that thread.
     */
    private Handler handler3 = null;
    private ProgressDialog progressDialog3 = null;
    /**
     * Filled by the UnionPay reply (case 200) before the worker thread that reads it is started.
     */
    private String tnCode = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    public void initView() {
        handler3 = new Handler(this);

        // Assigned before any request is made, because startPayment uses this reference as its
        // context.
        instance = this;
        // Must run before loadShipperInfo, which builds its URL from token, examineStatus, roleId
        // and roleType.
        loadUserInfo();
        // Either extra may be null; applyCoupon and the logistics check call
        // Double.parseDouble(money) without a null check.
        orderId = getIntent().getStringExtra("order_id");
        money = getIntent().getStringExtra("money");
        titleView = findViewCached(R.id.tv_title);
        backLayout = findViewCached(R.id.ll_back);
        titleView.setText("支付方式");
        weixinPayLayout = findViewCached(R.id.ll_weixinpay);
        zhifubaoPayLayout = findViewCached(R.id.ll_zhifubaopay);
        unionPayLayout = findViewCached(R.id.ll_Unionpay);
        totalPriceView = findViewCached(R.id.tv_total_price);
        privilegeView = findViewCached(R.id.tv_privilege);
        requiredPayView = findViewCached(R.id.tv_required_pay);
        privilegeLayout = findViewCached(R.id.rl_privilege);
        recyclerView = findViewCached(R.id.recyclerView);
        emptyView = findViewCached(R.id.tv_not_data);
        privilegeContainer = findViewCached(R.id.ll_privilege);
        logisticsMoneyView = findViewCached(R.id.tv_logisitics_money);
        currencyLogisticsLayout = findViewCached(R.id.ll_currency_logistics);
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        int dividerColor = ContextCompat.getColor(activity, R.color.white);
        recyclerView.addItemDecoration(new DividerItemDecoration(activity, 0, 15, dividerColor));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter keeps the shared coupons list, so later changes need only a
        // notifyDataSetChanged.
        couponAdapter = new PrivilegeAdapter(activity, coupons, 3, "支付");
        recyclerView.setAdapter(couponAdapter);

        // A missing money extra leaves payAmount at 0, and then the logistics-currency option is
        // skipped.
        if (StringUtil.isNotEmpty(money)) {
            StringUtil.formatMoney(Double.parseDouble(money), totalPriceView);
            payAmount = Double.parseDouble(money);
        }
        // Sends the pay-info request whose reply, what 144, fills the rate, the balance and the
        // coupon list.
        loadShipperInfo();
    }

    /**
     * Shows the coupon text and recomputes the amount due from the original money string, so
     * earlier coupons never stack. Example: money "100", couponMoney 20, couponLimit 100 gives
     * payAmount 80. A result of exactly 0, such as a 100 coupon on 100, leaves payAmount and the
     * required-pay text unchanged.
     */
    public void applyCoupon(double couponMoney, double couponLimit, int couponUserId) {
        selectedCouponUserId = couponUserId;
        // A zero amount or a zero limit counts as no coupon: the full order amount is due again.
        if (couponMoney == 0 || couponLimit == 0) {
            privilegeView.setText("暂无优惠劵");
            payAmount = Double.parseDouble(money);
            StringUtil.formatMoney(payAmount, requiredPayView);
        } else {
            String saveCount = StringUtil.formatMoney(couponMoney);
            String fullCount = StringUtil.formatMoney(couponLimit);
            privilegeView.setText("省" + saveCount + "元:满" + fullCount + "元减去" + saveCount + "元");
            // Subtracts from the intent amount, not from payAmount, so picking a second coupon
            // replaces the first.
            double curPayAmount = Double.parseDouble(money) - couponMoney;
            if (curPayAmount != 0.0) {
                payAmount = curPayAmount;
                StringUtil.formatMoney(curPayAmount, requiredPayView);
            }
        }
    }

    private void loadShipperInfo() {
        // All session values travel in the query string, and roleId appears both in the path and
        // as t_role_id.
        String url = ApiUrls.PAY_INFO + orderId + "/shipper/" + roleId + "?examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.GET);
        // The reply is delivered to onMessage with what 144.
        requestWithLoginCheck(1133, 144, request);
    }


    @Override
    public void initData() {
        setOnClick(backLayout);
        setOnClick(weixinPayLayout);
        setOnClick(zhifubaoPayLayout);
        setOnClick(privilegeLayout);
        setOnClick(currencyLogisticsLayout);
        setOnClick(unionPayLayout);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.rl_privilege:
                // Toggles the coupon list open and closed on each tap of the privilege row.
                if (privilegeContainer.getVisibility() == View.VISIBLE) {
                    privilegeContainer.setVisibility(View.GONE);
                } else {
                    privilegeContainer.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_weixinpay:
                // WeChat pay is only requested when the app is installed; otherwise the user just
                // sees a tip toast.
                if(StringUtil.isWeChatInstalled(activity)){
                    startPayment(1, 33);
                }else {
                    ToastUtil.showToast(activity, getResources().getString(R.string.tip_wx));
                }
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_zhifubaopay:
                // Each pay option passes its payType, which goes into the URL and the body, and
                // the message number its reply is routed to: 1→33, 2→38, 3→200.
                startPayment(2, 38);
                break;
            case R.id.ll_currency_logistics:
                // Needed currency is payAmount × rate. Example: payAmount 80 and rate "0.5" give
                // 40; a balance of 30 is less than 40, so only the shortage toast appears.
                if (payAmount != 0 && StringUtil.isNotEmpty(rate)) {
                    // The formatted string is parsed back to a number for the comparison, so the
                    // check uses the rounded figure that the toast shows.
                    String logisitcsMoneyCount = StringUtil.formatMoney(payAmount * Double.parseDouble(rate));
                    if (logisticsMoney < Double.parseDouble(logisitcsMoneyCount)) {
                        ToastUtil.showToast(activity, "当前的订单需要的物流币" + logisitcsMoneyCount + ",您的物流币不足,不能支付");
                    } else {
                        showLogisticsPayDialog();
                    }
                }
                break;
            case R.id.ll_Unionpay:
                // UnionPay's reply comes back as message 200.
                startPayment(3, 200);
                break;
        }
    }

    private void showLogisticsPayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("确定用物流币支付吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The PUT is sent only after the user confirms the dialog; Cancel only dismisses
                // it.
                payWithLogisticsCurrency();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    private void payWithLogisticsCurrency() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            Request<String> requestPay = NoHttp.createStringRequest(ApiUrls.LOGISTICS_CURRENCY_PAY, RequestMethod.PUT);
            requestPay.add("examine_status", examineStatus);
            requestPay.add("token", token);
            requestPay.add("t_role_id", roleId);
            requestPay.add("t_role_type", roleType);
            requestPay.add("orderId", orderId);
            // No coupon, stored as 0, is sent as -1; the initial -1 is sent unchanged, so the
            // server sees -1 in both cases.
            if (selectedCouponUserId != 0) {
                requestPay.add("couponUserId", selectedCouponUserId);
            } else {
                requestPay.add("couponUserId", -1);
            }
            // The reply is routed to onMessage as what 170.
            requestWithLoginCheck(1159, 170, requestPay);
        } else {
            ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            // WeChat prepay reply: on code "0000" the signed fields are copied into a PayReq; any
            // other code shows the load-failure toast.
            case 33:
                String weixinInfo = (String) msg.obj;
                Logger2.log("--11--微信支付:" + weixinInfo);
                try {
                    JSONObject wxObj = new JSONObject(weixinInfo);
                    String code = wxObj.getString("code");
                    if ("0000".equals(code)) {
                        final String appId = wxObj.getString("appid");
                        final String partnerId = wxObj.getString("partnerid");
                        final String nonceStr = wxObj.getString("noncestr");
                        final String packageValue = wxObj.getString("package");
                        final String prepayId = wxObj.getString("prepayid");
                        final String sign = wxObj.getString("sign");
                        final String timeStamp = wxObj.getString("timestamp");
                        // The SDK registration and sendReq run on a new plain thread, not on the
                        // UI thread.
                        Runnable wxPayRun = new Runnable() {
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
                                Logger2.log("----PayActivity---" + req.appId + "&&" + req.partnerId + "&&" + req.prepayId + "&&" + req.nonceStr + "&&" + req.timeStamp + "&&" + req.packageValue + "&&" + req.sign);
                                // The result of the WeChat payment is not handled in this class;
                                // this method only hands the request to the WeChat app.
                                api.sendReq(req);
                            }
                        };
                        Thread wxPayThread = new Thread(wxPayRun);
                        wxPayThread.start();
                    } else {
                        ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Posted by the Alipay worker thread started in case 38, with the raw result string as
            // msg.obj.
            case 37:
                // 支付宝支付结果
                PayResult payResult = new PayResult((String) msg.obj);
                String resultStatus = payResult.getResultStatus();
                Logger2.log("---11支付宝错误码---" + resultStatus);
                // resultStatus 为"9000"代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    ToastUtil.showToast(activity, "支付成功");
                    // Payment success reuses logout(), which broadcasts a UI refresh and finishes
                    // this screen.
                    logout();
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    // "8000"代表支付结果确认中
                    ToastUtil.showToast(activity, "支付结果确认中");

                } else {
                    // 其他值判断为支付失败
                    ToastUtil.showToast(activity, "支付失败");
                }
                break;
            // Alipay reply: the orderInfo string is passed to PayTask.pay on a worker thread,
            // because that call blocks until the Alipay flow ends.
            case 38:
                String zhifubaoInfo = (String) msg.obj;
                Logger2.log("--11--支付宝支付:" + zhifubaoInfo);
                try {
                    JSONObject fbObj = new JSONObject(zhifubaoInfo);
                    String zhifubaoCode = fbObj.getString("code");
                    // A code other than "0000" is dropped without a message to the user, unlike
                    // the WeChat and UnionPay branches.
                    if ("0000".equals(zhifubaoCode)) {
                        final String orderInfo = fbObj.getString("orderInfo");
                        Runnable recharge2Run = new Runnable() {
                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(activity);
                                // 调用支付接口，获取支付结果
                                String result = alipay.pay(orderInfo, true);
                                Logger2.log("--11--支付宝结果:" + result);
                                // The result is posted through the base class's handler with what
                                // 37, so it is handled back in onMessage.
                                Message msg = new Message();
                                msg.what = 37;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        };
                        Thread recharge2Thtead = new Thread(recharge2Run);
                        recharge2Thtead.start();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // UnionPay reply: on "0000" the tn is stored and a progress dialog opens before the
            // worker thread starts.
            case 200:
                Logger2.log(TAG, "----银联支付---" + msg.obj);
                try {
                    JSONObject unionObj = new JSONObject((String) msg.obj);
                    String unionCode = unionObj.getString("code");
                    if ("0000".equals(unionCode)) {
                        tnCode = unionObj.getString("tnCode");
                        progressDialog3 = ProgressDialog.show(activity, "", "正在努力的获取tn中,请稍候...", true);
                        // The order matters: handleMessage calls isShowing() on progressDialog3,
                        // so the dialog must exist before run() posts to handler3.
                        new Thread(this).start();
                    } else {
                        ToastUtil.showToast(activity, unionObj.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast(activity, "支付失败");
                }
                break;

            // Pay-info reply: each of rate, logisticsMoney and couponList is read only when
            // present, so a partial data object still works.
            case 144:
                Logger2.log(TAG, "----可用优惠劵结果---" + msg.obj);
                try {
                    JSONObject couponObj = new JSONObject((String) msg.obj);
                    String errorCode = couponObj.getString("code");
                    if ("0000".equals(errorCode)) {
                        JSONObject couponDataObj = couponObj.getJSONObject("data");
                        if (couponDataObj.has("rate")) {
                            rate = couponDataObj.getString("rate");
                        }
                        if (couponDataObj.has("logisticsMoney")) {
                            logisticsMoney = couponDataObj.getDouble("logisticsMoney");
                            // A zero balance leaves the balance label as it was.
                            if (logisticsMoney != 0) {
                                logisticsMoneyView.setText("(余额" + logisticsMoney + "元)");
                            }
                        }
                        if (couponDataObj.has("couponList")) {
                            JSONArray couponArr = couponDataObj.getJSONArray("couponList");
                            // A non-empty list shows the recycler view and applies the first
                            // coupon; an empty list shows the empty text and resets to the full
                            // amount.
                            if (couponArr != null && couponArr.length() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                parseCoupons(couponArr);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                applyCoupon(0, 0, 0);
                            }
                        }
                        // Runs even when couponList is absent, so the list view always reflects
                        // the shared list after a good reply.
                        couponAdapter.notifyDataSetChanged();
                    } else {
                        // A server error, like the JSON failure below, falls back to no coupon and
                        // the full amount.
                        applyCoupon(0, 0, 0);
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        ToastUtil.showToast(activity, couponObj.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    applyCoupon(0, 0, 0);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
                break;
            // Logistics-currency pay reply: "0000" closes the screen through logout(), and any
            // other code shows the server's errorMessage.
            case 170:
                Logger2.log(TAG, "----使用物流币---" + msg.obj);
                try {
                    JSONObject payObj = new JSONObject((String) msg.obj);
                    String errorCode = payObj.getString("code");
                    if ("0000".equals(errorCode)) {
                        ToastUtil.showToast(activity, "支付成功");
                        logout();
                    } else {
                        ToastUtil.showToast(activity, payObj.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    ToastUtil.showToast(activity, "支付失败");
                }
                break;
        }
    }

    /**
     * Appends one CouponBean2 per array entry to the shared list without clearing it first, and
     * applies the first entry as the default coupon.
     */
    private void parseCoupons(JSONArray couponArr) {
        for (int i = 0; i < couponArr.length(); i++) {
            // Defaults used for any missing field: null strings, 0 for the id and the amounts.
            String couponEndTime = null;
            int couponUserId = 0;
            String couponName = null;
            String couponBeginTime = null;
            double couponMoney = 0;
            double couponLimit = 0;
            try {
                JSONObject couponObj = couponArr.getJSONObject(i);
                if (couponObj.has("couponEndTime")) {
                    couponEndTime = couponObj.getString("couponEndTime");
                }
                if (couponObj.has("couponUserId")) {
                    couponUserId = couponObj.getInt("couponUserId");
                }
                if (couponObj.has("couponName")) {
                    couponName = couponObj.getString("couponName");
                }
                if (couponObj.has("couponBeginTime")) {
                    couponBeginTime = couponObj.getString("couponBeginTime");
                }
                if (couponObj.has("couponMoney")) {
                    couponMoney = couponObj.getDouble("couponMoney");
                }
                if (couponObj.has("couponLimit")) {
                    couponLimit = couponObj.getDouble("couponLimit");
                }
                // A JSONException, such as a non-object entry or a field of the wrong type, skips
                // the add but the loop goes on.
                coupons.add(new CouponBean2(couponEndTime, couponUserId, couponName, couponBeginTime, couponMoney, couponLimit));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs outside the try, so a first entry that failed to parse still calls applyCoupon
            // with the values read before the failure, at worst 0, 0, 0.
            if (i == 0) {
                applyCoupon(couponMoney, couponLimit, couponUserId);
            }
        }
    }

    /**
     * Reads the session values from the AppPrefs singleton; every request on this screen adds
     * them.
     */
    private void loadUserInfo() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    /**
     * Used after any successful payment: the REFRESH_UI broadcast lets other screens update before
     * this one closes.
     */
    public void logout() {
        Intent intent = new Intent("android.intent.action.REFRESH_UI");
        sendBroadcast(intent);
        finish();
    }

    /**
     * Builds the PUT pay request for one method; payType and the coupon id go in both the URL path
     * and the body.
     */
    private void startPayment(int payType, int messageType) {
        // The request goes out when either check passes; otherwise the load-failure toast is
        // shown.
        if (NetworkUtil.isNetworkAvailable(instance) || NetworkUtil.isWifiConnected(instance)) {
            Request<String> requestPay = null;
            // Example: order "A1", payType 2 and no coupon give the path ORDER_PAY + "A1/2/-1".
            if (selectedCouponUserId != 0) {
                requestPay = NoHttp.createStringRequest(ApiUrls.ORDER_PAY + orderId + "/" + payType + "/" + selectedCouponUserId, RequestMethod.PUT);
            } else {
                requestPay = NoHttp.createStringRequest(ApiUrls.ORDER_PAY + orderId + "/" + payType + "/" + -1, RequestMethod.PUT);
            }
            requestPay.add("examine_status", examineStatus);
            requestPay.add("token", token);
            requestPay.add("t_role_id", roleId);
            requestPay.add("t_role_type", roleType);
            requestPay.add("orderId", orderId);
            if (selectedCouponUserId != 0) {
                requestPay.add("couponUserId", selectedCouponUserId);
            } else {
                requestPay.add("couponUserId", -1);
            }
            requestPay.add("payType", payType);
            // The reply is routed to onMessage under messageType, so each method gets its own
            // case.
            requestWithLoginCheck(1079, messageType, requestPay);
        } else {
            ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.e("PayDemo", " " + msg.obj);
        if (progressDialog3.isShowing()) {
            progressDialog3.dismiss();
        }
        // A null or empty tn is shown as a network failure, and the payment control is not opened.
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
            // Passes "01" as the source type into the UnionPay SDK, whose result comes back in
            // onActivityResult.
            startUnionPay(this, (String) msg.obj, "01");
        }
        // Returning false marks the message as not consumed by this callback.
        return false;
    }

    @Override
    public void run() {
        if (tnCode != null) {
            Message msg = handler3.obtainMessage();
            msg.obj = tnCode;
            handler3.sendMessage(msg);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*************************************************
         * 处理银联手机支付控件返回的支付结果
         ************************************************/
        if (data == null) {
            return;
        }
        String msg = "";
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String str = data.getExtras().getString("pay_result");
        // Any value other than the three known strings leaves msg empty, so the dialog opens with
        // no text.
        if (str.equalsIgnoreCase("success")) {
            // The signed result_data is parsed only on success; a JSON error is ignored, and the
            // success text is shown anyway.
            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    String sign = resultJson.getString("sign");
                    String dataOrg = resultJson.getString("data");
                    // 验签结果不影响提示
                    verifySign(dataOrg, sign, "01");
                } catch (JSONException e) {
                }
            }
            msg = "支付成功！";
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }

        // Every non-null result ends in this one dialog; no refresh broadcast is sent and the
        // screen stays open.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * The tn comes from the order-pay reply; the two null arguments go straight to
     * UPPayAssistEx.startPay.
     */
    public void startUnionPay(Activity activity, String tn, String sourType) {
        UPPayAssistEx.startPay(activity, null, null, tn, sourType);
    }

    // 未在本地验签，始终视为通过
    private boolean verifySign(String data, String sign, String sourceType) {
        boolean ret = true;
        return ret;
    }
}
