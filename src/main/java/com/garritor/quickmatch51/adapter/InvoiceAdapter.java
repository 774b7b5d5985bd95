/*
 * Shows invoice rows in a RecyclerView in one of two modes fixed at construction: mode 0 lists
 * amounts still to be invoiced, each with a tick box, and mode 1 lists invoiced amounts, each with
 * a colored status. onBindViewHolder fills each row from the InvoiceBean at that position in the
 * caller's list. In mode 0 a tap flips the bean's flag, asks for a rebind and hands the position
 * to toggleSelection. toggleSelection keeps the set of ticked positions and broadcasts the whole
 * set after every change. In mode 1 a tap opens invoice detail, and in both modes the root layout
 * opens order detail.
 */
package com.garritor.quickmatch51.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.InvoiceDetailActivity;
import com.garritor.quickmatch51.activity.OrderDetailActivity;
import com.garritor.quickmatch51.domain.InvoiceBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.StringUtil;

import java.util.HashSet;
import java.util.List;

/**
 * 待开/已开金额列表的适配器
 */
public class InvoiceAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The list is held by reference, not copied, so changes the caller makes show up after a
     * notify call and flag changes made here are visible to the caller.
     */
    private List<InvoiceBean> invoices;

    private LayoutInflater inflater;
    private String examineStatus;
    private String token;
    private String roleId;
    private String roleType;

    /**
     * Row positions that are currently ticked; toggleSelection adds and removes entries and
     * broadcasts this set.
     */
    private HashSet<Integer> selectedPositions;
    /**
     * Only 0 and anything else matter: onBindViewHolder tests displayMode==0, so every value other
     * than 0 gets the invoiced-row layout.
     */
    private int displayMode=0;;   // 数据显示状态：0-待开单数据；1-已开单数据

    /**
     * @param context 上下文对象
     * @param mInvoices 待开/已开金额列表数据
     * @param flag 状态卡标签：0-待开金额；1-已开金额
     */
    public InvoiceAdapter(Context context, List<InvoiceBean> mInvoices , int flag) {
        this.context = context;
        this.invoices = mInvoices;
        this.displayMode = flag;    // 状态卡标签
        this.selectedPositions=new HashSet<>();

        inflater = LayoutInflater.from(context);
        // Reads the current user's fields once, here, so they reflect the login at the time the
        // adapter is built.
        loadUserInfo();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the mode; onBindViewHolder hides or shows views
        // per mode.
        View view = inflater.inflate(R.layout.list_invoice, parent, false);
        return new InvoiceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final InvoiceViewHolder viewHolder= (InvoiceViewHolder) holder;
        // An empty or null list leaves the holder untouched; getItemCount returns 0 then, so no
        // rows should be bound.
        if (invoices ==null||invoices.size()<=0){return;}
        final InvoiceBean invoiceBean = invoices.get(position);
        final int orderId = invoiceBean.getOrderId();
        final String completeTime = invoiceBean.getComplete_time();
        final String destination = invoiceBean.getDestation();
        final String goodsName = invoiceBean.getGoodsName();
        final double money = invoiceBean.getMoney();
        final String orderNumber = invoiceBean.getOrderNumber();
        final String invoiceTitle = invoiceBean.getInvoice_title();
        final String origin = invoiceBean.getOrigin();
        final String publishTime = invoiceBean.getPublish_time();
        final double shippingCost = invoiceBean.getShipping_cost();
        // The bean's flag is the tick state; reading it on every bind keeps the icon right when
        // holders are recycled.
        final boolean checked = invoiceBean.isFlag();
        final String createTime = invoiceBean.getCreate_time();
        final int invoiceId = invoiceBean.getInvoice_id();
        final String invoiceStatus = invoiceBean.getInvoice_status();


        if(checked){
            viewHolder.checkBox.setImageResource(R.mipmap.ic_checked_square);
        }else{
            viewHolder.checkBox.setImageResource(R.mipmap.ic_un_checked_square);
        }
        // 订单编号
        if(!StringUtil.isNotEmpty(orderNumber)){
            viewHolder.orderNumberText.setText("订单编号:暂无");
        }else{
            viewHolder.orderNumberText.setText("订单编号:"+orderNumber);
        }
        //货物名称
        if(!StringUtil.isNotEmpty(goodsName)){
            viewHolder.goodsNameText.setText("货物名称:暂无");
        }else{
            viewHolder.goodsNameText.setText("货物名称:"+goodsName);
        }
        // 出发地
        if(!StringUtil.isNotEmpty(origin)){
            viewHolder.originText.setText("出发地:暂无");
        }else{
            viewHolder.originText.setText("出发地:"+origin);
        }
        // 目的地
        if(!StringUtil.isNotEmpty(destination)){
            viewHolder.destinationText.setText("目的地:暂无");
        }else{
            viewHolder.destinationText.setText("目的地:"+destination);
        }
        // 运费
        if(shippingCost==0){
            viewHolder.freightText.setText("运费:0.00元");
        }else{
            StringUtil.showFreight(shippingCost,viewHolder.freightText);
        }
        // 金额
        if(money==0){
            viewHolder.moneyText.setText("0.00元");
        }else{
            StringUtil.formatMoney(money,viewHolder.moneyText);
        }
        // Mode 0 hides the status and shows the tick box and type label; the else branch does the
        // reverse, so a view never carries another mode's visibility.
        if (displayMode==0){
            viewHolder.statusText.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            viewHolder.typeText.setVisibility(View.VISIBLE);
            // 开单金额
            viewHolder.descText.setText("应开票金额:");
            // 发布时间
            if(!StringUtil.isNotEmpty(publishTime)){
                ((InvoiceViewHolder) holder).publishTimeText.setText("发布时间:暂无");
            }else{
                ((InvoiceViewHolder) holder).publishTimeText.setText("发布时间:"+publishTime);
            }
            // 完成时间
            if(!StringUtil.isNotEmpty(completeTime)){
                ((InvoiceViewHolder) holder).completeTimeText.setText("完成时间:暂无");
            }else{
                ((InvoiceViewHolder) holder).completeTimeText.setText("完成时间:"+completeTime );
            }
            // 为列表项添加监听器
            ((InvoiceViewHolder) holder).clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // checked was read at bind time; notifyItemChanged makes RecyclerView bind
                    // this row again, which reads the new flag and installs a listener holding the
                    // new value, so the next tap toggles back.
                    if(!checked){//点击选中
                        invoiceBean.setFlag(true);
                        // The bean is passed as the change payload; the default payload-taking
                        // bind calls the two-argument onBindViewHolder, so the whole row is
                        // refilled.
                        notifyItemChanged(position,invoiceBean);
                        ((InvoiceViewHolder) holder).checkBox.setImageResource(R.mipmap.ic_checked_square);
                    }else{//点击取消选中
                        invoiceBean.setFlag(false);
                        notifyItemChanged(position,invoiceBean);
                        ((InvoiceViewHolder) holder).checkBox.setImageResource(R.mipmap.ic_un_checked_square);
                    }
                    //当对列表中的某项数据进行选择或取消选择时都将该项在列表中的位置传递过来
                    //以利于该位置所对应的列表中数据的选中状态的改变
                    toggleSelection(position);
                }
            });
        }else{
            // Invoiced rows reuse the publish-time and complete-time views for the invoice title
            // and the creation time.
            viewHolder.statusText.setVisibility(View.VISIBLE);
            viewHolder.checkBox.setVisibility(View.GONE);
            viewHolder.typeText.setVisibility(View.GONE);
            // 开单金额
            viewHolder.descText.setText("已开金额:");
            // 为列表项添加监听器
            viewHolder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // InvoiceDetailActivity must read these same extra keys; the two amounts go in
                    // as doubles and the id as an int.
                    Intent intent = new Intent(context, InvoiceDetailActivity.class);
                    intent.putExtra("invoice_id",invoiceId);
                    intent.putExtra("order_num",orderNumber);
                    intent.putExtra("good_name",goodsName);
                    intent.putExtra("shipping_cost",shippingCost);
                    intent.putExtra("invoice_money",money);
                    intent.putExtra("complete_time",completeTime);
                    context.startActivity(intent);
                }
            });
            // 发票抬头
            if(!StringUtil.isNotEmpty(invoiceTitle)){
                ((InvoiceViewHolder) holder).publishTimeText.setText("发票抬头:暂无");
            }else{
                ((InvoiceViewHolder) holder).publishTimeText.setText("发票抬头:"+invoiceTitle);
            }
            // 发生时间
            if(!StringUtil.isNotEmpty(createTime)){
                ((InvoiceViewHolder) holder).completeTimeText.setText("发生时间:暂无");
            }else{
                ((InvoiceViewHolder) holder).completeTimeText.setText("发生时间:"+createTime );
            }
            // 开票状态:1-开票处理中;2-已开发票;3-退票处理中;4-已冲红作废
            if("1".equals(invoiceStatus)){
                ((InvoiceViewHolder) holder).statusText.setText("开票处理中");
                ((InvoiceViewHolder) holder).statusText.setTextColor(Color.parseColor("#008000"));
            }else if("2".equals(invoiceStatus)){
                ((InvoiceViewHolder) holder).statusText.setText("已开发票");
                ((InvoiceViewHolder) holder).statusText.setTextColor(Color.parseColor("#13c5e0"));
            }else if("3".equals(invoiceStatus)){
                ((InvoiceViewHolder) holder).statusText.setText("退票处理中");
                ((InvoiceViewHolder) holder).statusText.setTextColor(Color.parseColor("#990000"));
            }else if("4".equals(invoiceStatus)){
                ((InvoiceViewHolder) holder).statusText.setText("已冲红作废");
                ((InvoiceViewHolder) holder).statusText.setTextColor(Color.parseColor("#990000"));
            }
        }
        // 为列表项添加监听器
        viewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
            // Set in both modes, so tapping the root layout always opens order detail for this
            // row's order id.
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, OrderDetailActivity.class)
                        .putExtra("order_id", orderId));
            }
        });
    }

    // 当对列表中的某项数据进行选择或取消选择时都将该项在列表中的位置传递过来
    // 以利于该位置所对应的列表中数据的选中状态的改变
    private void toggleSelection(int pos) {
        // Works as a toggle: a position seen once is added, seen twice is removed; for example
        // ticking 3, then 5, then 3 again leaves {5}.
        if(selectedPositions.contains(pos)) {
            selectedPositions.remove(pos);
        } else {
            selectedPositions.add(pos);
        }
        // Any receiver registered for this action string gets the full set each time, not just the
        // changed position.
        Intent intent = new Intent("android.intent.action.refresh_money");
        // HashSet is Serializable, so the set travels as a Serializable extra; with ticks at 3 and
        // 5 the receiver gets {3, 5}.
        intent.putExtra("position_set",selectedPositions);
        context.sendBroadcast(intent);
    }

    // 读取当前用户信息
    private void loadUserInfo() {
        // Copies the token, examine status, role id and role type from the AppPrefs singleton into
        // fields.
        AppPrefs sAppPrefs = AppPrefs.getInstance();
        token= sAppPrefs.getToken();
        examineStatus= sAppPrefs.getCurrentExamineStatus();
        roleId= sAppPrefs.getCurrentRoleId();
        roleType= sAppPrefs.getCurrentRoleType();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, which matches the early return in onBindViewHolder.
        return invoices ==null? 0 : invoices.size();
    }

    /**
     * Looks up all row views once per holder so binding only sets text, images and visibility.
     */
    class InvoiceViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rootLayout;
        private TextView orderNumberText; //订单编号
        private TextView goodsNameText; //货物名称
        private TextView originText; //出发地
        private TextView destinationText; //目的地
        private TextView freightText; //运费
        private TextView moneyText; //金额
        private TextView statusText; //状态
        private ImageView checkBox; // 复选框
        private TextView descText; //左右金额描述文字
        private TextView typeText; //标题
        private TextView publishTimeText; //发布时间
        private TextView completeTimeText; //完成时间
        private LinearLayout clickLayout;

        public InvoiceViewHolder(View View) {
            super(View);
            rootLayout = (RelativeLayout) View.findViewById(R.id.rl_orders);
            orderNumberText = (TextView)View.findViewById(R.id.tv_order_title);
            goodsNameText = (TextView)View.findViewById(R.id.tv_goods_name);
            statusText = (TextView)View.findViewById(R.id.tv_status);
            originText = (TextView)View.findViewById(R.id.tv_origin);
            destinationText = (TextView)View.findViewById(R.id.tv_destination);
            publishTimeText = (TextView)View.findViewById(R.id.tv_publish_time);
            completeTimeText = (TextView)View.findViewById(R.id.tv_complete_time);
            freightText = (TextView)View.findViewById(R.id.tv_freight);
            moneyText = (TextView)View.findViewById(R.id.tv_money);
            checkBox = (ImageView) View.findViewById(R.id.cb_choice);
            typeText = (TextView)View.findViewById(R.id.tv_type);
            descText = (TextView)View.findViewById(R.id.tv_desc);
            // clickLayout takes the tick or invoice-detail click, while rootLayout takes the
            // order-detail click.
            clickLayout = (LinearLayout) View.findViewById(R.id.ll_root2);
        }
    }
}
