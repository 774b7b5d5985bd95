/*
 * Shows ServiceScopeDomain elements in an AdapterView, one text row each with the element's
 * services_scope. Rows are inflated from the shared single-text layout and reused through a holder
 * kept in the tag. The pattern matches ServiceScopeAdapter; only the element type differs. A null
 * list counts as empty.
 */
package com.garritor.quickmatch51.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.domain.ServiceScopeDomain;

import java.util.List;

public class ServiceScopeDomainAdapter extends BaseAdapter {
    private Context context;
    private List<ServiceScopeDomain> scopes;

    public ServiceScopeDomainAdapter(Context context, List<ServiceScopeDomain> scopes) {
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
        ServiceScopeDomainViewHolder viewHolder;
        // A new row is built only when the AdapterView offers no recycled view; otherwise its tag
        // supplies the cached text view.
        if (convertView == null) {
            viewHolder = new ServiceScopeDomainViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_register_item2, null);
            viewHolder.origin = (TextView) convertView.findViewById(R.id.tv_origin);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ServiceScopeDomainViewHolder) convertView.getTag();
        }
        // Binds only a non-empty list; the position stays below getCount.
        if (scopes != null && scopes.size() > 0) {
            ServiceScopeDomain scope = scopes.get(position);
            String servicesScope = scope.getServices_scope();
            viewHolder.origin.setText(servicesScope);
        }
        return convertView;
    }

    class ServiceScopeDomainViewHolder {
        TextView origin;
    }
}
