/*
 * One screen serves both adding and editing, chosen by the update flag read from the intent. In
 * edit mode, initView sends a GET for the stored address, and onMessage case 111 fills the field
 * and the toggle. submitEmail then sends a PUT carrying iseId instead of a POST. The token and
 * role fields are read from AppPrefs once in initView and reused by both requests. Both replies
 * arrive in onMessage and are told apart by what: 111 for the load and 113 for the save.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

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
 * 修改/新增发票寄送邮箱: the e-mail twin of MotifyOrAddActivity. InvoiceTypeActivity starts it to add
 * an address; InvoiceAddressAdapter starts it with "ise_id" and "flag" = "update" to edit one,
 * which is loaded first. A successful update sends the refresh broadcast the address list
 * listens to; the list also reloads when it resumes.
 */
public class EmailAddressActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView confirmView;
    private EditText emailEdit;
    private ToggleButton defaultToggle;
    /**
     * -1 when the intent has no "ise_id". It is only used in edit mode, in the detail URL and in
     * the PUT.
     */
    private int iseId;
    /**
     * True only when "flag" is exactly "update"; a missing or different flag means add.
     */
    private boolean update;
    private String token, examineStatus, roleId, roleType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_email_address;
    }

    @Override
    public void initView() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();

        TextView titleView = findViewCached(R.id.tv_title);
        titleView.setText("修改/新增发票寄送邮箱");
        backLayout = findViewCached(R.id.ll_back);
        confirmView = findViewCached(R.id.tv_confirm);
        emailEdit = findViewCached(R.id.et_email);
        defaultToggle = findViewCached(R.id.btn_default);
        // Starts checked, so a new address is sent with iseDefault "y" unless the user turns it
        // off. In edit mode, the loaded detail overwrites this.
        defaultToggle.setChecked(true);

        iseId = getIntent().getIntExtra("ise_id", -1);
        update = "update".equals(getIntent().getStringExtra("flag"));
        if (update) {
            requestEmailDetail();
        }
    }

    private void requestEmailDetail() {
        // The id goes into the request twice, appended to the path and again as the iseId query
        // parameter.
        String url = ApiUrls.INVOICE_EMAIL_INFO + iseId + "?examine_status=" + examineStatus
                + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&iseId=" + iseId;
        requestWithLoginCheck(1105, 111, NoHttp.createStringRequest(url, RequestMethod.GET));
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
        setOnClick(confirmView);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_confirm:
                submitEmail();
                break;
        }
    }

    private void submitEmail() {
        String email = emailEdit.getText().toString().trim();
        if (!StringUtil.isNotEmpty(email)) {
            ToastUtil.showToast(activity, "请输入邮箱地址");
            return;
        }
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            ToastUtil.showToast(activity, "邮箱格式不正确");
            return;
        }
        // Edit uses PUT to the update address and add uses POST to the create address; the
        // parameters are the same except iseId.
        Request<String> request = update
                ? NoHttp.createStringRequest(ApiUrls.UPDATE_EMAIL_ADDRESS, RequestMethod.PUT)
                : NoHttp.createStringRequest(ApiUrls.INVOICE_SEND_EMAIL, RequestMethod.POST);
        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_type", roleType);
        request.add("t_role_id", roleId);
        request.add("roleType", roleType);
        request.add("roleId", roleId);
        if (update) {
            request.add("iseId", iseId);
        }
        request.add("emailAddress", email);
        // The toggle is sent as the letter "y" or "n", the same letters the detail reply uses for
        // ise_default.
        request.add("iseDefault", defaultToggle.isChecked() ? "y" : "n");
        requestWithLoginCheck(1106, 113, request);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // Read once here and parsed separately in each case below.
        String result = (String) msg.obj;
        try {
            switch (msg.what) {
                case 111:// 回显数据
                    JSONObject detail = new JSONObject(result);
                    if ("0000".equals(detail.getString("code"))) {
                        JSONObject data = detail.getJSONObject("data");
                        String email = data.optString("ise_email_adress");
                        if (StringUtil.isNotEmpty(email)) {
                            emailEdit.setText(email);
                            // Moves the cursor to the end of the loaded address.
                            emailEdit.setSelection(email.length());
                        }
                        // Only an explicit "n" unchecks the toggle. A missing field gives "" from
                        // optString and leaves it checked.
                        defaultToggle.setChecked(!"n".equals(data.optString("ise_default")));
                    } else {
                        ToastUtil.showToast(activity, detail.optString("errorMessage"));
                    }
                    break;
                case 113:
                    JSONObject json = new JSONObject(result);
                    if ("0000".equals(json.getString("code"))) {
                        ToastUtil.showToast(activity, update ? "修改成功!" : "添加成功!");
                        // Sent after an add as well as after an edit.
                        sendBroadcast(new Intent("android.intent.action.refresh_address"));
                        finish();
                    } else {
                        // Failure shows a fixed text and does not use the server's errorMessage.
                        ToastUtil.showToast(activity, update ? "修改失败!" : "添加失败!");
                    }
                    break;
            }
        } catch (JSONException e) {
            // A reply that is not JSON, or has no "code", ends here: no toast is shown and the
            // screen stays open.
            e.printStackTrace();
        }
    }
}
