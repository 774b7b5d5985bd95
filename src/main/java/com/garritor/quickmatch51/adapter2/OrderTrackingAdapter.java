/*
 * Shows a driver's in-transit orders in a RecyclerView and lets each row open the order details,
 * switch location tracking on or off, and confirm delivery. The constructor reads the token,
 * examine status and role id/type from AppPrefs once, and every PUT sent through the shared
 * RequestQueue carries these four values. bindItem fills a row from a CargoTrackingBean.Data and
 * wires click listeners that capture that row's orderId and adapter position. Confirming delivery
 * goes through a dialog and then a PUT; on success the row is removed and AllOrderDriverActivity
 * opens. Reply codes 99999, 99998 and 99997 clear the stored login and open LoginActivity.
 */
package com.garritor.quickmatch51.adapter2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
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
import com.garritor.quickmatch51.activity.driver.AllOrderDriverActivity;
import com.garritor.quickmatch51.domain.CargoTrackingBean;
import com.garritor.quickmatch51.service.TraceService;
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
 * @描述 司机端  “跟踪运输”适配器
 */
public class OrderTrackingAdapter extends RecyclerView.Adapter<OrderTrackingAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so the rows confirmDelivery removes are removed from the
     * caller's list too.
     */
    private List<CargoTrackingBean.Data> cargoList;

    private RequestQueue requestQueue;
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;

    /**
     * There is one value for the whole adapter, not one per row: it holds 1 or 0 for whichever
     * row's switch was tapped last. Only the close handler sends it to the server.
     */
    private int traceState = 0;
    public MyProgressDialog progressDialog;

    public OrderTrackingAdapter(Context context, List<CargoTrackingBean.Data> cargoList, RequestQueue requestQueue, MyProgressDialog progressDialog) {
        this.context = context;
        this.cargoList = cargoList;

        this.requestQueue = requestQueue;
        this.progressDialog = progressDialog;
        // Runs only here, so later requests use the credentials stored at construction time;
        // logout clears AppPrefs but not these fields.
        loadUserInfo();

        inflater = LayoutInflater.from(context);
    }

    private void loadUserInfo() {
        AppPrefs instance = AppPrefs.getInstance();
        token = instance.getToken();
        examineStatus = instance.getCurrentExamineStatus();

        //当前登陆用户的roleId roleType
        roleId = instance.getCurrentRoleId();
        roleType = instance.getCurrentRoleType();
    }

    @Override
    public OrderTrackingAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Every row uses the same layout whatever viewType is. Inflating with attachToRoot false
     * leaves attaching the view to RecyclerView.
     */
    public OrderTrackingAdapter.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View headerView = inflater.inflate(R.layout.list_following_up_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(headerView);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final OrderTrackingAdapter.ViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    public void bindItem(final OrderTrackingAdapter.ViewHolder holder, final int position) {
        // A null or empty list leaves the holder untouched.
        if (cargoList == null || cargoList.size() <= 0) {
            return;
        }
        CargoTrackingBean.Data data = cargoList.get(position);
        final String destination = data.getDestination();
        final String goodsName = data.getGoodsName();
        final int orderId = data.getOrderId();
        final String orderNumber = data.getOrderNumber();
        final String origin = data.getOrigin();
        final String pay_time = data.getPay_time();
        final String publish_time = data.getPublish_time();
        final double shipping_cost = data.getShipping_cost();
        //跟踪开关状态
        int trace_switcher = data.getTrace_switcher();

        // Each text field falls back to its 暂无 placeholder when StringUtil.isNotEmpty rejects the
        // value, so every bind overwrites these views.
        if (StringUtil.isNotEmpty(orderNumber)) {
            holder.orderTitleView.setText("订单编号:" + orderNumber);
        } else {
            holder.orderTitleView.setText("订单编号:暂无");
        }
        if (StringUtil.isNotEmpty(goodsName)) {
            holder.goodsNameView.setText("货物名称:" + goodsName);
        } else {
            holder.goodsNameView.setText("货物名称:暂无");
        }
        if (StringUtil.isNotEmpty(origin)) {
            holder.originView.setText("出发地:" + origin);
        } else {
            holder.originView.setText("出发地:暂无");
        }
        if (StringUtil.isNotEmpty(destination)) {
            holder.destinationView.setText("目的地:" + destination);
        } else {
            holder.destinationView.setText("目的地:暂无");
        }
        if (StringUtil.isNotEmpty(publish_time)) {
            holder.publishTimeView.setText("发布时间:" + publish_time);
        } else {
            holder.publishTimeView.setText("发布时间:暂无");
        }
        if (StringUtil.isNotEmpty(pay_time)) {
            holder.payTimeView.setText("付款时间:" + pay_time);
        } else {
            holder.payTimeView.setText("付款时间:暂无");
        }
        //运费
        if (shipping_cost != 0) {
            // A nonzero cost is formatted and set by StringUtil.showFreight; exactly 0.0 gets the
            // fixed 0.00 text.
            StringUtil.showFreight(shipping_cost, holder.freightView);
        } else {
            holder.freightView.setText("运费:0.00元");
        }

        //确认送达
        holder.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // orderId and position are captured at bind time. After a removal,
                // notifyItemRangeChanged rebinds the rows that moved, so their captured position
                // is refreshed.
                showConfirmDialog(orderId, position);
            }
        });

        //根据回显的数据，修改button的背景
        //0 关闭　１开启
        if (trace_switcher == 0) {
            // A value other than 0 or 1 changes neither background.
            holder.openButton.setBackgroundResource(R.drawable.shape_light_white_rectangle_left);
            holder.closeButton.setBackgroundResource(R.drawable.shape_light_blue_rectangle_right);
        } else if (1 == trace_switcher) {
            holder.openButton.setBackgroundResource(R.drawable.shape_light_blue_rectangle_left);
            holder.closeButton.setBackgroundResource(R.drawable.shape_light_white_rectangle_right);
        }

        //跟踪开关
        holder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //开启
                holder.openButton.setBackgroundResource(R.drawable.shape_light_blue_rectangle_left);
                holder.closeButton.setBackgroundResource(R.drawable.shape_light_white_rectangle_right);
                // Written to the shared field but not sent from this handler; only the close path
                // calls updateTraceSwitch.
                traceState = 1;


                //开启服务
                Intent startIntent = new Intent(context, TraceService.class);
                // TraceService gets flag 1 and the order id as extras. If the service is already
                // running, startService hands it this new intent instead of creating a second
                // instance.
                startIntent.putExtra("flag", 1);
                startIntent.putExtra("order_id", orderId);
                context.startService(startIntent);
            }
        });
        holder.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭
                holder.openButton.setBackgroundResource(R.drawable.shape_light_white_rectangle_left);
                holder.closeButton.setBackgroundResource(R.drawable.shape_light_blue_rectangle_right);
                traceState = 0;
                // The server is told switcher 0 for this order before the service stops. The
                // request is asynchronous, so stopService does not wait for its reply.
                updateTraceSwitch(traceState, orderId);

                //关闭服务
                Intent stopIntent = new Intent(context, TraceService.class);
                // stopService stops TraceService as a whole, whichever order it was last started
                // for.
                context.stopService(stopIntent);
            }
        });

        //根据令单id查看令单详情
        holder.orderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, OrderDetailActivity.class).putExtra("order_id", orderId));
            }
        });
    }

    /**
     * Only the positive button leads on to confirmDelivery; the negative one just dismisses the
     * dialog.
     */
    private void showConfirmDialog(final int orderId, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("是否确认送达?");
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                confirmDelivery(orderId, position);
            }
        });
        builder.show();
    }

    private void confirmDelivery(final int orderId, final int position) {
        // The row object is taken now, before the request. The reply can then find it with indexOf
        // even if other rows were removed in the meantime and position no longer points to it.
        final CargoTrackingBean.Data cargo = cargoList.get(position);
        //确认送达
        if (NetworkUtil.isNetworkAvailable(context) == false) {
            // With no network the confirmation is dropped silently: no request is sent and no
            // message is shown.
            return;
        }

        // The order id is appended directly to the CONFIRM_ARRIVAL URL and is also sent as the
        // orderId parameter.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.CONFIRM_ARRIVAL + orderId, RequestMethod.PUT);
        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_id", roleId);
        request.add("t_role_type", roleType);
        request.add("orderId", orderId);

        // 1117 is the what value handed back to the listener, and its callbacks do not read it.
        requestQueue.add(1117, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                int responseCode = response.getHeaders().getResponseCode();
                // A non-200 reply or an empty body falls through with nothing shown; only the JSON
                // code field decides the outcome.
                if (responseCode == 200) {
                    String result = response.get();
                    Logger2.log("----货物确认送达数据---" + result);
                    if (StringUtil.isNotEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // Each branch reads code again with getString, which throws
                            // JSONException if the field is missing; the catch below only prints
                            // it. A code that matches none of the four values is ignored.
                            if ("99999".equals(jsonObject.getString("code"))) {
                                ToastUtil.showToast(context, "未登录,请登录");
                                logout();
                            } else if ("99998".equals(jsonObject.getString("code"))) {
                                ToastUtil.showToast(context, "账号在其它地方登录");
                                logout();
                            } else if ("99997".equals(jsonObject.getString("code"))) {
                                ToastUtil.showToast(context, "未审核的用户");
                                logout();
                            } else if ("0000".equals(jsonObject.getString("code"))) {

                                //数据更改
                                //删除,刷新单个数据位置
                                // The row is looked up now that the reply has arrived; -1 means it
                                // is no longer in the list.
                                int index = cargoList.indexOf(cargo);
                                if (index != -1) {
                                    cargoList.remove(index);
                                    //通知某一项remove掉
                                    notifyItemRemoved(index);
                                    //通知后面的数据更新
                                    if (index != cargoList.size()) {
                                        // Example: with 5 rows, removing index 2 leaves 4, so rows
                                        // 2 and 3 are rebound. Removing index 4 also leaves 4, and
                                        // because index equals size, no range is sent.
                                        notifyItemRangeChanged(index, cargoList.size() - index);
                                    }
                                }
                                // Opens with position 2 whenever code is 0000, even when the row
                                // was already gone from the list.
                                context.startActivity(new Intent(context, AllOrderDriverActivity.class).putExtra("position", 2));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // getException is used without a null check and its stack trace is printed; the
                // failure is logged but not shown to the user.
                response.getException().printStackTrace();
                Logger2.log("---请求失败---" + response.responseCode());
            }

            @Override
            public void onFinish(int what) {

            }
        });
    }

    //跟踪开关
    public void updateTraceSwitch(int state, final int order_id) {
        //0 关闭
        if (NetworkUtil.isNetworkAvailable(context) == false) {
            // A missing network drops the update silently; the backgrounds the caller already
            // changed stay as set.
            return;
        }
        Request<String> request = NoHttp.createStringRequest(ApiUrls.TRACE_SWITCHER, RequestMethod.PUT);
        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_id", roleId);
        request.add("t_role_type", roleType);

        request.add("orderId", order_id);
        // state is sent as switcher, using the same 0 and 1 that bindItem reads from
        // trace_switcher.
        request.add("switcher", state);

        requestQueue.add(1065, request, new OnResponseListener<String>() {
            @Override
            public void onStart(int what) {

            }

            @Override
            public void onSucceed(int what, Response<String> response) {
                int responseCode = response.getHeaders().getResponseCode();
                // The reply body is only logged. Its code field is not checked, so login-expiry
                // codes do not trigger logout here.
                if (responseCode == 200) {
                    String result = response.get();
                    Logger2.log("---上传经纬度:result----" + result);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                response.getException().printStackTrace();
                Logger2.log("---请求失败---" + response.responseCode());
            }

            @Override
            public void onFinish(int what) {

            }
        });


    }

    /**
     * Clears the stored username, password, login flag and role, unbinds the JPush alias by
     * setting it empty, then opens LoginActivity. The adapter's own token and role fields stay as
     * they were.
     */
    private void logout() {
        AppPrefs.getInstance().setCurrentUsername("");
        AppPrefs.getInstance().setCurrentPassword("");
        AppPrefs.getInstance().setLoggedIn(false);
        //删除标签
        JPushInterface.setAlias(context, "", null);
        //清除当前登陆用户的roleId roleType
        AppPrefs.getInstance().setCurrentRoleId("");
        AppPrefs.getInstance().setCurrentRoleType("");
        //重新登录
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return cargoList == null ? 0 : cargoList.size();
    }

    //Holders
    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once per holder in the constructor and reused on every bind.
         */
        private RelativeLayout orderLayout;
        private TextView orderTitleView, goodsNameView, originView, destinationView, publishTimeView, payTimeView, freightView;
        private TextView openButton, closeButton;
        private TextView confirmButton;

        public ViewHolder(View itemView) {
            super(itemView);
            orderLayout = itemView.findViewById(R.id.rl_orders);

            orderTitleView = itemView.findViewById(R.id.tv_order_title);
            goodsNameView = itemView.findViewById(R.id.tv_goods_name);
            originView = itemView.findViewById(R.id.tv_origin);
            destinationView = itemView.findViewById(R.id.tv_destination);
            publishTimeView = itemView.findViewById(R.id.tv_publish_time);
            payTimeView = itemView.findViewById(R.id.tv_pay_time);
            freightView = itemView.findViewById(R.id.tv_freight);
            openButton = itemView.findViewById(R.id.tv_open);//开
            closeButton = itemView.findViewById(R.id.tv_close);
            confirmButton = itemView.findViewById(R.id.tv_confirm);

        }
    }
}
