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
        server.route("GET", "Message/amount/", false, this::unreadCount);
        server.route("POST", "admin/message", false, call -> {
            push(call.param("roleType"), call.intParam("roleId", 0), call.param("message"), "no");
            return BackendServer.ok("");
        });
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

    /**
     * Message/amount/{roleType}/{roleId}: data is the number of unread messages. MainActivity asks
     * at every start, also for a visitor (no token, "null" ids), who has none; a token the server
     * does not know (any more) is stale. admin/message is the back office's notice to one user.
     */
    private Object unreadCount(Call call) {
        if (call.account == null) {
            String token = call.param("token");
            return token.isEmpty() || token.equals("null") ? BackendServer.ok(0)
                    : BackendServer.envelope("99999", "", "未登录,请登录", "");
        }
        int count = 0;
        for (Message message : messages) {
            if (!message.read && message.roleType.equals(call.segment(0)) && String.valueOf(message.roleId).equals(call.segment(1))) {
                count++;
            }
        }
        return BackendServer.ok(count);
    }
}
