/*
 * Handles JPush broadcasts. It logs every extra and, for custom messages and opened notifications,
 * reads the "goto" key from the extras JSON to open a screen above MainActivity. When a
 * notification is received, it tells listeners to refresh the message count and posts its own
 * notification. That notification takes its title and text from the push, and the "sound" key in
 * the extras selects one of two bundled sounds. Every path runs inside a catch-all block, so a
 * null bundle or a bad value only prints a stack trace.
 */
package com.garritor.quickmatch51.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.activity.AllOrderActivity;
import com.garritor.quickmatch51.activity.CargoTrackingActivity;
import com.garritor.quickmatch51.activity.CompleteActivity;
import com.garritor.quickmatch51.activity.CouponActivity;
import com.garritor.quickmatch51.activity.MainActivity;
import com.garritor.quickmatch51.activity.MessageListActivity;
import com.garritor.quickmatch51.activity.MyWalletDriverActivity;
import com.garritor.quickmatch51.activity.MyWalletShipperActivity;
import com.garritor.quickmatch51.activity.ReservationActivity;
import com.garritor.quickmatch51.activity.driver.AllOrderDriverActivity;
import com.garritor.quickmatch51.activity.driver.AppointmentDeliveryActivity;
import com.garritor.quickmatch51.util.Logger2;
import com.garritor.quickmatch51.util.StringUtil;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            Logger2.log("MyReceiver", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + formatExtras(bundle));
            // A custom message gets the same "goto" navigation as a tapped notification.
            if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                String title = bundle.getString(JPushInterface.EXTRA_MESSAGE);
                Logger2.log("MyReceiver", "[MyReceiver] 接收到推送下来的自定义消息: " + title);
                handleExtras(context, bundle);
            } else if (intent.getAction().equals(JPushInterface.ACTION_NOTIFICATION_RECEIVED)) {
                // Sent before the notification is built, so the count refresh still goes out if
                // building fails.
                context.sendBroadcast(new Intent("android.intent.action.REFRESH_MESSAGE_COUNT"));

                String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);

                // 设置不同的铃声
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setSmallIcon(R.mipmap.ic_share_logo)
                        .setContentTitle(bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE))
                        .setContentText(bundle.getString(JPushInterface.EXTRA_ALERT));
                // Only the two known sound names set a sound. Any other value, or extras that are
                // missing or malformed, leave the builder with no sound, and the notification is
                // still posted.
                if(StringUtil.isNotEmpty(extra)){
                    try {
                        JSONObject json = new JSONObject(extra);
                        if(json.has("sound")){
                            String sound = json.getString("sound");
                            if ("shipperAppointment.mp3".equals(sound)) {
                                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.shipper_appointment));
                            } else if ("driverAppointment.mp3".equals(sound)) {
                                builder.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.driver_appointment));
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
                // Uses the fixed id 2, so each new push replaces the one shown before it instead
                // of stacking.
                nm.notify(2, builder.build());

            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                Logger2.log("MyReceiver", "[MyReceiver] 用户点击打开了通知");

                handleExtras(context, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 打印所有的 intent extra 数据
    private static String formatExtras(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
                    Logger2.log("MyReceiver", "This message has no Extra data");
                    // Empty extras add no line for that key, and the loop moves on to the next
                    // key.
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();
                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        // Example: extras {"goto":"waitAgree"} append one line in which the
                        // bracketed part reads "[goto - waitAgree]".
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger2.log("MyReceiver", "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Shared by the custom-message and notification-opened paths, so both navigate through the
     * same goto table.
     */
    private void handleExtras(Context context, Bundle bundle) {
        String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
        handleGoto(context, extra);
    }

    private void handleGoto(Context context, String extra){
        // Empty extras, a JSON parse error or a missing "goto" key launch nothing; the parse error
        // is ignored.
        if(StringUtil.isNotEmpty(extra)){
            try {
                JSONObject json = new JSONObject(extra);
                if(json.has("goto")){
                    String goTo = json.getString("goto");

                    Intent nextIntent = null;
                    // 货主
                    if("waitAgree".equals(goTo)){
                        // Several targets receive a "position" int extra (1, 2 or 4), while others
                        // open with no extras.
                        nextIntent = new Intent(context, ReservationActivity.class).putExtra("position", 2);
                    } else if("waitPickUpGoods".equals(goTo)){
                        nextIntent = new Intent(context, AppointmentDeliveryActivity.class).putExtra("position", 2);
                    } else if("waitConfirm".equals(goTo)){
                        nextIntent = new Intent(context, AllOrderActivity.class).putExtra("position", 2);
                    } else if("reserved".equals(goTo)){
                        nextIntent = new Intent(context, AppointmentDeliveryActivity.class).putExtra("position", 1);
                    } else if("goodsTrace".equals(goTo)){
                        nextIntent = new Intent(context, CargoTrackingActivity.class);
                    } else if("waitDelivery".equals(goTo)){
                        nextIntent = new Intent(context, AllOrderDriverActivity.class).putExtra("position", 1);
                    } else if("driverRefund".equals(goTo)){
                        nextIntent = new Intent(context, AllOrderDriverActivity.class).putExtra("position", 4);
                    } else if("shipperRefund".equals(goTo)){
                        nextIntent = new Intent(context, AllOrderActivity.class).putExtra("position", 4);
                    } else if("driverWallet".equals(goTo)){
                        nextIntent = new Intent(context, MyWalletDriverActivity.class);
                    } else if("shipperWallet".equals(goTo)){
                        nextIntent = new Intent(context, MyWalletShipperActivity.class);
                    } else if("driverComplete".equals(goTo)){
                        nextIntent = new Intent(context, CompleteActivity.class);
                    } else if("myCoupons".equals(goTo)){
                        nextIntent = new Intent(context, CouponActivity.class);
                    } else if("no".equals(goTo)){
                        nextIntent = new Intent(context, MessageListActivity.class);
                    }

                    // 构造跳转意图
                    Intent backIntent = new Intent(context, MainActivity.class);
                    // NEW_TASK is needed because a receiver's context is not an activity. Putting
                    // MainActivity first in the array makes it the screen under the target, so
                    // pressing back from the target lands on it.
                    backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivities(new Intent[]{backIntent, nextIntent});
                }
            } catch (JSONException e) {
            }
        }
    }
}
