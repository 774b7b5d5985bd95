// Stand-in for the bm-x PhotoView library (com.bm.library.PhotoView): a plain ImageView. enable()
// and disenable() only record whether touch zoom is on; there is no zoom gesture and the
// animaFrom/animaTo transitions are not drawn: animaTo runs its end action on the next frame.
package com.bm.library;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private boolean zoomEnabled;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void enable() {
        zoomEnabled = true;
    }

    public void disenable() {
        zoomEnabled = false;
    }

    public Info getInfo() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        return new Info(new RectF(location[0], location[1], location[0] + getWidth(), location[1] + getHeight()));
    }

    public void animaFrom(Info info) {
        invalidate();
    }

    public void animaTo(Info info, Runnable completeCallBack) {
        if (completeCallBack != null) {
            post(completeCallBack);
        }
    }
}
