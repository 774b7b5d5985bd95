package com.garritor.quickmatch51.adapter2;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.LoginActivity;
import com.garritor.quickmatch51.activity.OrderDetailActivity;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.ToastUtil;
import com.garritor.quickmatch51.domain.ByAppointmentOrderBean;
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

public class AppointmentOrderAdapter extends RecyclerView.Adapter<AppointmentOrderAdapter.AppointmentViewHolder>
{

    private Context context;
    private List<ByAppointmentOrderBean.Data> orders;
    private RequestQueue requestQueue;
    public MyProgressDialog progressDialog;

    private LayoutInflater inflater;

    public AppointmentOrderAdapter(Context ctx, List<ByAppointmentOrderBean.Data> orders, RequestQueue requestQueue, MyProgressDialog progressDialog)
    {
        this.context = ctx;
        this.orders = orders;
        this.requestQueue = requestQueue;
        this.progressDialog = progressDialog;
        loadUserInfo();
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public AppointmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.list_by_order_of_appointment_driver, parent, false);
        AppointmentViewHolder viewHolder = new AppointmentViewHolder(view);
        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final AppointmentViewHolder holder, final int position)
    {
        final ByAppointmentOrderBean.Data order = orders.get(position);
        final int orderId = order.getOrder_id();
        holder.orderTitle.setText("订单编号:" + order.getOrder_number());
        holder.goodsName.setText("货物名称:" + order.getGoods_name());
        holder.origin.setText("出发地:" + order.getGo_place());
        holder.destination.setText("目的地:" + order.getOff_place());
        holder.publishTime.setText("发布时间:" + order.getPublish_time());


        holder.okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String price = holder.moneyInput.getText().toString();
                if (TextUtils.isEmpty(price))
                {
                    ToastUtil.showToast(context, "请输入报价");
                } else
                {
                    quotePrice(orderId, price, position);
                }

            }
        });

        holder.cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                cancelOrder(orderId, position);
            }
        });

        holder.ordersLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                context.startActivity(new Intent(context, OrderDetailActivity.class).putExtra("order_id", orderId));
            }
        });

    }

    private void cancelOrder(int orderId, final int position)
    {
        final ByAppointmentOrderBean.Data order = orders.get(position);

        Request<String> cancelRequest = NoHttp.createStringRequest(ApiUrls.DRIVER_REFUSE_APPOINTMENT, RequestMethod.PUT);

        cancelRequest.add("roleType", roleType);
        cancelRequest.add("roleId", roleId);
        cancelRequest.add("orderId", orderId);
        cancelRequest.add("examine_status", examineStatus);
        cancelRequest.add("token", token);
        cancelRequest.add("t_role_type", roleType);
        cancelRequest.add("t_role_id", roleId);

        requestQueue.add(WHAT_CANCEL_ORDER, cancelRequest, new OnResponseListener<String>()
        {
            @Override
            public void onStart(int what)
            {
                if (progressDialog != null)
                {
                    if (!progressDialog.isShowing())
                    {
                        progressDialog.show();
                    }
                }
            }

            @Override
            public void onSucceed(int what, Response<String> response)
            {
                int responseCode = response.getHeaders().getResponseCode();
                if (responseCode == 200)
                {
                    String json = response.get();
                    handleResponse(json, HANDLER_CANCEL_ORDER, orders.indexOf(order));
                }
            }

            @Override
            public void onFailed(int what, Response<String> response)
            {
                response.getException().printStackTrace();
                Logger2.log("---请求失败---" + response.responseCode());
            }

            @Override
            public void onFinish(int what)
            {
                if (progressDialog != null)
                {
                    if (progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                }
            }
        });

}



    private void quotePrice(final int orderId, String price, final int position)
    {
        final ByAppointmentOrderBean.Data order = orders.get(position);

        Request<String> quoteRequest = NoHttp.createStringRequest(ApiUrls.QUOTE_PRICE, RequestMethod.PUT);

        quoteRequest.add("role_type", roleType);
        quoteRequest.add("role_id", roleId);
        quoteRequest.add("order_id", orderId);
        quoteRequest.add("price", price);
        quoteRequest.add("examine_status", examineStatus);
        quoteRequest.add("token", token);
        quoteRequest.add("t_role_type", roleType);
        quoteRequest.add("t_role_id", roleId);

        requestQueue.add(WHAT_QUOTE_PRICE, quoteRequest, new OnResponseListener<String>()
        {
            @Override
            public void onStart(int what)
            {
                if (progressDialog != null)
                {
                    if (!progressDialog.isShowing())
                    {
                        progressDialog.show();
                    }
                }
            }

            @Override
            public void onSucceed(int what, Response<String> response)
            {
                int responseCode = response.getHeaders().getResponseCode();
                if (responseCode == 200)
                {
                    String json = response.get();
                    handleResponse(json, HANDLER_QUOTE_PRICE, orders.indexOf(order));
                }
            }

            @Override
            public void onFailed(int what, Response<String> response)
            {
                response.getException().printStackTrace();
                Logger2.log("---请求失败---" + response.responseCode());
                ToastUtil.showToast(context, "报价失败,请检查网络后重试");
            }

            @Override
            public void onFinish(int what)
            {
                if (progressDialog != null)
                {
                    if (progressDialog.isShowing())
                    {
                        progressDialog.dismiss();
                    }
                }
            }
        });


    }


    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            String json = (String) msg.obj;
            int position = msg.arg1;
            switch (msg.what)
            {
                case HANDLER_QUOTE_PRICE:
                    Logger2.log("----司机版:报价---" + json);
                    try
                    {
                        JSONObject jo = new JSONObject(json);
                        String code = jo.getString("code");
                        if ("0000".equals(code))
                        {
                            ToastUtil.showToast(context, "预约成功!");

                            if (position != -1)
                            {
                                orders.remove(position);
                                notifyItemRemoved(position);
                                if (position != orders.size())
                                {
                                    notifyItemRangeChanged(position, orders.size() - position);

                                }
                            }
                        } else
                        {
                            String errorMessage = jo.getString("errorMessage");
                            ToastUtil.showToast(context, errorMessage);
                        }

                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    break;
                case HANDLER_CANCEL_ORDER:
                    Logger2.log("----司机版:拒绝被预约的订单---" + json);
                    try
                    {
                        JSONObject jo = new JSONObject(json);
                        String code = jo.getString("code");
                        if ("0000".equals(code))
                        {
                            ToastUtil.showToast(context, "取消成功");

                            if (position != -1)
                            {
                                orders.remove(position);
                                notifyItemRemoved(position);
                                if (position != orders.size())
                                {
                                    notifyItemRangeChanged(position, orders.size() - position);

                                }
                            }
                        } else
                        {
                            String errorMessage = jo.getString("errorMessage");
                            ToastUtil.showToast(context, errorMessage);
                        }

                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                    break;
            }

        }
    };

    private void handleResponse(String json, int what, int position)
    {
        try
        {
            JSONObject jo = new JSONObject(json);
            String code = jo.getString("code");
            if ("99999".equals(code))//用户未登录
            {
                ToastUtil.showToast(context, "未登录,请登录");
                clearSessionAndLogin();
            } else if ("99998".equals(code))//账号异地登陆
            {
                ToastUtil.showToast(context, "账号在其它地方登录");
                clearSessionAndLogin();
            } else if ("99997".equals(code))//未审核的用户
            {
                ToastUtil.showToast(context, "未审核的用户");
            } else
            {
                Message message = Message.obtain();
                message.what = what;
                message.obj = json;
                // -1 means no row. Sent to the front of the queue, so this row is removed before
                // another pending reply looks up its own row.
                message.arg1 = position;
                handler.sendMessageAtFrontOfQueue(message);
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void loadUserInfo()
    {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }


    private void clearSessionAndLogin()
    {
        AppPrefs appPrefs = AppPrefs.getInstance();
        appPrefs.setCurrentUsername("");
        appPrefs.setCurrentPassword("");
        appPrefs.setLoggedIn(false);
        JPushInterface.setAlias(context, "", null);
        AppPrefs.getInstance().setCurrentRoleId("");
        AppPrefs.getInstance().setCurrentRoleType("");
        context.startActivity(new Intent(context, LoginActivity.class).putExtra("code", "token失效"));
    }


    @Override
    public int getItemCount()
    {
        return orders == null ? 0 : orders.size();
    }


    public class AppointmentViewHolder extends RecyclerView.ViewHolder
    {
        private RelativeLayout ordersLayout;
        private TextView orderTitle, goodsName, origin, destination, publishTime;
        private EditText moneyInput;
        private TextView okButton, cancelButton;

        public AppointmentViewHolder(View view)
        {
            super(view);
            ordersLayout = (RelativeLayout) view.findViewById(R.id.rl_orders);
            orderTitle = (TextView) view.findViewById(R.id.tv_order_title);
            goodsName = (TextView) view.findViewById(R.id.tv_goods_name);
            origin = (TextView) view.findViewById(R.id.tv_origin);
            destination = (TextView) view.findViewById(R.id.tv_destination);
            publishTime = (TextView) view.findViewById(R.id.tv_publish_time);
            moneyInput = (EditText) view.findViewById(R.id.et_money);
            okButton = (TextView) view.findViewById(R.id.tv_ok);
            cancelButton = (TextView) view.findViewById(R.id.tv_cancel);
        }
    }


    private String token, examineStatus, roleId, roleType;

    private static final int WHAT_QUOTE_PRICE = 1036;//报价
    private static final int WHAT_CANCEL_ORDER = 1035;//拒绝被预约的订单

    private static final int HANDLER_CANCEL_ORDER = 35;
    private static final int HANDLER_QUOTE_PRICE = 36;






}
