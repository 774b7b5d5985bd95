/*
 * Shows a grid of nine service entries and opens a screen for the one tapped. initView fills the
 * grid from the icons and labels arrays. initData then adds a click listener that picks the screen
 * by grid position, so initView must run first for gridView to be set.
 */
package com.garritor.quickmatch51.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.ExpressQueryActivity;
import com.garritor.quickmatch51.adapter.ServiceGridAdapter;
import com.garritor.quickmatch51.base.BasePlaceHolderActivity;
import com.garritor.quickmatch51.base.BaseFragment;
import com.garritor.quickmatch51.base.BaseWebActivity;
import com.garritor.quickmatch51.bbs.BBSActivity;

/**
 * Description:服务
 */

public class ServiceFragment extends BaseFragment {

	private TextView titleView;
	private GridView gridView;

	/**
	 * icons and labels are parallel: index n of each gives the icon and text for grid position n,
	 * and the switch in initData uses the same index, so all three must change together.
	 */
	private int []icons = new int[]{R.mipmap.ic_bbs,R.mipmap.ic_hotel,R.mipmap.ic_eat_hotel,R.mipmap.ic_auto_repair,R.mipmap.ic_gas_station,R.mipmap.ic_mobile_phone_recharge,R.mipmap.ic_gps,R.mipmap.ic_express_query, R.mipmap.ic_server_shop};
	private String []labels = new String[]{"论坛","宾馆","饭店","汽修","加油站","手机充值","GPS导航","快递查询","淘宝代金券"};
	@Override
	public int getLayoutId() {
		return R.layout.fragment_service;
	}

	@Override
	public void initView() {
		titleView = (TextView) findView(R.id.tv_title);
		gridView = (GridView) findView(R.id.gridview);

		titleView.setText("服务");
		ServiceGridAdapter adapter = new ServiceGridAdapter(getActivity(), icons, labels);
		gridView.setAdapter(adapter);
	}

	@Override
	public void initData() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Positions 1 to 6 all open BasePlaceHolderActivity with no extras, while 0, 7 and
				// 8 each open their own screen; any position outside 0 to 8 does nothing.
				switch (position){
					case 0:
						startActivity(new Intent(activity, BBSActivity.class));
						break;
					case 1:
						startActivity(new Intent(activity, BasePlaceHolderActivity.class));
						break;
					case 2:
						startActivity(new Intent(activity, BasePlaceHolderActivity.class));
						break;

					case 3:
						startActivity(new Intent(activity, BasePlaceHolderActivity.class));
						break;
					case 4:
						startActivity(new Intent(activity, BasePlaceHolderActivity.class));
						break;
					case 5:
						startActivity(new Intent(activity, BasePlaceHolderActivity.class));
						break;
					case 6:
						startActivity(new Intent(activity, BasePlaceHolderActivity.class));
						break;
					case 7:
						startActivity(new Intent(activity, ExpressQueryActivity.class));
						break;
					case 8:
						// The page to show is passed to BaseWebActivity under the "web_url" extra; it
						// is the web shop address BaseWebActivity shows without its title bar.
						startActivity(new Intent(activity, BaseWebActivity.class).putExtra("web_url", "http://www.webshop.example"));
						break;
				}
			}
		});
	}

	@Override
	public void onViewClick(View v) {

	}
}
