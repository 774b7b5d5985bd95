/*
 * Shows a list of delivery entries in a ListView, one row per entry, with only the entry's
 * delivery place filled in. getView inflates the row layout once for each new row and keeps its
 * text view in a holder attached as the row's tag. When the list hands back a recycled row,
 * getView reads that holder instead of looking the view up again.
 */
package com.garritor.quickmatch51.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.domain.ServiceData;

import java.util.List;

public class DeliveryAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null; getCount then reports zero rows and getItem returns null instead of reading the
     * list.
     */
    private List<ServiceData.DeliveryBean> deliveries;

    public DeliveryAdapter(Context context, List<ServiceData.DeliveryBean> deliveries) {
        this.context = context;
        this.deliveries = deliveries;
    }

    @Override
    public int getCount() {
        return deliveries == null ? 0 : deliveries.size();
    }

    @Override
    public Object getItem(int i) {
        return deliveries == null ? null : deliveries.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is just the position, so an entry's id changes when entries before it are
        // added or removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        DeliveryViewHolder holder;
        if(convertView == null){
            holder = new DeliveryViewHolder();
            // Inflated with a null parent, so the row is not attached here and the ListView adds
            // it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_register_item2,null);
            holder.placeText = (TextView) convertView.findViewById(R.id.tv_origin);
            convertView.setTag(holder);
        }else{
            holder = (DeliveryViewHolder) convertView.getTag();
        }
        // With a null or empty list the text is not set, so a recycled row would keep whatever
        // text it last showed.
        if(deliveries != null && deliveries.size() > 0){
            ServiceData.DeliveryBean delivery = deliveries.get(i);
            holder.placeText.setText(delivery.getDeliveryPlace());
        }
        return convertView;
    }

    class DeliveryViewHolder{
        TextView placeText;
    }
}
