package com.garritor.quickmatch51.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextSwitcher;

/**
 * 消息滚动条: the home screen's message line, a TextSwitcher under the name the layout uses.
 */
public class MyTextSwitcher extends TextSwitcher {

    /**
     * Only the two-argument constructor exists, for inflation from layouts.
     */
    public MyTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
