/*
 * Feeds a list widget with rows of logistics companies, held in a list that the adapter shares
 * with its caller. getView inflates list_company_item only when no recycled row is offered and
 * caches the row's child views in a CompanyViewHolder kept as the row's tag. It then writes the
 * company's name and phone into that holder and hides the letter view. updateCompanies replaces or
 * refills the list and calls notifyDataSetChanged, so the widget asks for counts and rows again.
 */
package com.garritor.quickmatch51.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.domain.Company;

import java.util.List;

public class CompanyAdapter extends BaseAdapter {

    private List<Company> companies;                                                                //物流公司的数据
    private LayoutInflater inflater;

    public CompanyAdapter(Context context, List<Company> companies) {
        this.companies = companies;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so nothing is drawn until updateCompanies supplies
        // data.
        return companies == null ? 0 : companies.size();
    }

    public Company getCompany(int position) {
        // Returns null only for a null or empty list; otherwise position goes straight to get and
        // must lie within the list.
        return (companies != null && companies.size() > 0) ? companies.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getCompany(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot rather than the company in
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompanyViewHolder viewHolder;
        // With no recycled row, the layout is inflated and its views are looked up once; a
        // recycled row reuses the holder stored in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_company_item, parent, false);
            viewHolder = new CompanyViewHolder();
            viewHolder.letter = (TextView) convertView.findViewById(R.id.tv_letter);
            viewHolder.companyName = (TextView) convertView.findViewById(R.id.tv_company_name);
            viewHolder.companyTel = (TextView) convertView.findViewById(R.id.tv_company_tel);
            viewHolder.companyInfo = (LinearLayout) convertView.findViewById(R.id.ll_company_info);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CompanyViewHolder) convertView.getTag();
        }
        // For a null or empty list the row is returned without new text.
        if (companies != null && companies.size() > 0) {
            Company company = getCompany(position);
            String companyName = company.getName();
            String companyTel = company.getTel();

            viewHolder.companyName.setText(companyName);
            viewHolder.companyTel.setText(companyTel);
            // The letter view is hidden on every bound row.
            viewHolder.letter.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * A null list is replaced by the caller's list; otherwise, unless it is that same list, the existing list is cleared and
     * refilled, so a caller holding that list sees it change.
     */
    public void updateCompanies(List<Company> newCompanies) {
        if (companies == null) {
            this.companies = newCompanies;
        } else if (this.companies != newCompanies) {
            this.companies.clear();
            this.companies.addAll(newCompanies);
        }
        notifyDataSetChanged();
    }

    public static class CompanyViewHolder {
        TextView letter;
        TextView companyName;
        TextView companyTel;
        LinearLayout companyInfo;
    }

}
