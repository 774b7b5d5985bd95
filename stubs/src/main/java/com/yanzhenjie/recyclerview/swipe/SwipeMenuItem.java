// Stand-in for the recyclerview-swipe library (com.yanzhenjie.recyclerview.swipe), which Maven Central does not serve:
// one button of a swipe menu.
package com.yanzhenjie.recyclerview.swipe;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuItem {

    private final Context context;
    private int backgroundColor;
    private int backgroundDrawable;
    private String text;
    private int textColor;
    private int width;
    private int height;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    public SwipeMenuItem setBackgroundColor(int color) {
        backgroundColor = color;
        return this;
    }

    /** A drawable resource; shown instead of the background colour when set. */
    public SwipeMenuItem setBackgroundDrawable(int resId) {
        backgroundDrawable = resId;
        return this;
    }

    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    public SwipeMenuItem setTextColor(int color) {
        textColor = color;
        return this;
    }

    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    public SwipeMenuItem setHeight(int height) {
        this.height = height;
        return this;
    }

    TextView createView() {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        if (backgroundDrawable != 0) {
            view.setBackgroundResource(backgroundDrawable);
        } else {
            view.setBackgroundColor(backgroundColor);
        }
        view.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return view;
    }
}
