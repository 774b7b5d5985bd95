/*
 * Shows a list of query results as RecyclerView rows. Each row gets the result's status text and
 * its time split into a date part and a second part. The result's flag picks the icon and the text
 * color. Views are looked up once per row in ExpressStatusViewHolder and reused on every later
 * bind. A null list yields zero items.
 */
package com.garritor.quickmatch51.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.domain.QueryResultBean;

import java.util.List;

public class ExpressStatusAdapter extends RecyclerView.Adapter {
    private List<QueryResultBean> results;
    private LayoutInflater inflater;


    public ExpressStatusAdapter(Context context, List<QueryResultBean> results) {
        this.results = results;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching, so RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.list_express_status_item, parent, false);
        return new ExpressStatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpressStatusViewHolder viewHolder = (ExpressStatusViewHolder) holder;
        // Binds only a non-empty list; the position comes from RecyclerView and stays below
        // getItemCount.
        if (results != null && results.size() > 0) {
            QueryResultBean bean = results.get(position);
            viewHolder.status.setText(bean.getStatus());
            String time = bean.getTime();
            // The text is split at spaces: the first piece goes to the date view and the second to
            // the title view. So "a b c" shows "a" and "b" and drops "c".
            if (time.contains(" ")) {
                String[] split = time.split(" ");
                viewHolder.date.setText(split[0]);
                viewHolder.title.setText(split[1]);
            }
            // Flag 1 selects the blue icon and the highlight color for date and title. Any other
            // flag value selects the gray icon and the gray color.
            if (bean.getFlag() == 1) {
                viewHolder.icon.setImageResource(R.mipmap.ic_query_blue);
                viewHolder.title.setTextColor(Color.parseColor("#2095dc"));
                viewHolder.date.setTextColor(Color.parseColor("#2095dc"));
            } else {
                viewHolder.icon.setImageResource(R.mipmap.ic_query_gray1);
                viewHolder.title.setTextColor(Color.parseColor("#828282"));
                viewHolder.date.setTextColor(Color.parseColor("#828282"));
            }
        }
    }

    @Override
    public int getItemCount() {
        return results == null ? 0 : results.size();
    }

    /**
     * Caches the row's four views, so each bind only sets text, image and color.
     */
    public class ExpressStatusViewHolder extends RecyclerView.ViewHolder {
        private TextView date;
        private TextView title;
        private TextView status;
        private ImageView icon;

        public ExpressStatusViewHolder(View itemView) {
            super(itemView);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            title = (TextView) itemView.findViewById(R.id.tv_titme);
            icon = (ImageView) itemView.findViewById(R.id.iv_query_icon);
            status = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }
}
