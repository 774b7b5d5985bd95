/*
 * Driver wallet screen showing balance, deposit (bail) and points, with rows leading to the
 * deposit, income detail, points, balance and coupon screens. initView only caches views and reads
 * the session fields. The wallet request is sent from onResume, so the figures are fetched again
 * each time the screen comes back to the foreground. onMessage stores the three values in fields,
 * and processClick passes those same fields as extras to the detail screens. The extras therefore
 * carry the last successful reply, or zero before one arrives.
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

public class MyWalletDriverActivity extends BaseActivity {
    private TextView tvTitle;
    private LinearLayout backLayout;
    private TextView tvBanlanceMoney;
    private TextView tvIntegral;
    private TextView tvDeposit;
    private RelativeLayout rlDeposit;
    private RelativeLayout rlIncome;
    private RelativeLayout rlIntegral;
    private RelativeLayout rlAccountBalance;
    private RelativeLayout rlCoupon;
    private String examineStatus;
    private String token;
    private String roleType;
    private String roleId;
    /**
     * Kept as a field but only read inside loadUserInfo.
     */
    private AppPrefs userInfo;
    /**
     * Last balance from the server, 0 until the first successful reply. Passed on to
     * DepositActivity and AccountBanlanceActivity.
     */
    private double banlance;
    private int deposit;
    private int integral;

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        userInfo = AppPrefs.getInstance();
        token = userInfo.getToken();
        examineStatus = userInfo.getCurrentExamineStatus();
        roleId = userInfo.getCurrentRoleId();
        roleType = userInfo.getCurrentRoleType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_wallet_driver;
    }

    @Override
    public void initView() {
        tvTitle = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        tvTitle.setText("我的钱包");

        tvDeposit = (TextView) findViewCached(R.id.tv_deposit);
        tvIntegral = (TextView) findViewCached(R.id.tv_integral);
        tvBanlanceMoney = (TextView) findViewCached(R.id.tv_banlance);

        // This reassigns tvDeposit and replaces the tv_deposit view looked up above. The deposit
        // figure is therefore written to tv_deposit_month's sibling view tv_deposit_money.
        tvDeposit = (TextView) findViewCached(R.id.tv_deposit_money);
        rlDeposit = (RelativeLayout) findViewCached(R.id.rl_deposit);
        rlIncome = (RelativeLayout) findViewCached(R.id.rl_income);
        rlIntegral = (RelativeLayout) findViewCached(R.id.rl_integral);
        rlAccountBalance = (RelativeLayout) findViewCached(R.id.rl_account_balance);
        rlCoupon = (RelativeLayout) findViewCached(R.id.rl_coupon);

        // requestWallet concatenates these fields into its URL, so they need to be loaded before
        // onResume sends the request. Otherwise each one appears as the text null.
        loadUserInfo();
    }

    private void requestWallet() {
        // The query string starts directly with "examine_status=", so DRIVER_WALLET_URL itself has
        // to supply the separator before it. Role id and type are each sent twice, under two
        // parameter names.
        String url = ApiUrls.DRIVER_WALLET_URL + "examine_status=" + examineStatus +
                "&token=" + token + "&t_role_id=" + roleId +
                "&t_role_type=" + roleType + "&roleId=" + roleId + "&roleType=" + roleType;
        // With no network the request is skipped and a toast is shown. The figures already on
        // screen stay as they are.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // The second number, 57, is the what code that onMessage matches to handle this reply.
            requestWithLoginCheck(1057, 57, NoHttp.createStringRequest(url, RequestMethod.GET));
        } else {
            ToastUtil.showToast(activity, activity.getResources().getString(R.string.failed_to_load_data));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        requestWallet();
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        JSONObject jsonObject;
        JSONObject dataJsonObject;
        switch (msg.what) {
            case 57:
                String jsonData = (String) msg.obj;
                Logger2.log(TAG, "----我的钱包(司机):jsonData---" + jsonData);
                if (StringUtil.isNotEmpty(jsonData)) {
                    try {
                        jsonObject = new JSONObject(jsonData);
                        // Replies with any other code are ignored with no message to the user.
                        if ("0000".equals(jsonObject.getString("code"))) {
                            dataJsonObject = jsonObject.getJSONObject("data");
                            // getDouble and getInt throw JSONException when a key is missing,
                            // which stops the update partway. For example, if "bail" is absent,
                            // banlance keeps its new value, but deposit, integral and all three
                            // text views keep their old ones.
                            banlance = dataJsonObject.getDouble("balance");
                            deposit = dataJsonObject.getInt("bail");
                            integral = dataJsonObject.getInt("points");
                            // Zero is shown as fixed text. Other values use Java's default
                            // double-to-string, so 12.5 shows as 12.5 and 100 shows as 100.0, not
                            // 100.00.
                            if (banlance != 0.0) {
                                tvBanlanceMoney.setText(banlance + "");
                            } else {
                                tvBanlanceMoney.setText("0.00");
                            }
                            if (deposit != 0) {
                                // deposit is an int, so 300 shows as ¥300 with no decimals.
                                tvDeposit.setText("¥" + deposit);
                            } else {
                                tvDeposit.setText("¥0");
                            }
                            if (integral != 0) {
                                tvIntegral.setText(integral + "");
                            } else {
                                tvIntegral.setText("0.0");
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
        setOnClick(rlDeposit);
        setOnClick(rlIncome);
        setOnClick(rlIntegral);
        setOnClick(rlAccountBalance);
        setOnClick(rlCoupon);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_deposit:

                // deposit goes as an int extra and balance as a double extra. The receiving screen
                // must read each key with the matching type.
                startActivity(new Intent(activity, DepositActivity.class)
                        .putExtra("deposit", deposit)
                        .putExtra("balance", banlance));
                break;
            case R.id.rl_income:
                startActivity(new Intent(activity, AccountDetailActivity.class));
                break;
            case R.id.rl_integral:
                startActivity(new Intent(activity, IntegralActivity.class)
                        .putExtra("points", integral));
                break;
            case R.id.rl_account_balance:
                startActivity(new Intent(activity, AccountBanlanceActivity.class)
                        .putExtra("balance", banlance));
                break;
            case R.id.rl_coupon:
                startActivity(new Intent(activity, CouponActivity.class));
                break;

        }

    }
}
