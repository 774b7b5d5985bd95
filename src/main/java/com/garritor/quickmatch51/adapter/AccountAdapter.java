/*
 * Binds a list of account entries to RecyclerView rows, one row per entry. onCreateViewHolder
 * inflates a row and caches its four views in an AccountViewHolder. onBindViewHolder then fills
 * those views from the entry at that position. Whether the amount is negative, positive or zero
 * decides its sign, its text and the row background. getItemCount treats a null list as empty, so
 * nothing is bound for it.
 */
package com.garritor.quickmatch51.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.domain.AccountBean;
import com.garritor.quickmatch51.util.StringUtil;

import java.util.List;

public class AccountAdapter extends RecyclerView.Adapter{
    /**
     * Stored with the list but not read by any of the methods here; the inflater is built from it
     * once in the constructor.
     */
    private Activity activity;
    private LayoutInflater inflater;
    private List<AccountBean> accounts;

    public AccountAdapter(Activity activity, List<AccountBean> accounts) {
        this.activity = activity;
        // The reference is kept as given, so later changes to the caller's list show once the
        // RecyclerView is told the data changed.
        this.accounts = accounts;
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching to RecyclerView.
        View view = inflater.inflate(R.layout.list_account_item, parent, false);
        return new AccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AccountViewHolder viewHolder = (AccountViewHolder) holder;
        if (accounts != null && accounts.size() > 0) {
            // Skips binding when the position lies past the end of the list.
            if (position < accounts.size()) {
                AccountBean bean = accounts.get(position);
                double account = bean.getAccount();
                if (account < 0) {
                    ((AccountViewHolder) holder).root.setBackgroundColor(Color.parseColor("#C9FFC5"));
                    //去掉小数点外的-
                    String s = String.format("%.2f", account);
                    // For -12.5 the formatted text is "-12.50", and cutting after the minus leaves
                    // "12.50", shown as "-¥12.50". A tiny value such as -0.001 formats to "-0.00"
                    // and shows as "-¥0.00".
                    String substring = s.substring(s.indexOf("-") + 1);
                    viewHolder.money.setText("-\u00A5" + substring);

                } else if (account > 0) {
                    ((AccountViewHolder) holder).root.setBackgroundColor(Color.parseColor("#C3E9FF"));
                    // Positive amounts get an explicit plus sign, so 3 becomes "+¥3.00".
                    viewHolder.money.setText("+\u00A5" + String.format("%.2f", account));

                } else if (account == 0) {

                    viewHolder.money.setText("\u00A5" + "0.00");
                }
                String createTime = bean.getCreate_time();
                String financeType = bean.getFinance_type();
                // An empty or missing finance type falls back to a fixed placeholder label.
                if (StringUtil.isNotEmpty(financeType)){
                    viewHolder.desc.setText(financeType);
                }else {
                    viewHolder.desc.setText("未知");
                }
                viewHolder.time.setText(createTime);
            }
        }
    }
    @Override
    public int getItemCount() {
        return accounts == null ? 0 : accounts.size();
    }

    /**
     * A non-static inner class, so the adapter can read its private view fields directly.
     */
    public class AccountViewHolder extends RecyclerView.ViewHolder {
        private TextView desc;
        private TextView money;
        private TextView time;
        private LinearLayout root;

        public AccountViewHolder(View itemView) {
            super(itemView);
            desc = (TextView) itemView.findViewById(R.id.tv_desc);
            money = (TextView) itemView.findViewById(R.id.tv_money);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            root = (LinearLayout) itemView.findViewById(R.id.ll_root);
        }
    }
}
