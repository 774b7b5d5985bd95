// Back-end stand-in: the messages pushed to each role (quotes, appointments, order changes, follows),
// their list (MessageListActivity), read and delete, and the unread count the main screen shows.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Messages {

    static class Message {
        /** pushMessageId: MessageListActivity reads and deletes by it. */
        int id;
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
        server.route("GET", "Message", true, this::list);
        server.route("PUT", "Message/", true, call -> {
            Message message = own(call);
            if (message == null) {
                return BackendServer.fail("消息不存在");
            }
            message.read = true;
            return BackendServer.ok("");
        });
        server.route("DELETE", "Message/", true, call -> {
            Message message = own(call);
            if (message == null) {
                return BackendServer.fail("消息不存在");
            }
            messages.remove(message);
            return BackendServer.ok("");
        });
    }

    /** Pushes a message to the role (type and id) that an order change concerns. */
    void push(String roleType, int roleId, String text, String gotoPage) {
        Message message = new Message();
        message.id = messages.isEmpty() ? 1 : messages.get(messages.size() - 1).id + 1;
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

    /** Message/{id}: the caller's own message, or null. */
    private Message own(Call call) {
        for (Message message : messages) {
            if (String.valueOf(message.id).equals(call.segment(0)) && message.roleType.equals(call.account.roleType)
                    && message.roleId == call.account.roleId) {
                return message;
            }
        }
        return null;
    }

    /** Message?roleType=&roleId=: the caller's messages, newest first, paged by pageSize/pageNumber. */
    private Object list(Call call) {
        List<Object> rows = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);
            if (message.roleType.equals(call.account.roleType) && message.roleId == call.account.roleId) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("pushMessageId", message.id);
                row.put("roleType", message.roleType);
                row.put("roleId", message.roleId);
                row.put("ifRead", message.read ? "1" : "0");
                row.put("message", message.message);
                row.put("pushTime", message.pushTime);
                row.put("gotoPage", message.gotoPage);
                rows.add(row);
            }
        }
        return BackendServer.page(rows, call.intParam("pageNumber", 1), call.intParam("pageSize", 0));
    }
}
