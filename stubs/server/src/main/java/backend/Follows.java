// Back-end stand-in: who follows whom. The web pages follow and unfollow a driver, logistics firm or
// shipper through the app's JS bridge (interestedMan/{myRoleType}/{myRoleId}/{roleType}/{roleId}).
package backend;

import java.util.ArrayList;
import java.util.List;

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
}
