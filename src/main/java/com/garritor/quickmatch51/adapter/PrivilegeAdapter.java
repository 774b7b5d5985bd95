/*
 * Shows coupons of one status in a RecyclerView and, for status 3, lets the user pick at most one
 * of them on the pay screen. couponStatus picks the row background from ic_available, ic_used or
 * ic_expired, and only status 3 adds a click listener. A click toggles selectedPosition and calls
 * PayActivity.applyCoupon with the coupon's amount, limit and id, or with 0.0 and -1 when
 * deselecting. It then redraws every row so that only the selected row shows its check mark.
 */
package com.garritor.quickmatch51.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.PayActivity;
import com.garritor.quickmatch51.domain.CouponBean2;

import java.util.List;

public class PrivilegeAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private List<CouponBean2> coupons;                                                                //优惠券的数据
    private int couponStatus;

    private LayoutInflater inflater;

    /**
     * Index of the row that shows the check mark; -1 means no coupon is chosen.
     */
    private int selectedPosition;                                                                   //选中的位置

    public PrivilegeAdapter(Activity activity, List<CouponBean2> coupons, int couponStatus, String payWay) {
        // payWay "支付" preselects row 0 and "优惠券" starts with none; any other value leaves the
        // field at its default of 0.
        if ("支付".equals(payWay)) {
            selectedPosition = 0;
        } else if ("优惠券".equals(payWay)) {
            selectedPosition = -1;
        }

        this.activity = activity;
        this.coupons = coupons;
        this.couponStatus = couponStatus;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public int getItemCount() {
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.list_privilege_item, parent, false);
        PrivilegeViewHolder holder = new PrivilegeViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PrivilegeViewHolder privilegeViewHolder = (PrivilegeViewHolder) holder;
        // Nothing is bound for a null or empty list.
        if (coupons != null && coupons.size() > 0) {
            CouponBean2 coupon = coupons.get(position);
            final double coupon_money = coupon.getCouponMoney();
            final double couponLimit = coupon.getCouponLimit();
            final int couponUserId = coupon.getCouponUserId();

            if (couponStatus == 0) {
                privilegeViewHolder.selectableBg.setBackgroundResource(R.mipmap.ic_available);
            } else if (couponStatus == 1) {
                privilegeViewHolder.selectableBg.setBackgroundResource(R.mipmap.ic_used);
            } else if (couponStatus == 2) {
                privilegeViewHolder.selectableBg.setBackgroundResource(R.mipmap.ic_expired);
            } else if (couponStatus == 3) {

                privilegeViewHolder.selectableBg.setBackgroundResource(R.mipmap.ic_available);

                // Only status 3 makes rows clickable, and the cast below needs the activity to be
                // a PayActivity in that case.
                privilegeViewHolder.rootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read from the tag set on every bind, so a recycled row
                        // reports the position it currently shows.
                        int position = (Integer) v.getTag();

                        // Tapping the checked row deselects it: applyCoupon gets 0.0 and id -1 but
                        // still that coupon's limit. Tapping another row selects it; for example,
                        // a 10.0 coupon with limit 100.0 and id 7 calls applyCoupon(10.0, 100.0,
                        // 7).
                        if (position == selectedPosition) {
                            ((PayActivity) activity).applyCoupon(0.0, couponLimit, -1);
                            selectedPosition = -1;
                        } else {
                            ((PayActivity) activity).applyCoupon(coupon_money, couponLimit, couponUserId);
                            selectedPosition = position;
                        }
                        // Redraws all rows because the previously checked row must also lose its
                        // icon.
                        notifyDataSetChanged();
                    }
                });
            }
            // Set on every bind, whatever the status, so the click handler always finds the
            // current position.
            privilegeViewHolder.rootLayout.setTag(position);

            if (selectedPosition == position) {
                privilegeViewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                privilegeViewHolder.checkIcon.setVisibility(View.GONE);
            }

            // A non-zero amount uses Java's double-to-text form, so 5.0 shows "¥5.0", while zero
            // shows the fixed text "¥0.00".
            if (coupon_money != 0) {
                privilegeViewHolder.moneyText.setText("¥" + coupon_money);
            } else {
                privilegeViewHolder.moneyText.setText("¥0.00");
            }

            // When couponLimit is 0 the description is cleared.
            if (couponLimit != 0) {
                // For example, a limit of 100.0 reads "满100.0立减".
                privilegeViewHolder.descriptionText.setText("满" + couponLimit + "立减");
            } else {
                privilegeViewHolder.descriptionText.setText("");
            }

        }
    }

    /**
     * 优惠券的ViewHolder
     */
    public class PrivilegeViewHolder extends RecyclerView.ViewHolder {

        private TextView moneyText;                                                                 //显示金钱
        private TextView descriptionText;                                                           //优惠券的描述
        private ImageView checkIcon;                                                                //选中的时候显示的对号
        private RelativeLayout selectableBg;                                                        //可选中的背景
        private RelativeLayout rootLayout;

        public PrivilegeViewHolder(View itemView) {
            super(itemView);

            descriptionText = (TextView) itemView.findViewById(R.id.tv_desc);
            moneyText = (TextView) itemView.findViewById(R.id.tv_privilege_money);
            selectableBg = (RelativeLayout) itemView.findViewById(R.id.ll_privilege_root2);
            rootLayout = (RelativeLayout) itemView.findViewById(R.id.ll_privilege_root);
            checkIcon = (ImageView) itemView.findViewById(R.id.iv_choosed);
        }
    }
}
