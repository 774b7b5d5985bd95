/*
 * Signs a user in with a phone number and password over an HTTP GET, stores the returned session
 * fields in AppPrefs and moves on to MainActivity. Text watchers on both inputs copy them into
 * fields and enable the login button only while they are valid, and login reads those fields. The
 * response comes back through onMessage. On success it saves the token and role data, may register
 * a push alias whose callback retries through the same handler, and then opens the main screen
 * with the tag the caller passed.
 */
package com.garritor.quickmatch51.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.util.ActivityCollector;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面，intent 中 "tag" 为登录后主界面要切换到的标签，"code" 为 "token失效" 时表示 token 过期
 */

public class LoginActivity extends BaseActivity {
  private TextView     titleView;
  private EditText     phoneInput;
  private EditText     passwordInput;
  private TextView     loginButton;
  private TextView     findPwdView;
  private TextView     registerView;
  private LinearLayout qqLoginLayout;
  private LinearLayout backLayout;
  private String       phone;
  private String       password;
  /**
   * Holds -1 when the caller passes no "tag"; the value is forwarded unchanged to MainActivity on
   * success.
   */
  private int          loginTag;// 登录后主界面要切换到的标签
  /**
   * Compared with "token失效" by the back control to decide whether to rebuild the main screen.
   */
  private String       intentCode;

  @Override
  public int getLayoutId() {
    return R.layout.activity_login;
  }

  @Override
  public void initView() {
    loginTag = getIntent().getIntExtra("tag", -1);
    intentCode = getIntent().getStringExtra("code");
    titleView = (TextView) findViewCached(R.id.tv_title);
    phoneInput = (EditText) findViewCached(R.id.et_phone);
    passwordInput = (EditText) findViewCached(R.id.et_pwd);
    loginButton = (TextView) findViewCached(R.id.tv_login);
    findPwdView = (TextView) findViewCached(R.id.tv_find_pwd);
    registerView = (TextView) findViewCached(R.id.tv_register);
    qqLoginLayout = (LinearLayout) findViewCached(R.id.ll_qq_login);
    backLayout = (LinearLayout) findViewCached(R.id.ll_back);
    // Prefills the last saved username and puts the cursor after it; an 11-character number leaves
    // the cursor at position 11.
    String currentUsername = AppPrefs.getInstance().getCurrentUsername();
    if (StringUtil.isNotEmpty(currentUsername)) {
      phoneInput.setText(currentUsername);
      phoneInput.setSelection(currentUsername.length());
    }
    titleView.setText("登录");
    // The watchers are attached after the prefill, so that setText does not run
    // updateLoginButtonState. The button keeps its layout state until the next edit.
    phoneInput.addTextChangedListener(new InputWatcher());
    passwordInput.addTextChangedListener(new InputWatcher());
  }

  @Override
  public void initData() {
    loginButton.setOnClickListener(this);
    findPwdView.setOnClickListener(this);
    registerView.setOnClickListener(this);
    qqLoginLayout.setOnClickListener(this);
    backLayout.setOnClickListener(this);
  }

  @Override
  public void processClick(View v) {
    switch (v.getId()) {
      case R.id.ll_back:
        if ("token失效".equals(intentCode)) {
          // 此种情况，走主界面，主界面又返回首页
          Logger2.log("-----token失效时点击登录界面的后退键返回主界面-----");
          // Closing every collected activity first leaves the new MainActivity as the only screen.
          // It receives 0 as its tag.
          ActivityCollector.finishAll();
          startActivity(new Intent(activity, MainActivity.class).putExtra("tag", 0));
        }
        finish();
        break;
      case R.id.tv_login:
        login();
        break;
      case R.id.ll_qq_login:
        ToastUtil.showToast(activity, "正在开发中");
        break;
      case R.id.tv_find_pwd:
        startActivity(new Intent(activity, ChangePasswordActivity.class));
        break;

      case R.id.tv_register:
        startActivity(new Intent(activity, RegisterActivity.class));
        break;
    }
  }

  /**
   * 登录
   */
  private void login() {
    if (NetworkUtil.isNetworkAvailable(activity)) {
      // phone and password hold the values last copied by updateLoginButtonState. Uri.encode
      // escapes them so characters such as & or + cannot break the query string.
      Request<String> request = NoHttp.createStringRequest(ApiUrls.LOGIN_URL + "userName=" + Uri.encode(phone) + "&userPass=" + Uri.encode(password), RequestMethod.GET);
      // The second argument, 4, is the what value that onMessage handles for this response.
      requestWithLoginCheck(1004, 4, request);
    } else {
      ToastUtil.showToast(activity, getResources().getString(R.string.failed_to_load_data));
    }
  }

  @Override
  public void onMessage(Message msg) {
    super.onMessage(msg);
    int  what = msg.what;
    String result = (String) msg.obj;
    switch (what) {
      case 4:
        try {
          // getString throws JSONException when a key is absent. The catch only prints it, so a
          // reply lacking code or errorMessage ends handling with no toast and no navigation.
          JSONObject resultObj = new JSONObject(result);
          String code = resultObj.getString("code");
          Logger2.log(TAG, "----登录:登录结果---" + code);
          String errorMessage = resultObj.getString("errorMessage");
          // Only "0000" counts as success. Any other code shows errorMessage, but only when it is
          // not empty.
          if ("0000".equals(code)) {
            JSONObject data = resultObj.getJSONObject("data");
            String currentRoleType = data.getString("t_role_type");// 角色类型
            String token = data.getString("token");// token值
            String currentRoleId = data.getString("t_role_id");// 角色id
            String currentExamineStatus = data.getString("examine_status");// 审核状态
            String currentUsername = data.getString("user_name");// 用户名
            AppPrefs appPrefs = AppPrefs.getInstance();
            // Every session value is stored before MainActivity is started, so the next screen can
            // read them from AppPrefs.
            appPrefs.setLoggedIn(true);
            appPrefs.setToken(token);
            appPrefs.setCurrentRoleType(currentRoleType);
            appPrefs.setCurrentRoleId(currentRoleId);
            appPrefs.setCurrentExamineStatus(currentExamineStatus);
            appPrefs.setCurrentUsername(currentUsername);
            boolean aliasSet = appPrefs.isAliasSet();
            // The alias is sent only while the stored flag is true and both role values are
            // non-empty. For example, role type 2 and role id 15 give "type2id15".
            if (aliasSet) {
              if (StringUtil.isNotEmpty(currentRoleType) && StringUtil.isNotEmpty(currentRoleId)) {
                String alias = "type" + currentRoleType + "id" + currentRoleId;
                JPushInterface.setAlias(getApplicationContext(), alias, aliasCallback);
              }
            }
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("isLogin", true);
            intent.putExtra("tag", loginTag);
            startActivity(intent);
            finish();
          } else {
            // 登录失败
            if (StringUtil.isNotEmpty(errorMessage)) {
              ToastUtil.showToast(activity, errorMessage);
            }
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;
      // 推送设置别名
      case 134:
        // Here msg.obj is the alias string queued by aliasCallback, not a server response.
        String alias = (String) msg.obj;
        JPushInterface.setAlias(getApplicationContext(), alias, aliasCallback);
        break;

    }
  }

  /**
   * Code 0 clears the stored alias flag, so later logins skip registration. 6002 queues message
   * 134 after 1000 * 60 = 60000 ms, which onMessage turns into another setAlias; this repeats for
   * as long as 6002 comes back. Other codes are dropped.
   */
  private final TagAliasCallback aliasCallback = new TagAliasCallback() {
    @Override
    public void gotResult(int code, String alias, Set<String> s) {
      switch (code) {
        case 0:
          Logger2.log(TAG, "--设置成功--" + alias);
          AppPrefs.getInstance().setAliasSet(false);
          break;
        case 6002:
          // 60秒后重试
          handler.sendMessageDelayed(handler.obtainMessage(134, alias), 1000 * 60);
          break;
        default:
          break;

      }
    }
  };

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Later getIntent calls return this intent. loginTag and intentCode were read in initView and
    // keep their earlier values.
    setIntent(intent);
  }

  private class InputWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
      updateLoginButtonState();
    }

  }

  /**
   * Runs after every edit of either input and copies both texts into phone and password. The
   * button is enabled only when the phone is non-empty and passes StringUtil.isPhoneNumber, and
   * the password is non-empty. Otherwise it turns gray and is neither clickable nor enabled, so
   * login cannot start from it with an empty password.
   */
  private void updateLoginButtonState() {
    phone = phoneInput.getText().toString();
    password = passwordInput.getText().toString();
    if (StringUtil.isNotEmpty(phone) && StringUtil.isPhoneNumber(phone) && StringUtil.isNotEmpty(password)) {
      loginButton.setBackgroundResource(R.drawable.shape_light_blue_rectangle);
      loginButton.setClickable(true);
      loginButton.setEnabled(true);
    } else {
      loginButton.setBackgroundResource(R.drawable.shape_light_gray_rectangle);
      loginButton.setClickable(false);
      loginButton.setEnabled(false);
    }
  }




  @Override
  public int[] getIgnoredViewIds() {
    // Lists the ids of the phone and password inputs for the base class's ignored-view hook.
    return new int[]{R.id.et_pwd, R.id.et_phone};
  }

  @Override
  public View[] getIgnoredViews() {
    // Adds nothing to the base class's list of ignored views.
    return super.getIgnoredViews();
  }
}
