// Back-end stand-in: the calls the start and home screens make - the slide show, the latest app
// version and the home list of goods and carriers. Banners and versions are published through the
// admin calls (tests make them); the list shows what the stores hold.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Home {

    private BackendServer server;
    final List<Map<String, Object>> banners = new ArrayList<>();
    /** The latest published versionCode; "" while none is published (UpdateManager then stays quiet). */
    String versionCode = "";

    void addRoutes(BackendServer server) {
        this.server = server;
        server.route("GET", "indexPage/slideShow", false, call -> BackendServer.ok(banners));
        server.route("POST", "admin/slideShow", false, this::addBanner);
        server.route("GET", "version", false, this::version);
        server.route("POST", "admin/version", false, call -> {
            versionCode = call.param("versionCode");
            return version(call);
        });
        server.route("GET", "indexPage/queryForIndex", false, this::index);
    }

    /** Adds a banner (imgUrl, link) at the end of the slide show. */
    private Object addBanner(Call call) {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("No", banners.size() + 1);
        banner.put("imgUrl", call.param("imgUrl"));
        banner.put("link", call.param("link"));
        banner.put("showId", banners.size() + 1);
        banners.add(banner);
        return BackendServer.ok(banner);
    }

    private Object version(Call call) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("versionCode", versionCode);
        return BackendServer.ok(data);
    }

    /**
     * Shippers (roleType "3") see carriers, drivers and logistics firms see published goods, a caller
     * not logged in (no roleType) sees both; newest first, paged by pageSize/pageNumber.
     */
    private Object index(Call call) {
        String roleType = call.param("roleType");
        List<Object> rows = new ArrayList<>();
        if (!roleType.equals(Accounts.SHIPPER)) {
            List<Orders.Order> goods = server.orders.published();
            Collections.reverse(goods);
            for (Orders.Order order : goods) {
                rows.add(goodsItem(order));
            }
        }
        if (!roleType.equals(Accounts.DRIVER) && !roleType.equals(Accounts.LOGISTICS)) {
            for (int i = server.accounts.accounts.size() - 1; i >= 0; i--) {
                Accounts.Account account = server.accounts.accounts.get(i);
                if (!account.roleType.equals(Accounts.SHIPPER)) {
                    rows.add(carrierItem(account));
                }
            }
        }
        return BackendServer.page(rows, call.intParam("pageNumber", 1), call.intParam("pageSize", 0));
    }

    /** Keys as HomeFragment.parseGoodsItem reads them. */
    private Map<String, Object> goodsItem(Orders.Order order) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("roleType", Integer.parseInt(Accounts.SHIPPER));
        item.put("order_id", order.orderId);
        item.put("oNum", order.orderNumber);
        item.put("goods_name", order.goodsName);
        item.put("goods_type", Collections.singletonList(order.goodsType));
        item.put("goods_location_type", Collections.singletonList(order.goodsLocationType));
        item.put("go_place", order.goPlace);
        item.put("off_place", order.offPlace);
        item.put("wt", order.weight);
        item.put("l", order.length);
        item.put("wd", order.width);
        item.put("h", order.height);
        item.put("volamount", order.bulkAmount);
        item.put("sm", order.shipperMessage);
        item.put("publish_time", order.publishTime);
        item.put("shipper_id", order.shipperId);
        Accounts.Account shipper = server.accounts.byRole(Accounts.SHIPPER, order.shipperId);
        if (shipper != null) {
            Map<String, Object> shipperInfo = new LinkedHashMap<>();
            shipperInfo.put("shipper_name", shipper.nickName);
            shipperInfo.put("create_time", shipper.registerTime);
            shipperInfo.put("hi", shipper.headImg);
            item.put("shipperInfo", shipperInfo);
        }
        return item;
    }

    /** Keys as HomeFragment.parseCarItem reads them. */
    private Map<String, Object> carrierItem(Accounts.Account account) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("roleType", Integer.parseInt(account.roleType));
        item.put("roleId", account.roleId);
        item.put("roleName", account.nickName);
        item.put("hi", account.headImg);
        item.put("examine_status", account.examineStatus);
        item.put("create_time", account.registerTime);
        item.put("activity_time", account.activityTime);
        return item;
    }
}
