/*
 * Feeds a ListView with one row per Company, showing its name and phone. A row shows a letter
 * header only when its letter differs from the previous company's, so the list reads as a grouped
 * index only when equal letters sit together. indexLetters records where each letter first
 * appears, so a side index can jump there through getPositionForLetter. Taps on a row's info area
 * pass the company name to the listener set through setOnCompanyClickListener.
 */
package com.garritor.quickmatch51.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.domain.Company;

import java.util.HashMap;
import java.util.List;

public class CompanyListAdapter extends BaseAdapter {
    private List<Company> companies;
    private LayoutInflater inflater;
    private OnCompanyClickListener clickListener;
    private String[] letters;
    /**
     * Maps each letter to the index of its first row. It is filled only by indexLetters, so
     * getPositionForLetter returns -1 for every letter until that has run.
     */
    private HashMap<String, Integer> letterPositions;

    public CompanyListAdapter(Context context, List<Company> companies) {
        this.companies = companies;
        inflater = LayoutInflater.from(context);
        letterPositions = new HashMap<>();
    }

    @Override
    public int getCount() {
        return null == companies ? 0 : companies.size();
    }

    @Override
    public Object getItem(int position) {
        // A null or empty list gives null for any position; with a non-empty list, an out-of-range
        // position throws from List.get.
        return null == companies || companies.size() <= 0 ? null : companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CompanyViewHolder holder;
        // Child views are looked up once per new row and kept in the tag. Recycled rows reuse that
        // holder, so every view below must be set again on each bind.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.list_company_item, parent, false);
            holder = new CompanyViewHolder();
            holder.letterView = (TextView) convertView.findViewById(R.id.tv_letter);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_company_name);
            holder.telView = (TextView) convertView.findViewById(R.id.tv_company_tel);
            holder.infoLayout = (LinearLayout) convertView.findViewById(R.id.ll_company_info);
            convertView.setTag(holder);
        } else {
            holder = (CompanyViewHolder) convertView.getTag();
        }
        if (companies != null && companies.size() > 0) {
            Company company = (Company) getItem(position);
            final String name = company.getName();
            String letter = company.getLetter();
            String tel = company.getTel();
            holder.nameView.setText(name);
            holder.telView.setText(tel);
            // Example: letters A, A, B show headers on rows 0 and 2 and hide the header on row 1.
            String prevLetter = position >= 1 ? companies.get(position - 1).getLetter() : "";
            if (!TextUtils.equals(letter, prevLetter)) {
                holder.letterView.setVisibility(View.VISIBLE);
                holder.letterView.setText(letter);
            } else {
                holder.letterView.setVisibility(View.GONE);
            }
            // The listener is replaced on every bind, because a recycled row would otherwise
            // report the name it showed before.
            holder.infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != clickListener) {
                        clickListener.onCompanyClick(name);
                    }
                }
            });
        }
        return convertView;
    }

    public void setOnCompanyClickListener(OnCompanyClickListener listener) {
        this.clickListener = listener;
    }

    public int getPositionForLetter(String letter) {
        Integer position = letterPositions.get(letter);
        return position == null ? -1 : position;
    }

    /**
     * Uses the same previous-letter test as getView, so A, A, B stores A→0 and B→2. A letter that
     * reappears after another is overwritten, so A, B, A maps A to 2. A null or empty list leaves
     * the map unchanged.
     */
    public void indexLetters(List<Company> companies) {
        if (null != companies && companies.size() > 0) {
            int size = companies.size();
            letters = new String[size];
            for (int i = 0; i < size; i++) {
                String letter = companies.get(i).getLetter();
                String prevLetter = i >= 1 ? companies.get(i - 1).getLetter() : "";
                if (!TextUtils.equals(letter, prevLetter)) {
                    letterPositions.put(letter, i);
                    letters[i] = letter;
                }
            }
        }
    }

    public static class CompanyViewHolder {
        TextView letterView;
        TextView nameView;
        TextView telView;
        LinearLayout infoLayout;
    }

    public interface OnCompanyClickListener {
        void onCompanyClick(String companyName);
    }

}
