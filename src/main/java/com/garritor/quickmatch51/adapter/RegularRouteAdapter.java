/*
 * Shows regular routes in an AdapterView, each row holding the route's go place as origin and its
 * off place as destination. A fresh row is inflated and its views cached in a RouteViewHolder kept
 * as the view's tag. Recycled rows reuse that holder instead of searching the layout again. A null
 * list counts as empty.
 */
package com.garritor.quickmatch51.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.domain.RegularRoutes;

import java.util.List;

public class RegularRouteAdapter extends BaseAdapter {
    private Context context;
    private List<RegularRoutes> routes;
    public RegularRouteAdapter(Context context,List<RegularRoutes> routes){
        this.context = context;
        this.routes = routes;
    }
    @Override
    public int getCount() {
        return routes==null?0:routes.size();
    }

    @Override
    public Object getItem(int position) {
        return routes==null?null:routes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RouteViewHolder viewHolder;
        if (convertView == null){
            viewHolder = new RouteViewHolder();
            // Inflated with a null root, so the row is not attached here and the AdapterView adds
            // the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_register_item,null);
            viewHolder.origin = (TextView) convertView.findViewById(R.id.tv_origin);
            viewHolder.destination = (TextView) convertView.findViewById(R.id.tv_destanation);
            viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (RouteViewHolder) convertView.getTag();
        }
        // Binds only when the list has entries; getCount already returns zero for a null list.
        if (routes != null && routes.size() > 0){
            RegularRoutes regularRoutes = routes.get(position);
            viewHolder.origin.setText(regularRoutes.getGo_place());
            viewHolder.destination.setText(regularRoutes.getOff_place());
        }
        return convertView;
    }
    /**
     * Holds the views found once when the row was inflated, including the delete icon.
     */
    class RouteViewHolder{
        TextView origin;
        TextView destination;
        ImageView deleteIcon;
    }
}
