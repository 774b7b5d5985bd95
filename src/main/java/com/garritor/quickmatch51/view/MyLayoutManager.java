package com.garritor.quickmatch51.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager whose scrolling can be switched off, so the list scrolls with a
 * surrounding scroll view instead.
 */
public class MyLayoutManager extends LinearLayoutManager {
    private boolean scrollEnabled = true;

    public MyLayoutManager(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean enabled) {
        this.scrollEnabled = enabled;
    }

    @Override
    public boolean canScrollVertically() {
        // Both must hold. When switched off, the list takes no vertical drags or flings and
        // scrolls with its parent.
        return scrollEnabled && super.canScrollVertically();
    }
}
