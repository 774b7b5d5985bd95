/*
 * Collects a refund reason, a remark and shipping details for one invoice, sends them to the
 * server with a PUT, and reacts to the reply. initView reads the invoice id and the stored session
 * values, binds the views, and makes the two checkboxes set the shared reason field. A tap on the
 * commit view runs submitRefund, which checks the three inputs and sends the request. The reply
 * comes back through onMessage as what 117; a "0000" code shows a toast, broadcasts a refresh
 * action and closes the screen.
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

public class RefundProcessingActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView titleView, commitView;
    private CheckBox invoiceTypeChk, invoiceInfoChk;
    private EditText remarkEdt, expressEdt, nbrEdt;

    /**
     * This default matches the invoice-type checkbox, which initView checks at start, so a submit
     * that never touches the boxes sends this reason.
     */
    private String reason = "发票类型错误";

    /**
     * Read from the "invoice_id" extra, and 0 when that extra is absent.
     */
    private int invoiceId;
    private String token, roleId, roleType, examineStatus;

    /**
     * Copies the token, current role id, role type and examine status from AppPrefs into fields so
     * that submitRefund can add them to the request.
     */
    private void loadUserInfo() {
        AppPrefs prefs = AppPrefs.getInstance();
        token = prefs.getToken();
        roleId = prefs.getCurrentRoleId();
        roleType = prefs.getCurrentRoleType();
        examineStatus = prefs.getCurrentExamineStatus();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_refund_processing;
    }

    @Override
    public void initView() {
        invoiceId = getIntent().getIntExtra("invoice_id", 0);
        loadUserInfo();
        backLayout = findViewCached(R.id.ll_back);
        titleView = findViewCached(R.id.tv_title);
        titleView.setText("退票处理");
        commitView = findViewCached(R.id.tv_commit);
        invoiceTypeChk = findViewCached(R.id.cb_invoice_type);
        invoiceInfoChk = findViewCached(R.id.cb_invoice_info);
        remarkEdt = findViewCached(R.id.et_remark);
        expressEdt = findViewCached(R.id.et_company);
        nbrEdt = findViewCached(R.id.et_id);

        // This starting state agrees with the default value of reason.
        invoiceTypeChk.setChecked(true);
        invoiceInfoChk.setChecked(false);

        invoiceTypeChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only checking a box has an effect; unchecking one leaves reason as it was.
                // Checking this box unchecks the other, whose listener then gets false and does
                // nothing, so the two listeners do not call each other in a loop.
                if (b) {
                    invoiceTypeChk.setChecked(true);
                    invoiceInfoChk.setChecked(false);
                    reason = "发票类型错误";
                }
            }
        });

        invoiceInfoChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    invoiceTypeChk.setChecked(false);
                    invoiceInfoChk.setChecked(true);
                    reason = "发票信息错误";
                }
            }
        });
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
        setOnClick(commitView);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.tv_commit:
                submitRefund();
                break;

            default:
                break;
        }
    }

    private void submitRefund() {
        String remark = remarkEdt.getText().toString();
        String expressCompany = expressEdt.getText().toString();
        String expressNumber = nbrEdt.getText().toString();

        // The fields are checked in the order remark, express company, express number; the first
        // empty one shows its own toast and stops the submit.
        if (!StringUtil.isNotEmpty(remark)) {
            ToastUtil.showToast(activity, "请输入备注信息");
            return;
        }
        if (!StringUtil.isNotEmpty(expressCompany)) {
            ToastUtil.showToast(activity, "请输入物流公司");
            return;
        }
        if (!StringUtil.isNotEmpty(expressNumber)) {
            ToastUtil.showToast(activity, "请输入快递单号");
            return;
        }

        // With no network the method returns without sending a request and without a toast.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            Request<String> request = NoHttp.createStringRequest(ApiUrls.refundInvoiceUrl, RequestMethod.PUT);
            // Role type and role id are sent twice, under the t_role_ prefixed names and under the
            // plain names.
            request.add("examine_status", examineStatus);
            request.add("token", token);
            request.add("t_role_type", roleType);
            request.add("t_role_id", roleId);
            request.add("roleType", roleType);
            request.add("roleId", roleId);
            request.add("invoiceId", invoiceId);
            request.add("reason", reason);
            request.add("memo", remark);
            request.add("express", expressCompany);
            request.add("expressNumber", expressNumber);
            // onMessage matches on 117 to handle this reply.
            requestWithLoginCheck(1110, 117, request);
        }
    }

    @Override
    public int[] getIgnoredViewIds() {
        return new int[]{R.id.et_remark, R.id.et_company, R.id.et_id};
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 117:
                String submitRefund = (String) msg.obj;
                // An empty reply is ignored. A body that can't be parsed, or one without a "code"
                // key, throws JSONException, which is printed and leaves the screen open.
                if (StringUtil.isNotEmpty(submitRefund)) {
                    try {
                        JSONObject json = new JSONObject(submitRefund);
                        String resultCode = json.getString("code");
                        if ("0000".equals(resultCode)) {
                            ToastUtil.showToast(activity, "退票成功");
                            // Any receiver registered for this action string is told to refresh
                            // before the screen closes.
                            sendBroadcast(new Intent("android.action.refresh_has_opened_list"));
                            finish();
                        } else {
                            ToastUtil.showToast(activity, "退票失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }
    }
}
