/*
 * Lists reviews left for a driver, turning each DriverEvaulateBean into a list_evaulate_item row
 * with avatar, nickname, deal counts, review text and a like area. When the stored role type is
 * "3", tapping the like area sends a PUT to ApiUrls.PRAISE or ApiUrls.CANCEL_PRAISE through the
 * caller's RequestQueue, with the shared progress dialog shown while it runs. An HTTP 200 reply
 * goes to handleResponse, which logs the user out on session codes and otherwise posts the JSON to
 * handler with what 89 (like) or 90 (unlike) and the row position in arg1. handler then adjusts
 * the bean's count and liked flag and refreshes that one row.
 */
package com.garritor.quickmatch51.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.domain.DriverEvaulateBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.CircleCropTransformation;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.MyProgressDialog;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a raw RecyclerView.Adapter, so holders are cast to EvaluateViewHolder in
 * onBindViewHolder.
 */
public class EvaluateAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;                                                                //布局填充
    private int viewMode;                                                                           //查看模式

    private List<DriverEvaulateBean> evaluates;                                                     //评价的数据

    private String token;                                                                           //用户唯一标识
    private String examineStatus;                                                                   //审核状态
    private String roleId;                                                                          //用户登录成功的id
    private String roleType;                                                                        //用户的角色类型

    /**
     * Supplied by the caller and possibly null. The dialog is shown only if it is not already
     * showing, so overlapping like requests share one dialog, and the first request to finish
     * dismisses it.
     */
    public MyProgressDialog progressDialog;                                                         //加载圈
    /**
     * Supplied by the caller. Like requests are queued here with what 1086 and unlike requests
     * with what 1087; the listeners do not check that value.
     */
    private RequestQueue requestQueue;                                                              //请求队列

    /**
     * The values are read once at construction and sent with every like request, and roleType also
     * decides whether the like area gets a click listener.
     */
    private void loadUserInfo() {
        this.token = AppPrefs.getInstance().getToken();
        this.examineStatus = AppPrefs.getInstance().getCurrentExamineStatus();
        this.roleId = AppPrefs.getInstance().getCurrentRoleId();
        this.roleType = AppPrefs.getInstance().getCurrentRoleType();
    }

    /**
     * loadUserInfo runs before any row can be bound, so the token and role fields are set before a
     * click can send a request.
     */
    public EvaluateAdapter(Context context, List<DriverEvaulateBean> evaluates,
                           RequestQueue requestQueue, MyProgressDialog progressDialog, int viewMode) {
        this.context = context;
        this.evaluates = evaluates;
        this.requestQueue = requestQueue;
        this.progressDialog = progressDialog;
        this.viewMode = viewMode;
        loadUserInfo();
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return evaluates == null ? 0 : evaluates.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed on but not read, so every row uses the same layout.
        return createEvaluateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EvaluateViewHolder evaluateHolder = (EvaluateViewHolder) holder;
        bindEvaluate(evaluateHolder, position);
    }

    public EvaluateViewHolder createEvaluateHolder(ViewGroup parent, int viewType) {
        View itemView;
        EvaluateViewHolder evaluateViewHolder;

        itemView = inflater.inflate(R.layout.list_evaulate_item, parent, false);
        evaluateViewHolder = new EvaluateViewHolder(itemView);
        return evaluateViewHolder;
    }

    /**
     * Holds the like count of whichever review was bound last; bindEvaluate writes it and reads it
     * back within the same call.
     */
    private int praiseCount;
    public void bindEvaluate(final EvaluateViewHolder holder, final int position) {
        // Nothing is bound for a null or empty list.
        if (evaluates != null && evaluates.size() > 0) {
            DriverEvaulateBean evaluate = evaluates.get(position);
            String createTime = evaluate.getCreate_time();                                          //注册的时间
            final int dealCount = evaluate.getDeal_count();                                         //成交的次数
            final String nickName = evaluate.getNick_name();                                        //评论人的名字
            praiseCount = evaluate.getPraise_count();                                               //点赞的数量
            final String remarkContent = evaluate.getRemark_content();                              //评论的内容
            evaluate.getRemark_count();                                                             //评论的数量
            final int remarkId = evaluate.getRemark_id();                                           //评论的id
            String remarkTime = evaluate.getRemark_time();
            evaluate.getShipper_id();                                                               //下单人的id
            int successCount = evaluate.getSuccess_count();                                         //成功运单的次数
            // ifPraise is captured by the click listener, so a tap chooses like or unlike from the
            // state at bind time. After a successful request, notifyItemChanged rebinds the row
            // and installs a listener with the new state.
            final boolean ifPraise = evaluate.isIfPraise();                                         //是否被点赞状态
            final String headImg = evaluate.getHead_img();                                          //头像的路径
            // Glide loads the remote avatar when a path is present and the bundled ic_avatar
            // otherwise; CircleCropTransformation crops both to a circle.
            if (StringUtil.isNotEmpty(headImg)) {
                Glide.with(context)
                        .load(headImg).apply(new RequestOptions().transform(new CircleCropTransformation(context)))
                        .into(holder.avatarView);
            } else {
                Glide.with(context)
                        .load(Integer.valueOf(R.mipmap.ic_avatar)).apply(new RequestOptions().transform(new CircleCropTransformation(context)))
                        .into(holder.avatarView);
            }
            if (StringUtil.isNotEmpty(createTime)) {
                // StringUtil.getTimeSpan turns the creation time into a duration text that is
                // appended after "注册时长".
                String s = StringUtil.getTimeSpan(createTime);
                holder.registerTimeText.setText("注册时长" + s);
            }

            if (StringUtil.isNotEmpty(remarkTime)) {
                holder.reviewTimeText.setText(remarkTime);
            }
            if (StringUtil.isNotEmpty(nickName)) {
                holder.nicknameText.setText(nickName);
            } else {
                holder.nicknameText.setText("暂无");
            }
            // Counts are shown as they are; for example, dealCount 12 gives "成交12次".
            holder.dealCountText.setText("成交" + dealCount + "次");
            holder.successCountText.setText("双方共成交" + successCount + "次");
            if (StringUtil.isNotEmpty(remarkContent)) {
                holder.reviewContentText.setText(remarkContent);
            } else {
                holder.reviewContentText.setText("此用户没有给出任何评价");
            }

            // The selected state drives how the like area looks, so it is set on every bind in
            // both directions.
            if (!ifPraise) {
                holder.praiseBg.setSelected(false);
            } else {
                holder.praiseBg.setSelected(true);
            }

            // Only role type "3" gets a listener; for other roles the like area only shows the
            // current state.
            if ("3".equals(roleType)) {
                holder.praiseBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!ifPraise) {
                            praise(remarkId, position);
                        } else {
                            // Keeps the area selected while the unlike request runs; the rebind
                            // after a successful response clears it.
                            holder.praiseBg.setSelected(true);
                            cancelPraise(remarkId, position);
                        }
                    }
                });
            }
            // A count of zero shows the word "点赞" instead of a number, while a count of 3 shows
            // "3".
            if (praiseCount != 0) {
                holder.praiseCountText.setText("" + praiseCount);
            } else {
                holder.praiseCountText.setText("点赞");
            }


        }
    }

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * creates the adapter, and handleMessage runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String jsonString = (String) msg.obj;
            int position = msg.arg1;
            // arg1 carries the row position set in handleResponse, and the bean is looked up again
            // when the message is handled, so the position must still fit the list at that time.
            DriverEvaulateBean evaulate = evaluates.get(position);
            try {
                JSONObject jsonObject = new JSONObject(jsonString);
                // Only code "0000" counts as success; any other code shows the server's
                // errorMessage, and the bean is left as it was.
                String code = jsonObject.getString("code");
                switch (msg.what) {
                    case 89:
                        if ("0000".equals(code)) {
                            // Updates the bean in place instead of reloading. For example, a
                            // review with 4 likes becomes 5 and is marked liked;
                            // notifyItemChanged, with the bean as payload, rebinds only that row.
                            evaulate.setPraise_count(evaulate.getPraise_count() + 1);
                            evaulate.setIfPraise(true);
                            notifyItemChanged(position, evaulate);
                            String message = jsonObject.getString("successMessage");
                            ToastUtil.showToast(context,message);
                        } else {
                            String errorMessage = jsonObject.getString("errorMessage");
                            ToastUtil.showToast(context, errorMessage);
                        }
                        break;

                    case 90:
                        if ("0000".equals(code)) {
                            // Mirrors the like case: 5 likes become 4 and the liked flag is
                            // cleared.
                            evaulate.setPraise_count(evaulate.getPraise_count() - 1);
                            evaulate.setIfPraise(false);
                            notifyItemChanged(position, evaulate);
                            String message = jsonObject.getString("successMessage");
                            ToastUtil.showToast(context,message);
                        } else {
                            String errorMessage = jsonObject.getString("errorMessage");
                            ToastUtil.showToast(context, errorMessage);
                        }
                        break;

                }
            } catch (JSONException e) {
                // A malformed body or a missing key is printed, and the message is otherwise
                // dropped.
                e.printStackTrace();
            }
        }
    };

    private void cancelPraise(int remarkId, final int position) {
        // Without a network connection no request is sent and no message is shown.
        boolean netAvailable = NetworkUtil.isNetworkAvailable(context);
        if (netAvailable) {
            Request<String> cancelPraiseRequest = NoHttp.createStringRequest(ApiUrls.CANCEL_PRAISE, RequestMethod.PUT);
            cancelPraiseRequest.add("examine_status", examineStatus);
            cancelPraiseRequest.add("token", token);
            cancelPraiseRequest.add("t_role_type", roleType);
            cancelPraiseRequest.add("t_role_id", roleId);
            // roleId is sent both as t_role_id and as shipper.
            cancelPraiseRequest.add("shipper", roleId);
            cancelPraiseRequest.add("remarkId", remarkId);

            requestQueue.add(1087, cancelPraiseRequest, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    int responseCode = response.getHeaders().getResponseCode();
                    // Only HTTP 200 replies are parsed; any other status ends the request with no
                    // change and no message.
                    if (responseCode == 200) {
                        String jsonString = response.get();
                        // 90 marks the reply as an unlike for handler.
                        handleResponse(jsonString, 90, position);

                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // Failures are only logged, so the row keeps its current state.
                    response.getException().printStackTrace();
                    Logger2.log("---请求失败---" + response.responseCode());
                }

                @Override
                public void onFinish(int what) {
                    // onFinish runs whether the request succeeded or failed, so the dialog is
                    // dismissed in both cases.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Follows the same flow as cancelPraise, but against ApiUrls.PRAISE with request what 1086 and
     * message what 89.
     */
    private void praise(int remarkId, final int position) {
        boolean netAvailable = NetworkUtil.isNetworkAvailable(context);
        if (netAvailable) {
            Request<String> praiseRequest = NoHttp.createStringRequest(ApiUrls.PRAISE, RequestMethod.PUT);
            praiseRequest.add("examine_status", examineStatus);
            praiseRequest.add("token", token);
            praiseRequest.add("t_role_type", roleType);
            praiseRequest.add("t_role_id", roleId);
            praiseRequest.add("shipper", roleId);
            praiseRequest.add("remarkId", remarkId);

            requestQueue.add(1086, praiseRequest, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    int responseCode = response.getHeaders().getResponseCode();
                    if (responseCode == 200) {
                        String jsonString = response.get();
                        handleResponse(jsonString, 89, position);

                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    response.getException().printStackTrace();
                    Logger2.log("---请求失败---" + response.responseCode());
                }

                @Override
                public void onFinish(int what) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }

    //处理服务器返回的json数据
    private void handleResponse(String jsonString, int msgWhat, int position) {
        // Session codes are checked before anything is posted: "99999" and "99998" log the user
        // out, "99997" only shows a toast, and every other code, error codes included, goes to
        // handler.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            String code = jsonObject.getString("code");
            if ("99999".equals(code)) {
                ToastUtil.showToast(context, "未登录,请登录");
                logout();
            } else if ("99998".equals(code)) {
                ToastUtil.showToast(context, "账号在其它地方登录");
                logout();
            } else if ("99997".equals(code)) {
                ToastUtil.showToast(context, "未审核的用户");
            } else {
                Message message = Message.obtain();
                message.what = msgWhat;
                message.obj = jsonString;
                // Only a real row position is stored in arg1; both callers pass the position of
                // the tapped row.
                if (position != -1) {
                    message.arg1 = position;
                }
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored session in AppPrefs, resets the JPush alias and opens LoginActivity with
     * the extra code "token失效"; the current screen is not finished here.
     */
    private void logout() {
        AppPrefs.getInstance().setToken("");                                                        //清除保存的数据
        AppPrefs.getInstance().setCurrentPassword("");
        AppPrefs.getInstance().setLoggedIn(false);
        AppPrefs.getInstance().setCurrentRoleId("");
        AppPrefs.getInstance().setCurrentRoleType("");
        JPushInterface.setAlias(context, "", null);
        context.startActivity(new Intent(context, LoginActivity.class)
                .putExtra("code", "token失效"));
    }

    /**
     * 评价的ViewHolder
     */
    public class EvaluateViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarView;                                                               //头像
        private ImageView praiseIcon;                                                               //点赞图标
        private TextView nicknameText;                                                              //用户昵称
        private TextView dealCountText;                                                             //成交次数
        private TextView successCountText;                                                          //双方成交次数
        private TextView registerTimeText;                                                          //注册时间
        private TextView reviewContentText;                                                         //评价的内容
        private TextView reviewTimeText;                                                            //评价时间
        private TextView praiseCountText;                                                           //点赞数
        private RelativeLayout praiseBg;                                                            //点赞背景

        /**
         * Each child view is resolved once per holder, so bindEvaluate only sets content.
         */
        public EvaluateViewHolder(View itemView) {
            super(itemView);

            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
            praiseIcon = (ImageView) itemView.findViewById(R.id.iv_praise);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
            dealCountText = (TextView) itemView.findViewById(R.id.tv_deal_count);
            successCountText = (TextView) itemView.findViewById(R.id.tv_success_count);
            registerTimeText = (TextView) itemView.findViewById(R.id.tv_register_time);
            reviewContentText = (TextView) itemView.findViewById(R.id.tv_evaulate_content);
            reviewTimeText = (TextView) itemView.findViewById(R.id.tv_evaulate_time);
            praiseCountText = (TextView) itemView.findViewById(R.id.tv_praise_count);
            praiseBg = (RelativeLayout) itemView.findViewById(R.id.rl_praise_bg);
        }
    }

}
