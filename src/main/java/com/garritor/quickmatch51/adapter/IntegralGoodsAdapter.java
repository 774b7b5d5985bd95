/*
 * Shows points-shop goods in a RecyclerView grid, one card per IntegralGoodBean, and opens
 * ShippingAddressActivity for a result when a card's exchange button is tapped. The hosting
 * activity gets that result under request code 80, and the launch carries the good's id and
 * required points.
 */
package com.garritor.quickmatch51.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.ShippingAddressActivity;
import com.garritor.quickmatch51.domain.IntegralGoodBean;
import com.garritor.quickmatch51.util.StringUtil;

import java.util.List;

/**
 * integral商品的显示
 */

public class IntegralGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * List shared with the caller; a null list is reported as zero items by getItemCount.
     */
    private List<IntegralGoodBean> integralGoods;
    private Activity activity;
    private final LayoutInflater inflater;

    public IntegralGoodsAdapter(Activity activity, List<IntegralGoodBean> list) {
        this.activity = activity;
        this.integralGoods = list;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.grid_integral_shop_item, parent, false);
        return new IntegralGoodsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only creates IntegralGoodsViewHolder
        // instances.
        IntegralGoodsViewHolder holder = (IntegralGoodsViewHolder) viewHolder;
        // RecyclerView only binds positions below getItemCount, so with a non-empty list
        // get(position) stays in range.
        if (integralGoods.size() > 0) {
            IntegralGoodBean integralGoodBean = integralGoods.get(position);
            String goodImg = integralGoodBean.getGoods_img();
            final int goodsId = integralGoodBean.getGoods_id();
            final int goodPoints = integralGoodBean.getGood_points();
            String goodName = integralGoodBean.getGoods_name();
            //Product image
            if (StringUtil.isNotEmpty(goodImg)) {
                // When there is no image URL, the background is set and any image loaded earlier
                // into this recycled view is cleared.
                Glide.with(activity).load(goodImg).into(holder.goodsImage);
            } else {
                Glide.with(activity).load((String) null).into(holder.goodsImage);
                holder.goodsImage.setBackgroundResource(R.mipmap.all);
            }

            //Product name
            if (StringUtil.isNotEmpty(goodName)) {
                holder.goodsName.setText(goodName);
            } else {
                holder.goodsName.setText("暂无");
            }

            //Required integral
            if (goodPoints != 0) {
                // Points above zero show with the 需积分 prefix, so 50 gives "需积分50"; zero shows just
                // "0".
                holder.pointRange.setText("需积分" + goodPoints);
            } else {
                holder.pointRange.setText(0 + "");
            }
            holder.exchangeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The good's id, its points and the jump_type 下单 travel as extras, and the
                    // result returns to the activity with request code 80.
                    activity.startActivityForResult(new Intent(activity, ShippingAddressActivity.class).putExtra("good_id", goodsId)
                            .putExtra("good_point", goodPoints).putExtra("jump_type", "下单"), 80);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return integralGoods == null ? 0 : integralGoods.size();
    }

    /**
     * Holds the card's views, looked up once and reused on every bind.
     */
    public class IntegralGoodsViewHolder extends RecyclerView.ViewHolder {

        public ImageView goodsImage;
        private TextView goodsName;
        private TextView goodsDesc;
        private TextView pointRange;
        private TextView exchangeButton;
        private LinearLayout itemLayout;

        public IntegralGoodsViewHolder(View itemView) {
            super(itemView);

            goodsImage = (ImageView) itemView.findViewById(R.id.iv_good_img);
            goodsName = (TextView) itemView.findViewById(R.id.tv_good_name);
            goodsDesc = (TextView) itemView.findViewById(R.id.tv_good_desc);
            pointRange = (TextView) itemView.findViewById(R.id.tv_point_range);
            exchangeButton = (TextView) itemView.findViewById(R.id.tv_exchange);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }
    }
}
