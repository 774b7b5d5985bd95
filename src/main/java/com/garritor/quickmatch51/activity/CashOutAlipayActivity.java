/*
 * Collects name, phone and account for an Alipay withdrawal whose amount arrives as a string
 * extra, and posts them with the saved session values to the withdrawal endpoint with type 0. On a
 * "0000" reply it toasts that the request awaits review, returns the same amount string as
 * RESULT_OK and finishes. Any other code shows a failure toast and leaves the form open for
 * another try.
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

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.base.BaseActivity;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class CashOutAlipayActivity extends BaseActivity {

    private TextView titleView;

    private LinearLayout backLayout;

    /**
     * 手机号码
     */
    private EditText phoneEdit;

    /**
     * 姓名
     */
    private EditText nameEdit;

    /**
     * 账户
     */
    private EditText accountEdit;

    /**
     * 确定
     */
    private TextView okView;

    /**
     * 提现的金额
     */
    private String cashOutMoney;

    /**
     * Filled by logout() at the end of initView from AppPrefs and sent with each withdrawal.
     */
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;


    private void logout() {
        AppPrefs prefs = AppPrefs.getInstance();
        this.token = prefs.getToken();
        this.examineStatus = prefs.getCurrentExamineStatus();
        this.roleId = prefs.getCurrentRoleId();//角色Id
        this.roleType = prefs.getCurrentRoleType();//角色类型
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cash_out_alipay;
    }


    @Override
    public void initView() {
        Intent intent = getIntent();
        // Kept exactly as the intent string and later sent as amount without parsing; it is null
        // when the extra is absent.
        this.cashOutMoney = intent.getStringExtra("cash_out_money");

        this.titleView = findViewCached(R.id.tv_title);
        this.backLayout = findViewCached(R.id.ll_back);
        this.titleView.setText("提现到支付宝");

        this.phoneEdit = findViewCached(R.id.et_phone);
        this.nameEdit = findViewCached(R.id.et_name);
        this.accountEdit = findViewCached(R.id.et_alipay_num);
        this.okView = findViewCached(R.id.tv_ok);
        logout();
    }

    @Override
    public void initData() {
        setOnClick(this.backLayout);
        setOnClick(this.okView);
    }

    @Override
    public void processClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_ok:
                submitWithdraw();
                break;
        }
    }

    /**
     * Only the first empty field, checked in name, phone, account order, gets a toast; the check
     * below then stops on any empty field, so no request is built.
     */
    private void submitWithdraw() {
        String name = this.nameEdit.getText().toString();
        String phone = this.phoneEdit.getText().toString();
        String alipay = this.accountEdit.getText().toString();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this.activity, "请输入姓名");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this.activity, "请输入手机号");
        } else if (TextUtils.isEmpty(alipay)) {
            ToastUtil.showToast(this.activity, "请输入微信号");
        }

        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(alipay)) {
            return;
        }

        // Without a network the load-failure string is shown and nothing is queued, so the user
        // can simply tap OK again.
        if (NetworkUtil.isNetworkAvailable(this.activity)) {
            Request<String> request = NoHttp.createStringRequest(ApiUrls.CASH_OUT, RequestMethod.POST);
            request.add("examine_status", this.examineStatus);
            request.add("token", this.token);
            request.add("t_role_id", this.roleId);
            request.add("t_role_type", this.roleType);
            request.add("roleId", this.roleId);
            request.add("roleType", this.roleType);
            request.add("amount", this.cashOutMoney);
            request.add("name", name);
            request.add("phone", phone);
            request.add("account", alipay);
            // type is 0 in this form and 1 in the WeChat form, and account carries whatever was
            // typed into the account field.
            request.add("type", 0);
            // The reply is handled in onMessage under 62.
            requestWithLoginCheck( 1062,62, request);
        } else {
            ToastUtil.showToast(this.activity, getResources().getString(R.string.failed_to_load_data));
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 62://提现
                String jsonData = (String) msg.obj;
                // An empty reply returns without any toast, leaving the screen open.
                if (!StringUtil.isNotEmpty(jsonData)) {
                    return;
                }
                Logger2.log(this.TAG, "--提现到支付宝:jsonData--" + jsonData);
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    String code = jsonObject.getString("code");
                    if ("0000".equals(code)) {
                        ToastUtil.showToast(this.activity, "提现成功,等待审核");
                        Intent intent = new Intent();
                        // The amount goes back as the same string it arrived as, so a caller must
                        // read it with getStringExtra.
                        intent.putExtra("cash_out_money", cashOutMoney);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        ToastUtil.showToast(this.activity, "提现失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


}
