/*
 * Shipper wallet screen showing balance, points and logistics money, with rows leading to the
 * account detail, points, balance, coupon and logistics screens. initView caches views and reads
 * the session fields. onResume sends the wallet request each time the screen comes back into view.
 * onMessage stores the three figures in fields and updates their text views. processClick forwards
 * those fields as intent extras, so they carry the last successful reply, or zero before any
 * reply.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletShipperActivity extends BaseActivity {
    private TextView tvTitle;
    private LinearLayout backLayout;
    private TextView tvBanlance;
    private TextView tvIntegral;
    private TextView tvLogisticsMoney;
    private RelativeLayout rlAccountDetail;
    private RelativeLayout rlIntegral;
    private RelativeLayout rlAccountBalance;
    private RelativeLayout rlCoupon;
    private RelativeLayout rlLogistics;
    private String examineStatus;
    private String token;
    private String roleType;
    private String roleId;
    private double balance;
    private double logisticsMoney;
    /**
     * points is an int, while balance and logisticsMoney are doubles. The extras in processClick
     * keep these types, so receivers must read them accordingly.
     */
    private int points;

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        final AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_wallet_shipper;
    }

    @Override
    public void initView() {
        tvTitle = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        tvTitle.setText("我的钱包");
        tvBanlance = (TextView) findViewCached(R.id.tv_banlance);
        tvIntegral = (TextView) findViewCached(R.id.tv_integral);
        rlAccountDetail = (RelativeLayout) findViewCached(R.id.rl_account_detail);
        rlIntegral = (RelativeLayout) findViewCached(R.id.rl_integral);
        rlAccountBalance = (RelativeLayout) findViewCached(R.id.rl_account_balance);
        rlCoupon = (RelativeLayout) findViewCached(R.id.rl_coupon);
        rlLogistics = (RelativeLayout) findViewCached(R.id.rl_logistics);
        tvLogisticsMoney = (TextView) findViewCached(R.id.tv_currency_logisitics);

        // requestWallet builds its URL from these fields, so they must be loaded before onResume
        // sends the request. A field left null would appear in the URL as the text null.
        loadUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        requestWallet();
    }

    private void requestWallet() {
        // SHIPPER_WALLET_URL must end with the separator, since the query starts with a bare
        // "examine_status=". The role id is sent twice, once as t_role_id and once as shipperId.
        String url = ApiUrls.SHIPPER_WALLET_URL + "examine_status=" + examineStatus +
                "&token=" + token + "&t_role_id=" + roleId +
                "&t_role_type=" + roleType + "&shipperId=" + roleId;
        // Without network no request is made, and the toast is the only feedback.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // The second number, 56, must match the case in onMessage below for the reply to be
            // handled.
            requestWithLoginCheck(1056, 56, NoHttp.createStringRequest(url, RequestMethod.GET));
        } else {
            ToastUtil.showToast(activity, activity.getResources().getString(R.string.failed_to_load_data));
        }


    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        JSONObject jsonObject;
        JSONObject dataJsonObject;
        switch (msg.what) {
            case 56:
                String jsonData = (String) msg.obj;
                Logger2.log(TAG, "----我的钱包(货主):jsonData---" + jsonData);
                if (StringUtil.isNotEmpty(jsonData)) {
                    try {
                        jsonObject = new JSONObject(jsonData);
                        // Replies with any code other than "0000" change nothing and show no
                        // message.
                        if ("0000".equals(jsonObject.getString("code"))) {
                            dataJsonObject = jsonObject.getJSONObject("data");
                            // A missing key throws JSONException mid-update. For example, if
                            // "logistics_money" is absent, balance and points are stored, but none
                            // of the three text views is updated.
                            balance = dataJsonObject.getDouble("balance");
                            points = dataJsonObject.getInt("points");
                            logisticsMoney = dataJsonObject.getDouble("logistics_money");

                            // Zero shows as "0.00". Other values use the default double text, so
                            // 8.0 shows as "8.0" and 8.25 shows as "8.25".
                            if (balance != 0.0) {
                                tvBanlance.setText(balance + "");
                            } else {
                                tvBanlance.setText("0.00");
                            }
                            if (points != 0) {
                                tvIntegral.setText(points + "");
                            } else {
                                tvIntegral.setText("0");
                            }
                            // Unlike the balance, a zero logistics amount shows as "0" rather than
                            // "0.00".
                            if (logisticsMoney != 0.0) {
                                tvLogisticsMoney.setText(logisticsMoney + "");
                            } else {
                                tvLogisticsMoney.setText("0");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
        setOnClick(rlAccountBalance);
        setOnClick(rlIntegral);
        setOnClick(rlAccountDetail);
        setOnClick(rlCoupon);
        setOnClick(rlLogistics);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_account_detail:
                startActivity(new Intent(activity, AccountDetailActivity.class));
                break;
            case R.id.rl_integral:
                startActivity(new Intent(activity, IntegralActivity.class)
                        .putExtra("points", points));
                break;
            case R.id.rl_account_balance:
                Intent intent = new Intent(activity, AccountBanlanceActivity.class);
                intent.putExtra("balance", balance);
                startActivity(intent);
                break;
            case R.id.rl_coupon:
                startActivity(new Intent(activity, CouponActivity.class));
                break;
            case R.id.rl_logistics:
                // The extra key is spelled "logisitics_money". The receiving screen must use
                // exactly this key, and read it as a double.
                startActivity(new Intent(activity, CurrencyLogisticsActivity.class)
                        .putExtra("logisitics_money", logisticsMoney));
                break;
        }
    }
}
