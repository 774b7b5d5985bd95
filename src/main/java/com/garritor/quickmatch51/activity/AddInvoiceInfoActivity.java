/*
 * Collects the invoice profile fields and requires a non-empty title and tax id. It then posts
 * every field together with the current role's identity from AppPrefs. The reply comes back to
 * onMessage under what = 95. On code "0000" the activity broadcasts the refresh action and closes.
 * Otherwise it stays open and shows the server's errorMessage, or a fixed text when that is empty.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新增发票信息: started by InvoiceInfoManageActivity ("新增") when the role has no invoice profile.
 * Saves the profile; the refresh broadcast makes InvoiceInfoManageActivity reload and show it.
 */
public class AddInvoiceInfoActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView commitView;
    /**
     * All eight edits are trimmed before they are sent; the six without a check below may be sent
     * as empty strings.
     */
    private EditText titleEdit, giveTypeEdit, invoiceTypeEdit, taxIdEdit, bankEdit, bankNumberEdit, registerAddressEdit, phoneEdit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_invoice_info;
    }

    @Override
    public void initView() {
        TextView titleView = findViewCached(R.id.tv_title);
        titleView.setText("新增发票信息");
        backLayout = findViewCached(R.id.ll_back);
        commitView = findViewCached(R.id.tv_commit);
        titleEdit = findViewCached(R.id.et_invoice_title);
        giveTypeEdit = findViewCached(R.id.et_give_type);
        invoiceTypeEdit = findViewCached(R.id.et_invoice_type);
        taxIdEdit = findViewCached(R.id.et_tax_id);
        bankEdit = findViewCached(R.id.et_bank);
        bankNumberEdit = findViewCached(R.id.et_bank_no);
        registerAddressEdit = findViewCached(R.id.et_register_address);
        phoneEdit = findViewCached(R.id.et_phone);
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
                submitInfo();
                break;
        }
    }

    /**
     * The title is checked first, so when both required fields are empty only the title toast
     * appears.
     */
    private void submitInfo() {
        String title = titleEdit.getText().toString().trim();
        String taxId = taxIdEdit.getText().toString().trim();
        // Because of the trim above, an entry made only of spaces reaches this check as an empty
        // string.
        if (!StringUtil.isNotEmpty(title)) {
            ToastUtil.showToast(activity, "请输入发票抬头");
            return;
        }
        if (!StringUtil.isNotEmpty(taxId)) {
            ToastUtil.showToast(activity, "请输入税号");
            return;
        }
        AppPrefs appPrefs = AppPrefs.getInstance();
        Request<String> request = NoHttp.createStringRequest(ApiUrls.ADD_MY_INVOICE_OPTION, RequestMethod.POST);
        // The role's type and id are sent twice with the same values, once as
        // t_role_type/t_role_id and once as roleType/roleId.
        request.add("examine_status", appPrefs.getCurrentExamineStatus());
        request.add("token", appPrefs.getToken());
        request.add("t_role_type", appPrefs.getCurrentRoleType());
        request.add("t_role_id", appPrefs.getCurrentRoleId());
        request.add("roleType", appPrefs.getCurrentRoleType());
        request.add("roleId", appPrefs.getCurrentRoleId());
        request.add("title", title);
        request.add("giveType", giveTypeEdit.getText().toString().trim());
        request.add("invoiceType", invoiceTypeEdit.getText().toString().trim());
        request.add("taxId", taxId);
        request.add("bankName", bankEdit.getText().toString().trim());
        request.add("bankNumber", bankNumberEdit.getText().toString().trim());
        request.add("registerAddress", registerAddressEdit.getText().toString().trim());
        request.add("phone", phoneEdit.getText().toString().trim());
        // The reply to this request is handled in onMessage under what = 95.
        requestWithLoginCheck(1092, 95, request);
    }

    @Override
    public void onMessage(Message msg) {
        // The base handling runs first, before this screen reads the reply.
        super.onMessage(msg);
        switch (msg.what) {
            case 95:
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    // getString throws JSONException when "code" is absent. The catch below then
                    // only logs it, so no toast shows and the screen stays open.
                    if ("0000".equals(jsonObject.getString("code"))) {
                        ToastUtil.showToast(activity, "添加成功");
                        // This action string has to match the one the listening activity registers
                        // for. If only one side is changed, the list stops reloading after an add.
                        sendBroadcast(new Intent("android.action.refresh_invoice_info"));
                        finish();
                    } else {
                        String errorMessage = jsonObject.optString("errorMessage");
                        // optString returns "" when errorMessage is missing, which selects the
                        // fixed fallback text.
                        ToastUtil.showToast(activity, StringUtil.isNotEmpty(errorMessage) ? errorMessage : "添加失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
