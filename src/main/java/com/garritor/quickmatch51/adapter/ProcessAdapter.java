/*
 * Lists the steps of an order's process in a RecyclerView. A chain of string comparisons turns
 * each step key into a fixed status label. The same key looks up the title text in the statusTexts
 * map passed to the constructor. The first row gets the blue icon and every later row the gray
 * one, so the list order decides which step is highlighted.
 */
package com.garritor.quickmatch51.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.util.StringUtil;

import java.util.List;
import java.util.Map;

public class ProcessAdapter extends RecyclerView.Adapter {
        /**
         * Step keys in display order; a null list gives zero items.
         */
        private List<String> steps;
        private LayoutInflater inflater;
        /**
         * Maps a step key to the title text shown beside its label; when null, no titles are set.
         */
        private Map<String, String> statusTexts;

        public ProcessAdapter(Context context, Map<String, String> statusTexts, List<String> steps) {
            this.steps = steps;
            this.statusTexts = statusTexts;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching; RecyclerView attaches the row.
            View view = inflater.inflate(R.layout.list_order_process_item, parent, false);
            return new ProcessViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ProcessViewHolder viewHolder = (ProcessViewHolder) holder;
            // Null or empty step lists bind nothing, and getItemCount already reports zero then.
            if (steps != null && steps.size() > 0) {
                String s = steps.get(position);
                // Only position 0 is highlighted, whatever step it holds.
                if (position == 0) {
                    viewHolder.icon.setImageResource(R.mipmap.ic_query_blue);
                } else {
                    viewHolder.icon.setImageResource(R.mipmap.ic_query_gray1);
                }
                // An empty or missing key skips both the label and the title.
                if (StringUtil.isNotEmpty(s)) {
                    // Each comparison starts from the constant, so a null key could not throw
                    // here. A key that matches none of these sets no status text in this call.
                    if ("addOrder".equals(s)) {
                        viewHolder.status.setText("订单发布");
                    } else if ("shipperAgreePrice".equals(s)) {
                        viewHolder.status.setText("同意报价");
                    } else if ("shipperPay".equals(s)) {
                        viewHolder.status.setText("订单付款");
                    } else if ("driverGetGoods".equals(s)) {
                        viewHolder.status.setText("接货时间");
                    } else if ("goodsArrive".equals(s)) {
                        viewHolder.status.setText("送达时间");
                    } else if ("shipperGetGoods".equals(s)) {
                        viewHolder.status.setText("确认送货");
                    } else if ("shipperRemark".equals(s)) {
                        viewHolder.status.setText("订单评论");
                    } else if ("shipperCancelOrder".equals(s)) {
                        viewHolder.status.setText("货主取消订单");
                    } else if ("shipperApplyRefunds".equals(s)) {
                        viewHolder.status.setText("货主申请退款");
                    } else if ("driverApplyArbitration".equals(s)) {
                        viewHolder.status.setText("司机申请仲裁");
                    } else if ("driverAgreeRefund".equals(s)) {
                        viewHolder.status.setText("司机同意退款");
                    } else if ("driverDisagreeRefund".equals(s)) {
                        viewHolder.status.setText("司机拒绝退款");
                    } else if ("shipperApplyArbitration".equals(s)) {
                        viewHolder.status.setText("货主申请仲裁");
                    }
                    // The lookup uses the raw key, so the map needs the same keys as the chain
                    // above. A key absent from the map passes null to setText.
                    if (statusTexts != null) {
                        String statusText = statusTexts.get(s);
                        viewHolder.title.setText(statusText);
                    }
                }

            }
        }

        @Override
        public int getItemCount() {
            return steps == null ? 0 : steps.size();
        }

        /**
         * Caches the row's title, status and icon views for reuse between binds.
         */
        public class ProcessViewHolder extends RecyclerView.ViewHolder {
            private TextView title;
            private TextView status;
            private ImageView icon;

            public ProcessViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.tv_titme);
                status = (TextView) itemView.findViewById(R.id.tv_status);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            }
        }
    }
