/*
 * Shows the driver's reservation orders in a RecyclerView, one card per
 * MyResevationOrdersBean.Data with order number, goods name, origin, destination and publish time.
 * Each card nests a MyListView of drivers, whose adapter is built in bindHolder from the request
 * queue, progress dialog, handler and order id passed to the constructor. Tapping the order area
 * opens OrderDetailActivity for that order. The user fields are read from AppPrefs once, during
 * construction.
 */
package com.garritor.quickmatch51.adapter3;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.OrderDetailActivity;
import com.garritor.quickmatch51.domain.reservation_domain.MyResevationOrdersBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.view.MyListView;
import com.garritor.quickmatch51.view.MyProgressDialog;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.util.List;

/**
 * 司机预约订单适配器
 */
public class MyReservationOrdersAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    public MyProgressDialog progressDialog;
    private RequestQueue requestQueue;
    /**
     * Stored by reference; a null list makes getItemCount return 0, so bindHolder never runs
     * against it.
     */
    private List<MyResevationOrdersBean.Data> reservationOrders;
    private Handler handler;

    /**
     * Snapshot taken at construction; a later prefs change does not reach this instance.
     */
    private String token, examineStatus, roleId, roleType;

    public MyReservationOrdersAdapter(Context context, List<MyResevationOrdersBean.Data> reservationOrders,
                                      RequestQueue requestQueue, MyProgressDialog progressDialog, Handler handler) {
        this.context = context;
        this.reservationOrders = reservationOrders;
        this.requestQueue = requestQueue;
        this.progressDialog = progressDialog;
        this.handler = handler;
        loadUserInfo();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only builds MyReservationViewHolder instances.
        bindHolder((MyReservationViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MyReservationViewHolder createHolder(ViewGroup parent, int viewType) {
        // Uses the same layout as ByAppointmentOrdersAdapter, so the holder looks up the same view
        // ids.
        View view = inflater.inflate(R.layout.list_my_resevation_orders_item, parent, false);
        return new MyReservationViewHolder(view);
    }

    public void bindHolder(MyReservationViewHolder viewHolder, int position) {
        // position is always below getItemCount, so the list is non-null here and the index is in
        // range.
        MyResevationOrdersBean.Data data = reservationOrders.get(position);
        // Final so the click listener below can capture it; it is also the order id given to the
        // nested adapter.
        final int orderId = data.getOrder_id();
        List<MyResevationOrdersBean.Data.DriverList> driverList = data.getDriverList();

        viewHolder.orderTitle.setText("订单编号:" + data.getOrder_number());
        viewHolder.goodsName.setText("货物名称:" + data.getGoods_name());
        viewHolder.origin.setText("出发地:" + data.getGo_place());
        viewHolder.destination.setText("目的地:" + data.getOff_place());
        viewHolder.publishTime.setText("发布时间:" + data.getPublish_time());

        viewHolder.rlOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, OrderDetailActivity.class).
                        putExtra("order_id", orderId));
            }
        });

        StringUtil.setupListView(viewHolder.carList);
        // A new nested adapter is set only when drivers exist. With a null or empty list the
        // holder's adapter is cleared.
        if (driverList != null && driverList.size() > 0) {
            viewHolder.carList.setAdapter(new DriverReservationAdapter(context, driverList, requestQueue, progressDialog, orderId, handler));
        } else {
            // Clearing matters because holders are recycled; without it, an order with no drivers
            // would still show the driver rows of the order previously bound to this holder.
            viewHolder.carList.setAdapter(null);
        }
    }

    @Override
    public int getItemCount() {
        return reservationOrders == null ? 0 : reservationOrders.size();
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // AppPrefs is accessed as a singleton; each getter's current value is copied into a field.
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    /**
     * Caches the child views of one inflated row so that binds reuse them.
     */
    public class MyReservationViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlOrders;
        private TextView orderTitle;
        private TextView goodsName;
        private TextView origin;
        private TextView destination;
        private TextView publishTime;
        private MyListView carList;

        public MyReservationViewHolder(View itemView) {
            super(itemView);
            rlOrders = (RelativeLayout) itemView.findViewById(R.id.rl_orders);
            orderTitle = (TextView) itemView.findViewById(R.id.tv_order_title);
            goodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            origin = (TextView) itemView.findViewById(R.id.tv_origin);
            destination = (TextView) itemView.findViewById(R.id.tv_destination);
            // Publish time is bound to tv_time, the time field's id in the shared layout.
            publishTime = (TextView) itemView.findViewById(R.id.tv_time);
            carList = (MyListView) itemView.findViewById(R.id.lv_cars);
        }
    }
}
