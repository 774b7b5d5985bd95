package com.garritor.quickmatch51.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garritor.quickmatch51.publish.Steps;
import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.AllOrderActivity;
import com.garritor.quickmatch51.activity.CouponActivity;
import com.garritor.quickmatch51.activity.MainActivity;
import com.garritor.quickmatch51.activity.MessageListActivity;
import com.garritor.quickmatch51.activity.MyWalletShipperActivity;
import com.garritor.quickmatch51.activity.ReservationActivity;
import com.garritor.quickmatch51.activity.driver.AllOrderDriverActivity;
import com.garritor.quickmatch51.activity.driver.AppointmentDeliveryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

/** Pushes (the broadcasts JPush delivers) reach MyReceiver, which notifies and opens the screen they name. */
@Config(qualifiers = "w360dp-h3000dp")
@RunWith(AppTestRunner.class)
public class PushTest {

    @Test
    public void openedPushesOpenTheScreenTheyName() throws Exception {
        Steps.User shipper = Steps.register("3");
        Steps.User driver = Steps.register("1");
        OrderSteps.arrived(shipper, driver, "家具", "1500");
        OrderSteps.arrived(shipper, driver, "钢材", "700");
        OrderSteps.login(shipper);

        // The arrival's push (goto waitConfirm, as the back end sent it) opens 待确认 over the main screen.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"goto\":\"waitConfirm\"}");
        // The started screens are read back latest first: the named screen, then the main screen under it.
        Application app = RuntimeEnvironment.getApplication();
        // Every named screen is started together with the main screen under it, and both are read
        // back in turn.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AllOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The captured intent is launched to check that it lands on the 待确认 tab with both arrived
        // orders.
        Activity orders = Screen.launch(next);
        String text = OrderSteps.texts(OrderSteps.pageView(orders, 2));
        assertTrue(text, text.contains("货物名称:家具") && text.contains("货物名称:钢材"));

        // Custom messages route the same way: wallets, coupons, reservations, pickups, deliveries, messages.
        Object[][] routes = {
                {"shipperWallet", MyWalletShipperActivity.class, -1}, {"myCoupons", CouponActivity.class, -1},
                {"waitAgree", ReservationActivity.class, 2}, {"waitPickUpGoods", AppointmentDeliveryActivity.class, 2},
                {"waitDelivery", AllOrderDriverActivity.class, 1}, {"shipperRefund", AllOrderActivity.class, 4},
                {"no", MessageListActivity.class, -1}};
        for (Object[] route : routes) {
            push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"goto\":\"" + route[0] + "\"}");
            next = shadowOf(app).getNextStartedActivity();
            assertEquals((String) route[0], ((Class<?>) route[1]).getName(), next.getComponent().getClassName());
            assertEquals((String) route[0], route[2], next.getIntExtra("position", -1));
            // Reading the main screen too empties the queue, so the next push's screen is read
            // first.
            assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void receivedPushesNotifyAndRefreshTheUnreadCount() {
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"sound\":\"driverAppointment.mp3\"}");
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 2.
        Notification notification = shadowOf(manager).getNotification(2);
        assertNotNull(notification);
        // The sound named in the push is played from the matching raw resource, as an
        // android.resource URI of the package and resource id.
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.driver_appointment, notification.sound.toString());
        // a device posts no notification without a small icon
        assertNotNull(notification.getSmallIcon());
        boolean refreshed = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // |= keeps the flag true once a refresh broadcast is found among all those sent.
            refreshed |= "android.intent.action.REFRESH_MESSAGE_COUNT".equals(sent.getAction());
        }
        assertTrue(refreshed);
        // A push without the goto field opens nothing.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{}");
        // An empty queue means no screen was started.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void homeShareBroadcastOpensTheShareOfTheMineTab() throws Exception {
        MainActivity main = (MainActivity) Steps.login(Steps.register("1"), R.id.ll_mine);
        // The share broadcast is sent while home is shown, so it is home's receiver that handles
        // it.
        Screen.click(main, R.id.ll_home);
        // Android hands a receiver registered by an activity that activity as its context; the
        // home's "share" receiver is given it here as Android would (Robolectric passes its base).
        int delivered = 0;
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (registered.intentFilter.hasAction("share")) {
                registered.broadcastReceiver.onReceive(main, new Intent("share"));
                delivered++;
            }
        }
        Screen.settle();
        // At least one share receiver has to be registered, or nothing below was exercised.
        assertTrue(delivered > 0);
        assertEquals("分享到...", OrderSteps.toast());
        // Share switches to the Mine tab and shows its share dialog there.
        assertTrue(main.findViewById(R.id.ll_mine).isSelected());
        boolean shareShown = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shareShown |= dialog.isShowing() && OrderSteps.texts(dialog.getWindow().getDecorView()).contains("朋友圈");
        }
        assertTrue(shareShown);
    }

    /** Delivers a push as JPush broadcasts it to the app, with its extra JSON. */
    private static void push(String action, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        // The package is set so only this app's receivers get the broadcast; the message is empty
        // and the extra JSON carries goto or sound.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "").putExtra(JPushInterface.EXTRA_EXTRA, extra));
        // The receivers run before the caller's assertions.
        Screen.settle();
    }
}
