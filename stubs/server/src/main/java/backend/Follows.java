// Back-end stand-in: who follows whom. The web pages follow and unfollow a driver, logistics firm or
// shipper through the app's JS bridge (interestedMan/{myRoleType}/{myRoleId}/{roleType}/{roleId}),
// DriverDetailNewActivity does so for drivers and firms, and "我的关注" (MyAttentionActivity) lists
// the caller's follows and unfollows from the list. A new follow leaves a message for the followed
// user. The carrier detail DriverDetailNewActivity shows carries the viewer's follow state.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Follows {

    static class Follow {
        String followerType;
        int followerId;
        String followedType;
        int followedId;

        boolean is(String followerType, int followerId, String followedType, int followedId) {
            return this.followerType.equals(followerType) && this.followerId == followerId
                    && this.followedType.equals(followedType) && this.followedId == followedId;
        }
    }

    private BackendServer server;
    final List<Follow> follows = new ArrayList<>();

    void addRoutes(BackendServer server) {
        this.server = server;
        server.route("POST", "interestedMan/", true, this::follow);
        server.route("DELETE", "interestedMan/", true, this::unfollow);
        // AttentionAdapter's unfollow: followList/{myRoleType}/{myRoleId}/{roleType}/{roleId}
        server.route("DELETE", "followList/", true, this::unfollow);
        // followList/{roleType}/{roleId}/{longitude}/{latitude}
        server.route("GET", "followList/", true, this::list);
        server.route("GET", "DriversOrLogisticInfo", true, this::detail);
    }

    private Object follow(Call call) {
        Object refused = refuse(call);
        if (refused != null) {
            return refused;
        }
        if (find(call) != null) {
            return BackendServer.fail("已经关注过了");
        }
        Follow follow = new Follow();
        follow.followerType = call.segment(0);
        follow.followerId = Integer.parseInt(call.segment(1));
        follow.followedType = call.segment(2);
        follow.followedId = Integer.parseInt(call.segment(3));
        follows.add(follow);
        server.messages.push(follow.followedType, follow.followedId, call.account.nickName + "关注了你", "no");
        return BackendServer.envelope("0000", "关注成功", "", "");
    }

    private Object unfollow(Call call) {
        Object refused = refuse(call);
        if (refused != null) {
            return refused;
        }
        Follow follow = find(call);
        if (follow == null) {
            return BackendServer.fail("尚未关注");
        }
        follows.remove(follow);
        return BackendServer.envelope("0000", "已取消关注", "", "");
    }

    /** The follower must be the caller, the followed an account other than the caller. */
    private Object refuse(Call call) {
        int followerId = number(call.segment(1)), followedId = number(call.segment(3));
        if (!call.account.roleType.equals(call.segment(0)) || call.account.roleId != followerId) {
            return BackendServer.fail("只能以自己的身份关注");
        }
        Accounts.Account followed = server.accounts.byRole(call.segment(2), followedId);
        if (followed == null || followed == call.account) {
            return BackendServer.fail("关注的用户不存在");
        }
        return null;
    }

    private static int number(String segment) {
        try {
            return Integer.parseInt(segment);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Called once refuse() has passed, so the ids are numbers. */
    private Follow find(Call call) {
        for (Follow follow : follows) {
            if (follow.is(call.segment(0), Integer.parseInt(call.segment(1)), call.segment(2), Integer.parseInt(call.segment(3)))) {
                return follow;
            }
        }
        return null;
    }

    /** Whether the account follows the carrier. */
    private boolean follows(Accounts.Account follower, Accounts.Account followed) {
        for (Follow follow : follows) {
            if (follow.is(follower.roleType, follower.roleId, followed.roleType, followed.roleId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The caller's follows, newest first: for a shipper as MyAttentionDriverBean rows, for a driver
     * or firm as MyAttentionShipperBean rows (that screen reads no field of them).
     */
    private Object list(Call call) {
        if (!call.account.roleType.equals(call.segment(0)) || call.account.roleId != number(call.segment(1))) {
            return BackendServer.fail("只能查看自己的关注");
        }
        List<Object> rows = new ArrayList<>();
        for (int i = follows.size() - 1; i >= 0; i--) {
            Follow follow = follows.get(i);
            Accounts.Account followed = server.accounts.byRole(follow.followedType, follow.followedId);
            if (!follow.followerType.equals(call.account.roleType) || follow.followerId != call.account.roleId || followed == null) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("roleType", followed.roleType);
            row.put("roleId", followed.roleId);
            row.put("driverName", followed.nickName);
            row.put("headImg", followed.headImg);
            row.put("examineStatus", followed.examineStatus);
            row.put("registerTime", followed.registerTime);
            row.put("awayForMe", Search.kilometres(server.search.distance(followed, call.segment(2), call.segment(3))));
            Map<String, Object> connection = new LinkedHashMap<>();
            connection.put("qq", followed.qq);
            connection.put("tel", followed.userName);
            row.put("connectionInfo", connection);
            row.put("carType", Collections.emptyList());
            server.evaluations.rate(row, followed.roleType, followed.roleId, "goodRemarkRate", "volamount");
            rows.add(row);
        }
        return BackendServer.ok(rows);
    }

    /**
     * A driver's or logistics firm's detail (roleType, roleId) as the caller sees it: name, register
     * time, avatar, contact (the phone also under the key the screen reads), ifFollow, the praise rate,
     * the service data and documents the stand-in keeps (Profiles.Data) and the deposit.
     */
    private Object detail(Call call) {
        Accounts.Account carrier = server.accounts.byRole(call.param("roleType"), number(call.param("roleId")));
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
        data.put("ifFollow", follows(call.account, carrier) ? 1 : 0);
        server.evaluations.rate(data, carrier.roleType, carrier.roleId, "praise", null);
        Profiles.Data profile = carrier.profile;
        if (Accounts.DRIVER.equals(carrier.roleType)) {
            data.put("personal", profile.description);
        } else {
            data.put("description", profile.description);
            data.put("license", profile.license);
            data.put("sign_img", profile.signImg);
        }
        data.put("memo", profile.memo);
        data.put("register_place", profile.registerPlace);
        data.put("service_type", profile.serviceTypes);
        data.put("order_scope", profile.orderScopes);
        data.put("deliveryInfo", places(profile.deliveries, "delivery_place"));
        data.put("serviceScopeInfo", places(profile.scopes, "services_scope"));
        List<Object> routes = new ArrayList<>();
        for (Profiles.Route route : profile.routes) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("go_place", route.goPlace);
            item.put("off_place", route.offPlace);
            routes.add(item);
        }
        data.put("routeInfo", routes);
        data.put("bail", server.wallet.purse(carrier).bail);
        return BackendServer.ok(data);
    }

    private static List<Object> places(List<Profiles.Place> places, String key) {
        List<Object> items = new ArrayList<>();
        for (Profiles.Place place : places) {
            items.add(Collections.singletonMap(key, place.text));
        }
        return items;
    }
}
