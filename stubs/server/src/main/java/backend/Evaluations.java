// Back-end stand-in: evaluations (remarks) of completed orders (Orders "e"). The shipper evaluates the
// carrier and the carrier the shipper, once each per order: a rank (1 good, 2 neutral, 3 bad), a text
// and three star ranks. OrderLists' 待评价 tabs leave out the orders a side evaluated (evaluated());
// the lists here show the remarks a role received by rank, with the reviewer, the deals and the likes; any logged-in user may like a
// remark once and take the like back. The carrier rows and the carrier detail take a carrier's praise
// rate and deal count from rate().
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Evaluations {

    static class Remark {
        int remarkId;
        int orderId;
        String fromRoleType;
        int fromRoleId;
        String toRoleType;
        int toRoleId;
        int rank;
        String content;
        int integrationRank;
        int communicateRank;
        int integrityRank;
        String time = Accounts.now();
        /** The likers, as "roleType/roleId". */
        final Set<String> likes = new HashSet<>();
    }

    private BackendServer server;
    final List<Remark> remarks = new ArrayList<>();

    void addRoutes(BackendServer server) {
        this.server = server;
        server.route("POST", "request/shipperGiveDriverRemark", true, call -> give(call, true));
        server.route("POST", "request/driverGiveShipperRemark", true, call -> give(call, false));
        server.route("GET", "request/remarkList", true, this::received);
        server.route("PUT", "request/addLikes", true, call -> like(call, true));
        server.route("PUT", "request/removeLikes", true, call -> like(call, false));
    }

    private static String key(String roleType, int roleId) {
        return roleType + "/" + roleId;
    }

    /** The side (shipper or carrier) the caller is on in the order, with the other side; null when neither. */
    private static String[] sides(Accounts.Account account, Orders.Order order) {
        String shipper = key(Accounts.SHIPPER, order.shipperId);
        String carrier = key(order.driverRoleType, order.driverId);
        String me = key(account.roleType, account.roleId);
        return me.equals(shipper) ? new String[]{shipper, carrier} : me.equals(carrier) ? new String[]{carrier, shipper} : null;
    }

    private Remark remark(int orderId, String from) {
        for (Remark remark : remarks) {
            if (remark.orderId == orderId && key(remark.fromRoleType, remark.fromRoleId).equals(from)) {
                return remark;
            }
        }
        return null;
    }

    /** Whether the account evaluated the other side of the order. */
    boolean evaluated(Orders.Order order, Accounts.Account account) {
        return remark(order.orderId, key(account.roleType, account.roleId)) != null;
    }

    private static int rank(Call call, String name, int max) {
        int rank = call.intParam(name, -1);
        return rank >= 0 && rank <= max ? rank : -1;
    }

    /** shipperGiveDriverRemark / driverGiveShipperRemark: the caller evaluates the other side of a completed order. */
    private Object give(Call call, boolean shipper) {
        Orders.Order order = server.orders.byId(call.intParam("orderId", 0));
        String[] sides = order == null ? null : sides(call.account, order);
        if (sides == null || !order.status.equals(Orders.COMPLETED) || call.account.roleType.equals(Accounts.SHIPPER) != shipper) {
            return BackendServer.fail("订单未完成,不能评价");
        }
        if (remark(order.orderId, sides[0]) != null) {
            return BackendServer.fail("该订单已评价");
        }
        Remark remark = new Remark();
        remark.rank = rank(call, "remarkRank", 3);
        remark.integrationRank = rank(call, "integrationRank", 5);
        remark.communicateRank = rank(call, "communicateRank", 5);
        remark.integrityRank = rank(call, "integrityRank", 5);
        if (remark.rank < 1 || remark.integrationRank < 0 || remark.communicateRank < 0 || remark.integrityRank < 0) {
            return BackendServer.fail("评价等级错误");
        }
        remark.remarkId = remarks.size() + 1;
        remark.orderId = order.orderId;
        remark.fromRoleType = call.account.roleType;
        remark.fromRoleId = call.account.roleId;
        remark.toRoleType = shipper ? order.driverRoleType : Accounts.SHIPPER;
        remark.toRoleId = shipper ? order.driverId : order.shipperId;
        remark.content = call.param("remarkContent").trim();
        remarks.add(remark);
        server.messages.push(remark.toRoleType, remark.toRoleId, "订单" + order.orderNumber + "收到新的评价", "no");
        return BackendServer.envelope("0000", "评价成功", "", "");
    }

    /** Completed orders of the role, with the other role when other is not null. */
    private int deals(String role, String other) {
        int count = 0;
        for (Orders.Order order : server.orders.orders) {
            String shipper = key(Accounts.SHIPPER, order.shipperId);
            String carrier = key(order.driverRoleType, order.driverId);
            if (order.status.equals(Orders.COMPLETED) && (role.equals(shipper) && (other == null || other.equals(carrier))
                    || role.equals(carrier) && (other == null || other.equals(shipper)))) {
                count++;
            }
        }
        return count;
    }

    /**
     * A carrier's rating, put into its row under the keys the row's bean reads (a null key is left
     * out): the praise rate, its good remarks (rank 1) over all it received, a fraction to two places
     * that the screens show times 100 (0 with none); the deal count, the orders it completed.
     */
    void rate(Map<String, Object> row, String roleType, int roleId, String praiseKey, String dealsKey) {
        String role = key(roleType, roleId);
        int good = 0, all = 0;
        for (Remark remark : remarks) {
            if (key(remark.toRoleType, remark.toRoleId).equals(role)) {
                all++;
                good += remark.rank == 1 ? 1 : 0;
            }
        }
        if (praiseKey != null) {
            row.put(praiseKey, all == 0 ? 0 : Math.round(100.0 * good / all) / 100.0);
        }
        if (dealsKey != null) {
            row.put(dealsKey, deals(role, null));
        }
    }

    private int given(String role) {
        int count = 0;
        for (Remark remark : remarks) {
            if (key(remark.fromRoleType, remark.fromRoleId).equals(role)) {
                count++;
            }
        }
        return count;
    }

    /**
     * remarkList (roleType, roleId, remarkRank; myRoleType, myRoleId the viewer, else the caller;
     * orderType 1 puts the reviewers with the most deals with the role first, else newest first;
     * pageNum, pageSize): the remarks the role received of that rank, with the keys the driver's
     * evaluate tabs (like_account, shipperNikeName, ...) and the shipper's review tabs (orderNumber,
     * goodsName, origin, destination) read.
     */
    private Object received(Call call) {
        final String role = key(call.param("roleType"), call.intParam("roleId", 0));
        String viewer = call.param("myRoleType").isEmpty() ? key(call.account.roleType, call.account.roleId)
                : key(call.param("myRoleType"), call.intParam("myRoleId", 0));
        int rank = call.intParam("remarkRank", 0);
        final List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = remarks.size() - 1; i >= 0; i--) {
            Remark remark = remarks.get(i);
            if (key(remark.toRoleType, remark.toRoleId).equals(role) && remark.rank == rank) {
                String from = key(remark.fromRoleType, remark.fromRoleId);
                Accounts.Account reviewer = server.accounts.byRole(remark.fromRoleType, remark.fromRoleId);
                Orders.Order order = server.orders.byId(remark.orderId);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("remark_id", remark.remarkId);
                row.put("remark_time", remark.time);
                row.put("remark_content", remark.content);
                row.put("like_account", remark.likes.size());
                row.put("ifLike", remark.likes.contains(viewer));
                row.put("shipper_id", remark.fromRoleId);
                row.put("shipperNikeName", reviewer.nickName);
                row.put("head_img", reviewer.headImg);
                row.put("create_time", reviewer.registerTime);
                row.put("dealAccount", deals(from, null));
                row.put("betweenDealAccount", deals(from, role));
                row.put("remarkNumber", given(from));
                row.put("orderNumber", order == null ? "" : order.orderNumber);
                row.put("goodsName", order == null ? "" : order.goodsName);
                row.put("origin", order == null ? "" : order.goPlace);
                row.put("destination", order == null ? "" : order.offPlace);
                rows.add(row);
            }
        }
        if (call.param("orderType").equals("1")) {
            Collections.sort(rows, (a, b) -> (Integer) b.get("betweenDealAccount") - (Integer) a.get("betweenDealAccount"));
        }
        return BackendServer.page(rows, call.intParam("pageNum", 1), call.intParam("pageSize", 0));
    }

    /** addLikes / removeLikes (remarkId): the caller likes a remark, or takes its like back. */
    private Object like(Call call, boolean add) {
        Remark remark = null;
        for (Remark candidate : remarks) {
            if (candidate.remarkId == call.intParam("remarkId", 0)) {
                remark = candidate;
            }
        }
        if (remark == null) {
            return BackendServer.fail("评价不存在");
        }
        String me = key(call.account.roleType, call.account.roleId);
        if (add ? !remark.likes.add(me) : !remark.likes.remove(me)) {
            return BackendServer.fail(add ? "您已经点过赞了" : "您还没有点赞");
        }
        return BackendServer.envelope("0000", add ? "点赞成功" : "取消点赞成功", "", "");
    }
}
