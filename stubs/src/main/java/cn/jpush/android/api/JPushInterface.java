// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface, old alias/tags API).
// No push server is reached: the alias is kept locally in the SharedPreferences file
// "jpush_stand_in" (key "alias") and the callback is answered with success (code 0) on the main
// looper. Pushes arrive as the broadcasts named by the ACTION_* constants, carrying the EXTRA_*
// keys; the app's receiver (receiver.MyReceiver, registered in the manifest) handles them, so a
// test or person sends such a broadcast to deliver a push.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_ALIAS = "alias";

    private static boolean debugMode;

    public static void setDebugMode(boolean enable) {
        debugMode = enable;
    }

    public static void init(Context context) {
        if (debugMode) {
            Log.d(TAG, "init " + context.getPackageName() + ": stand-in, pushes come as local broadcasts");
        }
    }

    /**
     * Keeps the alias ("" clears it) and answers the callback, when given, with code 0.
     */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // A null alias clears it here as well, unlike the real JPush SDK, where null leaves the
        // alias unchanged.
        if (alias == null || alias.length() == 0) {
            prefs.edit().remove(KEY_ALIAS).apply();
        } else {
            prefs.edit().putString(KEY_ALIAS, alias).apply();
        }
        if (debugMode) {
            Log.d(TAG, "alias set: " + alias);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, null);
                }
            });
        }
    }
}
