package com.garritor.quickmatch51.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新布局: the support library's SwipeRefreshLayout, under the name the layouts use.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Only the constructor used by layout inflation is provided.
     */
    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
