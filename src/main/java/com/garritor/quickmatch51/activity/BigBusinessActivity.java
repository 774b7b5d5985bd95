/*
 * Shows a full-screen sample image with a back bar. Without a matching jump_type extra it keeps
 * the layout's image under a business-licence title; the value 通知书样例 swaps in the notice sample
 * drawable and its title.
 */
package com.garritor.quickmatch51.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.base.BaseActivity;

public class BigBusinessActivity extends BaseActivity {
	private LinearLayout backLayout;
	private TextView titleView;
	private ImageView imageView;

	@Override
	public int getLayoutId() {
		return R.layout.activity_big_business;
	}

	@Override
	public void initView() {
		String jumpType = getIntent().getStringExtra("jump_type");
		imageView=findViewCached(R.id.iv_img);
		backLayout = findViewCached(R.id.ll_back);
		titleView = findViewCached(R.id.tv_title);
		titleView.setText("营业执照样本");
		// The title is set first and overwritten only on this match, so any other or missing extra
		// keeps the licence view.
		if ("通知书样例".equals(jumpType)) {
			imageView.setImageResource(R.drawable.notice_sample);
			titleView.setText("通知书样例");
		}
	}

	@Override
	public void initData() {
		setOnClick(backLayout);
		setOnClick(titleView);
	}

	@Override
	public void processClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			finish();
			break;

		default:
			break;
		}
	}

}
