/*
 * Lets the user choose one of three kinds of change to their invoice information and opens the
 * matching editing screen. On start it asks the server whether the invoice head may be modified. A
 * false answer disables the company-name-error row and shows a tip. The three rows work as a
 * single-choice group, with modifyType holding the current choice. The OK button reads modifyType
 * to choose the target activity, forwards the mio_id received from the launching Intent, and
 * closes this screen.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.util.AppPrefs;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceInfoModifyActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleText;
    private RelativeLayout companyNameErrorLayout;
    private RelativeLayout companyNameChangeLayout;
    private RelativeLayout otherLayout;
    private ImageView companyNameErrorCheck;
    private ImageView companyNameChangeCheck;
    private ImageView otherCheck;
    private TextView sampleText;
    private TextView okText;
    private TextView cancelText;
    /**
     * The default choice. Clicking OK without touching a row opens ModifyInvoiceOtherActivity.
     */
    private String modifyType = "modify_other";
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;
    private TextView errorTipText;
    /**
     * The "mio_id" extra, null if absent. It is forwarded unchanged to whichever edit screen OK
     * opens.
     */
    private String invoiceInfoId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invoice_info_modify;
    }

    private void loadUserSession() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    @Override
    public void initView() {
        loadUserSession();
        invoiceInfoId = getIntent().getStringExtra("mio_id");
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        titleText = (TextView) findViewCached(R.id.tv_title);
        errorTipText = (TextView) findViewCached(R.id.tv_error_tip);
        companyNameErrorLayout = (RelativeLayout) findViewCached(R.id.rl_company_name_error);
        companyNameChangeLayout = (RelativeLayout) findViewCached(R.id.rl_company_name_change);
        otherLayout = (RelativeLayout) findViewCached(R.id.rl_other);
        companyNameErrorCheck = (ImageView) findViewCached(R.id.cb_company_name_error);
        companyNameChangeCheck = (ImageView) findViewCached(R.id.cb_company_name_change);
        otherCheck = (ImageView) findViewCached(R.id.cb_other);
        sampleText = (TextView) findViewCached(R.id.tv_sample);
        okText = (TextView) findViewCached(R.id.tv_ok);
        cancelText = (TextView) findViewCached(R.id.tv_cancel);
        titleText.setText("选择修改类型");
        // The URL needs the session, so loadUserSession must already have run.
        requestModifyCheck();
    }

    /**
     * Role type and id appear in both the path and the query string. onMessage handles the reply
     * under code 124.
     */
    private void requestModifyCheck() {
        requestWithLoginCheck(1116, 124
                , NoHttp.createStringRequest(ApiUrls.INVOICE_HEAD_MODIFIABLE_URL + roleType + "/" + roleId + "?examine_status=" + examineStatus +
                        "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&roleType=" + roleType + "&roleId=" + roleId, RequestMethod.GET));
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 124:
                try {
                    String result = (String) msg.obj;
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a "0000" response changes the rows. Other codes, or a JSON error, leave
                    // the layout as inflated.
                    if ("0000".equals(jsonObject.getString("code"))) {
                        // getBoolean also accepts the strings "true" and "false". Any other value
                        // throws and is caught below.
                        boolean isCanModifyHead = jsonObject.getBoolean("data");
                        if (true == isCanModifyHead) {
                            companyNameErrorLayout.setClickable(true);
                            errorTipText.setVisibility(View.GONE);
                        } else if (!isCanModifyHead) {
                            // False makes the company-name-error row non-clickable and shows
                            // errorTipText.
                            companyNameErrorLayout.setClickable(false);
                            errorTipText.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
        setOnClick(companyNameErrorLayout);
        setOnClick(companyNameChangeLayout);
        setOnClick(otherLayout);
        setOnClick(sampleText);
        setOnClick(okText);
        setOnClick(cancelText);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_company_name_error:
                // Each row selects its own check image and clears the other two, then records its
                // choice in modifyType.
                companyNameErrorCheck.setImageResource(R.mipmap.ic_checked_blue);
                companyNameChangeCheck.setImageResource(R.mipmap.ic_un_check);
                otherCheck.setImageResource(R.mipmap.ic_un_check);
                modifyType = "company_name_error";
                break;
            case R.id.rl_company_name_change:
                companyNameErrorCheck.setImageResource(R.mipmap.ic_un_check);
                companyNameChangeCheck.setImageResource(R.mipmap.ic_checked_blue);
                otherCheck.setImageResource(R.mipmap.ic_un_check);
                modifyType = "company_name_change";
                break;
            case R.id.rl_other:
                companyNameErrorCheck.setImageResource(R.mipmap.ic_un_check);
                companyNameChangeCheck.setImageResource(R.mipmap.ic_un_check);
                otherCheck.setImageResource(R.mipmap.ic_checked_blue);
                modifyType = "modify_other";
                break;
            // Opens BigBusinessActivity with the label "通知书样例" as its jump_type.
            case R.id.tv_sample:
                startActivity(new Intent(activity, BigBusinessActivity.class)
                        .putExtra("jump_type", "通知书样例"));
                break;
            case R.id.tv_ok:
                // Both company-name choices open ModifyInvoiceHeadActivity and differ only in
                // jump_type. "modify_other" opens ModifyInvoiceOtherActivity. Each one passes the
                // mio_id.
                if ("modify_other".equals(modifyType))
                    startActivity(new Intent(activity, ModifyInvoiceOtherActivity.class).putExtra("mio_id"
                            , invoiceInfoId));
                else if ("company_name_change".equals(modifyType))
                    startActivity(new Intent(activity, ModifyInvoiceHeadActivity.class).putExtra("jump_type",
                            "company_name_change").putExtra("mio_id"
                            , invoiceInfoId));
                else if ("company_name_error".equals(modifyType))
                    startActivity(new Intent(activity, ModifyInvoiceHeadActivity.class).putExtra("jump_type",
                            "company_name_error").putExtra("mio_id"
                            , invoiceInfoId));
                // Closes after OK on every branch, so back from the edit screen skips this
                // chooser.
                finish();
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }
}
