/*
 * Lists service routes in a ListView, each row showing a route's start place and end place. A new
 * row is inflated from list_register_item with its views kept in a holder stored as the row's tag.
 * When the list hands back a recycled row, getView reuses that holder instead of finding the views
 * again.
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
import com.garritor.quickmatch51.domain.ServiceData;

import java.util.List;

public class ServiceRouteAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null; getCount then reports zero rows and getItem returns null.
     */
    private List<ServiceData.RouteBean> routes;

    public ServiceRouteAdapter(Context context, List<ServiceData.RouteBean> routes) {
        this.context = context;
        this.routes = routes;
    }

    @Override
    public int getCount() {
        return routes == null ? 0 : routes.size();
    }

    @Override
    public Object getItem(int i) {
        return routes == null ? null:routes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position, so it shifts when earlier routes are removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ServiceRouteViewHolder holder;
        if(convertView == null){
            holder = new ServiceRouteViewHolder();
            // Inflated with a null parent, so the row is not attached here and the ListView adds
            // it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_register_item,null);
            holder.origin = (TextView) convertView.findViewById(R.id.tv_origin);
            holder.destination = (TextView) convertView.findViewById(R.id.tv_destanation);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        }else{
            holder = (ServiceRouteViewHolder) convertView.getTag();
        }
        // With a null or empty list the texts are not set, so a recycled row would keep its
        // previous route.
        if(routes != null && routes.size() > 0){
            ServiceData.RouteBean route = routes.get(i);
            holder.origin.setText(route.getGoPlace());
            holder.destination.setText(route.getOffPlace());
        }
        return convertView;
    }

    class ServiceRouteViewHolder{
        TextView origin;
        TextView destination;
        ImageView deleteButton;
    }
}
