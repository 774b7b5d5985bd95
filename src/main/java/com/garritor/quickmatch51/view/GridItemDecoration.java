package com.garritor.quickmatch51.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距: equal gaps of the given size (px) around and between the cells of a grid with
 * spanCount columns, painted in the given colour.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int space;
    private final Paint paint = new Paint();
    /**
     * Reused across draws, so no Rect is allocated per frame.
     */
    private final Rect bounds = new Rect();

    public GridItemDecoration(Context context, int spanCount, int space, int color) {
        this.spanCount = spanCount;
        this.space = space;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // This assumes each item fills one column. spanCount must be at least 1, or this divides
        // by zero.
        int column = position % spanCount;
        // Splits the gaps so every column gets the same width: with 2 columns and 15 px, the
        // left cell gets 15 px left and 7 px right, the right cell 8 px left and 15 px right.
        outRect.left = space - column * space / spanCount;
        outRect.right = (column + 1) * space / spanCount;
        // Only the first row gets a top gap. Each row's bottom gap separates it from the next, so
        // rows are one space apart.
        outRect.top = position < spanCount ? space : 0;
        outRect.bottom = space;
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The bounds include the offsets and margins. The four rects paint the ring between
            // those bounds and the child.
            parent.getDecoratedBoundsWithMargins(child, bounds);
            canvas.drawRect(bounds.left, bounds.top, bounds.right, child.getTop(), paint);
            canvas.drawRect(bounds.left, child.getBottom(), bounds.right, bounds.bottom, paint);
            canvas.drawRect(bounds.left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            canvas.drawRect(child.getRight(), child.getTop(), bounds.right, child.getBottom(), paint);
        }
    }
}
