/*
 * Shows service scopes in an AdapterView as single text rows. It uses the same row layout and text
 * view as the receipt place adapter. getView inflates a row only when no recycled view is given
 * and keeps its ServiceScopeViewHolder as the tag. It then writes the scope's services_scope text.
 * A null list counts as empty.
 */
package com.garritor.quickmatch51.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.domain.ServiceScope;

import java.util.List;

public class ServiceScopeAdapter extends BaseAdapter {
    private Context context;
    private List<ServiceScope> scopes;

    public ServiceScopeAdapter(Context context, List<ServiceScope> scopes) {
        this.context = context;
        this.scopes = scopes;
    }

    @Override
    public int getCount() {
        return scopes == null ? 0 : scopes.size();
    }

    @Override
    public Object getItem(int position) {
        return scopes == null ? null : scopes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceScopeViewHolder viewHolder;
        // A fresh row gets its holder here; a recycled row already has one in its tag, so the
        // lookup is skipped.
        if (convertView == null) {
            viewHolder = new ServiceScopeViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_register_item2, null);
            viewHolder.origin = (TextView) convertView.findViewById(R.id.tv_origin);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ServiceScopeViewHolder) convertView.getTag();
        }

        // Binds only a non-empty list; the position comes from the AdapterView and stays below
        // getCount.
        if (scopes != null && scopes.size() > 0){
            ServiceScope scope = scopes.get(position);
            String servicesScope = scope.getServices_scope();
            viewHolder.origin.setText(servicesScope);
        }
        return convertView;
    }
    class ServiceScopeViewHolder{
        TextView origin;
    }
}
