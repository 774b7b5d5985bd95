/*
 * Sends a refund request for one invoice, identified by the "invoice_id" Intent extra, with a
 * reason chosen from two checkboxes and a required remark. initView loads the cached login values
 * through logout() and wires the checkboxes so that checking one clears the other and sets reason.
 * submitRefund validates the input and sends a PUT. onMessage handles the reply under case 117
 * and, on success, broadcasts a refresh action and closes.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class ElectronRefundProcessingActivity extends BaseActivity {

    private LinearLayout llBack;
    private TextView tvTitle, tvCommit;
    private CheckBox cbInvoiceType, cbInvoiceInfo;
    private EditText etRemark;

    /**
     * Filled by logout() at the start of initView and sent with the refund request.
     */
    private String token, examineStatus, roleId, roleType;

    /**
     * 0 when the launching Intent has no "invoice_id" extra.
     */
    private int invoiceId;
    /**
     * Starts as the same text the type checkbox's listener assigns, matching that box being
     * checked by default.
     */
    private String reason = "\u53d1\u7968\u7c7b\u578b\u9519\u8bef";

    @Override
    public int getLayoutId() {
        return R.layout.activity_electron_refund_processing;
    }

    private void logout() {
        // 1. 在缓存中获取 token
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    @Override
    public void initView() {
        // 0. 登录标记
        logout();
        // 1. 接收发票id
        Intent intent = getIntent();
        invoiceId = intent.getIntExtra("invoice_id", 0);

        // 2. 返回
        llBack = (LinearLayout) findViewCached(R.id.ll_back);

        // 3. 标题
        tvTitle = (TextView) findViewCached(R.id.tv_title);
        tvTitle.setText("\u9000\u7968\u5904\u7406");

        // 4. 提交
        tvCommit = (TextView) findViewCached(R.id.tv_commit);

        // 5. 发票类型
        cbInvoiceType = (CheckBox) findViewCached(R.id.cb_invoice_type);

        // 6. 发票信息
        cbInvoiceInfo = (CheckBox) findViewCached(R.id.cb_invoice_info);

        // 7. 备注
        etRemark = (EditText) findViewCached(R.id.et_remark);

        // The default state is set before the listeners are attached, so it does not fire them.
        cbInvoiceType.setChecked(true);

        cbInvoiceInfo.setChecked(false);

        // Only checking reacts; unchecking a box leaves both clear and keeps reason at its last
        // value.
        cbInvoiceType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbInvoiceType.setChecked(true);
                    cbInvoiceInfo.setChecked(false);
                    reason = "\u53d1\u7968\u7c7b\u578b\u9519\u8bef";
                }
            }
        });
        cbInvoiceInfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cbInvoiceType.setChecked(false);
                    cbInvoiceInfo.setChecked(true);
                    reason = "\u53d1\u7968\u4fe1\u606f\u9519\u8bef";
                }
            }
        });
    }

    @Override
    public void initData() {
        // 1. 返回
        setOnClick(llBack);

        // 2. 提交
        setOnClick(tvCommit);
    }

    @Override
    public int[] getIgnoredViewIds() {
        return new int[]{R.id.et_remark, R.id.et_company, R.id.et_id};
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // 1. 返回
                finish();
                break;
            case R.id.tv_commit:
                // 2. 提交
                submitRefund();
                break;
        }
    }

    /**
     * An empty remark stops with a toast. No network stops silently, with nothing sent.
     */
    private void submitRefund() {
        // 1. 非空校验
        String remark = etRemark.getText().toString();
        if (!StringUtil.isNotEmpty(remark)) {
            ToastUtil.showToast(activity, "\u8bf7\u8f93\u5165\u5907\u6ce8\u4fe1\u606f");
            return;
        }
        // 2. 网络检查
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            return;
        }
        // 3. 准备 request
        Request<String> request = NoHttp.createStringRequest(ApiUrls.refundInvoiceUrl, RequestMethod.PUT);
        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_type", roleType);
        request.add("t_role_id", roleId);
        request.add("roleType", roleType);
        request.add("roleId", roleId);
        request.add("invoiceId", invoiceId);
        request.add("reason", reason);
        request.add("memo", remark);
        // Both express fields are always sent empty.
        request.add("express", "");
        request.add("expressNumber", "");

        //4. 请求
        requestWithLoginCheck(1110, 117, request);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 117:
                String result = (String) msg.obj;
                if (StringUtil.isNotEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.getString("code");
                        // On "0000", a broadcast with the refresh action lets a listening list
                        // reload before this screen closes. Any other code shows the failure
                        // toast, and a body without "code" throws JSONException, which is printed.
                        if ("0000".equals(code)) {
                            ToastUtil.showToast(activity, "\u9000\u7968\u6210\u529f");
                            // 通知有退票处理的单据的列表刷新
                            Intent intent = new Intent("android.action.refresh_has_opened_list");
                            sendBroadcast(intent);
                            finish();
                        } else {
                            ToastUtil.showToast(activity, "\u9000\u7968\u5931\u8d25");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }
}
