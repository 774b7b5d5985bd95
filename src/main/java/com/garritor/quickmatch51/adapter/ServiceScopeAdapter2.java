/*
 * Lists service scope texts in a ListView, one text per row. It reuses the single-text row layout,
 * whose text view is found under tv_origin. Each new row keeps that view in a holder stored as its
 * tag, so recycled rows skip the lookup.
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

public class ServiceScopeAdapter2 extends BaseAdapter {

    private Context context;
    /**
     * May be null; getCount then reports zero rows and getItem returns null.
     */
    private List<ServiceData.ServiceScopeBean> scopes;

    public ServiceScopeAdapter2(Context context, List<ServiceData.ServiceScopeBean> scopes) {
        this.context = context;
        this.scopes = scopes;
    }

    @Override
    public int getCount() {
        return scopes == null ? 0 : scopes.size();
    }

    @Override
    public Object getItem(int i) {
        return scopes == null ? null : scopes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position, so it changes when earlier entries are removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ServiceScopeViewHolder holder;
        if(convertView == null){
            holder = new ServiceScopeViewHolder();
            // Inflated with a null parent, so the ListView attaches the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_register_item2,null);
            holder.scopeText = (TextView) convertView.findViewById(R.id.tv_origin);
            convertView.setTag(holder);
        }else{
            holder = (ServiceScopeViewHolder) convertView.getTag();
        }
        // With a null or empty list the text is not set, so a recycled row would keep its previous
        // text.
        if(scopes != null && scopes.size() > 0){
            String serviceScope = scopes.get(i).getServiceScope();
            holder.scopeText.setText(serviceScope);
        }
        return convertView;
    }

    class ServiceScopeViewHolder{
        TextView scopeText;
    }
}
