/*
 * Shows completed orders awaiting evaluation as RecyclerView rows, without any network calls. Each
 * bind fills the text fields, using a "暂无" placeholder when a field is empty, and wires two
 * clicks. Tapping the row opens the order detail by id. The evaluate button passes the whole bean
 * to one of two evaluation screens, chosen by the role type cached when the adapter was built.
 */
package com.garritor.quickmatch51.adapter3;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.EvaluateDriverActivity;
import com.garritor.quickmatch51.activity.EvaluateShipperActivity;
import com.garritor.quickmatch51.activity.OrderDetailActivity;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.StringUtil;
import com.garritor.quickmatch51.domain.WaitingForEvaulateBean;

import java.util.List;

public class WaitingForEvaluateAdapter extends RecyclerView.Adapter<WaitingForEvaluateAdapter.EvaluateViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private String token;
    private String examineStatus;
    private String roleId;
    private String roleType;

    /**
     * This is the caller's list, used as is. A null list gives zero rows through getItemCount.
     */
    private List<WaitingForEvaulateBean> evaluateList;

    /**
     * Of the cached session fields, only roleType is read, and it picks the screen the evaluate
     * button opens.
     */
    private void loadUserInfo() {
        AppPrefs appPrefs = AppPrefs.getInstance();
        token = appPrefs.getToken();
        examineStatus = appPrefs.getCurrentExamineStatus();
        roleId = appPrefs.getCurrentRoleId();
        roleType = appPrefs.getCurrentRoleType();
    }

    public WaitingForEvaluateAdapter(Context context, List<WaitingForEvaulateBean> evaluateList) {
        this.context = context;
        this.evaluateList = evaluateList;
        loadUserInfo();
        inflater = LayoutInflater.from(context);
    }

    @Override
    public EvaluateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(EvaluateViewHolder holder, int position) {
        fillViewHolder(holder, position);
    }

    public EvaluateViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_orders_waiting_for_evaluate, parent, false);
        return new EvaluateViewHolder(view);
    }

    /**
     * The bean is read with no null check. The five string fields share the same pattern: prefix
     * plus value when StringUtil.isNotEmpty passes, otherwise prefix plus "暂无".
     */
    public void fillViewHolder(EvaluateViewHolder holder, int position) {
        final WaitingForEvaulateBean waitingForEvaulateBean = evaluateList.get(position);
        String completeTime = waitingForEvaulateBean.getComplete_time();
        String goPlace = waitingForEvaulateBean.getGo_place();
        String goodsName = waitingForEvaulateBean.getGoods_name();
        String offPlace = waitingForEvaulateBean.getOff_place();
        final int orderId = waitingForEvaulateBean.getOrder_id();
        String orderNumber = waitingForEvaulateBean.getOrder_number();
        waitingForEvaulateBean.getShipper_id();
        double shippingCost = waitingForEvaulateBean.getShipping_cost();


        if (StringUtil.isNotEmpty(orderNumber)) {
            holder.orderTitle.setText("订单编号:"+orderNumber);
        } else {
            holder.orderTitle.setText("订单编号:暂无");
        }
        if (StringUtil.isNotEmpty(goodsName)) {
            holder.goodsName.setText("货物名称:"+goodsName);
        } else {
            holder.goodsName.setText("货物名称:暂无");
        }

        if (StringUtil.isNotEmpty(goPlace)) {
            holder.origin.setText("出发地:"+goPlace);
        } else {
            holder.origin.setText("出发地:暂无");
        }
        if (StringUtil.isNotEmpty(offPlace)) {
            holder.destination.setText("目的地:"+offPlace);
        } else {
            holder.destination.setText("目的地:暂无");
        }
        if (StringUtil.isNotEmpty(completeTime)) {
            holder.time.setText("完成时间:" + completeTime);
        } else {
            holder.time.setText("完成时间:暂无");
        }
        // A zero cost shows a fixed "0.00" label instead of going through StringUtil.showFreight.
        if (shippingCost != 0) {
            StringUtil.showFreight(shippingCost,holder.freight);
        } else {
            holder.freight.setText("运费:0.00元");
        }

        // 点击进入订单详情
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, OrderDetailActivity.class).putExtra("order_id", orderId));
            }
        });
        // 评价按钮: 货主(角色类型 "3")评价司机, 司机和物流公司评价货主
           holder.evaluate.setVisibility(View.VISIBLE);
           holder.evaluate.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   // roleType is the value cached at construction. Passing the bean as an extra
                   // means WaitingForEvaulateBean is Serializable or Parcelable.
                   context.startActivity(new Intent(context, "3".equals(roleType) ? EvaluateDriverActivity.class : EvaluateShipperActivity.class).putExtra("waitingForEvaulateBean", waitingForEvaulateBean));
               }
           });
    }

    @Override
    public int getItemCount() {
        return evaluateList == null ? 0 : evaluateList.size();
    }

    /**
     * Looks up the row's views once per inflation. The ids must exist in
     * list_orders_waiting_for_evaluate.
     */
    public class EvaluateViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout itemLayout;
        private TextView orderTitle;
        private TextView goodsName;
        private TextView origin;
        private TextView destination;
        private TextView time;
        private TextView freight;
        private TextView evaluate;

        public EvaluateViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_orders);
            orderTitle = (TextView) itemView.findViewById(R.id.tv_order_title);
            goodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            origin = (TextView) itemView.findViewById(R.id.tv_origin);
            destination = (TextView) itemView.findViewById(R.id.tv_destination);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            freight = (TextView) itemView.findViewById(R.id.tv_freight);
            evaluate = (TextView) itemView.findViewById(R.id.tv_evaluate);
        }
    }
}
