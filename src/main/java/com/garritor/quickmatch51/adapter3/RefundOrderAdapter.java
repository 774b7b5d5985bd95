/*
 * Shows a list of refund orders and runs the actions each row offers. The owner role (role type
 * "3") can withdraw a refund request, and the other role can agree to one. Both roles can file an
 * arbitration reason through a dialog. Token, examine status and role are read from AppPrefs once,
 * at construction, and sent with every request. Each action queues a NoHttp request on the shared
 * RequestQueue and shows the shared progress dialog while it runs. A 200 body then goes to
 * handleResponse, which either logs the user out on session codes or posts the body to
 * resultHandler under a what value. resultHandler toasts the server's message and, on code "0000",
 * sends 80 to the caller's callbackHandler.
 */
package com.garritor.quickmatch51.adapter3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.activity.OrderDetailActivity;
import com.garritor.quickmatch51.domain.all_order.RefundOrderBean;
import com.garritor.quickmatch51.util.AppPrefs;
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
 * Description: 退换货列表页 adapter
 */
public class RefundOrderAdapter extends RecyclerView.Adapter<RefundOrderAdapter.RefundViewHolder> {
    private Context context;
    /**
     * Backing rows, kept as the same list object the caller passed, so changes the caller makes to
     * that list show here once the adapter is notified.
     */
    private List<RefundOrderBean.Data> orders;
    private RequestQueue requestQueue;
    /**
     * Shared by all four request methods: onStart shows it only if it is hidden, and onFinish
     * dismisses it only if it is showing.
     */
    public MyProgressDialog progressDialog;
    /**
     * These are copied from AppPrefs only in the constructor, so a later login or role switch
     * needs a new adapter before requests carry the new values.
     */
    private String token, examineStatus, roleId, roleType;
    /**
     * Gets only the empty message 80, sent after a server reply with code "0000", so the owning
     * screen can reload the list.
     */
    private Handler callbackHandler;//主线程handler

    /**
     * Set by the arbitration dialog's confirm click just before the length check and the
     * submission.
     */
    private String arbitrationReason;//仲裁原因
    private LayoutInflater inflater;

    /**
     * Context must be an Activity, because showArbitrationDialog casts it to read the screen
     * width.
     */
    public RefundOrderAdapter(Context context, List<RefundOrderBean.Data> orders, RequestQueue
            requestQueue,
                              MyProgressDialog progressDialog,
                              Handler callbackHandler) {
        this.context = context;
        this.orders = orders;
        this.requestQueue = requestQueue;
        this.progressDialog = progressDialog;
        this.callbackHandler = callbackHandler;
        loadUserInfo();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Snapshot of the session values that every request adds as parameters; roleType also picks
     * the owner or driver layout in bindItem and the arbitration endpoint.
     */
    private void loadUserInfo() {
        AppPrefs prefs = AppPrefs.getInstance();
        token = prefs.getToken();
        examineStatus = prefs.getCurrentExamineStatus();
        roleId = prefs.getCurrentRoleId();
        roleType = prefs.getCurrentRoleType();
    }

    @Override
    public RefundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params come from it.
        View view = inflater.inflate(R.layout.list_refunds_item, parent, false);
        return new RefundViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RefundViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before any data arrives.
        return orders == null ? 0 : orders.size();
    }

    /**
     * Holders are recycled, so each branch sets the visibility of every action view on each bind.
     * position and orderId are final so the click listeners keep the values from this bind.
     * refuseView is hidden first and is not shown anywhere in this class.
     */
    public void bindItem(RefundViewHolder holder, final int position) {
        holder.refuseView.setVisibility(View.GONE);
        final RefundOrderBean.Data item = orders.get(position);
        final int orderId = item.getOrder_id();
        holder.titleView.setText("订单编号:" + item.getOrder_number());
        holder.goodsNameView.setText("货物名称:" + item.getGoods_name());
        holder.originView.setText("出发地:" + item.getGo_place());
        holder.destinationView.setText("目的地:" + item.getOff_place());
        holder.timeView.setText("发布时间:" + item.getPublish_time());

        // A zero driver price gets a fixed "0.00" label; any other price is formatted into the
        // view by StringUtil.showFreight.
        if (item.getDriver_price() != 0) {
            StringUtil.showFreight(item.getDriver_price(), holder.freightView);
        } else {
            holder.freightView.setText("运费:0.00元");
        }

        // Status letters map to labels: "f" refunding, "n" or "g" refund succeeded, "o" refund
        // failed, "m" or "w" in arbitration. For any other value the text is not set here.
        String status = item.getStatus();
        if ("f".equals(status)) {
            holder.statusView.setText("状态:退款中");
        } else if ("n".equals(status) || "g".equals(status)) {
            holder.statusView.setText("状态:退款成功");
        } else if ("o".equals(status)) {
            holder.statusView.setText("状态:退款失败");
        } else if ("m".equals(status) || "w".equals(status)) {
            holder.statusView.setText("状态:仲裁中");
        }

        // For the owner branch, arbitration and the withdraw button appear only while status is
        // "f". agreeView is always hidden, and refundView is relabelled to withdraw the request.
        if ("3".equals(roleType)) {//货主
            if ("f".equals(status)) {//退款中才显示仲裁view
                holder.arbitrationView.setVisibility(View.VISIBLE);
                holder.refundView.setVisibility(View.VISIBLE);
            } else {
                holder.arbitrationView.setVisibility(View.GONE);
                holder.refundView.setVisibility(View.GONE);
            }
            holder.agreeView.setVisibility(View.GONE);
            holder.refundView.setText("撤销申请");
            // The click only opens a confirmation dialog; no request is sent until the user
            // confirms.
            holder.refundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCancelDialog(orderId);
                }
            });

        } else {//司机
            // For the driver branch, arbitration and agree appear only while status is "f". The
            // agree listener is attached only in this case, and the row position is passed along
            // with the order id.
            if ("f".equals(status)) {//退款中才显示仲裁及同意view
                holder.arbitrationView.setVisibility(View.VISIBLE);
                holder.agreeView.setVisibility(View.VISIBLE);
                holder.agreeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        agreeRefund(orderId,position);
                    }
                });
            } else {
                holder.arbitrationView.setVisibility(View.GONE);
                holder.agreeView.setVisibility(View.GONE);
            }
            // The driver never sees the withdraw button, whatever the status.
            holder.refundView.setVisibility(View.GONE);
        }

        holder.orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen with the order id as an int extra under the key
                // "order_id".
                context.startActivity(new Intent(context, OrderDetailActivity.class).putExtra
                        ("order_id", orderId));
            }
        });

        // Attached for every status, but it can only be tapped when the status is "f", since it is
        // hidden otherwise.
        holder.arbitrationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showArbitrationDialog(orderId);
            }
        });

    }

    /**
     * 货主撤销退款申请弹窗
     *
     * @param orderId
     */
    private void showCancelDialog(final int orderId) {
        // Confirming calls cancelApplication; declining only dismisses the dialog, and nothing is
        // sent.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("取消申请后将不可再申请退款,是否继续?");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelApplication(orderId);
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     *
     * 司机同意退款
     * @param orderId
     */
    private void agreeRefund(final int orderId,final int position) {
        // Without a network nothing happens: no request, no toast and no progress dialog.
        if (NetworkUtil.isNetworkAvailable(context)) {
            // PUT with the session parameters plus orderId; the role id and type are sent twice,
            // under the t_role_* names and under roleId/roleType.
            com.yanzhenjie.nohttp.rest.Request request = NoHttp.createStringRequest(ApiUrls.AGREE_REFUND_URL, RequestMethod.PUT);
            request.add("examine_status", examineStatus);
            request.add("token", token);
            request.add("t_role_type", roleType);
            request.add("t_role_id", roleId);
            request.add("orderId", orderId);
            request.add("roleId", roleId);
            request.add("roleType", roleType);
            // 1042 is only the request's what id inside NoHttp; routing back into this adapter
            // uses the separate value 43 passed to handleResponse.
            requestQueue.add(1042, request, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    // Only HTTP 200 bodies go on; any other status is dropped silently, and
                    // onFinish still hides the progress dialog.
                    int responseCode = response.getHeaders().getResponseCode();
                    if (responseCode == 200) {
                        String message = response.get();
                        // Position travels in Message.arg1, so the result handler receives which
                        // row was acted on.
                        handleResponse(message, 43,position);
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // Failures are only printed and logged, and the user sees no message.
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

    /**
     * 货主取消退款申请
     *
     * @param orderId
     */
    private void cancelApplication(final int orderId) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            // The order id is appended straight to the endpoint path and also sent as the orderId
            // parameter.
            Request request = NoHttp.createStringRequest(ApiUrls.CANCEL_REFUND_URL + orderId, RequestMethod.PUT);
            request.add("examine_status", examineStatus);
            request.add("token", token);
            request.add("t_role_type", roleType);
            request.add("t_role_id", roleId);
            request.add("orderId", orderId);
            requestQueue.add(1118, request, new OnResponseListener<String>() {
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
                        String message = response.get();
                        // -1 marks a result tied to no row, so handleResponse leaves arg1 at its
                        // default.
                        handleResponse(message, 125,-1);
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

    /**
     * 货主进行仲裁
     *
     * @param orderId
     * @param reason
     */
    private void submitArbitration(final int orderId, String reason) {
        // POST with the reason from the dialog; no network check is made before queueing, unlike
        // the two PUT actions.
        Request request = NoHttp.createStringRequest(ApiUrls.OWNER_ARBITRATION_URL, RequestMethod.POST);
        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_type", roleType);
        request.add("t_role_id", roleId);
        request.add("orderId", orderId);
        request.add("reason", reason);

        requestQueue.add(1032, request, new OnResponseListener<String>() {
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
                    String message = response.get();
                    // 32 routes the reply to the owner-arbitration case of resultHandler.
                    handleResponse(message, 32,-1);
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

    /**
     * 司机进行仲裁
     *
     * @param orderId
     * @param reason
     */
    private void submitDriverArbitration(final int orderId, String reason) {
        // Same parameters as the owner version, sent to the driver endpoint and queued under the
        // same request id 1032.
        Request request = NoHttp.createStringRequest(ApiUrls.DRIVER_ARBITRATION_URL, RequestMethod.POST);
        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_type", roleType);
        request.add("t_role_id", roleId);
        request.add("orderId", orderId);
        request.add("reason", reason);

        requestQueue.add(1032, request, new OnResponseListener<String>() {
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
                    String message = response.get();
                    // 85 routes the reply to the driver-arbitration case of resultHandler.
                    handleResponse(message, 85,-1);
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

    /**
     * Checks session codes before anything else. "99999" (not logged in) and "99998" (logged in
     * elsewhere) toast and log the user out. "99997" (unreviewed user) only toasts. Every other
     * code, success or not, goes to resultHandler. Body that is not JSON, or lacks "code", throws
     * JSONException; it is printed and nothing is posted.
     */
    private void handleResponse(String message, int what,int position) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            if("99999".equals(jsonObject.getString("code"))){
                ToastUtil.showToast(context,"未登录,请登录");
                logoutOnTokenExpired();
            }else if("99998".equals(jsonObject.getString("code"))){
                ToastUtil.showToast(context,"账号在其它地方登录");
                logoutOnTokenExpired();
            }else if("99997".equals(jsonObject.getString("code"))){
                ToastUtil.showToast(context,"未审核的用户");
            }else{
                // Message.obtain gives a cleared message, so when position is -1, arg1 stays 0.
                Message msg = Message.obtain();
                msg.what = what;
                msg.obj = message;
                if(position !=-1){
                    msg.arg1 = position;
                }
                // Posting instead of handling here moves the toasts and the callback onto
                // resultHandler's looper thread, because NoHttp listener threads are not shown
                // here.
                resultHandler.sendMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * token过期退出登录
     */
    private void logoutOnTokenExpired() {
        // Clears stored username, password, login flag and role, and removes the JPush alias by
        // setting it empty. The stored token is not touched here.
        AppPrefs.getInstance().setCurrentUsername("");
        AppPrefs.getInstance().setCurrentPassword("");
        AppPrefs.getInstance().setLoggedIn(false);
        JPushInterface.setAlias(context, "", null);
        AppPrefs.getInstance().setCurrentRoleId("");
        AppPrefs.getInstance().setCurrentRoleType("");
        // Started from the adapter's context with no intent flags, so the current screen stays on
        // the back stack beneath the login screen.
        context.startActivity(new Intent(context, LoginActivity.class).putExtra("code", "token失效"));
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so the
     * adapter must be built on a looper thread such as the main thread.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String message = (String) msg.obj;
            final int position = msg.arg1;
            // Each case follows the same steps: log the body, toast successMessage and notify
            // callbackHandler with 80 when code is "0000", and otherwise toast errorMessage. A
            // missing key throws JSONException, which is printed with no toast.
            switch (msg.what) {
                case 32://货主提交仲裁
                    Logger2.log("----货主申请仲裁的结果---" + message);
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        // Only code "0000" counts as success; session codes never get here,
                        // because handleResponse has already filtered them out.
                        if ("0000".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(context, jsonObject.getString("successMessage"));
                            callbackHandler.sendEmptyMessage(80);
                        } else {
                            ToastUtil.showToast(context, jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 85://司机提交仲裁
                    Logger2.log("========司机申请仲裁结果======" + message);
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        if ("0000".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(context, jsonObject.getString("successMessage"));
                            callbackHandler.sendEmptyMessage(80);
                        } else {
                            ToastUtil.showToast(context, jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 125://货主取消退款
                    Logger2.log("----退款的结果---" + message);
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        if ("0000".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(context, jsonObject.getString("successMessage"));
                            callbackHandler.sendEmptyMessage(80);
                        } else {
                            ToastUtil.showToast(context, jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 42://司机拒绝货主退款
                    Logger2.log("----司机不同意退换的结果---" + message);
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        if ("0000".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(context, jsonObject.getString("successMessage"));
                            callbackHandler.sendEmptyMessage(80);
                        } else {
                            ToastUtil.showToast(context, jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 43://司机同意退款
                    Logger2.log("----司机同意退款---" + message);
                    try {
                        JSONObject jsonObject = new JSONObject(message);
                        if ("0000".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(context, jsonObject.getString("successMessage"));
                            callbackHandler.sendEmptyMessage(80);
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

    /**
     * 提交仲裁信息对话框
     */
    private void showArbitrationDialog(final int orderId) {
        // Uses the progress-dialog style for its look only; the dialog is built fresh on each tap
        // and lives only until confirm.
        final Dialog dialog = new Dialog(context, R.style.MyProgressDialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_arbitration, null);
        final EditText reasonInput = (EditText) dialogView.findViewById(R.id.arbitration_reason);
        Button confirmButton = (Button) dialogView.findViewById(R.id.button_confirm);
        TextView tvDialogTitle = (TextView) dialogView.findViewById(R.id.tv_dialog_title);
        tvDialogTitle.setText("请输入您申请仲裁原因");
        // The watcher only warns once the text passes 50 characters; it does not trim or block
        // typing, so the confirm click checks again.
        reasonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 50) {
                    ToastUtil.showToast(context, "输入内容不能大于50字");
                }
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arbitrationReason = reasonInput.getText().toString();
                // Example: 51 characters toasts and leaves the dialog open for editing; 50 or
                // fewer, including an empty reason, closes it and submits.
                if (arbitrationReason.length() > 50) {
                    ToastUtil.showToast(context, "输入内容不能大于50字");
                } else {
                    dialog.dismiss();
                    // Role type "3" goes to the owner endpoint; every other role type goes to the
                    // driver endpoint.
                    if ("3".equals(roleType)) {//货主
                        submitArbitration(orderId, arbitrationReason);
                    } else {//司机
                        submitDriverArbitration(orderId, arbitrationReason);
                    }
                }
            }
        });

        dialog.setContentView(dialogView);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        // The cast fails unless the adapter was built with an Activity context.
        Display d = ((Activity) context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        // Example: a 1080-pixel-wide display gives a dialog 864 pixels wide, with the fraction
        // truncated by the int cast.
        p.width = (int) (d.getWidth() * 0.8); // 宽度设置为屏幕的0.8
        dialogWindow.setAttributes(p);
        dialog.show();
    }

    /**
     * Looks up the row container and its eleven text views once per inflated row, so bindItem can
     * reuse them on each rebind without calling findViewById again.
     */
    public class RefundViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout orderLayout;
        private TextView titleView, goodsNameView, originView, destinationView, timeView, freightView,
                arbitrationView, statusView, refundView, refuseView, agreeView;

        public RefundViewHolder(View itemView) {
            super(itemView);
            orderLayout = (RelativeLayout) itemView.findViewById(R.id.rl_orders);
            titleView = (TextView) itemView.findViewById(R.id.tv_order_title);
            goodsNameView = (TextView) itemView.findViewById(R.id.tv_goods_name);
            originView = (TextView) itemView.findViewById(R.id.tv_origin);
            destinationView = (TextView) itemView.findViewById(R.id.tv_destination);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            freightView = (TextView) itemView.findViewById(R.id.tv_freight);
            arbitrationView = (TextView) itemView.findViewById(R.id.tv_arbitration);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            refundView = (TextView) itemView.findViewById(R.id.tv_refund);
            refuseView = (TextView) itemView.findViewById(R.id.tv_refuse);
            agreeView = (TextView) itemView.findViewById(R.id.tv_agree);
        }
    }
}
