/*
 * Shows the user's messages in a swipe-menu RecyclerView and reacts to taps on them.
 * onBindViewHolder delegates to bindMessage, which fills the time and text, shows an unread dot
 * when the bean's read flag is "0", and sets a click listener. On a tap of an unread message the
 * listener calls setResultOk on the hosting MessageListActivity and sends a PUT that marks it read
 * through the given request queue, using the user fields loaded at construction. The listener then
 * maps the message's gotoPage value to an activity and a tab position and starts it.
 */
package com.garritor.quickmatch51.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.ApiUrls;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.AllOrderActivity;
import com.garritor.quickmatch51.activity.CargoTrackingActivity;
import com.garritor.quickmatch51.activity.CompleteActivity;
import com.garritor.quickmatch51.activity.CouponActivity;
import com.garritor.quickmatch51.activity.MessageListActivity;
import com.garritor.quickmatch51.activity.MyWalletDriverActivity;
import com.garritor.quickmatch51.activity.MyWalletShipperActivity;
import com.garritor.quickmatch51.activity.ReservationActivity;
import com.garritor.quickmatch51.activity.driver.AllOrderDriverActivity;
import com.garritor.quickmatch51.activity.driver.AppointmentDeliveryActivity;
import com.garritor.quickmatch51.domain.MessageBean;
import com.garritor.quickmatch51.util.AppPrefs;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuAdapter;

import java.util.List;

/**
 * 我的消息适配器
 */
public class MessageAdapter extends SwipeMenuAdapter {

    private Context context;
    /**
     * A raw list; bindMessage casts each element to MessageBean, so any other element type throws
     * ClassCastException.
     */
    private List messages;
    /**
     * Owned by the caller; markAsRead only adds requests to it.
     */
    private RequestQueue requestQueue;
    private LayoutInflater inflater;
    private String examineStatus;
    private String token;
    private String roleId;
    private String roleType;

    public MessageAdapter(Context context, List messages, RequestQueue requestQueue) {
        this.context = context;
        this.messages = messages;
        this.requestQueue = requestQueue;
        this.inflater = LayoutInflater.from(context);
        // Loads the user fields once; markAsRead sends these cached values, not ones read at
        // request time.
        loadUserInfo();
    }
    @Override
    public View onCreateContentView(ViewGroup parent, int viewType) {
        // The swipe-menu base class asks for only the content view here and wraps it itself.
        return inflater.inflate(R.layout.list_message_item, parent, false);
    }
    @Override
    public RecyclerView.ViewHolder onCompatCreateViewHolder(View realContentView, int viewType) {
        // Builds the holder on the content view, so the ids looked up in MessageViewHolder come
        // from list_message_item.
        return createViewHolder(realContentView, viewType);
    }
    public MessageViewHolder createViewHolder(View contentView, int viewType) {
        return new MessageViewHolder(contentView);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage((MessageViewHolder) holder, position);
    }
    public void bindMessage(final MessageViewHolder holder, final int position) {
        // A null or empty list skips binding; getItemCount returns 0 in that case.
        if (messages ==null||messages.size()<=0){return;}
        final MessageBean messageBean = (MessageBean) messages.get(position);
        final int pushMessageId = messageBean.getPushMessageId();
        final String gotoPage = messageBean.getGotoPage();
        // 消息发送时间
        holder.timeText.setText(messageBean.getPushTime());
        // 设置内容
        holder.messageText.setText(messageBean.getMessage());
        // 将信息显示为已读和未读状态
        if ("0".equals(messageBean.getIfRead())) {
            // 未读
            holder.unreadIcon.setVisibility(View.VISIBLE);  // 显示未读悬点
        } else {
            holder.unreadIcon.setVisibility(View.INVISIBLE); // 隐藏未读悬点
        }
        // 设置点击事件
        holder.childLayout.setOnClickListener(new View.OnClickListener() {
            // The read flag is checked again at click time, so a message already read sends no
            // request and leaves the result alone.
            @Override
            public void onClick(View v) {
                if ("0".equals(messageBean.getIfRead())) {
                    ((MessageListActivity) context).setResultOk();
                    markAsRead(pushMessageId);
                }
                // Hides the dot straight away instead of waiting for a rebind.
                holder.unreadIcon.setVisibility(View.INVISIBLE); // 隐藏未读悬点
                // "no" means stay on the list; null also passes this test but matches no case
                // below, so intent stays null and nothing opens.
                if(!"no".equals(gotoPage)){
                    // Each matched gotoPage picks a target activity and, for tabbed pages, a
                    // "position" extra; for example "driverRefund" opens AllOrderDriverActivity
                    // with position 4.
                    Intent intent = null;
                    if("waitAgree".equals(gotoPage)){//抢单-待同意
                        intent = new Intent(context, ReservationActivity.class)
                                .putExtra("position",2);
                    }else if("waitPickUpGoods".equals(gotoPage)){//预约发货-待司机取货
                        intent = new Intent(context, AppointmentDeliveryActivity.class)
                                .putExtra("position",2);
                    }else if("waitConfirm".equals(gotoPage)){//全部订单-待确认
                        intent = new Intent(context, AllOrderActivity.class)
                                .putExtra("position",2);
                    }else if("reserved".equals(gotoPage)){//预约发货-已预约
                        intent = new Intent(context, AppointmentDeliveryActivity.class)
                                .putExtra("position",1);
                    }else if("goodsTrace".equals(gotoPage)){//货物跟踪
                        intent = new Intent(context, CargoTrackingActivity.class);
                    }else if("waitDelivery".equals(gotoPage)){//我的订单(司机拨):待发货
                        intent = new Intent(context, AllOrderDriverActivity.class)
                                .putExtra("position",1);
                    }else if("driverRefund".equals(gotoPage)){//我的订单(司机拨):已退单
                        intent = new Intent(context, AllOrderDriverActivity.class)
                                .putExtra("position",4);
                    }else if("shipperRefund".equals(gotoPage)){///我的订单(货主拨):已退款
                        intent = new Intent(context, AllOrderActivity.class)
                                .putExtra("position",4);
                    }else if("driverWallet".equals(gotoPage)){//我的钱包(司机拨)
                        intent = new Intent(context, MyWalletDriverActivity.class);
                    }else if("shipperWallet".equals(gotoPage)){//我的钱包(货主拨)
                        intent = new Intent(context, MyWalletShipperActivity.class);
                    }else if("driverComplete".equals(gotoPage)){//我的历史订单(司机拨):已完成
                        intent = new Intent(context, CompleteActivity.class);
                    }else if("myCoupons".equals(gotoPage)){//我的优惠券
                        intent = new Intent(context, CouponActivity.class);
                    }
                    // An unmatched gotoPage leaves intent null, so the tap only marks the message
                    // read.
                    if(intent!=null){
                        context.startActivity(intent);
                    }
                }
            }
        });
    }
    // 一般在有网络请求的时候需要用到
    private void loadUserInfo() {
        AppPrefs sAppPrefs = AppPrefs.getInstance();
        token= sAppPrefs.getToken();
        examineStatus= sAppPrefs.getCurrentExamineStatus();
        roleId= sAppPrefs.getCurrentRoleId();
        roleType= sAppPrefs.getCurrentRoleType();
    }

    // 将指定id的消息标记为已读
    private void markAsRead(int pushMessageId) {
        // The message id is appended to the base URL; for an id of 57 the path ends in "57", and
        // the request method is PUT.
        Request<String> request = NoHttp.createStringRequest(ApiUrls.READ_MESSAGE_URL+pushMessageId, RequestMethod.PUT);
        // Sends the four user fields cached by loadUserInfo as request parameters.
        request.add("examine_status", examineStatus);
        request.add("token", token);
        request.add("t_role_type", roleType);
        request.add("t_role_id", roleId);
        // No response listener is given, so the reply is neither read nor handled here, and a
        // failed request does not bring back the unread dot.
        requestQueue.add(1144, request, null);
    }

    @Override
    public int getItemCount() {
        // Null is treated as an empty list, matching the guard in bindMessage.
        return messages ==null? 0 : messages.size();
    }

    /**
     * 消息列表项的ViewHolder类
     */
    public class MessageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the per-row views, looked up once when the holder is created.
         */
        private ImageView unreadIcon; //未读标记
        private TextView messageText; //消息文字
        private TextView timeText; //发送时间
        /**
         * The tap target that bindMessage attaches the click listener to.
         */
        private LinearLayout childLayout;

        public MessageViewHolder(View View) {
            super(View);
            unreadIcon = (ImageView)View.findViewById(R.id.iv_undread);
            messageText = (TextView)View.findViewById(R.id.tv_msg);
            timeText = (TextView)View.findViewById(R.id.tv_time);
            childLayout = (LinearLayout) View.findViewById(R.id.ll_child);
        }
    }

}
