// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library.PullToRefreshScrollView):
// a PullToRefreshBase whose refreshable view is a ScrollView holding the layout's child.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase {

    private ScrollView scrollView;

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        // Unlike the library, which hands attrs to its ScrollView, this ScrollView gets no layout
        // attributes.
        scrollView = new ScrollView(context);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        return !scrollView.canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return !scrollView.canScrollVertically(1);
    }
}
