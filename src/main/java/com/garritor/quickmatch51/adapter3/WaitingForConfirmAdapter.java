/*
 * Shows a shipper's orders that await receipt confirmation as RecyclerView rows, and turns each
 * row's buttons into screen launches, dialogs or network calls. Extend-receipt and confirm-receipt
 * send NoHttp PUT requests through the shared RequestQueue, carrying the session values cached at
 * construction. handleResponse parses each HTTP 200 reply, logs the user out on session codes, and
 * otherwise posts it to messageHandler. messageHandler shows a toast and either removes the
 * confirmed row from the caller's list or signals callbackHandler. The shared progress dialog is
 * shown when a request starts and dismissed when it finishes.
 */
package com.garritor.quickmatch51.adapter3;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.APPREFActivity;
import com.garritor.quickmatch51.activity.AddPricePayActivity;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.activity.OrderDetailActivity;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.domain.all_order.shipper.WaitingForConfirmBean;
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

public class WaitingForConfirmAdapter  extends RecyclerView.Adapter<WaitingForConfirmAdapter.ConfirmViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * These four session values are read once, in loadUserInfo from the constructor. Later changes
     * in AppPrefs are not seen by this adapter. Every request sends them.
     */
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;
    /**
     * This is the caller's list, used without copying, so removing a confirmed order here also
     * shrinks the caller's list.
     */
    private List<WaitingForConfirmBean.Data> orders;
    private RequestQueue requestQueue;
    /**
     * After a successful extension it receives only an empty message with what 80. Nothing else in
     * this adapter posts to it.
     */
    private Handler callbackHandler;
    /**
     * May be null. Each request callback checks for null before showing or dismissing it.
     */
    public MyProgressDialog progressDialog;
    @Override
    public ConfirmViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(ConfirmViewHolder holder, int position) {
        fillViewHolder(holder, position);
    }


    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * adapter, so the adapter must be created on the main thread for these list and view updates
     * to run there.
     */
    private Handler messageHandler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj is the raw JSON body, which is parsed again here after handleResponse has read
            // its code. arg1 is the row position.
            String result = (String) msg.obj;
            int position = msg.arg1;
            JSONObject jsonObject = null;
            switch (msg.what) {
                // On code "0000" the row is removed at msg.arg1, the position looked up when the
                // reply arrived. -1 means the order is no longer in the list and nothing is
                // removed.
                case 49:
                    // 确认收货接口
                    Logger2.log("----货主:确认收货---" + result);
                    try {
                        jsonObject = new JSONObject(result);
                        String succeedCode = jsonObject.getString("code");
                        if ("0000".equals(succeedCode)) {
                            ToastUtil.showToast(context, "付款成功!");
                            if (position != -1) {
                                orders.remove(position);
                                notifyItemRemoved(position);
                                // This rebinds the rows after the removed one so their click
                                // listeners capture their new positions. Example: with 5 orders,
                                // removing position 2 leaves 4, so rows 2 and 3 are refreshed.
                                // Removing the last row makes position equal the new size, and
                                // nothing needs refreshing.
                                if (position != orders.size()) {
                                    notifyItemRangeChanged(position, orders.size()-position);
                                }
                            }

                        } else {
                            // getString throws JSONException when "errorMessage" is absent. The
                            // catch below then only prints the trace, and no toast is shown.
                            ToastUtil.showToast(context, jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 31:
                    // 售后->退款
                    Logger2.log("----退款的结果---" + result);
                    try {
                        jsonObject = new JSONObject(result);
                        String succeedCode = jsonObject.getString("code");
                        if ("0000".equals(succeedCode)) {
                            ToastUtil.showToast(context, jsonObject.getString("successMessage"));
                            // Here position must be a valid index, because there is no -1 check
                            // before the removal. The notify steps are the same as in case 49.
                            orders.remove(position);
                            notifyItemRemoved(position);
                            if (position != orders.size()) {
                                notifyItemRangeChanged(position, orders.size()-position);
                            }

                        } else {
                            ToastUtil.showToast(context, jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case 86:
                    // 延长收货接口
                    Logger2.log("----货主:延长收货---" + result);
                    try {
                        jsonObject = new JSONObject(result);
                        String succeedCode = jsonObject.getString("code");
                        if ("0000".equals(succeedCode)) {
                            ToastUtil.showToast(context, "延长收货成功!");
                            // The row is not changed locally. Whoever owns callbackHandler decides
                            // what 80 triggers.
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

    private void loadUserInfo() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    /**
     * handler becomes callbackHandler. Construct this adapter on a thread with a Looper, because
     * messageHandler is created during field initialisation.
     */
    public WaitingForConfirmAdapter(Context context, List<WaitingForConfirmBean.Data> orders, RequestQueue requestQueue, MyProgressDialog progressDialog, Handler handler) {
        this.context = context;
        this.requestQueue = requestQueue;
        this.progressDialog = progressDialog;
        this.orders = orders;
        callbackHandler = handler;
        loadUserInfo();
        inflater = LayoutInflater.from(context);
    }

    public ConfirmViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_orders_waiting_for_confirm, parent, false);
        return new ConfirmViewHolder(view);
    }

    /**
     * position is captured as final by the listeners below. That works because each row removal
     * rebinds the rows after it. If the element is null, nothing is set, so a recycled holder
     * keeps the text and listeners of its previous row.
     */
    public void fillViewHolder(ConfirmViewHolder holder, final int position) {
        final WaitingForConfirmBean.Data data = orders.get(position);

        if (data != null) {
            final int orderId = data.getOrder_id();
            final int applyRefund = data.getApply_refund();
            final String status = data.getStatus();
            int addPriceStatus = data.getAdd_price_status();
            final int payType = data.getPay_type();

            holder.orderTitle.setText("订单编号:" + data.getOrder_number());
            holder.goodsName.setText("货物名称:" + data.getGoods_name());
            holder.origin.setText("出发地:" + data.getGo_place());
            holder.destination.setText("目的地:" + data.getOff_place());
            holder.time.setText("接单时间:" + data.getPublish_time());

            // Only 1 and 0 are handled. Any other value leaves the button as a recycled holder
            // last set it. The whole Data object goes into the intent extra, so Data is
            // Serializable or Parcelable.
            if (applyRefund == 1) {
                holder.refund.setClickable(false);
                holder.refund.setBackgroundResource(R.drawable.shape_light_gray_rectangle2);
            } else if (applyRefund == 0) {
                holder.refund.setClickable(true);
                holder.refund.setBackgroundResource(R.drawable.selector_btn_blue);
                holder.refund.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.startActivity(new Intent(context, APPREFActivity.class).putExtra("order_data", data));
                    }
                });
            }
            // 运费
            double freightCost = data.getDriver_price()+data.getAdd_price();
            // A zero total gets a fixed "0.00" label instead of going through
            // StringUtil.showFreight. Example: driver price 100.0 plus add price 20.5 gives 120.5.
            if (freightCost != 0) {
                StringUtil.showFreight(freightCost,holder.freight);
            } else {
                holder.freight.setText("运费:0.00元");
            }
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 点击进入订单详情
                    context.startActivity(new Intent(context, OrderDetailActivity.class).putExtra("order_id", orderId));
                }
            });



            // 延长收货
            holder.extensionReceipt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "d" only shows a wait toast, "i" extends at once, and every other status
                    // asks for confirmation first.
                    if ("d".equals(status)) {
                        ToastUtil.showToast(context, "请等待司机确认接货后再操作！");
                    } else if ("i".equals(status)) {
                        delayReceipt(orderId);
                    } else {
                        showConfirmDialog("司机还没有确认货物已送达，确定继续？", "延长收货", orderId, position);
                    }
                }
            });

            // 加价
            if (addPriceStatus == 0) {
                holder.increasedCost.setText("增加运费");
                holder.increasedCost.setClickable(true);
                holder.increasedCost.setBackgroundResource(R.drawable.selector_btn_blue);
                holder.increasedCost.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 增加运费
                        showAddPriceDialog(orderId, payType);
                    }
                });
            } else if (addPriceStatus == 1) {
                holder.increasedCost.setText("已加价");
                holder.increasedCost.setClickable(false);
                holder.increasedCost.setBackgroundResource(R.drawable.shape_light_gray_rectangle2);

            }

            // 确认收货
            holder.pay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike extension, this button handles only "d", "i" and "h". Any other
                    // status makes a click do nothing.
                    if ("d".equals(status)) {
                        ToastUtil.showToast(context, "请等待司机确认接货后再操作！");
                    } else if ("i".equals(status)) {
                        confirmReceipt(orderId, position);
                    } else if ("h".equals(status)) {
                        showConfirmDialog("司机还没有确认货物已送达，确定继续？", "确认收货", orderId, position);
                    }
                }
            });

        }
    }

    /**
     * The label in pressButtonName chooses the action, so callers must pass exactly "确认收货" or
     * "延长收货". Any other label makes "是" do nothing. postion is passed through to confirmReceipt
     * unchanged.
     */
    private void showConfirmDialog(String msg, final String pressButtonName, final int orderId, final int postion) {
        AlertDialog.Builder builder2 = new AlertDialog.Builder(context);
        builder2.setMessage(msg);
        // 确认按钮
        builder2.setPositiveButton("是",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ("确认收货".equals(pressButtonName)) {
                    confirmReceipt(orderId, postion);
                } else if ("延长收货".equals(pressButtonName)) {
                    delayReceipt(orderId);
                }
            }
        });
        // 否按钮
        builder2.setNegativeButton("否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder2.show();
    }

    // 延长收货
    private void delayReceipt(final int orderId) {
        if (NetworkUtil.isNetworkAvailable(context)) {
            Request<String> request = NoHttp.createStringRequest(ApiUrls.DELAY_RECEIPT_URL, RequestMethod.PUT);
            request.add("examine_status", examineStatus);
            request.add("token", token);
            request.add("t_role_type", roleType);
            request.add("t_role_id", roleId);
            request.add("orderId", orderId);
            // 1083 is the what code for this request in the queue. onStart and onFinish show and
            // hide the shared dialog around it. A reply with a status other than 200 is dropped
            // without a message.
            requestQueue.add(1083, request, new OnResponseListener<String>() {
                @Override
                public void onStart(int what) {
                    if (progressDialog!=null) {
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
                    }
                }

                @Override
                public void onSucceed(int what, Response<String> response) {
                    if (response.getHeaders().getResponseCode() == 200) {
                        String result = response.get();
                        // -1 means no row position. It is passed on in msg.arg1, which case 86
                        // does not read.
                        handleResponse(result, 86,-1);

                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    // A failure is only printed and logged. The user sees no toast, and onFinish
                    // still hides the dialog.
                    Exception e = response.getException();
                    e.printStackTrace();
                    int responseCode = response.responseCode();
                    Logger2.log("---请求失败---" + responseCode);
                }

                @Override
                public void onFinish(int what) {
                    if (progressDialog!=null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            });
        }
    }

    // 确认收货
    public void confirmReceipt(final int orderId, final int position) {
        final WaitingForConfirmBean.Data order = orders.get(position);
        Request<String> request = NoHttp.createStringRequest(ApiUrls.CONFIRM_RECEIPT_URL, RequestMethod.PUT);
        // The role id fills both shipperId and t_role_id.
        request.add("shipperId", roleId);
        request.add("orderId", orderId);
        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_type", roleType);
        request.add("t_role_id", roleId);
        // 1043 is this request's what code. The callbacks match those in delayReceipt, except that
        // the position is looked up at reply time.
        requestQueue.add(1043, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {
                if (progressDialog!=null) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }
            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String result = response.get();
                    handleResponse(result, 49,orders.indexOf(order));

                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Exception e = response.getException();
                e.printStackTrace();
                int responseCode = response.responseCode();
                Logger2.log("---请求失败---" + responseCode);
            }

            @Override
            public void onFinish(int what) {
                if (progressDialog!=null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than an exception.
        return orders == null ? 0 : orders.size();
    }

    /**
     * Looks up every view once per inflated row. The ids must exist in
     * list_orders_waiting_for_confirm, or the fields stay null and binding fails.
     */
    public class ConfirmViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private TextView orderTitle;
        private TextView goodsName;
        private TextView origin;
        private TextView destination;
        private TextView time;
        private TextView freight;
        private TextView extensionReceipt;   // 延长收货
        private TextView increasedCost;     // 增加运费
        private TextView refund;
        private TextView pay;     // 确认收货

        public ConfirmViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_orders);
            orderTitle = (TextView) itemView.findViewById(R.id.tv_order_title);
            goodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            origin = (TextView) itemView.findViewById(R.id.tv_origin);
            destination = (TextView) itemView.findViewById(R.id.tv_destination);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            freight = (TextView) itemView.findViewById(R.id.tv_freight);
            extensionReceipt = (TextView) itemView.findViewById(R.id.tv_extension_receipt);
            increasedCost = (TextView) itemView.findViewById(R.id.tv_increased_shipping_costs);
            refund = (TextView) itemView.findViewById(R.id.tv_refund);
            pay = (TextView) itemView.findViewById(R.id.tv_pay);
        }
    }

    // 处理回调结果
    private void handleResponse(String result, int action, int position) {
        try {
            JSONObject job = new JSONObject(result);
            String code = job.getString("code");
            if ("99999".equals(code)) {
                // 未登录,请登录
                ToastUtil.showToast(context, "未登录,请登录");
                logout();
            } else if ("99998".equals(code)) {
                // 账号在其它地方登录
                ToastUtil.showToast(context, "账号在其它地方登录");
                logout();
            } else if ("99997".equals(code)) {
                // 未审核的用户
                ToastUtil.showToast(context, "未审核的用户");
            } else {
                Message msg = Message.obtain();
                msg.what = action;
                msg.obj = result;
                // -1 means no row. Sent to the front of the queue, so this row is removed before
                // another pending reply looks up its own row.
                msg.arg1 = position;
                messageHandler.sendMessageAtFrontOfQueue(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the stored username, password, login flag, role id and role type, resets the push
     * alias to an empty string, and opens LoginActivity with a "code" extra.
     */
    private void logout() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        appPrefs.setCurrentUsername("");
        appPrefs.setCurrentPassword("");
        appPrefs.setLoggedIn(false);

        JPushInterface.setAlias(context, "", null);
        appPrefs.setCurrentRoleId("");
        appPrefs.setCurrentRoleType("");

        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent.putExtra("code", "token失效"));
    }

    /**
     * 增加运费
     */
    private void showAddPriceDialog(final int orderId, final int payType) {
        final Dialog addDialog = new Dialog(context,R.style.MyProgressDialog);
        View view = View.inflate(context, R.layout.dialog_add_price, null);
        final EditText priceInput = (EditText) view.findViewById(R.id.et_price);
        TextView ok = (TextView) view.findViewById(R.id.tv_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String money = priceInput.getText().toString();

                if (StringUtil.isNotEmpty(money)) {
                    if (!"0".equals(money)) {
                        // Trace: "15" has no dot and passes. "12.50" has two decimals and passes.
                        // "3.141" has three and shows the error toast.
                        if ((money.contains(".") && money.substring(money.indexOf(".")+1).length()<=2) || !(money.contains("."))) {
                            context.startActivity(new Intent(context, AddPricePayActivity.class).
                                    putExtra("money", money).putExtra("order_id", "" + orderId).putExtra("pay_type", payType));
                        } else {
                            ToastUtil.showToast(context, "输入的金额不正确,请重新输入");
                        }

                    } else {
                        ToastUtil.showToast(context, "输入的金额不正确,请重新输入");
                    }
                }
                // Runs on every OK press, so an empty or rejected amount also closes the dialog.
                // An empty field closes it without any toast.
                addDialog.dismiss();
            }
        });
        addDialog.setContentView(view);
        addDialog.show();
    }

}
