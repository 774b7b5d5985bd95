/*
 * Fills a grid of service entries from two parallel arrays, taking the icon resource and the label
 * at the same index for each cell. Only the icon array sets the cell count, so the label array
 * needs at least as many entries, or getView throws for the missing index. Each new cell keeps its
 * icon and text views in a holder stored as its tag, and recycled cells reuse that holder.
 */
package com.garritor.quickmatch51.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.util.Logger2;

/**
 * 会员中心界面中gridView的适配器
 */
public class ServiceGridAdapter extends BaseAdapter {

    private Context context;
    private final LayoutInflater inflater;
    private int[] icons;
    private String[] labels;

    public ServiceGridAdapter(Context context, int[] icons, String[] labels) {
        this.context = context;
        this.icons = icons;
        this.labels = labels;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // This logs the array length on every call, and the grid asks for the count often.
        Logger2.log("---会员中心界面中gridView数据源的长度--"+icons.length);
        return icons.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the icon's resource id, boxed as an Integer.
        return icons[i];
    }

    @Override
    public long getItemId(int i) {
        // Every cell reports id 0.
        return 0;
    }

    @SuppressLint({"ResourceAsColor", "InflateParams"})
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ServiceGridViewHolder holder;
        if (convertView == null) {
            holder = new ServiceGridViewHolder();
            // Inflated with a null parent, so the GridView attaches the cell itself.
            convertView = inflater.inflate(R.layout.grid_service_item, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_item_icon);
            holder.label = (TextView) convertView.findViewById(R.id.tv_item_txt);
            convertView.setTag(holder);
        } else {
            holder = (ServiceGridViewHolder) convertView.getTag();
        }
        holder.icon.setImageResource(icons[i]);
        holder.label.setText(labels[i]);
        return convertView;
    }


    class ServiceGridViewHolder{
        ImageView icon;
        TextView label;
    }
}
