// Stand-in for the recyclerview-swipe library (com.yanzhenjie.recyclerview.swipe), which Maven Central does not serve:
// an adapter whose rows are wrapped with the menus of the SwipeMenuRecyclerView they live in.
package com.yanzhenjie.recyclerview.swipe;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public abstract class SwipeMenuAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public abstract View onCreateContentView(ViewGroup parent, int viewType);

    /** realContentView is the row: the content view, wrapped with its menus when it has any. */
    public abstract VH onCompatCreateViewHolder(View realContentView, int viewType);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = onCreateContentView(parent, viewType);
        if (parent instanceof SwipeMenuRecyclerView && ((SwipeMenuRecyclerView) parent).menuCreator != null) {
            SwipeMenuRecyclerView recyclerView = (SwipeMenuRecyclerView) parent;
            SwipeMenu leftMenu = new SwipeMenu();
            SwipeMenu rightMenu = new SwipeMenu();
            recyclerView.menuCreator.onCreateMenu(leftMenu, rightMenu, viewType);
            if (!leftMenu.items.isEmpty() || !rightMenu.items.isEmpty()) {
                contentView = new SwipeMenuLayout(recyclerView, contentView, leftMenu, rightMenu);
            }
        }
        return onCompatCreateViewHolder(contentView, viewType);
    }
}
