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
    }

    final List<Message> messages = new ArrayList<>();

    void addRoutes(BackendServer server) {
        server.route("GET", "Message/amount/", false, this::unreadCount);
        server.route("POST", "admin/message", false, this::notice);
    }

    /**
     * Message/amount/{roleType}/{roleId}: data is the number of unread messages. MainActivity asks
     * at every start, also for a visitor (no token, "null" ids), who has none; a token the server
     * does not know (any more) is stale.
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

    /** The back office's notice to one user (roleType, roleId): a new unread message. */
    private Object notice(Call call) {
        Message message = new Message();
        message.roleType = call.param("roleType");
        message.roleId = call.intParam("roleId", 0);
        messages.add(message);
        return BackendServer.ok("");
    }
}
