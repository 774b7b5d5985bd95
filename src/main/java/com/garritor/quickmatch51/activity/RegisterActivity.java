/*
 * Drives phone-number sign-up as a chain of server calls, each tagged with a what code that
 * onMessage dispatches on. The SMS button validates the phone and asks the server about it (what
 * 1); a "0000" reply sends the SMS (what 0) and starts a 60-second countdown on the button. Text
 * watchers keep the next button enabled only while the phone, both passwords and the SMS code are
 * filled in. Next checks the passwords, may verify the invite code (what 19999), then submits
 * phone and SMS code (what 2); on "0000" the phone, password and invite code go to
 * IdentitySelectActivity.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.base.BaseWebActivity;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.Md5Util;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    private LinearLayout backLayout, tosLayout;
    private TextView titleView, smsCodeButton, nextButton, loginLink;
    private EditText phoneEdit, pwdEdit, confirmPwdEdit, smsCodeEdit, inviteCodeEdit;

    /**
     * updateNextButton refills these on every text change, and the SMS tap refills phone, so
     * processClick and the request methods read the last typed values without reading the views
     * again.
     */
    private String phone, pwd, confirmPwd, smsCode, encryptedKey;

    /**
     * Counts down one step per second while the SMS button is disabled, and goes back to 60 when
     * it reaches zero.
     */
    private int countdownSeconds = 60;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        loginLink = findViewCached(R.id.tv_login);
        phoneEdit = findViewCached(R.id.et_phone);
        pwdEdit = findViewCached(R.id.et_pwd);
        confirmPwdEdit = findViewCached(R.id.et_confirm_pwd);
        smsCodeEdit = findViewCached(R.id.et_sms_code);
        smsCodeButton = findViewCached(R.id.tv_sms_code);
        nextButton = findViewCached(R.id.tv_next);
        tosLayout = findViewCached(R.id.ll_tos);
        titleView = findViewCached(R.id.tv_title);
        backLayout = findViewCached(R.id.ll_back);
        inviteCodeEdit = findViewCached(R.id.et_invite_code);
        titleView.setText("注册");
        // Each watcher calls updateNextButton after any edit, so the next button's state follows
        // all four fields.
        phoneEdit.addTextChangedListener(new InputWatcher());
        pwdEdit.addTextChangedListener(new InputWatcher());
        confirmPwdEdit.addTextChangedListener(new InputWatcher());
        smsCodeEdit.addTextChangedListener(new InputWatcher());
    }

    private void updateNextButton() {
        phone = phoneEdit.getText().toString();
        pwd = pwdEdit.getText().toString();
        confirmPwd = confirmPwdEdit.getText().toString();
        smsCode = smsCodeEdit.getText().toString();
        // The invite code is not part of this check, so it stays optional for enabling next.
        if (StringUtil.isNotEmpty(phone) && StringUtil.isPhoneNumber(phone) &&
                StringUtil.isNotEmpty(pwd) && StringUtil.isNotEmpty(confirmPwd) && StringUtil.isNotEmpty(smsCode)) {
            nextButton.setBackgroundResource(R.drawable.shape_light_blue_rectangle);
            nextButton.setClickable(true);
            nextButton.setEnabled(true);
            // initData does not wire the next button; it gets its click listener here, the first
            // time all inputs are present. Disabling the button later leaves the listener
            // attached, but setEnabled(false) stops it from receiving clicks.
            nextButton.setOnClickListener(this);
        } else {
            nextButton.setBackgroundResource(R.drawable.shape_light_gray_rectangle);
            nextButton.setClickable(false);
            nextButton.setEnabled(false);
        }
    }

    @Override
    public void initData() {
        backLayout.setOnClickListener(this);
        smsCodeButton.setOnClickListener(this);
        tosLayout.setOnClickListener(this);
        loginLink.setOnClickListener(this);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;

            case R.id.ll_tos:
                showToS();
                break;

            case R.id.tv_login:
                showLogin();
                break;

            case R.id.tv_next:
                // Length is checked on tap rather than in updateNextButton, so next can be enabled
                // while a password is short. For example, a 5-character password shows the toast,
                // then empties and focuses the field, and that edit disables next through the
                // watcher.
                if (StringUtil.isNotEmpty(pwd) && pwd.length() < 6) {
                    ToastUtil.showToast(activity, "您输入的密码长度不对,密码长度不能小于6位,请重新输入");
                    pwdEdit.requestFocus();
                    pwdEdit.setText("");
                    return;
                }
                if (StringUtil.isNotEmpty(confirmPwd) && confirmPwd.length() < 6) {
                    ToastUtil.showToast(activity, "您输入的密码长度不对,密码长度不能小于6位,请重新输入");
                    confirmPwdEdit.requestFocus();
                    confirmPwdEdit.setText("");
                    return;
                }
                // Reached only when both passwords have at least 6 characters; a mismatch clears
                // only the confirmation field.
                if (StringUtil.isNotEmpty(confirmPwd) && StringUtil.isNotEmpty(pwd)
                        && !confirmPwd.equals(pwd)) {
                    ToastUtil.showToast(activity, "您两次输入的密码不对,请重新输入");
                    confirmPwdEdit.requestFocus();
                    confirmPwdEdit.setText("");
                    return;
                }
                // An invite code of two or more characters is verified first, and registration
                // waits for the what-19999 reply. An empty or one-character entry goes straight to
                // submitRegister, and case 2 still forwards any non-empty code.
                if (inviteCodeEdit.getText().toString().length() > 1) {
                    verifyInviteCode();
                } else {
                    submitRegister();
                }
                break;

            case R.id.tv_sms_code:
                phone = phoneEdit.getText().toString();
                // An invalid phone clears the field and skips the server check, so no SMS is sent
                // and no countdown starts.
                if (StringUtil.isNotEmpty(phone) && StringUtil.isPhoneNumber(phone)) {
                    checkPhoneRegistered();
                } else {
                    ToastUtil.showToast(activity, "请输入正确的手机号");
                    phoneEdit.requestFocus();
                    phoneEdit.setText("");
                }
                break;
        }
    }

    /**
     * Sends only phone and SMS code; the reply arrives as what 2, and the password stays local
     * until it is passed to IdentitySelectActivity.
     */
    private void submitRegister() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            Request<String> request = NoHttp.createStringRequest(
                    ApiUrls.registerUrl, RequestMethod.POST);
            request.add("userName", phone);
            request.add("code", smsCode);
            requestWithLoginCheck(1002, 2, request);
        } else {
            ToastUtil.showToast(activity, getResources()
                    .getString(R.string.failed_to_load_data));
        }
    }

    private void showLogin() {
        startActivity(new Intent(activity, LoginActivity.class));
    }

    private void showToS() {
        Intent toSIntent = new Intent(activity, BaseWebActivity.class);
        toSIntent.putExtra("web_title", "服务条款");
        toSIntent.putExtra("web_url", ApiUrls.tosUrl);
        startActivity(toSIntent);
    }

    private void verifyInviteCode() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            String inviteCode = inviteCodeEdit.getText().toString();
            // The code is encoded with Uri.encode and appended directly to inviteCodeUrl, so that
            // URL has to end where a "code=" query parameter can follow.
            String url = ApiUrls.inviteCodeUrl + "code=" + Uri.encode(inviteCode);
            Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
            requestWithLoginCheck(29999, 19999, request);
        } else {
            ToastUtil.showToast(activity, getResources()
                    .getString(R.string.failed_to_load_data));
        }
    }

    public void sendSmsCode() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            try {
                // The key is an MD5 hash of the phone number joined with a fixed suffix. If
                // hashing throws, the trace is printed and the request still goes out with the
                // previous encryptedKey value, which is null on first use.
                encryptedKey = Md5Util.md5(phone + "\u99a8\u8000_\u56ca\u81dd.\u8832\u77d7.\u7e9b_\u9f1f\u8845\u9f19\u9a58\u61ff");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Request<String> request = NoHttp.createStringRequest(ApiUrls.sendSmsCodeUrl, RequestMethod.POST);
            request.add("userName", phone);
            request.add("key", encryptedKey);
            requestWithLoginCheck(1000, 0, request);
        } else {
            ToastUtil.showToast(activity, getResources()
                    .getString(R.string.failed_to_load_data));
        }
    }

    /**
     * Runs before any SMS is sent; its what-1 reply decides whether sendSmsCode and the countdown
     * run.
     */
    private void checkPhoneRegistered() {
        if (NetworkUtil.isNetworkAvailable(activity)) {
            Request<String> request = NoHttp.createStringRequest(
                    ApiUrls.checkPhoneUrl, RequestMethod.GET);
            request.add("userName", phone);
            requestWithLoginCheck(1001, 1, request);
        } else {
            ToastUtil.showToast(activity, getResources()
                    .getString(R.string.failed_to_load_data));
        }
    }

    /**
     * The first tick runs at once, and each later tick reposts itself on handler after 1000 ms.
     * For example, the first run turns 60 into 59, shows 59 and disables the button; 59 ticks
     * later the count reaches 0, the button shows the resend text and is enabled, and the count
     * resets to 60.
     */
    private void startCountdown() {
        Runnable runnable = new Runnable() {
            public void run() {
                countdownSeconds--;
                if (countdownSeconds == 0) {
                    smsCodeButton.setText("重新发送");
                    smsCodeButton.setEnabled(true);
                    countdownSeconds = 60;
                } else {
                    // The receive_msg resource is formatted with the remaining seconds and
                    // rendered as HTML.
                    String receiveMsg = getResources().getString(R.string.receive_msg, countdownSeconds);
                    smsCodeButton.setText(Html.fromHtml(receiveMsg));
                    smsCodeButton.setEnabled(false);
                    handler.postDelayed(this, 1000);
                }
            }
        };
        runnable.run();
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        // Every case reads msg.obj as the reply body; getString throws JSONException for a missing
        // key, and each case prints the exception and does nothing else.
        String result = (String) msg.obj;
        switch (msg.what) {
            case 0:
                Logger2.log(TAG, "----注册:获取验证码---" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    String resultCode = json.getString("code");
                    // Both message keys must be present even on success, because a missing key
                    // throws before any toast is shown.
                    String successMessage = json.getString("successMessage");
                    String errorMessage = json.getString("errorMessage");
                    if ("0000".equals(resultCode)) {
                        if (StringUtil.isNotEmpty(successMessage)) {
                            ToastUtil.showToast(activity, successMessage);
                        } else {
                            ToastUtil.showToast(activity, "发送成功");
                        }
                    } else {
                        if (StringUtil.isNotEmpty(errorMessage)) {
                            ToastUtil.showToast(activity, errorMessage);
                        } else {
                            ToastUtil.showToast(activity, "发送失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 2:
                Logger2.log(TAG, "----注册:验证短信码---" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    String resultCode = json.getString("code");
                    String errorMessage = json.getString("errorMessage");
                    if ("0000".equals(resultCode)) {
                        String inviteCode = inviteCodeEdit.getText().toString();
                        Intent intent = new Intent(activity, IdentitySelectActivity.class);
                        intent.putExtra("username", phone);
                        intent.putExtra("password", pwd);
                        if (StringUtil.isNotEmpty(inviteCode)) {
                            intent.putExtra("invite_code", inviteCode);
                        }
                        startActivity(intent);
                        finish();
                    } else {
                        if (StringUtil.isNotEmpty(errorMessage)) {
                            ToastUtil.showToast(activity, errorMessage);
                        }
                        // A rejected code clears and focuses the SMS field, and through the
                        // watcher this also disables next.
                        smsCodeEdit.requestFocus();
                        smsCodeEdit.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 1:
                Logger2.log(TAG, "----注册:手机号是否已注册---" + result);
                try {
                    JSONObject json = new JSONObject(result);
                    String resultCode = json.getString("code");
                    String errorMessage = json.getString("errorMessage");
                    // Only a "0000" reply goes on to send the SMS and start the countdown; any
                    // other code shows errorMessage or the fallback toast and sends nothing.
                    if ("0000".equals(resultCode)) {
                        sendSmsCode();
                        startCountdown();
                    } else {
                        if (StringUtil.isNotEmpty(errorMessage)) {
                            ToastUtil.showToast(activity, errorMessage);
                        } else {
                            ToastUtil.showToast(activity, "手机号已经注册");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 19999:
                try {
                    JSONObject json = new JSONObject(result);
                    String check = json.getString("data");
                    // The check passes only when "data" is the string "1". A failure clears and
                    // focuses the SMS code field, so it has to be typed again before next is
                    // enabled.
                    if ("1".equals(check)) {
                        submitRegister();
                    } else {
                        ToastUtil.showToast(activity, "邀请码不正确");
                        smsCodeEdit.requestFocus();
                        smsCodeEdit.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Only afterTextChanged does any work; each of the four fields gets its own instance.
     */
    private class InputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            updateNextButton();
        }
    }
}
