/*
 * Form that submits a transfer of a whole-number amount out of the current deposit. initView reads
 * the deposit from the intent and loads the session values (token, role and examine status) from
 * AppPrefs. Tapping OK checks the entry against the deposit and, when the network is up, sends a
 * PUT with those values and the amount. onMessage parses the reply and, on code "0000", returns
 * the deposit minus the submitted amount to the caller and closes; DepositActivity reads that
 * extra to refresh its display.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.yanzhenjie.nohttp.rest.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class DepositToBanlanceActivity extends BaseActivity {

    private TextView tvTitle;
    private LinearLayout llBack;
    private TextView tvDeposit;
    private int deposit;
    private TextView tvOk;
    private EditText etMoney;
    private AppPrefs userInfo;
    private String token;
    private String roleId;
    private String roleType;
    private String examineStatus;
    /**
     * Kept after a successful parse so onMessage can work out the remaining deposit when the reply
     * arrives.
     */
    private int inputMoney;

    /**
     * Reads the session values once from the AppPrefs singleton; called from initView, so the
     * request uses the values as they were when the screen opened.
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
        return R.layout.activity_deposit_to_banlance;
    }

    @Override
    public void initView() {

        tvTitle = findViewCached(R.id.tv_title);
        llBack = findViewCached(R.id.ll_back);
        tvTitle.setText("余额转保证金");
        deposit = getIntent().getIntExtra("deposit", 0);
        tvDeposit = findViewCached(R.id.tv_deposit);
        tvDeposit.setText("当前保证金" + deposit + "元");
        tvOk = findViewCached(R.id.tv_ok);
        etMoney = findViewCached(R.id.et_money);
        loadUserInfo();
    }

    @Override
    public void initData() {

        setOnClick(llBack);
        setOnClick(tvOk);
    }

    @Override
    public void processClick(View view) {

        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_ok:
                submitDeposit();
                break;
        }
    }

    /**
     * Flow: empty input shows a prompt; otherwise parse, compare with the deposit, and only then
     * send.
     */
    private void submitDeposit() {
        String money = etMoney.getText().toString();
        if (TextUtils.isEmpty(money)) {
            ToastUtil.showToast(activity, "请输入金额");
        } else {
            // The field takes digits only (its inputType); a value beyond int range throws
            // NumberFormatException and is treated as larger than the deposit.
            try {
                inputMoney = Integer.parseInt(money);
            } catch (NumberFormatException e) {
                ToastUtil.showToast(activity, "您输入的金额已经超出本地保证金,请重新输入");
                etMoney.requestFocus();
                etMoney.setText("");
                return;
            }
            // Integer.compare is available from API 19 (KITKAT), hence the version gate around the
            // comparison and the request.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Integer.compare gives -1 here when deposit is less than the input: deposit 500
                // with input 600 is rejected and the field cleared, while input 500 gives 0 and
                // proceeds.
                if (-1 == Integer.compare(deposit, inputMoney)) {
                    ToastUtil.showToast(activity, "您输入的金额已经超出本地保证金,请重新输入");
                    etMoney.requestFocus();
                    etMoney.setText("");
                } else {
                    if (NetworkUtil.isNetworkAvailable(activity)) {
                        Request<String> request = NoHttp.createStringRequest(ApiUrls.DEPOSIT_TO_BALANCE, RequestMethod.PUT);
                        // Role id and role type are each sent twice, under two key names, from the
                        // same fields.
                        request.add("examine_status", examineStatus);
                        request.add("token", token);
                        request.add("t_role_id", roleId);
                        request.add("t_role_type", roleType);
                        request.add("roleId", roleId);
                        request.add("roleType", roleType);
                        // The amount is sent as the typed text, not the parsed int, e.g. "0500"
                        // goes out as typed while inputMoney is 500.
                        request.add("amount", money);
                        // The 59 passed here matches the case that onMessage handles below.
                        requestWithLoginCheck(1059, 59, request);
                    } else {
                        ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
                    }
                }
            }
        }
    }


    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);

        switch (msg.what) {
            case 59:
                String jsonData = (String) msg.obj;
                Logger2.log(TAG, "----保证金转余额(司机):jsonData---" + jsonData);
                if (StringUtil.isNotEmpty(jsonData)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonData);
                        String code = jsonObject.getString("code");
                        // Only "0000" counts as success; any other code shows nothing and the
                        // screen stays open. A reply without a "code" key throws JSONException,
                        // which is caught below.
                        if ("0000".equals(code)) {
                            ToastUtil.showToast(activity, "已提交成功,等待审核");
                            // Example: deposit 500 and amount 200 return 300 to the caller as the
                            // "deposit" extra.
                            int remainingDeposit = deposit - inputMoney;
                            Intent intent = new Intent();
                            intent.putExtra("deposit", remainingDeposit);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
