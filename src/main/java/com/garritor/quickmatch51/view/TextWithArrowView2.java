package com.garritor.quickmatch51.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选择条目: a row with a title on the left, the chosen value (the desc) on the right and an arrow.
 * The title is android:text and the initial desc android:hint. setDesc shows a value in the grey
 * "not chosen" colour; markSelected turns it dark once a value is chosen.
 */
public class TextWithArrowView2 extends LinearLayout {
    /**
     * The constructor reads these attributes by index 0 and 1, in this order.
     */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint};
    private static final int COLOR_TITLE = Color.parseColor("#333333");
    private static final int COLOR_DESC = Color.parseColor("#999999");
    private static final int COLOR_SELECTED = Color.parseColor("#333333");

    private final TextView descView;
    private final String initialDesc;

    public TextWithArrowView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence title = a.getText(0);
        CharSequence hint = a.getText(1);
        a.recycle();
        // A missing hint gives an empty desc.
        initialDesc = hint == null ? "" : hint.toString();

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(COLOR_TITLE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Width 0 with weight 1 lets the title take the spare width, which pushes the desc and
        // arrow to the right edge.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        descView = new TextView(context);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(descView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TextView arrowView = new TextView(context);
        arrowView.setText(" >");
        arrowView.setTextColor(COLOR_DESC);
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(arrowView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // The desc starts as the hint, in the grey colour.
        initDesc();
    }

    /** Shows text as the desc, in the "not chosen" colour. */
    public void setDesc(String desc) {
        descView.setText(desc);
        descView.setTextColor(COLOR_DESC);
    }

    public String getDesc() {
        // Until a value is chosen, this returns the hint text rather than an empty string.
        return descView.getText().toString();
    }

    /** Puts back the desc the view started with (android:hint, else empty). */
    public void initDesc() {
        setDesc(initialDesc);
    }

    /** Shows the current desc as a chosen value. */
    public void markSelected() {
        // Only the colour changes, and a later setDesc turns it grey again, so call this after
        // setDesc.
        descView.setTextColor(COLOR_SELECTED);
    }
}
