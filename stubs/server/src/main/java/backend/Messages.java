// Back-end stand-in: the messages pushed to each role (quotes, appointments, order changes, follows),
// their list (MessageListActivity), read and delete, and the unread count the main screen shows.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Messages {

    static class Message {
        int id;
        String roleType;
        int roleId;
        boolean read;
        String text;
        String time;
        /** The screen MessageAdapter opens for it ("no": none). */
        String gotoPage;
    }

    final List<Message> messages = new ArrayList<>();

    void addRoutes(BackendServer server) {
        server.route("GET", "Message/amount/", true, this::unreadCount);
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

    /** Leaves an unread message for the account (the stores call it where the event happens). */
    Message add(Accounts.Account to, String text, String gotoPage) {
        Message message = new Message();
        message.id = messages.isEmpty() ? 1 : messages.get(messages.size() - 1).id + 1;
        message.roleType = to.roleType;
        message.roleId = to.roleId;
        message.text = text;
        message.time = Accounts.now();
        message.gotoPage = gotoPage;
        messages.add(message);
        return message;
    }

    private static boolean isFor(Message message, Accounts.Account account) {
        return message.roleType.equals(account.roleType) && message.roleId == account.roleId;
    }

    /** Message/{id}: the caller's own message, or null. */
    private Message own(Call call) {
        for (Message message : messages) {
            if (String.valueOf(message.id).equals(call.segment(0)) && isFor(message, call.account)) {
                return message;
            }
        }
        return null;
    }

    /** The caller's messages, newest first, paged by pageSize/pageNumber. */
    private Object list(Call call) {
        List<Object> rows = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);
            if (isFor(message, call.account)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("pushMessageId", message.id);
                row.put("roleType", message.roleType);
                row.put("roleId", message.roleId);
                row.put("ifRead", message.read ? "1" : "0");
                row.put("message", message.text);
                row.put("pushTime", message.time);
                row.put("gotoPage", message.gotoPage);
                rows.add(row);
            }
        }
        return BackendServer.page(rows, call.intParam("pageNumber", 1), call.intParam("pageSize", 0));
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
