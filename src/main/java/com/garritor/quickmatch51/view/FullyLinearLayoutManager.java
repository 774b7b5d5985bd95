/*
 * Makes a LinearLayoutManager report a size computed from its items instead of only from the
 * parent's limits. onMeasure calls measureChild once per adapter position and adds each result
 * along the orientation axis, taking the cross-axis size from position 0. An EXACTLY parent spec
 * then overrides the total before setMeasuredDimension. measureChild writes into the shared
 * measuredSize array, which onMeasure reads straight after each call.
 */
package com.garritor.quickmatch51.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garritor.quickmatch51.util.Logger2;

public class FullyLinearLayoutManager extends LinearLayoutManager {
    private static final String logTag =FullyLinearLayoutManager.class.getSimpleName();
    /**
     * Scratch [width, height] including margins, overwritten by every measureChild call.
     */
    private int[] measuredSize=new int[2];

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    public FullyLinearLayoutManager(Context context,int orientation,boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);
        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);
        Logger2.log(logTag, "onMeasure called. \n"
                + "widthMode " + widthMode + " \n"
                + "heightMode " + heightSpec + " \n"
                + "widthSize " + widthSize + " \n"
                + "heightSize " + heightSize + " \n"
                + "getItemCount() " + getItemCount());
        int width = 0;
        int height = 0;
        // Example, vertical with 3 items whose measured view is 200 wide and 50 tall with 5 top
        // and 5 bottom margin: height = 60+60+60 = 180, and width = 200 taken from position 0.
        for (int i = 0; i < getItemCount(); i++) {
            // Both specs use UNSPECIFIED mode, so the parent's limits do not constrain the items
            // being measured.
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), measuredSize);
            if (getOrientation() == HORIZONTAL) {
                width = width + measuredSize[0];
                if (i == 0) {
                    //第一张图片的时候高度赋值给item的（你图片放进去，图片就会全部显示的高度）
                    height = measuredSize[1];
                }
            } else {
                height = height + measuredSize[1];
                if (i == 0) {
                    width = measuredSize[0];
                }
            }
        }
        // EXACTLY replaces the summed width with the given size. AT_MOST and UNSPECIFIED keep the
        // summed content width, even when it exceeds an AT_MOST limit; falling through into the
        // empty cases has no effect.
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
                width = widthSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        // Same rule for height, for example EXACTLY 300 gives 300 whatever the items add up to.
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.UNSPECIFIED:
        }

        setMeasuredDimension(width, height);
    }

    /**
     * Measures the view the recycler returns for position 0, whatever position is passed, so every
     * position adds the first item's size to the totals.
     */
    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                              int heightSpec, int[] measuredDimension) {
        try {
            View view=recycler.getViewForPosition(0);//始终测量第一项

            if (view != null) {
                RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

                // getChildMeasureSpec subtracts the manager's padding and applies the layout
                // params. A fixed width or height is used exactly, while match_parent or
                // wrap_content follow the unspecified spec from onMeasure.
                int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,getPaddingLeft() + getPaddingRight(), p.width);
                int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), p.height);

                view.measure(childWidthSpec, childHeightSpec);

                // Margins are added so the totals in onMeasure include the space around each item.
                measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
                measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;

                // The measured view goes back to the recycler so layout can reuse it.
                recycler.recycleView(view);
            }
        }catch(Exception e){
            // Any exception is only printed. measuredDimension then keeps the values from the
            // previous call, which onMeasure adds again.
            e.printStackTrace();
        }
    }


}
