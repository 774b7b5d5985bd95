/*
 * Binds exchange records to rows of list_exchange_records, turning each record's gift, consignee,
 * phone, postcode, address, time and points into labelled text and loading the gift image with
 * Glide. Any empty value shows the placeholder 暂无 after its label. Rows whose deal status is "0"
 * show a modify button that opens ShippingAddressActivity through the hosting Activity, carrying
 * the record's current shipping data. Rows with status "1" show a shipped badge and hide the
 * button.
 */
package com.garritor.quickmatch51.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.ShippingAddressActivity;
import com.garritor.quickmatch51.domain.ExchangeRecordBean;
import com.garritor.quickmatch51.util.StringUtil;

import java.util.List;

/**
 * 功能：兑换记录适配器
 */
public class ExchangeRecordAdapter extends RecyclerView.Adapter<ExchangeRecordAdapter.ExchangeViewHolder> {
    private final LayoutInflater inflater;
    private List<ExchangeRecordBean> exchangeRecords;
    /**
     * An Activity rather than a plain Context because the modify button calls
     * startActivityForResult on it, and Glide.with ties image loads to its lifecycle.
     */
    private Activity activity;

    public ExchangeRecordAdapter(Activity context, List<ExchangeRecordBean> exchangeRecords) {
        this.activity = context;
        this.exchangeRecords = exchangeRecords;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public ExchangeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_exchange_records, parent, false);
        return new ExchangeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExchangeViewHolder holder, int position) {
        // An empty list binds nothing; getItemCount already returns zero in that case.
        if (this.exchangeRecords.size() > 0) {
            final ExchangeRecordBean record = exchangeRecords.get(position);
            // These locals are final because the click listener below captures them, so a click
            // sends the values read during this bind.
            final String consignee = record.getConsignee();
            final String consigneePhone = record.getConsignee_phone();
            final String postcode = record.getPostcode();
            final String address = record.getAddress();
            String conversionTime = record.getConversion_time();
            String giftImg = record.getGift_img();
            String giftName = record.getGift_name();
            int points = record.getPoints();
            final int pointsConversionId = record.getPoints_conversion_id();
            String dealStatus = record.getDeal_status();
            // Falls back to the all mipmap when the record has no image URL.
            if (StringUtil.isNotEmpty(giftImg)) {
                Glide.with(activity).load(giftImg).into(holder.goodImage);
            } else {
                holder.goodImage.setImageResource(R.mipmap.all);
            }
            if (StringUtil.isNotEmpty(giftName)) {
                holder.goodNameText.setText("兑换物品:" + giftName);
            } else {
                holder.goodNameText.setText("兑换物品:暂无");
            }
            if (StringUtil.isNotEmpty(consignee)) {
                holder.receiverText.setText("收货人:" + consignee);
            } else {
                holder.receiverText.setText("收货人:暂无");
            }
            if (StringUtil.isNotEmpty(consigneePhone)) {
                holder.receiverPhoneText.setText("联系电话:" + consigneePhone);
            } else {
                holder.receiverPhoneText.setText("联系电话:暂无");
            }
            if (StringUtil.isNotEmpty(postcode)) {
                holder.postCodeText.setText("收货邮编:" + postcode);
            } else {
                holder.postCodeText.setText("收货邮编:暂无");
            }
            // Every hyphen and colon is removed before display, e.g. an address stored as A-B:C
            // shows as 收货地址:ABC; when there is no hyphen, only colons are removed.
            if (StringUtil.isNotEmpty(address)) {
                String newAddress = "";
                if (address.contains("-"))
                    newAddress = address.replaceAll("-", "").replace(":", "");
                else
                    newAddress = address.replace(":", "");
                holder.addressText.setText("收货地址:" + newAddress);
            } else {
                holder.addressText.setText("收货地址:暂无");
            }
            if (StringUtil.isNotEmpty(conversionTime)) {
                holder.timeText.setText("兑换时间:" + conversionTime);
            } else {
                holder.timeText.setText("兑换时间:暂无");
            }
            // A points value of zero counts as missing and shows 暂无 rather than 0.
            if (points != 0) {
                holder.pointsText.setText("兑换积分:" + points);
            } else {
                holder.pointsText.setText("兑换积分:暂无");
            }
            // Status "0" means not yet shipped; a status other than "0" or "1" changes the
            // visibility of neither the badge nor the button.
            if ("0".equals(dealStatus)) {
                // 未发货
                holder.shippedImage.setVisibility(View.GONE);
                holder.modifyButton.setVisibility(View.VISIBLE);
                // A new listener is set on each bind so that a click uses the record at this
                // position rather than one bound to the view earlier.
                holder.modifyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 跳转到收货地址页面
                        Intent intent = new Intent(activity,
                                ShippingAddressActivity.class);
                        // These keys must match what ShippingAddressActivity reads; the values are
                        // the ones captured when this row was bound.
                        intent.putExtra("jump_type", "修改");
                        intent.putExtra("address", address);
                        intent.putExtra("post_code", postcode);
                        intent.putExtra("receiver", consignee);
                        intent.putExtra("receiver_phone", consigneePhone);
                        intent.putExtra("pointsConversionId", pointsConversionId);
                        // Request code 80 lets the hosting Activity recognise the result in its
                        // onActivityResult; the adapter itself never receives it.
                        activity.startActivityForResult(intent, 80);
                    }
                });
            } else if ("1".equals(dealStatus)) {
                // 已发货
                holder.shippedImage.setVisibility(View.VISIBLE);
                // GONE removes the modify button from layout entirely, so a shipped row also
                // leaves no empty space where it was.
                holder.modifyButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return exchangeRecords == null ? 0 : exchangeRecords.size();
    }

    public class ExchangeViewHolder extends RecyclerView.ViewHolder {
        public ImageView goodImage;
        public ImageView shippedImage;
        private TextView goodNameText;
        private TextView receiverText;
        private TextView receiverPhoneText;
        private TextView postCodeText;
        private TextView addressText;
        private TextView pointsText;
        private TextView timeText;
        private TextView modifyButton;

        public ExchangeViewHolder(View parent) {
            super(parent);
            goodImage = (ImageView) parent.findViewById(R.id.iv_good_img);
            shippedImage = (ImageView) parent.findViewById(R.id.iv_shipped);
            goodNameText = (TextView) parent.findViewById(R.id.tv_good_name);
            receiverText = (TextView) parent.findViewById(R.id.tv_receiver);
            receiverPhoneText = (TextView) parent.findViewById(R.id.tv_receiver_phone);
            postCodeText = (TextView) parent.findViewById(R.id.tv_post_code);
            addressText = (TextView) parent.findViewById(R.id.tv_address);
            pointsText = (TextView) parent.findViewById(R.id.tv_points);
            timeText = (TextView) parent.findViewById(R.id.tv_time);
            modifyButton = (TextView) parent.findViewById(R.id.tv_modify);
        }
    }
}
