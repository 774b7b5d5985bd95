// Stand-in for the recyclerview-swipe library (com.yanzhenjie.recyclerview.swipe), which Maven Central does not serve:
// the row whose swipe menu was clicked.
package com.yanzhenjie.recyclerview.swipe;

public interface Closeable {

    /** Hides the row's open menu. */
    void smoothCloseMenu();
}
