/*
 * Binds orders waiting for payment to RecyclerView rows, each with actions to open the order
 * details, pay, or give the order up. Giving up sends a PUT to ApiUrls.GIVE_UP_ORDER through the
 * caller's RequestQueue and shows the progress dialog while the request runs. handleResponse
 * checks the reply: the three session codes only show a toast, and two of them also log out. Every
 * other reply goes to the handler, which removes the order on success code and tells the
 * RecyclerView. The adapter works on the caller's own list and on session values read from
 * AppPrefs when it is built.
 */
package com.garritor.quickmatch51.adapter3;

import android.app.Activity;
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

import com.google.gson.Gson;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.activity.OrderDetailActivity;
import com.garritor.quickmatch51.activity.PayActivity;
import com.garritor.quickmatch51.domain.all_order.shipper.WaitingForPayBean;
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

public class WaitingForPayAdapter extends RecyclerView.Adapter<WaitingForPayAdapter.OrderViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    /**
     * The caller's list itself, stored as given, so removals after a give-up change the caller's
     * data too.
     */
    private List<WaitingForPayBean.Data> orders;
    /**
     * Session values read once in the constructor and placed in the give-up request URL.
     */
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;
    /**
     * Supplied by the caller; give-up requests are added to it with what 1019.
     */
    private RequestQueue requestQueue;
    public MyProgressDialog progressDialog;
    /**
     * The no-argument Handler is bound to the looper of the thread that builds the adapter, so
     * replies are handled there; only what 19 is acted on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String result = (String) msg.obj;
            Gson gson = new Gson();
            switch (msg.what) {
                case 19:
                    int position = msg.arg1;
                    Logger2.log("----放弃订单的结果---" + result);
                    try {
                        JSONObject jo = new JSONObject(result);
                        String code = jo.getString("code");
                        if ("0000".equals(code)) {
                            ToastUtil.showToast(context, jo.getString("successMessage"));
                            // The list passed in is mutated directly, so the caller's list loses
                            // this order too. -1 means the order is no longer in the list.
                            if (position != -1) {
                                orders.remove(position);
                                notifyItemRemoved(position);
                                // Rows after the removed one move up, so their positions are
                                // refreshed; when the last row is removed nothing follows it. E.g.
                                // removing position 2 of 5 leaves 4 orders and refreshes positions
                                // 2 and 3.
                                if (position != orders.size()) {
                                    notifyItemRangeChanged(position, orders.size() - position);
                                }
                            }
                        } else {
                            ToastUtil.showToast(context, jo.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override public void onBindViewHolder(final OrderViewHolder holder, final int position) {
        this.bindItem(holder, position);
    }

    @Override public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OrderViewHolder holder = this.createItemHolder(parent, viewType);
        return holder;
    }

    public WaitingForPayAdapter(Activity context, List<WaitingForPayBean.Data> data, RequestQueue requestQueue,
                                MyProgressDialog progressDialog) {
        this.context = context;
        this.requestQueue = requestQueue;
        this.progressDialog = progressDialog;
        this.orders = data;
        // Must run before any give-up request, since cancelOrder builds its URL from these fields.
        this.loadSession();
        inflater = LayoutInflater.from(context);
    }

    private void loadSession() {
        AppPrefs app = AppPrefs.getInstance();
        token = app.getToken();
        examineStatus = app.getCurrentExamineStatus();
        roleId = app.getCurrentRoleId();
        roleType = app.getCurrentRoleType();
    }

    public OrderViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_orders_waiting_for_pay, parent, false);
        OrderViewHolder holder = new OrderViewHolder(view);
        return holder;
    }

    public void bindItem(OrderViewHolder holder, final int position) {
        WaitingForPayBean.Data data = orders.get(position);
        final int orderId = data.getOrder_id();
        final double driverPrice = data.getDriver_price();
        holder.titleView.setText("订单编号:" + data.getOrder_number());
        holder.goodsNameView.setText("货物名称:" + data.getGoods_name());
        holder.originView.setText("出发地:" + data.getGo_place());
        holder.destinationView.setText("目的地:" + data.getOff_place());
        holder.timeView.setText("发布时间:" + data.getPublish_time());
        // Freight shown is driver price plus add price; a zero sum gets a fixed 0.00 text instead
        // of going through StringUtil.showFreight.
        double v = data.getDriver_price() + data.getAdd_price();
        if (v != 0) {
            StringUtil.showFreight(data.getDriver_price() + data.getAdd_price(), holder.freightView);
        } else {
            holder.freightView.setText("运费:0.00元");
        }
        holder.orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                context.startActivity(new Intent(context, OrderDetailActivity.class).putExtra("order_id", orderId));
            }
        });
        holder.giveUpView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // position is the one bound at this time; cancelOrder looks the row up again when
                // the reply arrives.
                WaitingForPayAdapter.this.cancelOrder(orderId, position);
            }
        });
        holder.payView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // PayActivity gets the order id and an amount, both as strings; the amount is the
                // driver price alone.
                WaitingForPayAdapter.this.context.startActivity(
                        new Intent(context, PayActivity.class).putExtra("order_id", orderId + "")
                                .putExtra("money", "" + driverPrice));
            }
        });
    }

    private void cancelOrder(int orderId, final int position) {
        // The order object is kept, not its index, so indexOf can find its row again after other
        // rows have moved.
        final WaitingForPayBean.Data order = orders.get(position);
        // Session values go in the query string, and orderId appears both in the path and in the
        // query.
        Request<String> cancelOrderRequest = NoHttp.createStringRequest(
                ApiUrls.GIVE_UP_ORDER + orderId + "?examine_status=" + examineStatus + "&token="
                        + token + "&t_role_type=" + roleType + "&t_role_id=" + roleId + "&orderId=" + orderId,
                RequestMethod.PUT);
        requestQueue.add(1019, cancelOrderRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                // Shows the dialog only when it is not already up; onFinish dismisses it when the
                // request ends.
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSucceed(int i, Response<String> response) {
                int responseCode = response.getHeaders().getResponseCode();
                // Replies with any HTTP status other than 200 are dropped without any message.
                if (responseCode == 200) {
                    String cancelResult = response.get();
                    // 19 is the message code the handler's give-up branch switches on, and the row
                    // position, looked up now that the reply has arrived, travels in arg1.
                    handleResponse(cancelResult, 19, orders.indexOf(order));
                }
            }

            @Override
            public void onFailed(int i, Response<String> response) {
                // Failures are only logged; the row stays and the user sees no message.
                response.getException().printStackTrace();
                Logger2.log("---请求失败---" + response.responseCode());
            }

            @Override
            public void onFinish(int i) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    // Session codes are handled here; any other result goes on to the handler.
    private void handleResponse(String result, int what, int arg1) {
        try {
            JSONObject jo = new JSONObject(result);
            String code = jo.getString("code");
            // "99999" and "99998" log the user out; "99997" only shows a toast. None of these
            // replies reaches the handler, so no row is removed.
            if ("99999".equals(code)) {
                ToastUtil.showToast(context, "未登录,请登录");
                logout();
            } else if ("99998".equals(code)) {
                ToastUtil.showToast(context, "账号在其它地方登录");
                logout();
            } else if ("99997".equals(code)) {
                ToastUtil.showToast(context, "未审核的用户");
            } else {
                Message msg = Message.obtain();
                msg.what = what;
                msg.obj = result;
                // -1 means no row. Sent to the front of the queue, so this row is removed before
                // another pending reply looks up its own row.
                msg.arg1 = arg1;
                handler.sendMessageAtFrontOfQueue(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored username, password, login flag and role, sets the push alias to empty, and
     * opens LoginActivity with a "code" extra; the current screen is not closed.
     */
    private void logout() {
        AppPrefs.getInstance().setCurrentUsername("");
        AppPrefs.getInstance().setCurrentPassword("");
        AppPrefs.getInstance().setLoggedIn(false);
        JPushInterface.setAlias(context, "", null);
        AppPrefs.getInstance().setCurrentRoleId("");
        AppPrefs.getInstance().setCurrentRoleType("");
        context.startActivity(new Intent(context, LoginActivity.class).putExtra("code", "token失效"));
    }

    @Override public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    /**
     * Looks up each row's views once, when the holder is created, so bindItem only sets text and
     * listeners.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout orderLayout;
        private TextView titleView, goodsNameView, originView, destinationView, timeView, freightView, giveUpView,
                payView;

        public OrderViewHolder(View itemView) {
            super(itemView);
            orderLayout = (RelativeLayout) itemView.findViewById(R.id.rl_orders);
            titleView = (TextView) itemView.findViewById(R.id.tv_order_title);
            goodsNameView = (TextView) itemView.findViewById(R.id.tv_goods_name);
            originView = (TextView) itemView.findViewById(R.id.tv_origin);
            destinationView = (TextView) itemView.findViewById(R.id.tv_destination);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            freightView = (TextView) itemView.findViewById(R.id.tv_freight);
            giveUpView = (TextView) itemView.findViewById(R.id.tv_give_up);
            payView = (TextView) itemView.findViewById(R.id.tv_pay);
        }
    }
}
