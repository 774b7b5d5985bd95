package com.garritor.quickmatch51.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.garritor.quickmatch51.R;

/**
 * 加载中对话框: a spinning progress bar in a dialog styled by R.style.MyProgressDialog, shown while
 * a request runs. A touch outside does not close it; the back key does.
 */
public class MyProgressDialog extends Dialog {

    public MyProgressDialog(Context context) {
        super(context, R.style.MyProgressDialog);
        setContentView(new ProgressBar(context));
        // Only outside touches are blocked. The dialog stays cancelable, so the back key closes
        // it.
        setCanceledOnTouchOutside(false);
    }
}
