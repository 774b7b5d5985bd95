package com.garritor.quickmatch51.adapter2;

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
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.domain.driver_my_resevation.DriverMyResevationBean;
import com.garritor.quickmatch51.view.MyProgressDialog;
import com.yanzhenjie.nohttp.rest.RequestQueue;

import java.util.List;

public class ReservationAdapter extends RecyclerView.Adapter<ReservationAdapter.ReservationViewHolder>
{

    private Context context;
    private List<DriverMyResevationBean.Data> orders;
    private RequestQueue requestQueue;
    public MyProgressDialog progressDialog;

    private LayoutInflater inflater;

    public ReservationAdapter(Context ctx, List<DriverMyResevationBean.Data> orders, RequestQueue requestQueue, MyProgressDialog progressDialog)
    {
        this.context = ctx;
        this.orders = orders;
        this.requestQueue = requestQueue;
        this.progressDialog = progressDialog;
        loadUserInfo();
        this.inflater = LayoutInflater.from(ctx);
    }

    @Override
    public ReservationViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.list_my_resevation_driver, parent, false);
        ReservationViewHolder viewHolder = new ReservationViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ReservationViewHolder holder, int position)
    {
        final DriverMyResevationBean.Data order = orders.get(position);
        holder.orderTitle.setText("订单编号:" + order.getOrder_number());
        holder.goodsName.setText("货物名称:" + order.getGoods_name());
        holder.origin.setText("出发地:" + order.getGo_place());
        holder.destination.setText("目的地:" + order.getOff_place());
        holder.publishTime.setText("发布时间:" + order.getPublish_time());
        if (order.getPrice() != 0.00)
        {
            StringUtil.showFreight(order.getPrice(), holder.priceText);
        } else
        {
            holder.priceText.setText("运费:0.00元");
        }
        holder.statusText.setText("等待货主同意");


        holder.ordersLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                context.startActivity(new Intent(context, OrderDetailActivity.class).putExtra("order_id", order.getOrder_id()));
            }
        });


    }


    @Override
    public int getItemCount()
    {
        int count = orders == null ? 0 : orders.size();
        Logger2.log("----已经预约但是未报价的订单----" + count);
        return count;
    }


    private void loadUserInfo()
    {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }


    public class ReservationViewHolder extends RecyclerView.ViewHolder
    {
        private RelativeLayout ordersLayout;
        private TextView orderTitle, goodsName, origin, destination, publishTime, statusText, priceText;

        public ReservationViewHolder(View view)
        {
            super(view);
            ordersLayout = (RelativeLayout) view.findViewById(R.id.rl_orders);
            orderTitle = (TextView) view.findViewById(R.id.tv_order_title);
            goodsName = (TextView) view.findViewById(R.id.tv_goods_name);
            origin = (TextView) view.findViewById(R.id.tv_origin);
            destination = (TextView) view.findViewById(R.id.tv_destination);
            publishTime = (TextView) view.findViewById(R.id.tv_publish_time);
            statusText = (TextView) view.findViewById(R.id.tv_status);
            priceText = (TextView) view.findViewById(R.id.tv_price);
        }
    }


    private String token, examineStatus, roleId, roleType;


}
