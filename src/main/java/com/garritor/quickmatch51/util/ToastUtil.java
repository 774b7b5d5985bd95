/*
 * Shows toasts through one shared Toast, which is created on first use and then reused, so a new
 * message replaces the visible one rather than queuing behind it. Setting enabled to false makes
 * every method return without showing anything.
 */
package com.garritor.quickmatch51.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    private static Toast toast;
    public static boolean enabled = true;

    public static void showToast(Context context, CharSequence text) {
        if (!enabled) return;

        // Only the first call creates the toast, so the duration and context of that call are
        // kept. Later calls only change the text, which means showLongToast after showToast still
        // shows a short toast.
        if (toast == null)
            toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        else
            toast.setText(text);
        toast.show();
    }

    public static void showToast(Context context, int res) {
        if (!enabled) return;

        if (toast == null)
            toast = Toast.makeText(context, res, Toast.LENGTH_SHORT);
        else
            toast.setText(res);
        toast.show();
    }

    public static void showLongToast(Context context, CharSequence text) {
        if (!enabled) return;

        if (toast == null)
            toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        else
            toast.setText(text);
        toast.show();
    }
}
