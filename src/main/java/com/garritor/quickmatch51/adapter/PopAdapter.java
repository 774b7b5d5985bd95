/*
 * Feeds a list of strings to an AdapterView, one text row each, and reuses recycled rows through a
 * PopViewHolder kept in the row's tag. The list is raw, so every element must be a String or
 * getView fails at the cast. A null list counts as empty.
 */
package com.garritor.quickmatch51.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garritor.quickmatch51.R;

import java.util.List;

public class PopAdapter extends BaseAdapter{
    private Context context;
    private List items;
    public PopAdapter(Context context,List items){
        this.context = context;
        this.items = items;
    }
    @Override
    public int getCount() {
        return items==null?0:items.size();
    }

    @Override
    public Object getItem(int position) {
        return items==null?null:items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PopViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered. The holder stored as its
        // tag lets later calls skip the view lookup.
        if (convertView == null){
            viewHolder = new PopViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_pop_item,null);
            viewHolder.text = (TextView) convertView.findViewById(R.id.tv_text);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (PopViewHolder) convertView.getTag();
        }
        String s = (String) items.get(position);
        viewHolder.text.setText(s);
        return convertView;
    }
    class PopViewHolder{
        TextView text;
    }
}
