/*
 * Shows order records in a RecyclerView, one inflated row per order, and lets the user open an
 * order's detail screen or delete the order. The token, role and review status are read from
 * AppPrefs once, when the adapter is built, and every delete request reuses them. A delete sends
 * an HTTP DELETE through the caller's RequestQueue and shows the caller's progress dialog while it
 * runs. A reply that is not one of the session codes goes to a Handler, which removes the row from
 * the shared orders list and notifies the RecyclerView.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.activity.OrderDetailActivity;
import com.garritor.quickmatch51.domain.all_order.AllOrderBean;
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
 * The orders list is stored by reference, so rows this adapter removes also disappear from the
 * caller's list.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private List<AllOrderBean.Data> orders;
    /**
     * Owned by the caller and possibly null; every show and dismiss checks for null first.
     */
    public MyProgressDialog progressDialog;
    private RequestQueue requestQueue;
    /**
     * The token, examineStatus, roleId and roleType fields hold values set only by loadPrefs in
     * the constructor, so a later change in AppPrefs is not seen by this adapter.
     */
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;

    public OrderAdapter(Context context, List<AllOrderBean.Data> orders, RequestQueue requestQueue, MyProgressDialog progressDialog) {
        this.context = context;
        this.orders = orders;
        this.requestQueue = requestQueue;
        this.progressDialog = progressDialog;
        loadPrefs();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Takes a one-time snapshot of the session values that deleteOrder puts into its URL.
     */
    private void loadPrefs() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the parent's layout params while
        // letting RecyclerView attach the row itself.
        View view = inflater.inflate(R.layout.list_orders, parent, false);
        OrderViewHolder orderViewHolder = new OrderViewHolder(view);
        return orderViewHolder;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        bindOrder(holder, position);
    }


    /**
     * Reads orders.get(position) without a bounds check, so position must be below orders.size().
     * Both click listeners capture this row's order id and position at bind time.
     */
    public void bindOrder(final OrderViewHolder holder, final int position) {
        final AllOrderBean.Data order = orders.get(position);
        final int orderId = order.getOrder_id();
        holder.orderTitleView.setText("订单编号:" + order.getOrder_number());
        holder.goodsNameView.setText("货物名称:" + order.getGoods_name());
        holder.originView.setText("出发地:" + order.getGo_place());
        holder.destinationView.setText("目的地:" + order.getOff_place());
        holder.timeView.setText("发布时间:" + order.getPublish_time());
        // The freight shown is the driver price plus the added price, e.g. 100.0 + 20.5 = 120.5
        // goes to StringUtil.showFreight, while a total of exactly 0 gets the fixed zero text
        // instead.
        double price = order.getDriver_price() + order.getAdd_price();
        if (price != 0) {
            StringUtil.showFreight(price, holder.freightView);
        } else {
            holder.freightView.setText("运费:" + "0.00" + "元");
        }
        holder.rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen receives the order id as an int extra under "order_id".
                context.startActivity(new Intent(context, OrderDetailActivity.class)
                        .putExtra("order_id", orderId));
            }
        });
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bind-time position travels along, but the Handler locates the row again by
                // order id.
                deleteOrder(orderId, position);
            }
        });
    }

    private void deleteOrder(final int orderId, final int position) {
        // Role type, role id and order id form the path and are repeated in the query with the
        // session values, e.g. role type "2", role id "15" and order 301 give DELETE_ORDER +
        // "2/15/301?examine_status=...".
        String url = ApiUrls.DELETE_ORDER + roleType + "/" + roleId + "/" + orderId + "?examine_status=" + examineStatus + "&token=" + token
                + "&t_role_type=" + roleType + "&t_role_id=" + roleId + "&OrderId=" + orderId;
        Request<String> request = NoHttp.createStringRequest(url, RequestMethod.DELETE);
        // 1019 is only the request id handed back to each callback; none of the callbacks below
        // read it.
        requestQueue.add(1019, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                // Two deletes in flight share one dialog, and whichever finishes first dismisses
                // it.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                // Replies with any other HTTP status are dropped without a message to the user.
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A reply without "code" throws JSONException, which is only printed, so
                        // the row stays.
                        String flag = jsonObject.getString("code");
                        // Each of the three session codes shows a toast, blanks the saved username
                        // and password and opens LoginActivity, and none of them reaches the
                        // Handler.
                        if ("99999".equals(flag)) {
                            ToastUtil.showToast(context, "未登录,请登录");
                            AppPrefs.getInstance().setCurrentUsername("");
                            AppPrefs.getInstance().setCurrentPassword("");
                            context.startActivity(new Intent(context, LoginActivity.class));
                        } else if ("99998".equals(flag)) {
                            ToastUtil.showToast(context, "账号在其它地方登录");
                            AppPrefs.getInstance().setCurrentUsername("");
                            AppPrefs.getInstance().setCurrentPassword("");
                            context.startActivity(new Intent(context, LoginActivity.class));
                        } else if ("99997".equals(flag)) {
                            ToastUtil.showToast(context, "未审核的用户");
                            AppPrefs.getInstance().setCurrentUsername("");
                            AppPrefs.getInstance().setCurrentPassword("");
                            context.startActivity(new Intent(context, LoginActivity.class));
                        } else {
                            Message msg = Message.obtain();
                            msg.what = 19;
                            msg.obj = result;
                            msg.arg1 = position;
                            msg.arg2 = orderId;
                            // The result is passed through the handler with what = 19, the row
                            // position in arg1 and the order id in arg2, and handleMessage parses
                            // it again to tell success from error.
                            handler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failed request is only logged, and the list is left unchanged.
                response.getException().printStackTrace();
                Logger2.log("---请求失败---" + response.responseCode());
            }

            @Override
            public void onFinish(int what) {
                // Runs after either onSucceed or onFailed, so the dialog is dismissed on both
                // paths.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that created
     * the adapter, and the list changes and notify calls happen there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            Gson gson = new Gson();
            switch (msg.what) {
                case 19:
                    // A linear search by order id; position stays -1 when the order is no longer
                    // in the list.
                    int position = -1;
                    for (int i = 0; i < orders.size(); i++) {
                        if (orders.get(i).getOrder_id() == msg.arg2) {
                            position = i;
                            break;
                        }
                    }
                    Logger2.log("----删除订单的结果---" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String flag = jsonObject.getString("code");
                        // Only "0000" counts as success; for any other code the server's
                        // errorMessage is shown, and a missing errorMessage throws JSONException,
                        // which is caught below.
                        if ("0000".equals(flag)) {
                            ToastUtil.showToast(context, "删除成功");
                            // Removal looks up the row by order id when the reply arrives, since
                            // the position captured at bind time may be stale after another row
                            // was removed first.
                            if (position >= 0) {
                                orders.remove(position);
                                notifyItemRemoved(position);
                                // Rows after the removed one are rebound so their click listeners
                                // capture their new positions, e.g. removing index 2 of 5 leaves 4
                                // rows and rebinds indices 2 and 3 with notifyItemRangeChanged(2,
                                // 2).
                                if (position != orders.size()) {
                                    notifyItemRangeChanged(position, orders.size() - position);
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

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return orders == null ? 0 : orders.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so bindOrder only sets text and
     * listeners.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private TextView orderTitleView;
        private TextView goodsNameView;
        private TextView originView;
        private TextView destinationView;
        private TextView timeView;
        private TextView freightView;
        private TextView deleteView;

        public OrderViewHolder(View itemView) {
            super(itemView);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_orders);
            orderTitleView = (TextView) itemView.findViewById(R.id.tv_order_title);
            goodsNameView = (TextView) itemView.findViewById(R.id.tv_goods_name);
            originView = (TextView) itemView.findViewById(R.id.tv_origin);
            destinationView = (TextView) itemView.findViewById(R.id.tv_destination);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            freightView = (TextView) itemView.findViewById(R.id.tv_freight);
            deleteView = (TextView) itemView.findViewById(R.id.tv_delete_order);
        }
    }
}
