/*
 * Lists shipped orders for cargo tracking, binding each CargoTrackingShippingBean.Data to a card
 * with order number, goods name, route, publish time, freight and a two-part indicator for whether
 * GPS tracking is on. A text field that StringUtil.isNotEmpty rejects is shown as its label
 * followed by a placeholder, and zero freight is printed as a fixed amount instead of being passed
 * to StringUtil.showFreight. The user's token, examine status, role id and role type are read from
 * AppPrefs once in the constructor and later appended to the trace URL. Two click targets behave
 * differently. The root layout opens the GPS trace page in BaseWebActivity when tracking is on, or
 * else shows a toast. The rlOrders area opens OrderDetailActivity.
 */
package com.garritor.quickmatch51.adapter3;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.OrderDetailActivity;
import com.garritor.quickmatch51.base.BaseWebActivity;
import com.garritor.quickmatch51.domain.CargoTrackingShippingBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.util.ToastUtil;

import java.util.List;

/**
 * 货物追踪适配器
 */
public class CargoTrackingAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Stored by reference without copying; a null list gives zero items.
     */
    private List<CargoTrackingShippingBean.Data> cargoOrders;
    /**
     * Read once in loadUserInfo and used only to build the query string of the GPS trace URL.
     */
    private String token, examineStatus, roleId, roleType;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Safe cast, since createHolder is the only source of holders for this adapter.
        bindHolder((CargoTrackingViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CargoTrackingAdapter(Context context, List<CargoTrackingShippingBean.Data> cargoOrders) {
        this.context = context;
        this.cargoOrders = cargoOrders;
        this.inflater = LayoutInflater.from(context);
        // Runs after the fields are set, so token and role values are ready before any bind.
        loadUserInfo();
    }

    public CargoTrackingViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_cargo_tracking_item, parent, false);
        return new CargoTrackingViewHolder(view);
    }

    public void bindHolder(CargoTrackingViewHolder viewHolder, int position) {
        // Binds only when the list has entries; getItemCount already returns 0 for a null list, so
        // this is an extra guard.
        if (cargoOrders != null && cargoOrders.size() > 0) {
            CargoTrackingShippingBean.Data data = cargoOrders.get(position);
            // Values read by the click listeners are final locals captured at bind time, so each
            // listener keeps the values of the order it was bound to.
            final String destination = data.getDestination();
            String goodsName = data.getGoodsName();
            final int orderId = data.getOrderId();
            String orderNumber = data.getOrderNumber();
            String origin = data.getOrigin();
            String publish_time = data.getPublish_time();        //发布时间
            double shipping_cost = data.getShipping_cost();      //运费
            final int traceSwitcher = data.getTrace_switcher();  //是否支持追踪: 1是 0否

            // Each label is followed by the value, or by the placeholder when the value is null or
            // empty. For example, a null origin gives the origin label followed by the
            // placeholder.
            if (StringUtil.isNotEmpty(orderNumber)) {
                viewHolder.orderTitle.setText("订单编号:" + orderNumber);
            } else {
                viewHolder.orderTitle.setText("订单编号:暂无");
            }
            if (StringUtil.isNotEmpty(goodsName)) {
                viewHolder.goodsName.setText("货物名称:" + goodsName);
            } else {
                viewHolder.goodsName.setText("货物名称:暂无");
            }
            if (StringUtil.isNotEmpty(origin)) {
                viewHolder.origin.setText("出发地:" + origin);
            } else {
                viewHolder.origin.setText("出发地:暂无");
            }
            if (StringUtil.isNotEmpty(destination)) {
                viewHolder.destination.setText("目的地:" + destination);
            } else {
                viewHolder.destination.setText("目的地:暂无");
            }
            if (StringUtil.isNotEmpty(publish_time)) {
                viewHolder.publishTime.setText("发布时间:" + publish_time);
            } else {
                viewHolder.publishTime.setText("发布时间:暂无");
            }
            // Exact comparison with 0. A nonzero amount such as 12.5 is formatted into freightText
            // by StringUtil.showFreight, while 0 prints the fixed zero amount.
            if (shipping_cost != 0) {
                StringUtil.showFreight(shipping_cost, viewHolder.freightText);
            } else {
                viewHolder.freightText.setText("运费:0.00元");
            }

            // With 0 the close half is drawn blue, and with 1 the open half is. Any other value
            // leaves both backgrounds as the holder's previous bind left them.
            if (traceSwitcher == 0) {
                viewHolder.openText.setBackgroundResource(R.drawable.shape_light_white_rectangle_left);
                viewHolder.closeText.setBackgroundResource(R.drawable.shape_light_blue_rectangle_right);
            } else if (1 == traceSwitcher) {
                viewHolder.openText.setBackgroundResource(R.drawable.shape_light_blue_rectangle_left);
                viewHolder.closeText.setBackgroundResource(R.drawable.shape_light_white_rectangle_right);
            }

            // The listener is replaced on every bind, so a recycled row never acts on an earlier
            // order.
            viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击事件（追踪货物)
                    if (traceSwitcher == 0) {
                        // Tracking is off for this order, so only a toast is shown and no page
                        // opens.
                        ToastUtil.showToast(context, "司机暂时未打开GPS,无法追踪");
                    } else if (1 == traceSwitcher) {
                        //订单GPS位移轨迹页面
                        String gpsTraceUrl = ApiUrls.ORDER_TRACE_URL + "orderId=" + orderId +
                                "&token=" + token + "&examine_status=" + examineStatus +
                                "&t_role_id=" + roleId + "&t_role_type=" + roleType;
                        // The query pairs are appended right after ApiUrls.ORDER_TRACE_URL, so
                        // that base must end where a parameter can start. For order 15 the URL
                        // ends in orderId=15&token=…&examine_status=…&t_role_id=…&t_role_type=….
                        context.startActivity(new Intent(context, BaseWebActivity.class).
                                putExtra("web_url", gpsTraceUrl).putExtra("web_title", "货物追踪"));
                    }
                }
            });

            viewHolder.rlOrders.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same detail screen as the other order adapters, keyed by the order_id extra.
                    context.startActivity(new Intent(context, OrderDetailActivity.class).
                            putExtra("order_id", orderId));
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return cargoOrders == null ? 0 : cargoOrders.size();
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    /**
     * Caches the row's child views once. freightText receives text from StringUtil.showFreight or
     * the zero case, and openText and closeText get only backgrounds.
     */
    public class CargoTrackingViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlOrders;
        private TextView orderTitle;
        private TextView goodsName;
        private TextView origin;
        private TextView destination;
        private TextView publishTime;
        private TextView freightText;     //运费
        private TextView openText;        //打开(支持)
        private TextView closeText;       //关闭(不支持)
        private LinearLayout rootLayout;

        public CargoTrackingViewHolder(View itemView) {
            super(itemView);

            rlOrders = (RelativeLayout) itemView.findViewById(R.id.rl_orders);
            orderTitle = (TextView) itemView.findViewById(R.id.tv_order_title);
            goodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            origin = (TextView) itemView.findViewById(R.id.tv_origin);
            destination = (TextView) itemView.findViewById(R.id.tv_destination);
            publishTime = (TextView) itemView.findViewById(R.id.tv_publish_time);
            freightText = (TextView) itemView.findViewById(R.id.tv_freight);
            openText = (TextView) itemView.findViewById(R.id.tv_open);
            closeText = (TextView) itemView.findViewById(R.id.tv_close);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root);
        }
    }
}
