/*
 * Edits the invoice profile except its title. initView fills the edits from the JSON profile
 * cached in AppPrefs. A tap on commit sends every field by PUT under the id passed in, and
 * onMessage handles the reply tagged 125. Only a reply whose code is "0000" closes the screen;
 * before that, it copies the trimmed edits back into the parsed profile, rewrites the cache from
 * it and sends the refresh broadcast. The parsed profile is the state shared between these steps,
 * so the cache is written only when initView found one.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.InvoiceInfoBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改发票其它信息: InvoiceInfoModifyActivity's "other" change type for the profile "mio_id". All
 * fields but the title (ModifyInvoiceHeadActivity changes that) start from the cached profile;
 * on success the cache is updated and the refresh broadcast sent, as the title screen does.
 */
public class ModifyInvoiceOtherActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView commitView;
    private EditText giveTypeEdit, invoiceTypeEdit, taxIdEdit, bankEdit, bankNumberEdit, registerAddressEdit, phoneEdit;
    private String mioId;
    /**
     * Profile parsed from the cache in initView. It stays null when the cache is empty, and then a
     * successful save leaves the cache untouched.
     */
    private InvoiceInfoBean invoiceInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_invoice_other;
    }

    @Override
    public void initView() {
        // Read without a check, so if the extra is missing, mioId is null when the request is
        // built.
        mioId = getIntent().getStringExtra("mio_id");
        TextView titleView = findViewCached(R.id.tv_title);
        titleView.setText("修改发票信息");
        backLayout = findViewCached(R.id.ll_back);
        commitView = findViewCached(R.id.tv_commit);
        giveTypeEdit = findViewCached(R.id.et_give_type);
        invoiceTypeEdit = findViewCached(R.id.et_invoice_type);
        taxIdEdit = findViewCached(R.id.et_tax_id);
        bankEdit = findViewCached(R.id.et_bank);
        bankNumberEdit = findViewCached(R.id.et_bank_no);
        registerAddressEdit = findViewCached(R.id.et_register_address);
        phoneEdit = findViewCached(R.id.et_phone);
        String invoiceInfoJson = AppPrefs.getInstance().getInvoiceInfo();
        if (StringUtil.isNotEmpty(invoiceInfoJson)) {
            invoiceInfo = new Gson().fromJson(invoiceInfoJson, InvoiceInfoBean.class);
            TextView headView = findViewCached(R.id.tv_invoice_head);
            // The title is only displayed here. It is not part of the request, and it keeps its
            // cached value when the profile is rewritten on success.
            headView.setText(invoiceInfo.getMio_title());
            giveTypeEdit.setText(invoiceInfo.getMio_give_type());
            invoiceTypeEdit.setText(invoiceInfo.getMio_invoice_type());
            taxIdEdit.setText(invoiceInfo.getMio_tax_id());
            bankEdit.setText(invoiceInfo.getMio_bank_name());
            bankNumberEdit.setText(invoiceInfo.getMio_bank_number());
            registerAddressEdit.setText(invoiceInfo.getMio_register_adress());
            phoneEdit.setText(invoiceInfo.getMio_phone());
        }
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
                // The tax id is the only required field. A blank or whitespace-only entry such as
                // "  " trims to empty and stops the submit with a toast, while the other six
                // fields may go out empty.
                if (!StringUtil.isNotEmpty(taxIdEdit.getText().toString().trim())) {
                    ToastUtil.showToast(activity, "请输入税号");
                    break;
                }
                AppPrefs appPrefs = AppPrefs.getInstance();
                // Each field is trimmed as it is added. The same trimmed text is written to the
                // cache on success, so the request and the cache agree.
                Request<String> request = NoHttp.createStringRequest(ApiUrls.MY_INVOICE_OTHER_OPTION, RequestMethod.PUT);
                // The same four session parameters open the requests of all three screens here.
                // They are read at tap time, not when the screen opens.
                request.add("examine_status", appPrefs.getCurrentExamineStatus());
                request.add("token", appPrefs.getToken());
                request.add("t_role_type", appPrefs.getCurrentRoleType());
                request.add("t_role_id", appPrefs.getCurrentRoleId());
                request.add("mioId", mioId);
                request.add("giveType", giveTypeEdit.getText().toString().trim());
                request.add("invoiceType", invoiceTypeEdit.getText().toString().trim());
                request.add("taxId", taxIdEdit.getText().toString().trim());
                request.add("bankName", bankEdit.getText().toString().trim());
                request.add("bankNumber", bankNumberEdit.getText().toString().trim());
                request.add("registerAddress", registerAddressEdit.getText().toString().trim());
                request.add("phone", phoneEdit.getText().toString().trim());
                // The reply comes back to onMessage as a message whose what is 125, the case
                // handled there.
                requestWithLoginCheck(1117, 125, request);
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {
        // super is called first with every message, so the base class still handles each one,
        // including 125.
        super.onMessage(msg);
        switch (msg.what) {
            case 125:
                try {
                    // msg.obj is the reply body as text. A body that does not parse, or has no
                    // "code", throws JSONException into the catch, which leaves the screen open
                    // with no toast.
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    // Only code "0000" counts as success. Any other code shows the failure toast
                    // and keeps the edits on screen for another try.
                    if ("0000".equals(jsonObject.getString("code"))) {
                        ToastUtil.showToast(activity, "修改成功");
                        // Without a parsed profile there is nothing to merge into, so the cache
                        // write is skipped, but the broadcast below still goes out.
                        if (invoiceInfo != null) {
                            invoiceInfo.setMio_give_type(giveTypeEdit.getText().toString().trim());
                            invoiceInfo.setMio_invoice_type(invoiceTypeEdit.getText().toString().trim());
                            invoiceInfo.setMio_tax_id(taxIdEdit.getText().toString().trim());
                            invoiceInfo.setMio_bank_name(bankEdit.getText().toString().trim());
                            invoiceInfo.setMio_bank_number(bankNumberEdit.getText().toString().trim());
                            invoiceInfo.setMio_register_adress(registerAddressEdit.getText().toString().trim());
                            invoiceInfo.setMio_phone(phoneEdit.getText().toString().trim());
                            // The whole profile is serialised again, so the title and any fields
                            // this screen does not show keep their cached values.
                            AppPrefs.getInstance().setInvoiceInfo(new Gson().toJson(invoiceInfo));
                        }
                        // Sent whether or not the cache was rewritten, so any receiver registered
                        // for this action is notified before the screen closes.
                        sendBroadcast(new Intent("android.action.refresh_invoice_info"));
                        finish();
                    } else {
                        ToastUtil.showToast(activity, "修改失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
