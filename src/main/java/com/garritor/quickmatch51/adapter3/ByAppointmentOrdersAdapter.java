/*
 * Shows one card per appointment order in a RecyclerView, filling order number, goods name,
 * origin, destination and publish time from each ByAppointmentOrderBean.Data entry.
 * onCreateViewHolder inflates the item layout through createHolder, and onBindViewHolder casts the
 * holder and fills it through bindHolder. Each card also holds a nested MyListView of drivers.
 * That list gets a new DriverReservationAdapter2 built from the request queue, progress dialog,
 * handler and order id given to this adapter. Tapping the order area opens OrderDetailActivity
 * with that order id.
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
import com.garritor.quickmatch51.domain.ByAppointmentOrderBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.view.MyListView;
import com.garritor.quickmatch51.view.MyProgressDialog;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.util.List;

/**
 * 预约订单列表适配器
 */
public class ByAppointmentOrdersAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list is stored as is, not copied; a null list makes getItemCount return 0, so
     * no row is bound.
     */
    private List<ByAppointmentOrderBean.Data> orders;
    /**
     * Public, and passed to every nested driver adapter created in bindHolder.
     */
    public MyProgressDialog progressDialog;
    private RequestQueue requestQueue;
    /**
     * Not used by this adapter itself; it is passed on to each nested driver adapter.
     */
    private Handler handler;

    /**
     * Read once from AppPrefs in the constructor, so later changes in the prefs are not seen by
     * this adapter instance.
     */
    private String token, examineStatus, roleId, roleType;

    public ByAppointmentOrdersAdapter(Context context, List<ByAppointmentOrderBean.Data> orders, RequestQueue requestQueue,
                                      MyProgressDialog progressDialog, Handler handler) {
        this.context = context;
        this.orders = orders;
        this.requestQueue = requestQueue;
        this.progressDialog = progressDialog;
        this.handler = handler;
        loadUserInfo();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns ByAppointmentViewHolder
        // instances.
        bindHolder((ByAppointmentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ByAppointmentViewHolder createHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies the layout params.
        View view = inflater.inflate(R.layout.list_my_resevation_orders_item, parent, false);
        return new ByAppointmentViewHolder(view);
    }

    public void bindHolder(ByAppointmentViewHolder viewHolder, int position) {
        // position is always below getItemCount, so it is within 0..size-1 of a non-null list.
        ByAppointmentOrderBean.Data data = orders.get(position);
        // Copied into a final local so the anonymous click listener can capture it.
        final int orderId = data.getOrder_id();
        List<ByAppointmentOrderBean.Data.DriverList> driverList = data.getDriverList();

        viewHolder.orderTitle.setText("订单编号:" + data.getOrder_number());
        viewHolder.goodsName.setText("货物名称:" + data.getGoods_name());
        viewHolder.origin.setText("出发地:" + data.getGo_place());
        viewHolder.destination.setText("目的地:" + data.getOff_place());
        viewHolder.timeText.setText("发布时间:" + data.getPublish_time());

        viewHolder.rlOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, OrderDetailActivity.class).
                        putExtra("order_id", orderId));
            }
        });
        // Runs StringUtil.setupListView on the nested list on every bind, before its adapter is
        // replaced.
        StringUtil.setupListView(viewHolder.carList);
        // A new nested adapter is built on every bind, including recycled holders, so the driver
        // list always matches the order at this position; driverList is handed over without a null
        // check.
        viewHolder.carList.setAdapter(new DriverReservationAdapter2(context, driverList,
                requestQueue, progressDialog, 2, data.getOrder_id(), handler));
    }

    @Override
    public int getItemCount() {
        return orders == null ? 0 : orders.size();
    }

    /**
     * 加载用户信息
     */
    private void loadUserInfo() {
        // AppPrefs is used as a singleton, and its current values are copied into the four fields.
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    /**
     * Looks up each child view once per inflated row, so later binds reuse the references instead
     * of calling findViewById again.
     */
    public class ByAppointmentViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlOrders;
        private TextView orderTitle;
        private TextView goodsName;
        private TextView origin;
        private TextView destination;
        private TextView timeText;
        private MyListView carList;

        public ByAppointmentViewHolder(View itemView) {
            super(itemView);
            rlOrders = (RelativeLayout) itemView.findViewById(R.id.rl_orders);
            orderTitle = (TextView) itemView.findViewById(R.id.tv_order_title);
            goodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            origin = (TextView) itemView.findViewById(R.id.tv_origin);
            destination = (TextView) itemView.findViewById(R.id.tv_destination);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
            carList = (MyListView) itemView.findViewById(R.id.lv_cars);
        }
    }
}
