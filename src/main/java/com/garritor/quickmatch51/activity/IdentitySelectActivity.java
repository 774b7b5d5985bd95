/*
 * Keeps the chosen role as a string in identity, which select sets while also syncing the three
 * buttons. On next, role "2" hands the username, password and invite code to another activity.
 * Roles "1" and "3" instead build a registration object, turn it into JSON with Gson, encrypt its
 * UTF-8 bytes and post the result as "drd". The reply arrives under what = 5; on success the login
 * screen opens and this one closes.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.domain.Driver;
import com.garritor.quickmatch51.domain.UserRegisterDomain;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份选择: the second step of registering, after RegisterActivity checked the phone and SMS code
 * ("username", "password", optional "invite_code"). A shipper (role type "3") or a driver ("1")
 * is registered here with the account alone (documents and service data are filled in later in
 * the profile); a logistics firm ("2") goes on to LogisticsRegisterActivity's form. The
 * registration is sent as LogisticsRegisterActivity sends it: the JSON, encrypted, as "drd".
 */
public class IdentitySelectActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView shipperView, driverView, logisticsView, nextView;
    /**
     * All three come from the intent; inviteCode may be null or empty and is only passed on when
     * non-empty.
     */
    private String username, password, inviteCode;
    /**
     * Defaults to shipper; initView calls select("3") so the buttons match this value.
     */
    private String identity = "3";

    @Override
    public int getLayoutId() {
        return R.layout.activity_identity_select;
    }

    @Override
    public void initView() {
        username = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");
        inviteCode = getIntent().getStringExtra("invite_code");
        TextView titleView = findViewCached(R.id.tv_title);
        titleView.setText("身份选择");
        backLayout = findViewCached(R.id.ll_back);
        shipperView = findViewCached(R.id.tv_shipper);
        driverView = findViewCached(R.id.tv_driver);
        logisticsView = findViewCached(R.id.tv_logistics);
        nextView = findViewCached(R.id.tv_next);
        select("3");
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
        setOnClick(shipperView);
        setOnClick(driverView);
        setOnClick(logisticsView);
        setOnClick(nextView);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_shipper:
                select("3");
                break;
            case R.id.tv_driver:
                select("1");
                break;
            case R.id.tv_logistics:
                select("2");
                break;
            case R.id.tv_next:
                if ("2".equals(identity)) {
                    Intent intent = new Intent(activity, LogisticsRegisterActivity.class);
                    intent.putExtra("identity", identity);
                    intent.putExtra("username", username);
                    intent.putExtra("password", password);
                    // Passed only when non-empty, so the next screen sees the extra as absent
                    // rather than empty.
                    if (StringUtil.isNotEmpty(inviteCode)) {
                        intent.putExtra("invite_code", inviteCode);
                    }
                    startActivity(intent);
                } else {
                    submitRegister();
                }
                break;
        }
    }

    /**
     * Called only with "3", "1" or "2", so exactly one button is selected and coloured. The
     * selected button gets the first colour below and the others get the second.
     */
    private void select(String roleType) {
        identity = roleType;
        shipperView.setSelected("3".equals(roleType));
        driverView.setSelected("1".equals(roleType));
        logisticsView.setSelected("2".equals(roleType));
        shipperView.setTextColor("3".equals(roleType) ? 0xFF1E6FD9 : 0xFF333333);
        driverView.setTextColor("1".equals(roleType) ? 0xFF1E6FD9 : 0xFF333333);
        logisticsView.setTextColor("2".equals(roleType) ? 0xFF1E6FD9 : 0xFF333333);
    }

    private void submitRegister() {
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
            return;
        }
        // The same account object is wrapped in either a Driver or a map, depending on the role.
        UserRegisterDomain user = new UserRegisterDomain(identity, username, password);
        Object register;
        String url;
        // "1" builds a Driver. Any other identity reaching here, in practice "3", builds the
        // shipper map.
        if ("1".equals(identity)) {
            Driver driver = new Driver();
            driver.setUserRegisterDomain(user);
            if (StringUtil.isNotEmpty(inviteCode)) {
                driver.setPromotionCode(inviteCode);
            }
            register = driver;
            url = ApiUrls.REGISTER_DRIVER;
        } else {
            // Gson writes the map keys as JSON keys, giving an object with userRegisterDomain and,
            // only when a code was entered, promotionCode.
            Map<String, Object> shipper = new HashMap<>();
            shipper.put("userRegisterDomain", user);
            if (StringUtil.isNotEmpty(inviteCode)) {
                shipper.put("promotionCode", inviteCode);
            }
            register = shipper;
            url = ApiUrls.REGISTER_SHIPPER;
        }
        String drd = null;
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not reached in
            // practice.
            drd = StringUtil.encrypt(new Gson().toJson(register).getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.POST);
        request.add("drd", drd);
        // The reply is handled in onMessage under what = 5.
        requestWithLoginCheck(1005, 5, request);
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 5:// 货主/司机注册结果
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    if ("0000".equals(jsonObject.getString("code"))) {
                        ToastUtil.showToast(activity, "注册成功");
                        // Only this screen is finished here after the login screen is started.
                        startActivity(new Intent(activity, LoginActivity.class));
                        finish();
                    } else {
                        String errorMessage = jsonObject.optString("errorMessage");
                        // optString returns "" for a missing errorMessage, which selects the fixed
                        // "注册失败" text.
                        ToastUtil.showToast(activity, StringUtil.isNotEmpty(errorMessage) ? errorMessage : "注册失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
