/*
 * Lets the user write either a comment on a post or a reply to an existing comment, chosen by the
 * "jump_type" extra ("评论" or "回复"). initView loads the login fields from AppPrefs and the target
 * ids from the Intent. Pressing send builds a NoHttp POST with those values and the typed text,
 * and onMessage reads the JSON answer. On code "0000" it sets RESULT_OK and finishes so the caller
 * can reload; any other code only shows the server's errorMessage and keeps the screen open.
 */
package com.garritor.quickmatch51.bbs;

import android.app.Activity;
import android.os.Message;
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

public class CommentActivity extends BaseActivity {
    private TextView titleText;
    private LinearLayout backLayout;
    private TextView commentButton, postTitleText;// 评论按钮，帖子标题
    private EditText commentEdit;
    /**
     * postId is sent only by submitComment, and replyId and commentId only by submitReply; missing
     * extras leave them at 0.
     */
    private int postId,replyId; // 帖子id
    private String token, examineStatus, roleId, roleType, jumpType; // 用户token，验证状态，用户角色id，角色类型,跳转类型
    private int commentId; // 要回复的id

    /**
     * Copies the token, examine status and current role id and type from AppPrefs into fields; it
     * must run before either submit method, because both send these fields.
     */
    private void logout() {
        AppPrefs prefs = AppPrefs.getInstance();
        token = prefs.getToken();
        examineStatus = prefs.getCurrentExamineStatus();
        roleId = prefs.getCurrentRoleId();
        roleType = prefs.getCurrentRoleType();
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_comment;
    }

    @Override
    public void initView() {
        logout();
        titleText = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);
        commentButton = (TextView) findViewCached(R.id.tv_comment);
        commentEdit = (EditText) findViewCached(R.id.et_comment);
        postTitleText = (TextView) findViewCached(R.id.tv_post_title);
        
        titleText.setText("评论");
        replyId = getIntent().getIntExtra("reply_id", 0);
        postId = getIntent().getIntExtra("post_id", 0);
        jumpType = getIntent().getStringExtra("jump_type");
        commentId = getIntent().getIntExtra("id", 0);

        // Only the reply path changes the header, naming the author being answered; the comment
        // path leaves tv_post_title as it is.
        if ("回复".equals(jumpType)) {
            String nicknameStr = getIntent().getStringExtra("nickname");
            postTitleText.setText("评论" + nicknameStr);
        }
    }

    @Override
    public int[] getIgnoredViewIds() {
        return new int[]{R.id.et_comment};
    }

    @Override
    public void initData() {
        setOnClick(commentButton);
        setOnClick(backLayout);
    }

    @Override
    public void processClick(View v) {
        if (v.getId() == R.id.ll_back) {
            // Back also reports RESULT_OK, so a caller that reloads on RESULT_OK, such as
            // MorecommentActivity, reloads even when nothing was sent.
            CommentActivity.this.setResult(Activity.RESULT_OK);
            finish();
        } else if (v.getId() == R.id.tv_comment) {
            // A jump_type that is neither value, or is null, makes the send button do nothing.
            if ("回复".equals(jumpType)) { // 回复跳转过来的
                submitReply();
            } else if ("评论".equals(jumpType)) { // 评论跳转过来的
                submitComment();
            }

        }
    }

    /**
     * 提交回复
     */
    private void submitReply() {
        final String replyStr = commentEdit.getText().toString();
        // Blank input only shows a toast, and with no network no request is built.
        if (!StringUtil.isNotEmpty(replyStr)) {
            ToastUtil.showToast(activity, "评论内容不能为空");
        } else if (NetworkUtil.isNetworkAvailable(activity)) {
            Request<String> request = NoHttp.createStringRequest(ApiUrls.REPLY_URL, RequestMethod.POST);
            request.add("examine_status", examineStatus);
            request.add("token", token);
            request.add("t_role_type", roleType);
            request.add("t_role_id", roleId);
            // Role id and type are sent under two key pairs, t_role_* and plain roleId/roleType,
            // each pair carrying the same values.
            request.add("roleId", roleId);
            request.add("roleType", roleType);
            request.add("content", replyStr);
            request.add("replyId", replyId);
            request.add("id", commentId);
            // 179 is the message code matched by the reply branch of onMessage.
            requestWithLoginCheck(1168, 179, request);
        }
    }


    /**
     * 提交评论内容
     */
    private void submitComment() {
        final String commentStr = commentEdit.getText().toString();
        if (!StringUtil.isNotEmpty(commentStr)) {
            ToastUtil.showToast(activity, "评论内容不能为空");
        } else if (NetworkUtil.isNetworkAvailable(activity)) {
            Request<String> request = NoHttp.createStringRequest(ApiUrls.COMMENT_URL, RequestMethod.POST);
            request.add("examine_status", examineStatus);
            request.add("token", token);
            request.add("t_role_type", roleType);
            request.add("t_role_id", roleId);
            request.add("roleId", roleId);
            request.add("roleType", roleType);
            request.add("content", commentStr);
            request.add("postsId", postId);
            // 180 is the code matched by the comment branch of onMessage.
            requestWithLoginCheck(1169, 180, request);
        }
    }

    @Override
    public void onMessage(Message msg) {
        super.onMessage(msg);
        JSONObject jsonObject;
        switch (msg.what) {
            case 179: // 回复结果
                try {
                    jsonObject = new JSONObject((String) msg.obj);
                    // Only code "0000" counts as success; a body that isn't JSON or lacks a read
                    // key throws JSONException, which is printed and leaves the screen open.
                    if ("0000".equals(jsonObject.getString("code"))) {
                        ToastUtil.showToast(activity, jsonObject.getString("successMessage"));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showToast(activity, jsonObject.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 180: // 评论结果
                Logger2.log("------评论结果------" + msg.obj);
                try {
                    jsonObject = new JSONObject((String) msg.obj);
                    if ("0000".equals(jsonObject.getString("code"))) {
                        ToastUtil.showToast(activity, jsonObject.getString("successMessage"));
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showToast(activity, jsonObject.getString("errorMessage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }


}
