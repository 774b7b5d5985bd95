/*
 * Shows a list of order progress entries. initView reads two Serializable intent extras, "timeMap"
 * and "timeList", and passes both to a ProcessAdapter on a RecyclerView with a
 * FullyLinearLayoutManager. The back area finishes the activity.
 */
package com.garritor.quickmatch51.activity;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.adapter.ProcessAdapter;
import com.garritor.quickmatch51.base.BaseActivity;
import com.garritor.quickmatch51.view.FullyLinearLayoutManager;

import java.util.List;
import java.util.Map;

/**
 * 功能：订单进程
 */
public class OrderProcessActivity extends BaseActivity {

    private LinearLayout backLayout;
    private TextView titleView;
    private RecyclerView recyclerView;
    private ProcessAdapter processAdapter;
    private Map<String, String> timeMap;
    private List<String> timeList;

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_process;
    }

    @Override
    public void initView() {
        // Both casts are unchecked, so the caller must put a Map<String, String> and a
        // List<String> under these keys. If a key is missing, getSerializableExtra returns null
        // and null is passed to the adapter.
        timeMap = (Map<String, String>) getIntent().getSerializableExtra("timeMap");
        timeList = (List<String>) getIntent().getSerializableExtra("timeList");

        titleView = (TextView) findViewCached(R.id.tv_title);
        backLayout = (LinearLayout) findViewCached(R.id.ll_back);

        titleView.setText("订单进程");
        recyclerView= (RecyclerView) findViewCached(R.id.recyclerView);
        FullyLinearLayoutManager fullyLinearLayoutManager=new FullyLinearLayoutManager(this);
        recyclerView.setLayoutManager(fullyLinearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The map and the list go to the adapter as they are; nothing here changes them.
        processAdapter=new ProcessAdapter(activity,timeMap,timeList);
        recyclerView.setAdapter(processAdapter);
    }

    @Override
    public void initData() {
        setOnClick(backLayout);
    }

    @Override
    public void processClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }
}
