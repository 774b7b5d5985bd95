/*
 * Binds a list of reply comments to RecyclerView rows and lets the user like or unlike a reply
 * from its row. Each bind fills the avatar, nickname, content, time and counts from a
 * CommentBean.DataBean, and sets taps that open a replies screen or a comment screen, or send a
 * PUT like request. The like request goes through the caller's RequestQueue. Its HTTP 200 body
 * passes through handleResponse, which logs the user out on session codes and otherwise posts the
 * body to resultHandler, which shows the server message. Token and role values come from AppPrefs
 * once, in the constructor.
 */
package com.garritor.quickmatch51.bbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.CircleCropTransformation;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.domain.bbs.CommentBean;
import com.garritor.quickmatch51.view.MyProgressDialog;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for every row view; the row position is read back from the view
 * tag that onBindViewHolder sets.
 */
public class ReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private Context context;
    /**
     * Caller's list, read on each bind and count; a null list counts as zero rows.
     */
    private List<CommentBean.DataBean> comments;
    private LayoutInflater inflater;
    private String token;

    private RequestQueue requestQueue;
    /**
     * May be null; the like request shows it on start and dismisses it on finish only when it is
     * non-null.
     */
    public MyProgressDialog progressDialog;
    /**
     * Caller's handler; it gets an empty message 80 only after a like reply with code "0000".
     */
    private Handler refreshHandler;
    /**
     * These and token are copied from AppPrefs once by loadConfig and sent with each like request,
     * so later changes in AppPrefs are not seen by this adapter.
     */
    private String examineStatus;
    private String roleId;
    private String roleType;
    /**
     * Compared with "帖子详情" when the comment view is tapped; only that value starts the comment
     * screen.
     */
    private String pageType;
    /**
     * Built with the no-argument Handler constructor during field initialization, so it binds to
     * the Looper of the thread that creates the adapter, and that thread must have one. Its only
     * messages come from handleResponse.
     */
    private Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj carries the raw JSON body and the Bundle carries the row's holder under
            // "replayholder", both put there by handleResponse.
            String result = (String) msg.obj;
            Bundle data = msg.getData();
            ReplyViewHolder holder = (ReplyViewHolder) data.getSerializable("replayholder");
            switch (msg.what){
                // 178 must match the requestType that sendLikeRequest passes to handleResponse;
                // any other what is ignored.
                case 178://点赞/取消点赞
                    holder.praiseView.setEnabled(true);
                    holder.praiseView.setClickable(true);
                    Logger2.log("----点赞/取消点赞---"+result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Code "0000" shows successMessage and notifies refreshHandler; any other
                        // code shows errorMessage.
                        if ("0000".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(context, jsonObject.getString("successMessage"));
                            refreshHandler.sendEmptyMessage(80);
                        } else {
                            ToastUtil.showToast(context, jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    private ItemClickListener itemClickListener = null;

    /**
     * Field initializers run first, so resultHandler exists before these assignments; the inflater
     * comes from the given context.
     */
    public ReplyAdapter(Context context, List<CommentBean.DataBean> data, RequestQueue requestQueue,
                        MyProgressDialog progressDialog, Handler refreshHandler, String pageType) {
        this.context = context;
        this.comments = data;
        this.requestQueue = requestQueue;
        this.progressDialog = progressDialog;
        this.refreshHandler = refreshHandler;
        this.pageType = pageType;
        loadConfig();
        inflater = LayoutInflater.from(context);
    }

    private void loadConfig(){
        AppPrefs prefs = AppPrefs.getInstance();
        token = prefs.getToken();
        examineStatus = prefs.getCurrentExamineStatus();
        roleId = prefs.getCurrentRoleId();
        roleType = prefs.getCurrentRoleType();
    }
    /**
     * The tag is an Integer set in onBindViewHolder, so the cast unboxes it; for example a row
     * bound at position 4 reports 4. Nothing happens while itemClickListener is null.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself while the parent's layout
        // params still apply.
        View itemView = inflater.inflate(R.layout.list_reply_item, parent, false);
        itemView.setOnClickListener(this);
        return new ReplyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, final int position) {
        final ReplyViewHolder holder = (ReplyViewHolder) holder1;
        // RecyclerView rebinds reused rows, so the tag is updated to the row's current position
        // each time.
        holder1.itemView.setTag(position);
        if (comments != null && comments.size() > 0) {
            // The comment, replyId, nickName and ifLike captured here are the values at bind time;
            // the listeners below keep them until the row is bound again.
            final CommentBean.DataBean comment = comments.get(position);
            String headImg = comment.getHeadImg();
            final String nickName = comment.getNickName();
            String replyComment = comment.getContent();
            String replyTime = comment.getTime();
            final int replyId = comment.getReplyId();
            final boolean ifLike = comment.isIfLike();
            int replyLikeAmount = comment.getLikeAmount();
            int commentCount = comment.getReplyAmount();
            //加载头像
            if (StringUtil.isNotEmpty(headImg)) {
                Glide.with(context).load(headImg)
                        .apply(new RequestOptions().transform(new CircleCropTransformation(context)))
                        .into(holder.avatarView);
            } else {
                Glide.with(context).load(Integer.valueOf(R.mipmap.ic_avatar))
                        .apply(new RequestOptions().transform(new CircleCropTransformation(context)))
                        .into(holder.avatarView);
            }
            //加载昵称
            if (StringUtil.isNotEmpty(nickName)) {
                holder.nickView.setText(nickName);
            } else {
                holder.nickView.setText("暂无");
            }
            //加载评论内容
            if (StringUtil.isNotEmpty(replyComment)) {
                holder.contentView.setText(replyComment);
            } else {
                holder.contentView.setText("暂无");
            }
            //点击查看更多回复
            holder.moreRepliesView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, MorecommentActivity.class).putExtra("comment_data", comment));
                }
            });
            //加载回复数
            if (commentCount != 0) {
                holder.moreRepliesView.setVisibility(View.VISIBLE);
                holder.moreRepliesView.setText("查看" + commentCount + "条评论");
                holder.commentView.setText(commentCount + "");
            } else {
                holder.moreRepliesView.setVisibility(View.GONE);
                holder.commentView.setText("0");
            }


            holder.praiseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ifLike is captured at bind time. It decides whether the server is sent -1 or
                    // +1, so the list must be refreshed after each toggle, or a second tap repeats
                    // the same direction.
                    // Disabled before sending to stop double taps. It comes back on when the
                    // request finishes, whatever the outcome, or at once if nothing is sent.
                    holder.praiseView.setEnabled(false);
                    holder.praiseView.setClickable(false);
                    sendLikeRequest(ifLike,replyId,holder);
                }
            });
            holder.commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommentActivity.class)
                            .putExtra("reply_id", replyId)
                            .putExtra("jump_type", "回复")
                            .putExtra("id", -1)
                            .putExtra("nickname", nickName);
                    // For any other pageType the tap does nothing; with "帖子详情" the context must be
                    // a PostDetailsActivity, which starts CommentActivity for result with request
                    // code 10018.
                    if ("帖子详情".equals(pageType)) {
                        ((PostDetailsActivity) context).startActivityForResult(intent, 10018);
                    }
                }
            });
            //加载点赞
            if (ifLike) {
                Drawable drawable1 = context.getResources().getDrawable(R.mipmap.zanz);
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                holder.praiseView.setCompoundDrawables(drawable1, null, null, null);
            } else {
                Drawable drawable2 = context.getResources().getDrawable(R.mipmap.zan);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                holder.praiseView.setCompoundDrawables(drawable2, null, null, null);
            }
            if (replyLikeAmount != 0) {
                holder.praiseView.setText(replyLikeAmount + "");
            } else {
                holder.praiseView.setText("0");
            }
            //加载时间
            if (StringUtil.isNotEmpty(replyTime)) {
                holder.timeView.setText(replyTime);
            } else {
                holder.timeView.setText("暂无");
            }
        }
    }

    /**
     * 发送点赞请求
     */
    private void sendLikeRequest(boolean ifLike, int replyId,final ReplyViewHolder holder) {
        // Without network nothing is sent and nothing is shown, and the like view the caller
        // disabled is enabled again.
        if (NetworkUtil.isNetworkAvailable(context)) {
            // Sends the login values, type 1 and the reply id as parameters of a PUT string
            // request to ApiUrls.COMMENT_LIKE.
            Request<String> request = NoHttp.createStringRequest(ApiUrls.COMMENT_LIKE,
                    RequestMethod.PUT);
            request.add("examine_status", examineStatus);
            request.add("token", token);
            request.add("t_role_type", roleType);
            request.add("t_role_id", roleId);
            // Role id and role type are each sent under two names, with and without the t_ prefix.
            request.add("roleId", roleId);
            request.add("roleType", roleType);
            request.add("type", 1);
            request.add("id", replyId);
            // likeAmount is the change asked of the server: -1 when the reply was liked at bind
            // time, +1 when it was not.
            if (ifLike) {
                request.add("likeAmount", -1);
            } else {
                request.add("likeAmount", 1);
            }
            // Queued under what 1167; none of the listener methods below check that value.
            requestQueue.add(1167, request, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {
                    // A dialog that is already showing is left as is.
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    //请求成功
                    if (response.getHeaders().getResponseCode() == 200) {
                        String result = response.get();
                        handleResponse(result,178,holder);
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    //请求失败
                    response.getException().printStackTrace();
                    Logger2.log("---请求失败---" + response.responseCode());
                }

                @Override
                public void onFinish(int what) {
                    holder.praiseView.setEnabled(true);
                    holder.praiseView.setClickable(true);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            holder.praiseView.setEnabled(true);
            holder.praiseView.setClickable(true);
        }
    }
    /**
     * 解析请求的返回结果
     */
    private void handleResponse(String result, int requestType,ReplyViewHolder holder){
        // Checks the code before handing the body on: "99999" and "99998" show a login message and
        // call logout, "99997" only shows a message, and any other code is posted to resultHandler
        // with requestType as what. A body that is not JSON or has no code is printed and dropped.
        try {
            JSONObject jsonObject = new JSONObject(result);
            if ("99999".equals(jsonObject.getString("code"))) {
                ToastUtil.showToast(context, "未登录,请登录");
                logout();
            } else if ("99998".equals(jsonObject.getString("code"))) {
                ToastUtil.showToast(context, "账号在其它地方登录");
                logout();
            } else if ("99997".equals(jsonObject.getString("code"))) {
                ToastUtil.showToast(context, "未审核的用户");
            } else {
                Message message = Message.obtain();
                message.what = requestType;
                message.obj = result;
                Bundle data = new Bundle();
                // The holder goes into the Bundle through putSerializable, which is why
                // ReplyViewHolder implements Serializable.
                data.putSerializable("replayholder", holder);
                message.setData(data);
                resultHandler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Clears the stored username, password, logged-in flag, role id and role type, sets an empty
     * JPush alias, then opens LoginActivity with code "token失效".
     */
    private void logout() {
        AppPrefs.getInstance().setCurrentUsername("");
        AppPrefs.getInstance().setCurrentPassword("");
        AppPrefs.getInstance().setLoggedIn(false);
        JPushInterface.setAlias(context, "", null);
        AppPrefs.getInstance().setCurrentRoleId("");
        AppPrefs.getInstance().setCurrentRoleType("");
        context.startActivity(new Intent(context, LoginActivity.class).putExtra("code","token失效"));
    }
    @Override
    public int getItemCount() {
        return comments == null ? 0 : comments.size();
    }

    /**
     * Looks up the row's views once when a row is inflated, so each bind reuses them.
     */
    private class ReplyViewHolder extends RecyclerView.ViewHolder implements Serializable {
        private ImageView avatarView;//头像
        private TextView nickView;//昵称
        private TextView contentView;//评论内容
        private TextView timeView;//评论时间
        private TextView praiseView;//点赞
        private TextView commentView;//评论
        private TextView moreRepliesView;//更多回复

        public ReplyViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_img);
            nickView = (TextView) itemView.findViewById(R.id.tv_nick);
            contentView = (TextView) itemView.findViewById(R.id.tv_desc);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            praiseView = (TextView) itemView.findViewById(R.id.tv_praise);
            commentView = (TextView) itemView.findViewById(R.id.tv_comment);
            moreRepliesView = (TextView)itemView.findViewById(R.id.tv_more_reply);
        }
    }

    /**
     * Gets the tapped row view and its bound position; the adapter holds at most one listener.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
