// Back-end stand-in: who follows whom (a shipper follows drivers and logistics firms, drivers and
// firms follow shippers and each other), the follow list of "我的关注", and the carrier detail that
// DriverDetailNewActivity shows with the viewer's follow state. A new follow leaves a message for
// the followed user.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Follows {

    static class Follow {
        Accounts.Account follower;
        Accounts.Account followed;
    }

    private BackendServer server;
    final List<Follow> follows = new ArrayList<>();

    void addRoutes(BackendServer server) {
        this.server = server;
        // interestedMan/{myRoleType}/{myRoleId}/{roleType}/{roleId}
        server.route("POST", "interestedMan/", true, this::follow);
        server.route("DELETE", "interestedMan/", true, this::unfollow);
        // followList/{myRoleType}/{myRoleId}/{roleType}/{roleId} (AttentionAdapter's unfollow)
        server.route("DELETE", "followList/", true, this::unfollow);
        // followList/{roleType}/{roleId}/{longitude}/{latitude}
        server.route("GET", "followList/", true, this::list);
        server.route("GET", "DriversOrLogisticInfo", true, this::detail);
    }

    Follow find(Accounts.Account follower, Accounts.Account followed) {
        for (Follow follow : follows) {
            if (follow.follower == follower && follow.followed == followed) {
                return follow;
            }
        }
        return null;
    }

    /** The account named by segments index, index + 1 (roleType, roleId), or null. */
    private Accounts.Account roleAt(Call call, int index) {
        try {
            return server.accounts.byRole(call.segment(index), Integer.parseInt(call.segment(index + 1)));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The path's own role must be the caller's. */
    private static boolean isCaller(Call call, Accounts.Account account) {
        return account == call.account;
    }

    private Object follow(Call call) {
        Accounts.Account followed = roleAt(call, 2);
        if (!isCaller(call, roleAt(call, 0))) {
            return BackendServer.fail("无权操作");
        }
        if (followed == null) {
            return BackendServer.fail("关注的用户不存在");
        }
        if (followed == call.account) {
            return BackendServer.fail("不能关注自己");
        }
        if (find(call.account, followed) != null) {
            return BackendServer.fail("已经关注过了");
        }
        Follow follow = new Follow();
        follow.follower = call.account;
        follow.followed = followed;
        follows.add(follow);
        server.messages.add(followed, call.account.nickName + "关注了你", "no");
        return BackendServer.envelope("0000", "关注成功", "", "");
    }

    private Object unfollow(Call call) {
        if (!isCaller(call, roleAt(call, 0))) {
            return BackendServer.fail("无权操作");
        }
        Follow follow = find(call.account, roleAt(call, 2));
        if (follow == null) {
            return BackendServer.fail("还没有关注");
        }
        follows.remove(follow);
        return BackendServer.envelope("0000", "取消关注成功", "", "");
    }

    /**
     * The caller's follows, newest first: for a shipper as MyAttentionDriverBean rows, for a driver
     * or firm as MyAttentionShipperBean rows (that screen reads no field of them).
     */
    private Object list(Call call) {
        if (!isCaller(call, roleAt(call, 0))) {
            return BackendServer.fail("无权操作");
        }
        List<Object> rows = new ArrayList<>();
        for (int i = follows.size() - 1; i >= 0; i--) {
            Follow follow = follows.get(i);
            if (follow.follower != call.account) {
                continue;
            }
            Accounts.Account carrier = follow.followed;
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("roleType", carrier.roleType);
            row.put("roleId", carrier.roleId);
            row.put("driverName", carrier.nickName);
            row.put("headImg", carrier.headImg);
            row.put("examineStatus", carrier.examineStatus);
            row.put("registerTime", carrier.registerTime);
            row.put("awayForMe", Search.kilometres(server.search.distance(carrier, call.segment(2), call.segment(3))));
            Map<String, Object> connection = new LinkedHashMap<>();
            connection.put("qq", carrier.qq);
            connection.put("tel", carrier.userName);
            row.put("connectionInfo", connection);
            row.put("carType", Collections.emptyList());
            rows.add(row);
        }
        return BackendServer.ok(rows);
    }

    /**
     * A driver's or logistics firm's detail (roleType, roleId) as the viewer (nowType, nowId) sees it:
     * name, register time, avatar, contact (the phone under the key the screen reads) and ifFollow.
     */
    private Object detail(Call call) {
        Accounts.Account carrier;
        try {
            carrier = server.accounts.byRole(call.param("roleType"), Integer.parseInt(call.param("roleId")));
        } catch (NumberFormatException e) {
            carrier = null;
        }
        if (carrier == null || carrier.roleType.equals(Accounts.SHIPPER)) {
            return BackendServer.fail("司机或物流公司不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("driver_name", carrier.nickName);
        data.put("create_time", carrier.registerTime);
        data.put("head_img", carrier.headImg);
        data.put("wechat_qr", carrier.weChatQR);
        Map<String, Object> contact = new LinkedHashMap<>();
        contact.put("qq", carrier.qq);
        contact.put("wechat", carrier.wechat);
        contact.put("phone", carrier.userName);
        contact.put("", carrier.userName);
        data.put("contect_information", contact);
        data.put("ifFollow", find(call.account, carrier) != null ? 1 : 0);
        return BackendServer.ok(data);
    }
}
