/*
 * Backs a GridView of icon-and-label cells from two parallel arrays, with images[i] paired with
 * texts[i]. getCount and getItem both read images, so texts must be at least as long. getView
 * reuses convertView and the GridViewHolder tagged on it, so the two child views are looked up
 * only when a cell is first inflated.
 */
package com.garritor.quickmatch51.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.util.Logger2;

public class GridAdapter extends BaseAdapter {

	private Context context;
	private int[] images;
	private String[] texts;
	private final LayoutInflater inflater;

	public GridAdapter(Context context, int[] images,
					   String[] texts) {
		super();
		this.context = context;
		this.images = images;
		this.texts = texts;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Logs the array length every time the count is asked for, which happens on each layout
		// pass.
		Logger2.log("---会员中心界面中gridView数据源的长度--"+images.length);
		return images.length;
	}

	@Override
	public Object getItem(int position) {
		return images[position];
	}

	@Override
	public long getItemId(int position) {
		// Every item reports id 0, so ids cannot tell cells apart.
		return 0;
	}

	@SuppressLint({"ResourceAsColor", "InflateParams"})
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final GridViewHolder holder;
		if (convertView == null) {
			holder = new GridViewHolder();
			// Inflating with a null parent ignores the root's layout_ attributes, so the cell
			// takes the GridView's default layout params.
			convertView = inflater.inflate(R.layout.grid_common_item, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.iv_item_icon);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_item_txt);
			convertView.setTag(holder);
		} else {
			holder = (GridViewHolder) convertView.getTag();
		}

		// images holds drawable resource ids, which setImageResource loads directly.
		holder.iconView.setImageResource(images[position]);
		holder.textView.setText(texts[position]);
		return convertView;
	}

	class GridViewHolder {
		ImageView iconView;
		TextView textView;
	}
}
