/*
 * Checks a driver's message flow. Two shippers each mark interest in one driver through the back
 * end, so the driver's main screen starts with an unread badge of 2. A push-opened broadcast must
 * start MessageListActivity, which lists both messages. Reading one and going back lowers the
 * badge to 1, and swipe-deleting the other hides it. The badge view is fetched once from the main
 * screen and re-read after each step, so the running main screen is the one that must update it.
 */
package com.garritor.quickmatch51.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garritor.quickmatch51.AppTestRunner;
import com.garritor.quickmatch51.R;
import com.garritor.quickmatch51.Screen;
import com.garritor.quickmatch51.activity.MessageListActivity;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Messages: the unread count on the main screen, the list a push opens, reading and deleting. */
@RunWith(AppTestRunner.class)
@Config(qualifiers = Users.TALL)
public class MessagesTest {

    @Test
    public void listsReadsAndDeletesMessagesAndTheCountFollows() throws Exception {
        String driver = Users.phone("136");
        Users.register("registerDriver", driver);
        String driverId = Users.session(driver).getString("t_role_id");
        String[] shippers = {Users.phone("138"), Users.phone("138")};
        for (String shipper : shippers) {
            Users.register("registerShipper", shipper);
            JSONObject session = Users.session(shipper);
            // The path carries 3 and 1, the role types Users.register uses for shipper and driver,
            // around the two role ids. Each call is sent with its shipper's token, and the two
            // calls make the two messages counted below.
            Users.http("POST", "interestedMan/3/" + session.getString("t_role_id") + "/1/" + driverId, "",
                    session.getString("token"));
        }

        Activity main = Users.login(driver);
        TextView badge = main.findViewById(R.id.iv_unread_count);
        assertEquals("2", badge.getText().toString());

        Application app = RuntimeEnvironment.getApplication();
        // setPackage keeps the broadcast within the app, and EXTRA_EXTRA carries the push's JSON
        // payload.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"goto\":\"no\"}"));
        Screen.settle();
        Intent opened = null;
        // Drains every activity started so far and keeps the last one aimed at
        // MessageListActivity, so other screens started along the way cannot hide it.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (MessageListActivity.class.getName().equals(next.getComponent().getClassName())) {
                opened = next;
            }
        }
        assertNotNull("the push opens no message list", opened);
        Activity messages = Screen.launch(opened);
        // shippers[1]'s message is tapped below and becomes read; shippers[0]'s stays unread until
        // it is deleted.
        String read = shippers[1] + "关注了你", unread = shippers[0] + "关注了你";
        String shown = Screen.text(messages);
        assertTrue(shown, shown.contains("信息列表") && shown.contains(read) && shown.contains(unread));

        Users.tapInRow(messages, read, R.id.ll_child);
        // Key code 4 is KEYCODE_BACK, which closes the list so the main screen can settle and
        // recount.
        messages.onKeyDown(4, null);
        Screen.settle();
        assertEquals("1", badge.getText().toString());

        // The saved intent is launched again to get a fresh list after the read.
        messages = Screen.launch(opened);
        Users.swipeAndTap(messages, unread, "删除");
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        shown = Screen.text(messages);
        assertTrue(shown, shown.contains(read) && !shown.contains(unread));
        // Deleting the only unread message leaves none, and the badge is then hidden rather than
        // showing 0.
        assertEquals(View.GONE, badge.getVisibility());
    }
}
