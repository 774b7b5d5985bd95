/*
 * Lets the user change the nickname. initView pre-fills the edit from the "nick" extra, a tap on
 * save checks the text and sends it by PUT, and onMessage handles the reply tagged 65. The text
 * sent is kept in newNick, so the success path returns exactly that value to the caller instead of
 * rereading the edit.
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
 * 修改昵称: started for result (103) by the user info screens with the current "nick"; saves the
 * new nickname through the basic-info update and returns it as "nick" with RESULT_OK.
 */
public class ModifyNickActivity extends BaseActivity {

    private LinearLayout backLayout;
    private EditText nickEdit;
    private TextView saveView;
    /**
     * Trimmed nickname as sent at the last save tap. The result intent reads this field, not the
     * edit.
     */
    private String newNick;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_nick;
    }

    @Override
    public void initView() {
        TextView titleView = findViewCached(R.id.tv_title);
        titleView.setText("修改昵称");
        backLayout = findViewCached(R.id.ll_back);
        saveView = findViewCached(R.id.tv_title_right);
        saveView.setText("保存");
        nickEdit = findViewCached(R.id.et_nick);
        String nick = getIntent().getStringExtra("nick");
        if (StringUtil.isNotEmpty(nick)) {
            nickEdit.setText(nick);
            // Puts the cursor after the existing text, so typing appends to it.
            nickEdit.setSelection(nick.length());
        }
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
        setOnClick(saveView);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_title_right:
                newNick = nickEdit.getText().toString().trim();
                // Blank or whitespace-only input trims to empty and is rejected with a toast
                // before any request is built.
                if (!StringUtil.isNotEmpty(newNick)) {
                    ToastUtil.showToast(activity, "请输入昵称");
                    break;
                }
                AppPrefs appPrefs = AppPrefs.getInstance();
                Request<String> request = NoHttp.createStringRequest(ApiUrls.MODIFY_USER_INFO, RequestMethod.PUT);
                request.add("examine_status", appPrefs.getCurrentExamineStatus());
                request.add("token", appPrefs.getToken());
                request.add("t_role_type", appPrefs.getCurrentRoleType());
                request.add("t_role_id", appPrefs.getCurrentRoleId());
                // The current role goes in twice, as t_role_id/t_role_type and as roleId/roleType.
                // The only value being changed is nickName.
                request.add("roleId", appPrefs.getCurrentRoleId());
                request.add("roleType", appPrefs.getCurrentRoleType());
                request.add("nickName", newNick);
                // The reply arrives in onMessage as a message whose what is 65.
                requestWithLoginCheck(1066, 65, request);
                break;
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 65:
                try {
                    JSONObject jsonObject = new JSONObject((String) msg.obj);
                    // Any code other than "0000" shows the failure toast and leaves the screen
                    // open with no result set.
                    if ("0000".equals(jsonObject.getString("code"))) {
                        ToastUtil.showToast(activity, "修改成功");
                        // Returns the snapshot taken at the tap, so the caller gets the value that
                        // was actually sent.
                        setResult(RESULT_OK, new Intent().putExtra("nick", newNick));
                        finish();
                    } else {
                        ToastUtil.showToast(activity, "修改失败");
                    }
                } catch (JSONException e) {
                    // A body that is not JSON or has no code is only logged. No toast appears and
                    // no result is returned.
                    e.printStackTrace();
                }
                break;
        }
    }
}
