/*
 * Shows the current user's invitation code and lets them copy it to the clipboard. initView first
 * reads the token and role fields from AppPrefs, because requestRegisterCode builds its URL from
 * them. It then sends a GET whose reply arrives in onMessage under what code 184. A reply with
 * code "0000" puts the data string into the code view, and any other code shows the server's
 * errorMessage. The copy button copies whatever text the view holds at that moment.
 */
package com.garritor.quickmatch51.activity;

import android.content.ClipboardManager;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class MyRegisterCodeActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView tvTitle;
    private TextView tvRegisterCode;
    private Button btnCopy;
    /**
     * Filled by loadUserInfo and used only to build the request URL.
     */
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        final AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_register_code;
    }

    @Override
    public void initView() {
        loadUserInfo();
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        tvTitle = (TextView) findViewCached(R.id.tv_title);
        tvTitle.setText("我的邀请码");
        tvRegisterCode = (TextView) findViewCached(R.id.tv_register_code);
        requestRegisterCode();
        btnCopy = (Button) findViewCached(R.id.btn_copy);
    }

    private void requestRegisterCode() {
        // Role type and id appear in the path and again as query parameters. For example, type 2
        // and id 15 give ".../2/15?token=...&t_role_id=15&t_role_type=2". A null field is written
        // into the URL as the text null.
        String url = ApiUrls.REGISTER_CODE_URL + roleType + "/" + roleId +
                "?token=" + token + "&examine_status=" + examineStatus +
                "&t_role_id=" + roleId + "&t_role_type=" + roleType;
        // The second number, 184, must match the case in onMessage for the reply to be handled at
        // all.
        requestWithLoginCheck(1173, 184, NoHttp.createStringRequest(url, RequestMethod.GET));

    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 184:
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject((String) msg.obj);
                    String code = jsonObject.getString("code");
                    if ("0000".equals(code)) {
                        String data = jsonObject.getString("data");
                        // An empty data string leaves the view's previous text in place.
                        if (StringUtil.isNotEmpty(data)) {
                            tvRegisterCode.setText(data);
                        }
                    } else {
                        ToastUtil.showToast(activity, jsonObject.getString("errorMessage"));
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
        setOnClick(btnCopy);
    }

    @Override
    public void processClick(View v) {
        if (v.getId() == R.id.ll_back) {
            finish();
        }
        if (v.getId() == R.id.btn_copy) {
            onClickCopy(btnCopy);
        }
    }

    /**
     * Copies the displayed text rather than a stored value. The view argument is not read.
     */
    public void onClickCopy(View view) {
        // 设置剪切板内容
        ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        cm.setText(tvRegisterCode.getText());
        Toast.makeText(this, "复制成功，可以发给朋友们了。", Toast.LENGTH_LONG).show();
    }
}
