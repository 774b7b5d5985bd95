/*
 * Shows receipt places in an AdapterView, one text row per place with its delivery place. Rows are
 * recycled through a ReceiptPlaceViewHolder kept in each row's tag. The constructor's list
 * parameter is named routes but is stored as places. A null list counts as empty.
 */
package com.garritor.quickmatch51.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.domain.ReceiptPlace;

import java.util.List;

public class ReceiptPlaceAdapter extends BaseAdapter {
    private Context context;
    private List<ReceiptPlace> places;

    public ReceiptPlaceAdapter(Context context, List<ReceiptPlace> routes) {
        this.context = context;
        this.places = routes;
    }

    @Override
    public int getCount() {
        return places == null ? 0 : places.size();
    }

    @Override
    public Object getItem(int position) {
        return places == null ? null : places.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReceiptPlaceViewHolder viewHolder;
        // The text view is inflated and looked up only for a fresh row; a recycled row carries its
        // holder in its tag.
        if (convertView == null) {
            viewHolder = new ReceiptPlaceViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_register_item2, null);
            viewHolder.origin = (TextView) convertView.findViewById(R.id.tv_origin);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ReceiptPlaceViewHolder) convertView.getTag();
        }
        // Guards the lookup for a null or empty list, for which getCount reports zero rows.
        if (places != null && places.size() > 0) {
            ReceiptPlace receiptPlaces = places.get(position);
            viewHolder.origin.setText(receiptPlaces.getDelivery_place());
        }
        return convertView;
    }

    class ReceiptPlaceViewHolder {
        TextView origin;
    }
}
