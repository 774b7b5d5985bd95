/*
 * Shows completed orders in a RecyclerView, one list_complete_item row per CommonOrderBean.
 * onCreateViewHolder and onBindViewHolder hand off to createOrderHolder and bindOrder. bindOrder
 * fills each label with a fixed Chinese prefix followed by either the order's value or "暂无" when
 * that value is empty. It also formats the freight and makes the row open OrderDetailActivity for
 * that order's id. The session fields are read from AppPrefs once, in the constructor.
 */
package com.garritor.quickmatch51.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.OrderDetailActivity;
import com.garritor.quickmatch51.domain.common.CommonOrderBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.StringUtil;

import java.util.List;

/**
 * This is a raw RecyclerView.Adapter, so onBindViewHolder has to cast the holder it receives back
 * to OrderViewHolder.
 */
public class CompleteOrderAdapter extends RecyclerView.Adapter {

    /**
     * Used both to inflate rows and to start OrderDetailActivity from row clicks.
     */
    private Context context;                                                                        //上下文
    private LayoutInflater inflater;
    private List<CommonOrderBean> orders;                                                           //订单的数据

    private String token;                                                                           //用户唯一标识
    private String examineStatus;                                                                   //审核状态
    private String roleId;                                                                          //用户登录成功的id
    private String roleType;                                                                        //用户的角色类型

    /**
     * Takes a snapshot of the session values in AppPrefs, so a later login change does not reach
     * an adapter that already exists.
     */
    private void loadUserInfo() {
        this.token = AppPrefs.getInstance().getToken();
        this.examineStatus = AppPrefs.getInstance().getCurrentExamineStatus();
        this.roleId = AppPrefs.getInstance().getCurrentRoleId();
        this.roleType = AppPrefs.getInstance().getCurrentRoleType();
    }

    public CompleteOrderAdapter(Context context, List<CommonOrderBean> orders) {
        loadUserInfo();
        this.context = context;
        this.orders = orders;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Logs the size each time RecyclerView asks for the count; a null list counts as zero
        // rows.
        Logger2.log("----完成订单的数据的长度----" + (orders == null ? 0 : orders.size()));
        return orders == null ? 0 : orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOrderHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createOrderHolder is the only factory, and it returns an
        // OrderViewHolder every time.
        OrderViewHolder orderViewHolder = (OrderViewHolder) holder;
        bindOrder(orderViewHolder, position);
    }

    /**
     * viewType is not read, so every row uses the same layout.
     */
    public OrderViewHolder createOrderHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.list_complete_item, parent, false);
        OrderViewHolder holder = new OrderViewHolder(itemView);
        return holder;
    }

    /**
     * Skips binding for a null or empty list; otherwise position comes from RecyclerView and must
     * lie within orders.
     */
    public void bindOrder(OrderViewHolder holder, int position) {
        if (orders != null && orders.size() > 0) {
            CommonOrderBean order = orders.get(position);
            String completeTime1 = order.getComplete_time();                                        //完成时间
            order.getConfirm_time();                                                                //确认时间
            String goPlace = order.getGo_place();                                                   //出发地
            String goodsName = order.getGoods_name();                                               //货物名称
            String offPlace = order.getOff_place();                                                 //目的地
            // orderId is final so the click listener below can capture it.
            final int orderId = order.getOrder_id();                                                //订单id
            String orderNumber = order.getOrder_number();                                           //订单单号
            order.getPay_time();                                                                    //订单支付的时间
            String publishTime = order.getPublish_time();                                           //发送订单的时间
            order.getShipper_id();                                                                  //发布者的id
            double shipper_price = order.getShipper_price();                                        //运费
            order.getShipper_role_type();                                                           //发布订单方的角色类型
            // The listener is replaced on each bind, so a recycled row opens the order it
            // currently shows rather than the one it showed before.
            holder.orderLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets the id under the key "order_id"; for example, an
                    // order with id 57 starts OrderDetailActivity with order_id=57.
                    context.startActivity(new Intent(context, OrderDetailActivity.class)
                            .putExtra("order_id", orderId));
                }
            });

            // Every label is set in both branches, so a recycled row never keeps the previous
            // order's text; for example, an empty order number shows "订单编号:暂无".
            if (StringUtil.isNotEmpty(orderNumber)) {
                holder.orderNumberText.setText("订单编号:" + orderNumber);
            } else {
                holder.orderNumberText.setText("订单编号:暂无");
            }
            if (StringUtil.isNotEmpty(goodsName)) {
                holder.goodsNameText.setText("货物名称:" + goodsName);
            } else {
                holder.goodsNameText.setText("货物名称:暂无");
            }
            if (StringUtil.isNotEmpty(goPlace)) {
                holder.originText.setText("出发地:" + goPlace);
            } else {
                holder.originText.setText("出发地:暂无");
            }
            if (StringUtil.isNotEmpty(offPlace)) {
                holder.destinationText.setText("目的地:" + offPlace);
            } else {
                holder.destinationText.setText("目的地:暂无");
            }

            // Times are shown as the server sends them, with no parsing or reformatting here.
            if (StringUtil.isNotEmpty(publishTime)) {
                holder.publishTimeText.setText("发布时间:" + publishTime);
            } else {
                holder.publishTimeText.setText("发布时间:暂无");
            }
            if (StringUtil.isNotEmpty(completeTime1)) {
                holder.completeTimeText.setText("完成时间:" + completeTime1);
            } else {
                holder.completeTimeText.setText("完成时间:暂无");
            }

            // A price of exactly 0 is shown as the fixed text "运费:0.00元"; any other value,
            // including a negative one, is formatted by StringUtil.showFreight.
            if (shipper_price != 0) {
                StringUtil.showFreight(shipper_price, holder.shippingCostText);
            } else {
                holder.shippingCostText.setText("运费:0.00元");
            }
        }
    }

    /**
     * 已完成订单的viewHolder
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {

        /**
         * A click anywhere in this layout opens the order's detail screen.
         */
        private RelativeLayout orderLayout;                                                         //每个订单布局
        private TextView orderNumberText;                                                           //订单单号
        private TextView goodsNameText;                                                             //货物名称
        private TextView originText;                                                                //发货地
        private TextView destinationText;                                                           //目的地
        private TextView publishTimeText;                                                           //发布时间的文本
        private TextView completeTimeText;                                                          //完成的时间文本
        private TextView shippingCostText;                                                          //运费
        private TextView statusText;                                                                //显示订单的状态

        /**
         * Each child view is resolved once per holder, so bindOrder only has to set text.
         */
        public OrderViewHolder(View itemView) {
            super(itemView);

            orderLayout = (RelativeLayout) itemView.findViewById(R.id.rl_orders);
            orderNumberText = (TextView) itemView.findViewById(R.id.tv_order_title);
            goodsNameText = (TextView) itemView.findViewById(R.id.tv_goods_name);
            originText = (TextView) itemView.findViewById(R.id.tv_origin);
            destinationText = (TextView) itemView.findViewById(R.id.tv_destination);
            publishTimeText = (TextView) itemView.findViewById(R.id.tv_publish_time);
            completeTimeText = (TextView) itemView.findViewById(R.id.tv_complete_time);
            shippingCostText = (TextView) itemView.findViewById(R.id.tv_shipping_cost);
            statusText = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }

}
