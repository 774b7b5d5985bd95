/*
 * Shows regular routes in a RecyclerView, each row giving only a route's start place and end
 * place. onCreateViewHolder delegates to inflateViewHolder, and onBindViewHolder delegates to
 * bindRouteView. A holder keeps the row's two text views, so binding only sets their text.
 */
package com.garritor.quickmatch51.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.domain.RegularRoutes;

import java.util.List;

public class RouteListAdapter extends RecyclerView.Adapter<RouteListAdapter.RouteViewHolder> {
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private List<RegularRoutes> routes;
    private LayoutInflater inflater;

    public RouteListAdapter(Context context, List<RegularRoutes> routes) {
        this.routes = routes;
        inflater = LayoutInflater.from(context);
    }

    public RouteViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent without attaching it, so the row uses the parent's layout
        // params and RecyclerView adds it itself.
        View view = inflater.inflate(R.layout.list_route_item, parent, false);
        return new RouteViewHolder(view);
    }

    @Override
    public RouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RouteViewHolder holder, int position) {
        bindRouteView(holder, position);
    }

    public void bindRouteView(RouteViewHolder holder, int position) {
        // With a null or empty list getItemCount is zero, so RecyclerView never asks this method
        // to bind a row.
        if (routes != null && routes.size() > 0) {
            RegularRoutes route = routes.get(position);
            holder.originText.setText(route.getGo_place());
            holder.destinationText.setText(route.getOff_place());
        }
    }

    @Override
    public int getItemCount() {
        return routes == null ? 0 : routes.size();
    }

    public class RouteViewHolder extends RecyclerView.ViewHolder {
        TextView originText;
        TextView destinationText;

        public RouteViewHolder(View itemView) {
            super(itemView);
            originText = (TextView) itemView.findViewById(R.id.tv_origin);
            destinationText = (TextView) itemView.findViewById(R.id.tv_destation);
        }
    }
}
