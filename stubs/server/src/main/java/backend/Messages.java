// Back-end stand-in: the messages pushed to each role (quotes, appointments, order changes) and the
// unread count the main screen shows.
package backend;

import java.util.ArrayList;
import java.util.List;

class Messages {

    static class Message {
        String roleType;
        int roleId;
        boolean read;
        String message = "";
        /** The screen the message opens (MessageAdapter's gotoPage: "reserved", "waitAgree", ... or "no"). */
        String gotoPage = "no";
        String pushTime = Accounts.now();
    }

    final List<Message> messages = new ArrayList<>();

    void addRoutes(BackendServer server) {
        server.route("GET", "Message/amount/", true, this::unreadCount);
    }

    /** Pushes a message to the role (type and id) that an order change concerns. */
    void push(String roleType, int roleId, String text, String gotoPage) {
        Message message = new Message();
        message.roleType = roleType;
        message.roleId = roleId;
        message.message = text;
        message.gotoPage = gotoPage;
        messages.add(message);
    }

    /** Message/amount/{roleType}/{roleId}: data is the number of unread messages. */
    private Object unreadCount(Call call) {
        int count = 0;
        for (Message message : messages) {
            if (!message.read && message.roleType.equals(call.segment(0)) && String.valueOf(message.roleId).equals(call.segment(1))) {
                count++;
            }
        }
        return BackendServer.ok(count);
    }
}
