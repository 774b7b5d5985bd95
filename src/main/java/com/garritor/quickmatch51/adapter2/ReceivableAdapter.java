/*
 * Shows receivable orders in a RecyclerView and lets the user open an order's detail screen or
 * cancel its distribution. The token, role and review status are read once from AppPrefs in the
 * constructor. A cancel sends a PUT with form parameters through the caller's RequestQueue, and on
 * HTTP 200 handleResponse checks the reply's code. Two session codes log the user out, and any
 * code other than the three session codes queues a Message at the front of the Handler's queue
 * carrying the row's current index. The Handler removes that row from the shared receivables list
 * on code "0000" and notifies the RecyclerView.
 */
package com.garritor.quickmatch51.adapter2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.activity.OrderDetailActivity;
import com.garritor.quickmatch51.domain.all_order.driver.AccountReceivableBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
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
 * The receivables list is stored by reference, so removals made here are visible to the caller.
 */
public class ReceivableAdapter extends RecyclerView.Adapter<ReceivableAdapter.ReceivableViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<AccountReceivableBean.Data> receivables;
    /**
     * Owned by the caller and possibly null; every show and dismiss checks for null first.
     */
    public MyProgressDialog progressDialog;
    private RequestQueue requestQueue;
    /**
     * The examineStatus, token, roleId and roleType fields are set only by loadPrefs in the
     * constructor and never refreshed afterwards.
     */
    private String examineStatus;
    private String token;
    private String roleId;
    private String roleType;

    public ReceivableAdapter(Context context, List<AccountReceivableBean.Data> receivables, RequestQueue requestQueue, MyProgressDialog progressDialog) {
        this.context = context;
        this.receivables = receivables;
        this.requestQueue = requestQueue;
        this.progressDialog = progressDialog;
        loadPrefs();
        inflater = LayoutInflater.from(context);
    }

    private void loadPrefs() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    @Override
    public ReceivableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the parent's layout params while
        // letting RecyclerView attach the row itself.
        View view = inflater.inflate(R.layout.list_account_receivable_item, parent, false);
        ReceivableViewHolder viewHolder = new ReceivableViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ReceivableViewHolder holder, int position) {
        bindReceivable(holder, position);
    }

    /**
     * Binds nothing when the list is null or empty; otherwise position must be below
     * receivables.size().
     */
    public void bindReceivable(final ReceivableViewHolder holder, final int position) {
        if (receivables != null && receivables.size() > 0) {
            final AccountReceivableBean.Data data = receivables.get(position);
            final int orderId = data.getOrder_id();
            holder.titleView.setText("订单编号:" + data.getOrder_number());
            holder.goodsNameView.setText("货物名称:" + data.getGoods_name());
            holder.originView.setText("出发地:" + data.getGo_place());
            holder.destinationView.setText("目的地:" + data.getOff_place());
            holder.publishTimeView.setText("发布时间:" + data.getPublish_time());
            holder.payTimeView.setText("付款时间:" + data.getPay_time());
            // The freight is the driver price alone, e.g. 85.5 is passed to
            // StringUtil.showFreight, and exactly 0 gets the fixed zero text.
            if (data.getDriver_price() != 0) {
                StringUtil.showFreight(data.getDriver_price(), holder.freightView);
            }else {
                holder.freightView.setText("运费:" + "0.00" + "元");
            }
            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, OrderDetailActivity.class).putExtra("order_id", orderId));
                }
            });
            holder.refundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time must still be valid when the click
                    // happens, because cancelDistribution reads the row at that index.
                    cancelDistribution(orderId, position);
                }
            });
        }
    }

    private void cancelDistribution(final int orderId, final int position) {
        // The row object is kept so its current index can be found when the reply arrives, even if
        // other rows have moved since the click.
        final AccountReceivableBean.Data receivable = receivables.get(position);
        // Parameters go as form fields on a PUT, with roleType and roleId each sent under two
        // names.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.CANCEL_DISTRIBUTION, RequestMethod.PUT);
        request.add("roleType", roleType);
        request.add("roleId", roleId);
        request.add("orderId", orderId);
        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_type", roleType);
        request.add("t_role_id", roleId);
        // 1039 is only the request id handed back to each callback; none of the callbacks below
        // read it.
        requestQueue.add(1039, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Replies with any other HTTP status are dropped without a message to the user.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    // indexOf compares with the Data object's equals and returns -1 when the row
                    // is no longer in the list.
                    handleResponse(result, 40, receivables.indexOf(receivable));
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
     * The only caller passes what = 40, the case the Handler handles; a reply without "code"
     * throws JSONException, which is only printed.
     */
    private void handleResponse(String result, int what, int position) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            String flag = jsonObject.getString("code");
            if ("99999".equals(flag)) {
                ToastUtil.showToast(context, "未登录,请登录");
                logout();
            } else if ("99998".equals(flag)) {
                ToastUtil.showToast(context, "账号在其它地方登录");
                logout();
            } else if ("99997".equals(flag)) {
                ToastUtil.showToast(context, "未审核的用户");
            } else {
                Message msg = Message.obtain();
                msg.what = what;
                msg.obj = result;
                // -1 means no row. Sent to the front of the queue, so this row is removed before
                // another pending reply looks up its own row.
                msg.arg1 = position;
                handler.sendMessageAtFrontOfQueue(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the saved username, password, logged-in flag and JPush alias, then opens the login
     * screen.
     */
    private void logout() {
        AppPrefs.getInstance().setCurrentUsername("");
        AppPrefs.getInstance().setCurrentPassword("");
        AppPrefs.getInstance().setLoggedIn(false);
        JPushInterface.setAlias(context, "", null);
        //退出要重置roleId和roleType
        AppPrefs.getInstance().setCurrentRoleId("");
        AppPrefs.getInstance().setCurrentRoleType("");
        // LoginActivity receives a "code" string extra with this reason text.
        context.startActivity(new Intent(context, LoginActivity.class).putExtra("code", "token失效"));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return receivables == null ? 0 : receivables.size();
    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that created
     * the adapter.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String responseInfo = (String) msg.obj;
            int position = msg.arg1;
            switch (msg.what) {
                case 40:
                    Logger2.log("----司机版:放弃接货---" + responseInfo);
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo);
                        String flag = jsonObject.getString("code");
                        // Only "0000" counts as success; for any other code the server's
                        // errorMessage is shown, and a missing errorMessage throws JSONException,
                        // which is caught below.
                        if ("0000".equals(flag)) {
                            ToastUtil.showToast(context, "取消配货成功");
                            // Uses the position looked up when the reply arrived, or -1 when the
                            // row is no longer in the list; when the last row is removed, no range
                            // update runs.
                            if (position != -1) {
                                receivables.remove(position);
                                notifyItemRemoved(position);
                                if (position != receivables.size()) {
                                    // Rows after the removed one are rebound so their click
                                    // listeners capture their new positions, e.g. removing index 1
                                    // of 4 leaves 3 rows and calls notifyItemRangeChanged(1, 2).
                                    notifyItemRangeChanged(position, receivables.size() - position);
                                }
                            }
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
     * Looks up each row's views once when the row is inflated, so bindReceivable only sets text
     * and listeners.
     */
    public class ReceivableViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private TextView titleView;
        private TextView goodsNameView;
        private TextView originView;
        private TextView destinationView;
        private TextView publishTimeView;
        private TextView payTimeView;
        private TextView freightView;
        private TextView alreadyReceivingView;
        private TextView refundView;

        public ReceivableViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_orders);
            titleView = (TextView) itemView.findViewById(R.id.tv_order_title);
            goodsNameView = (TextView) itemView.findViewById(R.id.tv_goods_name);
            originView = (TextView) itemView.findViewById(R.id.tv_origin);
            destinationView = (TextView) itemView.findViewById(R.id.tv_destination);
            publishTimeView = (TextView) itemView.findViewById(R.id.tv_publish_time);
            payTimeView = (TextView) itemView.findViewById(R.id.tv_pay_time);
            freightView = (TextView) itemView.findViewById(R.id.tv_freight);
            alreadyReceivingView = (TextView) itemView.findViewById(R.id.tv_already_receiving);
            refundView = (TextView) itemView.findViewById(R.id.tv_refund);
        }
    }
}
