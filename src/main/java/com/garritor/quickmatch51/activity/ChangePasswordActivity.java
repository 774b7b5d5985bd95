/*
 * Resets the password for a phone number in two steps. The send-code view requests an SMS code,
 * using a key hashed from the phone, and starts a 60-second countdown. The OK view runs its
 * validation checks in order and, if all of them pass, submits the phone, the code and the new
 * password together with a sign. Replies return through onMessage as 130 for the code and 132 for
 * the reset, and a successful reset closes the screen. Nothing is read from AppPrefs here; the
 * phone is passed along as an argument instead of being kept in a field.
 */
package com.garritor.quickmatch51.activity;

import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.util.Md5Util;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：修改密码
 */

public class ChangePasswordActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleView;
    private EditText phoneInput;
    private EditText smsCodeInput;
    private TextView sendCodeView;
    /**
     * Seconds left on the resend countdown; startCountdown lowers it each second and puts it back
     * to 60 when it reaches 0.
     */
    private int countdown = 60;
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;
    private TextView okView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_password;
    }

    @Override
    public void initView() {
        phoneInput = (EditText) findViewCached(R.id.et_phone);
        smsCodeInput = (EditText) findViewCached(R.id.et_sms_code);
        sendCodeView = (TextView) findViewCached(R.id.tv_sms_code);
        titleView = (TextView) findViewCached(R.id.tv_title);
        titleView.setText("找回密码");
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        newPasswordInput = (EditText) findViewCached(R.id.et_new_password);
        confirmPasswordInput = (EditText) findViewCached(R.id.et_confirm_password);
        okView=(TextView)findViewCached(R.id.tv_ok);
    }

    @Override
    public void initData() {
        setOnClick(sendCodeView);
        setOnClick(backLayout);
        setOnClick(okView);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back: {
                finish();
                break;
            }
            case R.id.tv_ok:{
                String phone,newPassword,smsCode,confirmPassword;
                smsCode = smsCodeInput.getText().toString();
                phone = phoneInput.getText().toString();
                newPassword=newPasswordInput.getText().toString();
                confirmPassword=confirmPasswordInput.getText().toString();
                // Each failing check shows one toast and breaks out of the case, so only the first
                // problem is reported. The order is: phone, code, new password present, new
                // password length, confirm present, confirm length, then equality.
                if (!StringUtil.isNotEmpty(phone) || !StringUtil.isPhoneNumber(phone)){
                    ToastUtil.showToast(activity,"请输入正确的手机号");
                    phoneInput.requestFocus();
                    phoneInput.setText("");
                    break;
                }
                if (!StringUtil.isNotEmpty(smsCode)) {
                    ToastUtil.showToast(activity,"请输入验证码");
                    smsCodeInput.requestFocus();
                    smsCodeInput.setText("");
                    break;
                }

                if (TextUtils.isEmpty(newPassword)) {
                    ToastUtil.showToast(activity,"请输入新密码");
                    newPasswordInput.requestFocus();
                    break;
                }
                if (!TextUtils.isEmpty(newPassword)) {
                    // The length must be 6 to 16 inclusive: a 5-character password fails here and
                    // the field is cleared, while a 16-character one passes.
                    if (!(newPassword.length() >= 6 && newPassword.length() <= 16)) {
                        ToastUtil.showToast(activity,"新密码长度不正确");
                        newPasswordInput.requestFocus();
                        newPasswordInput.setText("");
                        break;
                    }
                }
                if (TextUtils.isEmpty(confirmPassword)) {
                    ToastUtil.showToast(activity,"请输入确认密码");
                    confirmPasswordInput.requestFocus();
                    break;
                }
                if (!TextUtils.isEmpty(confirmPassword)) {
                    if (!(confirmPassword.length() >= 6 && confirmPassword.length() <= 16)) {
                        ToastUtil.showToast(activity,"确认密码长度不正确");
                        confirmPasswordInput.requestFocus();
                        confirmPasswordInput.setText("");
                        break;
                    }
                }
                if (!TextUtils.isEmpty(confirmPassword)&&!TextUtils.isEmpty(newPassword)) {
                    // The two values are compared only after both lengths pass; a mismatch clears
                    // only the confirm field and leaves the new password in place.
                    if (!confirmPassword.equals(newPassword)) {
                        ToastUtil.showToast(activity,"两次输入的密码不相同,请重新输入");
                        confirmPasswordInput.requestFocus();
                        confirmPasswordInput.setText("");
                        break;
                    }
                }
                // Restates every earlier check, so reaching submitReset means all of them held.
                if (StringUtil.isNotEmpty(phone)&&StringUtil.isPhoneNumber(phone)&&StringUtil.isNotEmpty(smsCode)&&!TextUtils.isEmpty(newPassword)&&!TextUtils.isEmpty(confirmPassword)&&confirmPassword.equals(newPassword)
                        &&(newPassword.length() >= 6 && newPassword.length() <= 16)&&(confirmPassword.length() >= 6 && confirmPassword.length() <= 16)){
                    submitReset(phone,newPassword,smsCode);
                }
                break;
            }
            case R.id.tv_sms_code: {
                String phone = phoneInput.getText().toString();
                if (StringUtil.isNotEmpty(phone)&&StringUtil.isPhoneNumber(phone)) {
                    sendSmsCode(phone);
                    // The countdown starts even when sendSmsCode finds no network and only shows a
                    // toast.
                    startCountdown();
                } else {
                    ToastUtil.showToast(activity,"请输入正确的手机号");
                    phoneInput.requestFocus();
                    phoneInput.setText("");
                }
                break;
            }
        }
    }

    private void submitReset(String phone,String newPassword,String smsCode) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            // Sends a PUT with the phone as userName and the password as typed. The sign comes
            // from StringUtil.makeSign over the phone followed directly by the new password, with
            // no separator.
            Request request = NoHttp.createStringRequest(ApiUrls.RESET_PASSWORD_URL, RequestMethod.PUT);
            request.add("userName", phone);
            request.add("code", smsCode);
            request.add("pwd", newPassword);
            request.add("sign", StringUtil.makeSign(phone+newPassword));
            // The reply comes back to onMessage as message 132.
            requestWithLoginCheck(1124, 132, request);
        } else {
            ToastUtil.showToast(activity,getResources().getString(R.string.failed_to_load_data));
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // Replies are parsed as JSON with a "code" field, where "0000" means success; on a parse
        // failure only a stack trace is printed and no toast is shown.
        String result = (String) msg.obj;
        switch (msg.what) {
            case 130: {
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    if ("0000".equals(code)) {
                        ToastUtil.showToast(activity,"发送成功");
                    } else ToastUtil.showToast(activity,"发送失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            case 132: {//重置密码
                try {
                    JSONObject object = new JSONObject(result);
                    String code = object.getString("code");
                    if ("0000".equals(code)) {
                        ToastUtil.showToast(activity,"修改成功");
                        // Only a successful reset closes the screen; on failure the inputs stay as
                        // they are so the user can try again.
                        finish();
                    } else ToastUtil.showToast(activity,"修改失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    public void sendSmsCode(String phone) {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            String key = "";
            try {
                // The key is the MD5 of the phone followed by a fixed suffix, and it travels in
                // the query string next to the phone.
                key = Md5Util.md5(phone + "SMS_KEY_SALT_PLACEHOLDER");
            } catch (Exception e) {
                // If hashing throws, the error is only printed, and the GET below still goes out
                // with key at its initial value.
                e.printStackTrace();
            }
            // The reply arrives as message 130; the parameters are concatenated onto
            // RESET_PASSWORD_SMS_CODE_URL.
            requestWithLoginCheck(1122, 130,
                    NoHttp.createStringRequest(ApiUrls.RESET_PASSWORD_SMS_CODE_URL + "userName=" + phone + "&key=" + key, RequestMethod.GET));
        } else ToastUtil.showToast(activity,getResources().getString(R.string.failed_to_load_data));
    }

    private void startCountdown() {
        // Runs immediately on the calling thread: the first run shows 59 and disables the view,
        // then it reposts via handler each second. When countdown reaches 0, the view is enabled
        // again with 重新发送 and the counter resets to 60.
        new Runnable() {
            @Override
            public void run() {
                countdown--;
                if (countdown == 0) {
                    sendCodeView.setText("重新发送");
                    sendCodeView.setEnabled(true);
                    countdown = 60;
                } else {
                    String countdownStr = getResources().getString(R.string.receive_msg, countdown);
                    sendCodeView.setText(Html.fromHtml(countdownStr));
                    sendCodeView.setEnabled(false);
                    handler.postDelayed(this, 1000);
                }
            }
        }.run();
    }

    @Override
    public int[] getIgnoredViewIds() {
        return new int[]{R.id.et_phone, R.id.et_sms_code,R.id.et_new_password,R.id.et_confirm_password};
    }
}
