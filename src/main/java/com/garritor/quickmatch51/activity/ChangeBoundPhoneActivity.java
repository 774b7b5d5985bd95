/*
 * Lets the signed-in user replace the bound phone number in two steps. Tapping the send-code view
 * requests an SMS code for the typed number and starts a 60-second countdown. Tapping the OK view
 * then submits the number and the code. Session values read from AppPrefs in initView feed both
 * requests, and the phone field captured at tap time is reused when the binding reply arrives.
 * Replies come back through onMessage keyed by the second number passed to requestWithLoginCheck:
 * 128 for the code and 127 for the binding.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.os.Message;
import android.text.Html;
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

/**
 * 更换绑定手机号码
 */

public class ChangeBoundPhoneActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleView;
    private EditText phoneInput;
    private EditText smsCodeInput;
    private TextView sendCodeView;
    private TextView okView;
    /**
     * Seconds left before another code can be requested; startCountdown lowers it on every tick
     * and puts it back to 60 when it reaches 0.
     */
    private int countdown=60;
    /**
     * The session values are filled by initUserInfo. phone and smsCode are overwritten on each tap
     * of the send or OK view, so the binding reply saves whatever phone held at the last tap.
     */
    private String token, examineStatus, roleId, roleType, phone, smsCode;

    private void initUserInfo() {
        AppPrefs prefs = AppPrefs.getInstance();
        token = prefs.getToken();
        examineStatus = prefs.getCurrentExamineStatus();
        roleId = prefs.getCurrentRoleId();
        roleType = prefs.getCurrentRoleType();
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_change_bound_phone;
    }

    @Override
    public void initView() {
        // Must run before any click is handled, since both requests read these session fields.
        initUserInfo();
        phoneInput = (EditText) findViewCached(R.id.et_phone);
        smsCodeInput = (EditText) findViewCached(R.id.et_sms_code);
        sendCodeView = (TextView) findViewCached(R.id.tv_sms_code);
        okView = (TextView) findViewCached(R.id.tv_ok);
        titleView = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        titleView.setText("更换绑定手机号");
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // Both replies are read as a JSON string; a parse failure only prints the stack trace, so
        // the user sees no toast in that case.
        String result = (String) msg.obj;
        switch (msg.what) {
            case 128: {//注册:绑定手机号验证码
                Logger2.log(TAG, "----注册:绑定手机号验证码---" + result);
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    // Only the code "0000" counts as success; any other value shows the failure
                    // toast.
                    if ("0000".equals(code)) {
                        ToastUtil.showToast(activity, "发送成功");
                    } else ToastUtil.showToast(activity, "发送失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 127: {//更换绑定
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    if ("0000".equals(code)) {
                        ToastUtil.showToast(activity, "绑定成功");
                        // The caller gets the new number under "banding_phone", and the same value
                        // is stored in AppPrefs before the screen closes.
                        setResult(RESULT_OK, new Intent().putExtra("banding_phone", phone));
                        AppPrefs.getInstance().setBandingPhone(phone);
                        finish();
                    } else ToastUtil.showToast(activity, "绑定失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public void sendSmsCode() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // Sends a GET whose parameters are concatenated onto CHANGE_PHONE_SMS_CODE_URL; phone
            // must already hold the number checked in processClick.
            requestWithLoginCheck(1120, 128,
                    NoHttp.createStringRequest(ApiUrls.CHANGE_PHONE_SMS_CODE_URL + "examine_status=" + examineStatus + "&token=" + token + "&t_role_id=" + roleId + "&t_role_type=" + roleType + "&phone=" + phone, RequestMethod.GET));
        } else ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
    }

    private void startCountdown() {
        // The Runnable runs once right away on the calling thread and then reposts itself through
        // handler every second. The first run drops 60 to 59 and disables the view, so repeat taps
        // have no effect. After 59 more ticks countdown hits 0, the view is enabled again showing
        // 重新发送, and the counter goes back to 60.
        new Runnable() {
            @Override
            public void run() {
                countdown--;
                if (countdown==0){
                    sendCodeView.setText("重新发送");
                    sendCodeView.setEnabled(true);
                    countdown=60;
                }else{
                    String countdownStr=getResources().getString(R.string.receive_msg,countdown);
                    sendCodeView.setText(Html.fromHtml(countdownStr));
                    sendCodeView.setEnabled(false);
                    handler.postDelayed(this,1000);
                }
            }
        }.run();
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
        setOnClick(okView);
        setOnClick(sendCodeView);
    }

    @Override
    public int[] getIgnoredViewIds() {
        return new int[]{R.id.et_phone, R.id.et_sms_code};
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back: {
                finish();
                break;
            }
            case R.id.tv_ok: {
                phone = phoneInput.getText().toString();
                smsCode = smsCodeInput.getText().toString();
                // These checks are not exclusive: an empty code still shows its toast after a bad
                // number, and a bad number also clears the phone input.
                if (!StringUtil.isNotEmpty(phone) || !StringUtil.isPhoneNumber(phone)) {
                    ToastUtil.showToast(activity, "请输入正确的手机号");
                    phoneInput.requestFocus();
                    phoneInput.setText("");
                }
                if (!StringUtil.isNotEmpty(smsCode)) {
                    ToastUtil.showToast(activity, "请输入验证码");
                    smsCodeInput.requestFocus();
                }
                // Repeats both conditions, so submitBinding runs only when every check above
                // passed.
                if (StringUtil.isNotEmpty(phone) && StringUtil.isPhoneNumber(phone) && StringUtil.isNotEmpty(smsCode)) {
                    submitBinding();
                }
                break;
            }
            case R.id.tv_sms_code: {
                phone = phoneInput.getText().toString();
                if (StringUtil.isNotEmpty(phone) && StringUtil.isPhoneNumber(phone)) {
                    // The countdown starts whether or not the network check in sendSmsCode passes.
                    sendSmsCode();
                    startCountdown();
                } else {
                    ToastUtil.showToast(activity, "请输入正确的手机号");
                    phoneInput.requestFocus();
                    phoneInput.setText("");
                }
                break;
            }
        }
    }

    private void submitBinding() {
        // When offline, nothing is sent and no toast is shown here.
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // Sends a PUT with form fields: the role id and type go out twice, under the t_role_
            // names and plain names, and the number goes under the key phoneNUmber.
            Request<String> request = NoHttp.createStringRequest(ApiUrls.CHANGE_BOUND_PHONE_URL, RequestMethod.PUT);
            request.add("examine_status", examineStatus);
            request.add("token", token);
            request.add("t_role_type", roleType);
            request.add("t_role_id", roleId);
            request.add("roleId", roleId);
            request.add("roleType", roleType);
            request.add("phoneNUmber", phone);
            request.add("code", smsCode);
            requestWithLoginCheck(1119, 127, request);
        }
    }
}
