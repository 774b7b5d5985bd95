// Stand-in for the recyclerview-swipe library (com.yanzhenjie.recyclerview.swipe), which Maven Central does not serve:
// a row: left menu, content, right menu. A horizontal swipe shows a menu at once (no animation).
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

class SwipeMenuLayout extends LinearLayout implements Closeable {

    private final List<View> leftViews = new ArrayList<>();
    private final List<View> rightViews = new ArrayList<>();
    private final int touchSlop;
    private float downX;

    SwipeMenuLayout(SwipeMenuRecyclerView recyclerView, View contentView, SwipeMenu leftMenu, SwipeMenu rightMenu) {
        super(recyclerView.getContext());
        setOrientation(HORIZONTAL);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        ViewGroup.LayoutParams contentParams = contentView.getLayoutParams();
        int height = contentParams == null ? ViewGroup.LayoutParams.WRAP_CONTENT : contentParams.height;
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        addMenu(recyclerView, leftMenu, 1, leftViews);
        // The content takes weight 1 in this horizontal row, so a shown menu squeezes it narrower,
        // unlike the library, whose row scrolls the content aside to reveal the menu.
        addView(contentView, new LinearLayout.LayoutParams(0, height, 1f));
        addMenu(recyclerView, rightMenu, -1, rightViews);
    }

    private void addMenu(final SwipeMenuRecyclerView recyclerView, SwipeMenu menu, final int direction, List<View> views) {
        for (int i = 0; i < menu.items.size(); i++) {
            final int menuPosition = i;
            View view = menu.items.get(i).createView();
            view.setVisibility(GONE);
            view.setOnClickListener(v -> {
                if (recyclerView.menuItemClickListener != null) {
                    recyclerView.menuItemClickListener.onItemClick(SwipeMenuLayout.this,
                            recyclerView.getChildAdapterPosition(SwipeMenuLayout.this), menuPosition, direction);
                }
            });
            views.add(view);
            addView(view);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swiped(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        swiped(event);
        return true;
    }

    /** Swiping left shows the right menu, swiping right the left one; the other side closes. */
    private boolean swiped(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop) {
            boolean swipeLeft = event.getX() < downX;
            show(rightViews, swipeLeft);
            show(leftViews, !swipeLeft);
            return true;
        }
        return false;
    }

    @Override
    public void smoothCloseMenu() {
        // Both menus are hidden at once by making them GONE, unlike the library, which scrolls the
        // row back with an animation.
        show(leftViews, false);
        show(rightViews, false);
    }

    private static void show(List<View> views, boolean visible) {
        for (View view : views) {
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
