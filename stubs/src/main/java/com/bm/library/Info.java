// Stand-in for the bm-x PhotoView library (com.bm.library.Info): where a PhotoView sat on the
// screen when getInfo() was called, handed back to animaFrom/animaTo.
package com.bm.library;

import android.graphics.RectF;

public class Info {

    final RectF rect;

    Info(RectF rect) {
        this.rect = rect;
    }
}
