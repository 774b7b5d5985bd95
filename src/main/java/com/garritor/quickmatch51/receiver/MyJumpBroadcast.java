/*
 * On a "share" broadcast, sets the share flag in AppPrefs to 1, switches MainActivity to tab 3 and
 * shows a long toast. The cast needs the receiver to be registered with a MainActivity context.
 */
package com.garritor.quickmatch51.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garritor.quickmatch51.activity.MainActivity;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.ToastUtil;

public class MyJumpBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("share")) {
            AppPrefs.getInstance().setShareFlag(1);
            ((MainActivity)context).selectTab(3);
            ToastUtil.showLongToast(context,"分享到...");
        }
    }
}
