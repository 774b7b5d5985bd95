/*
 * Edits the nickname, WeChat and QQ of the current role. initView fills the three edits and a
 * read-only phone line from the extras, the save tap sends the trimmed values by PUT, and
 * onMessage handles the reply tagged 65. phone, headImg and weChatQr are never edited; they are
 * kept only so the result can carry every extra the caller passed in, unchanged. Nothing is
 * validated, so any of the three fields may be saved empty.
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
 * 修改基本信息: started for result (10012) by ShipperUserInfoActivity and DriverUserInfoActivity
 * with "phone", "nickName", "headImg", "weChat_qr", "weChat" and "qq". The nickname, WeChat and
 * QQ can be changed; after the basic-info update succeeds all six extras go back with RESULT_OK.
 */
public class ModifyUserBasicInfoActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView saveView;
    private EditText nickEdit, weChatEdit, qqEdit;
    /**
     * Passed through untouched from the starting intent to the result intent.
     */
    private String phone, headImg, weChatQr;

    @Override
    public int getLayoutId() {
        return R.layout.activity_modify_user_basic_info;
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        headImg = intent.getStringExtra("headImg");
        weChatQr = intent.getStringExtra("weChat_qr");
        TextView titleView = findViewCached(R.id.tv_title);
        titleView.setText("修改基本信息");
        backLayout = findViewCached(R.id.ll_back);
        saveView = findViewCached(R.id.tv_title_right);
        saveView.setText("保存");
        TextView phoneView = findViewCached(R.id.tv_phone);
        // A missing or empty phone shows 暂无 instead of a blank line.
        phoneView.setText(StringUtil.isNotEmpty(phone) ? phone : "暂无");
        nickEdit = findViewCached(R.id.et_nick);
        weChatEdit = findViewCached(R.id.et_wechat);
        qqEdit = findViewCached(R.id.et_qq);
        // A missing extra is null, and setText with null leaves the edit empty.
        nickEdit.setText(intent.getStringExtra("nickName"));
        weChatEdit.setText(intent.getStringExtra("weChat"));
        qqEdit.setText(intent.getStringExtra("qq"));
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
                AppPrefs appPrefs = AppPrefs.getInstance();
                Request<String> request = NoHttp.createStringRequest(ApiUrls.MODIFY_USER_INFO, RequestMethod.PUT);
                request.add("examine_status", appPrefs.getCurrentExamineStatus());
                request.add("token", appPrefs.getToken());
                request.add("t_role_type", appPrefs.getCurrentRoleType());
                request.add("t_role_id", appPrefs.getCurrentRoleId());
                request.add("roleId", appPrefs.getCurrentRoleId());
                request.add("roleType", appPrefs.getCurrentRoleType());
                // Unlike the nickname screen, these values go out as they are, with no emptiness
                // check.
                request.add("nickName", nickEdit.getText().toString().trim());
                request.add("wechat", weChatEdit.getText().toString().trim());
                request.add("qq", qqEdit.getText().toString().trim());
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
                    // Only "0000" sets a result and closes the screen. Any other code keeps the
                    // screen open with its edits.
                    if ("0000".equals(jsonObject.getString("code"))) {
                        ToastUtil.showToast(activity, "修改成功");
                        Intent data = new Intent();
                        data.putExtra("phone", phone);
                        // The nickname, WeChat and QQ are read from the edits again when the reply
                        // arrives, trimmed the same way as when they were sent.
                        data.putExtra("nickName", nickEdit.getText().toString().trim());
                        data.putExtra("headImg", headImg);
                        data.putExtra("weChat_qr", weChatQr);
                        data.putExtra("weChat", weChatEdit.getText().toString().trim());
                        data.putExtra("qq", qqEdit.getText().toString().trim());
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        ToastUtil.showToast(activity, "修改失败");
                    }
                } catch (JSONException e) {
                    // Unparseable replies are only logged: no toast appears and no result is set.
                    e.printStackTrace();
                }
                break;
        }
    }
}
