/*
 * Shows the user's published orders in a RecyclerView. Each row can open the order's details, ask
 * the server to assign vehicles, search for matching vehicles, open the insurance page or give the
 * order up. Session values are read from AppPrefs once in the constructor and go into every
 * request sent through the shared NoHttp queue. Replies to delete and assign requests pass through
 * dispatchResult, which handles session errors and forwards the rest to messageHandler, where the
 * row is removed. A vehicle search fills one shared car list and shows it in the searched row's
 * nested list, and only one order's cars are open at a time.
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

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.activity.OrderDetailActivity;
import com.garritor.quickmatch51.base.BaseWebActivity;
import com.garritor.quickmatch51.domain.OrderBean;
import com.garritor.quickmatch51.domain.reservation_domain.ResevationOrderCars;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.NetworkUtil;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.view.MyListView;
import com.garritor.quickmatch51.view.MyProgressDialog;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.OrderViewHolder> {
    private Context context;
    /**
     * The caller's list object itself is kept, so rows removed after a successful delete or push
     * also disappear from the list the caller holds.
     */
    private List<OrderBean> orders;
    private LayoutInflater inflater;
    private RequestQueue requestQueue;// 网络请求队列
    /**
     * Shared by all three kinds of request: each shows it in onStart when it is hidden and
     * dismisses it in onFinish when it is showing.
     */
    public MyProgressDialog progressDialog;
    private String token, examineStatus, roleId, roleType;// 登录成功后，用来做网络请求的参数
    /**
     * Filled in loadUserSession. dimension and longitude go only into the car search, while
     * location goes only into the push request.
     */
    private String location, dimension, longitude;
    /**
     * Not used by this adapter except to be handed to each ReservationAdapter that searchCars
     * builds.
     */
    private Handler callbackHandler;
    /**
     * Built only when a car search returns code 0000. carsExpanded is set to true only in that
     * same branch, just before this is assigned.
     */
    private com.garritor.quickmatch51.adapter3.ReservationAdapter carAdapter;

    /**
     * The same list object is reused for every search, and each carAdapter wraps it, so clearing
     * it and notifying carAdapter empties the nested list on screen.
     */
    private List<ResevationOrderCars.Data> searchedCars = new ArrayList<>();// 搜索到的车辆
    /**
     * Runs on the thread that created the adapter, so list removal and notify calls happen there
     * and not on the network callback. msg.arg1 carries the row's position looked up when the
     * reply arrived, or -1 when that row is no longer in the list.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String jsonString = (String) msg.obj;
            int position = msg.arg1;
            switch (msg.what) {
                case 19:// 删除订单
                    Logger2.log("----删除订单的结果---" + jsonString);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // The row is removed only on code 0000. Any other code just shows the
                        // server's errorMessage and leaves the list unchanged.
                        if ("0000".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(context, jsonObject.getString("successMessage"));
                            if (position != -1) {
                                orders.remove(position);
                                notifyItemRemoved(position);
                                // For example, with 5 orders and position 2, the list shrinks to 4
                                // and rows 2 and 3 are rebound so their click listeners capture
                                // their new positions. When the last row (position 4) goes,
                                // position equals the new size and nothing else needs rebinding.
                                if (position != orders.size()) {
                                    notifyItemRangeChanged(position, orders.size() - position);
                                }
                            }
                        } else {
                            ToastUtil.showToast(context, jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        // A reply that is not JSON, or that lacks a field read here, is only
                        // printed: there is no toast and no removal.
                        e.printStackTrace();
                    }
                    break;
                case 13:// 自动推送六家物流公司
                    Logger2.log("----自动推送六家物流公司---" + jsonString);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        if ("0000".equals(jsonObject.getString("code"))) {// 推送成功
                            ToastUtil.showToast(context, "信息已推送六家,我的预约中查看");
                            // A successfully pushed order leaves this list in the same way as a
                            // deleted one.
                            if (position != -1) {
                                orders.remove(position);
                                notifyItemRemoved(position);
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

    /**
     * This flag is adapter-wide, not per row. While any order's car list is open, the search
     * button on every row takes the collapse branch instead of searching.
     */
    private boolean carsExpanded = false;
    /**
     * Holds the order whose cars are shown. bindOrderView attaches carAdapter only to the row with
     * this id, and only while carsExpanded is true.
     */
    private int expandedOrderId = -1;

    /**
     * Session values are read once here, so a token or role saved later is not seen by the
     * requests this adapter sends.
     */
    public OrderListAdapter(Context context, List<OrderBean> orders, RequestQueue requestQueue, MyProgressDialog progressDialog, Handler callbackHandler) {
        this.context = context;
        this.orders = orders;
        this.requestQueue = requestQueue;
        this.progressDialog = progressDialog;
        this.callbackHandler = callbackHandler;

        loadUserSession();
        inflater = LayoutInflater.from(context);
    }

    public OrderViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the row gets the parent's layout
        // params while RecyclerView adds the view itself.
        View view = inflater.inflate(R.layout.list_resevation_orders_item, parent, false);
        return new OrderViewHolder(view);
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        bindOrderView(holder, position);
    }

    /**
     * Every listener captures the orderId and position from this bind. The position stays correct
     * only because removals rebind all rows after the removed one.
     */
    public void bindOrderView(final OrderViewHolder holder, final int position) {
        if (orders != null && orders.size() > 0) {
            OrderBean order = orders.get(position);
            final int orderId = order.getOrder_id();
            final String transportType = order.getTransport_type();// 运输类型
            final int goodsType = order.getGoods_type();// 货物类别
            String origin = order.getGo_place();
            String destination = order.getOff_place();
            holder.orderNumberText.setText("订单编号:" + order.getOrder_number());
            holder.goodsNameText.setText("货物名称:" + order.getGoods_name());
            holder.originText.setText("出发地:" + origin);
            holder.destinationText.setText("目的地:" + destination);
            holder.timeText.setText("发布时间:" + order.getPublish_time());
            boolean showCars = carsExpanded && expandedOrderId == orderId;
            holder.searchCarsButton.setText(showCars ? "收起列表" : "搜索车源");
            // Rows other than the expanded order get a null adapter, so a recycled holder never
            // keeps showing another order's cars.
            holder.carListView.setAdapter(showCars ? carAdapter : null);

            holder.orderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, OrderDetailActivity.class)
                            .putExtra("order_id", orderId));
                }
            });
            // 系统分配车辆
            holder.systemDistributionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushOrder(orderId, transportType, goodsType, position);
                }
            });

            // 搜索车源
            holder.searchCarsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Before a new search the shared list is cleared, so the results are not
                    // appended to cars left over from an earlier order.
                    if (!carsExpanded) {
                        if (searchedCars != null && searchedCars.size() > 0) {
                            searchedCars.clear();
                        }
                        searchCars(orderId, holder.carListView, holder.searchCarsButton);
                    } else {
                        holder.searchCarsButton.setText("搜索车源");
                        carsExpanded = false;
                        if (searchedCars != null && searchedCars.size() > 0) {
                            searchedCars.clear();
                        }
                        // carAdapter is non-null here, because carsExpanded is only set to true in
                        // the branch that builds it. Notifying it after the clear empties the open
                        // nested list.
                        carAdapter.notifyDataSetChanged();
                    }
                }
            });

            // 购买保险
            holder.buyInsuranceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens BaseWebActivity, passing the insurance page address and its title as
                    // extras.
                    context.startActivity(new Intent(context, BaseWebActivity.class)
                            .putExtra("web_url", ApiUrls.INSURANCE_URL).putExtra("web_title", "保运通"));
                }
            });
            // 放弃订单
            holder.giveUpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteOrder(orderId, position);
                }
            });
        }
    }

    /**
     * Asks the server for vehicles matching orderId near the saved position, with all values in
     * the query string of a GET. Session codes show a toast and log out. Code 0000 is parsed with
     * Gson, and any other code shows errorMessage. A non-200 reply or a failed request changes
     * nothing on screen.
     */
    private void searchCars(final int orderId, final MyListView lv, final TextView searchCarButton) {
        Request<String> mRequest = NoHttp.createStringRequest(ApiUrls.SEARCH_CARS_URL + orderId + "?examine_status=" + examineStatus
                + "&token=" + token + "&t_role_type=" + roleType + "&t_role_id=" + roleId + "&orderId=" + orderId + "&longitude=" + longitude
                + "&dimension=" + dimension, RequestMethod.GET);
        requestQueue.add(1023, mRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int i) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSucceed(int i, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String jsonString = response.get();
                    Logger2.log("----搜索车源-----" + jsonString);
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        if ("99999".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(context, "未登录,请登录");
                            logout();
                        } else if ("99998".equals(jsonObject.getString("code"))) {
                            ToastUtil.showToast(context, "账号在其它地方登录");
                            logout();
                        } else if ("99997".equals(jsonObject.getString("code"))) {// 未审核
                            ToastUtil.showToast(context, "未审核的用户");
                            logout();
                        } else if ("0000".equals(jsonObject.getString("code"))) {
                            Gson gson = new Gson();
                            ResevationOrderCars searchData = gson.fromJson(jsonString, ResevationOrderCars.class);
                            List<ResevationOrderCars.Data> data = searchData.getData();
                            // With an empty result, the button text and both flags stay as they
                            // were, and the row still gets a new adapter over the empty shared
                            // list.
                            if (data != null && data.size() > 0) {
                                searchCarButton.setText("收起列表");
                                carsExpanded = true;
                                expandedOrderId = orderId;
                                searchedCars.addAll(data);
                            }
                            carAdapter = new com.garritor.quickmatch51.adapter3.ReservationAdapter(context, searchedCars, requestQueue, progressDialog, orderId, callbackHandler);
                            StringUtil.setListViewHeight(lv);
                            lv.setAdapter(carAdapter);
                        } else {
                            ToastUtil.showToast(context, jsonObject.getString("errorMessage"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(int i, Response<String> response) {
                response.getException().printStackTrace();
                // A failed request is only logged: the row, the flags and the list are left
                // unchanged.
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

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return orders == null ? 0 : orders.size();
    }

    /**
     * All of a row's views are looked up once, when the holder is made. bindOrderView then only
     * sets texts, the nested adapter and listeners.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout orderLayout;
        private TextView orderNumberText, goodsNameText, originText, destinationText, timeText;
        private TextView systemDistributionButton, searchCarsButton, buyInsuranceButton, giveUpButton;
        private MyListView carListView;

        public OrderViewHolder(View itemView) {
            super(itemView);
            orderLayout = (RelativeLayout) itemView.findViewById(R.id.rl_orders);
            orderNumberText = (TextView) itemView.findViewById(R.id.tv_order_title);
            goodsNameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
            originText = (TextView) itemView.findViewById(R.id.tv_origin);
            destinationText = (TextView) itemView.findViewById(R.id.tv_destination);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            systemDistributionButton = (TextView) itemView.findViewById(R.id.tv_system_distribution_car);
            searchCarsButton = (TextView) itemView.findViewById(R.id.tv_search_cars);
            buyInsuranceButton = (TextView) itemView.findViewById(R.id.tv_buy_insurance);
            giveUpButton = (TextView) itemView.findViewById(R.id.tv_give_up);
            carListView = (MyListView) itemView.findViewById(R.id.lv_cars);
        }
    }

    // 删除订单
    private void deleteOrder(final int orderId, final int position) {
        // The order object is captured here instead of relying on the position later. When the
        // reply comes, indexOf finds the row wherever it has moved, or returns -1 if it is gone.
        final OrderBean order = orders.get(position);
        // Sends a DELETE with the session values and the order id in the URL. Only a 200 reply is
        // passed on, under message code 19, which messageHandler treats as a delete.
        Request<String> mRequest = NoHttp.createStringRequest(ApiUrls.DELETE_ORDER_URL
                + "examine_status=" + examineStatus + "&token=" + token + "&t_role_type=" + roleType + "&t_role_id=" + roleId
                + "&OrderId=" + orderId, RequestMethod.DELETE);
        requestQueue.add(1019, mRequest, new OnResponseListener<String>() {
            @Override
            public void onStart(int i) {
                if (progressDialog != null && !progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSucceed(int i, Response<String> response) {
                if (response.getHeaders().getResponseCode() == 200) {
                    String jsonString = response.get();
                    dispatchResult(jsonString, 19, orders.indexOf(order));
                }
            }

            @Override
            public void onFailed(int i, Response<String> response) {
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

    // 系统分配车辆
    private void pushOrder(int orderId, String transportType, int goodsType, final int position) {
        // The order object is captured here so the reply can find its current row, as in
        // deleteOrder.
        final OrderBean order = orders.get(position);
        // Without a network connection no request is made; a load-failure toast is shown instead.
        if (NetworkUtil.isNetworkAvailable(context)) {
            // A PUT carrying the order's transport and goods types, the role and the current city,
            // plus the same session values the other requests send. roleId goes out both as roleId
            // and as t_role_id.
            Request<String> mRequest = NoHttp.createStringRequest(ApiUrls.PUSH_ORDER_URL, RequestMethod.PUT);
            mRequest.add("orderId", orderId);
            mRequest.add("transportType", transportType);
            mRequest.add("goodsType", goodsType);
            mRequest.add("roleId", roleId);
            mRequest.add("location", location);
            // 请求参数
            mRequest.add("examine_status", examineStatus);
            mRequest.add("token", token);
            mRequest.add("t_role_type", roleType);
            mRequest.add("t_role_id", roleId);

            requestQueue.add(1013, mRequest, new OnResponseListener<String>() {
                @Override
                public void onStart(int i) {
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                }

                @Override
                public void onSucceed(int i, Response<String> response) {
                    if (response.getHeaders().getResponseCode() == 200) {
                        String jsonString = response.get();
                        // Code 13 routes the reply to the push branch of messageHandler.
                        dispatchResult(jsonString, 13, orders.indexOf(order));
                    }
                }

                @Override
                public void onFailed(int i, Response<String> response) {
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
        } else {
            ToastUtil.showToast(context, context.getResources().getString(R.string.failed_to_load_data));
        }
    }

    /**
     * Handles the shared session error codes first. Any other code, including error replies, goes
     * to messageHandler under what, and that handler shows the success or error message. A
     * position of -1 means no row. The message goes to the front of the queue, so this row is
     * removed before another pending reply looks up its own row.
     */
    private void dispatchResult(String jsonString, int what, int position) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
            if ("99999".equals(jsonObject.getString("code"))) {
                ToastUtil.showToast(context, "未登录,请登录");
                logout();
            } else if ("99998".equals(jsonObject.getString("code"))) {
                ToastUtil.showToast(context, "账号在其它地方登录");
                logout();
            } else if ("99997".equals(jsonObject.getString("code"))) {// 未审核
                // Unlike the car search, this code only shows a toast here; it neither logs out
                // nor sends a message.
                ToastUtil.showToast(context, "未审核的用户");
            } else {
                Message message = Message.obtain();
                message.what = what;
                message.obj = jsonString;
                message.arg1 = position;
                messageHandler.sendMessageAtFrontOfQueue(message);
            }
        } catch (JSONException e) {
            // On a JSON error no message is sent, so the row stays in the list.
            e.printStackTrace();
        }
    }

    // 登陆失效
    private void logout() {
        // Clears the saved name, password, login flag and role from AppPrefs and sets an empty
        // push alias. It then opens LoginActivity with a code extra.
        AppPrefs.getInstance().setCurrentUsername("");
        AppPrefs.getInstance().setCurrentPassword("");
        AppPrefs.getInstance().setLoggedIn(false);
        AppPrefs.getInstance().setCurrentRoleId("");
        AppPrefs.getInstance().setCurrentRoleType("");
        JPushInterface.setAlias(context, "", null);
        context.startActivity(new Intent(context, LoginActivity.class).putExtra("code", "token失效"));
    }

    // 读取保存的登录信息
    private void loadUserSession() {
        AppPrefs instance = AppPrefs.getInstance();
        token = instance.getToken();
        examineStatus = instance.getCurrentExamineStatus();
        roleId = instance.getCurrentRoleId();
        roleType = instance.getCurrentRoleType();

        // The saved latitude goes into dimension, and the car search sends it under that name.
        dimension = instance.getLatitude();
        longitude = instance.getLongitude();
        location = instance.getCurrentLocationCity();
    }
}
