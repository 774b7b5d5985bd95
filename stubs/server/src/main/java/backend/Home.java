// Back-end stand-in: the calls the start and home screens make - the slide show, the latest app
// version and its file, the home list of goods and carriers, and the position the drivers' and
// logistics firms' apps upload. Banners and versions are published through the admin calls (tests
// make them); the list shows what the stores hold.
package backend;

import java.nio.charset.StandardCharsets;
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
    /** The file of the latest published version (the app downloads it from download/51kp/apk). */
    byte[] apk;

    void addRoutes(BackendServer server) {
        this.server = server;
        server.route("GET", "indexPage/slideShow", false, call -> BackendServer.ok(banners));
        server.route("POST", "admin/slideShow", false, this::addBanner);
        server.route("GET", "version", false, this::version);
        server.route("POST", "admin/version", false, this::publishVersion);
        server.route("GET", "download/51kp/apk", false, call -> apk != null ? apk : BackendServer.fail("没有可下载的版本"));
        server.route("GET", "indexPage/queryForIndex", false, this::index);
        server.route("PUT", "personalInfo/modGpsLoc", true, this::uploadPosition);
    }

    /** Publishes a version: versionCode (a whole number) and its file's content (apk). */
    private Object publishVersion(Call call) {
        if (!call.param("versionCode").matches("\\d+") || call.param("apk").isEmpty()) {
            return BackendServer.fail("版本号或安装包有误");
        }
        versionCode = call.param("versionCode");
        apk = call.param("apk").getBytes(StandardCharsets.UTF_8);
        return version(call);
    }

    /** A driver's or logistics firm's position: ver longitude, hor latitude. */
    private Object uploadPosition(Call call) {
        if (call.account.roleType.equals(Accounts.SHIPPER)) {
            return BackendServer.fail("货主无需上传位置");
        }
        try {
            call.account.position = new double[]{Double.parseDouble(call.param("hor")), Double.parseDouble(call.param("ver"))};
        } catch (NumberFormatException e) {
            return BackendServer.fail("经纬度有误");
        }
        return BackendServer.ok("");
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
                    rows.add(carrierItem(account, call));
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

    /**
     * Keys as HomeFragment.parseCarItem reads them; dis is the way from the caller's position
     * (longitude, latitude) to the carrier's last uploaded one, when both are known.
     */
    private Map<String, Object> carrierItem(Accounts.Account account, Call call) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("roleType", Integer.parseInt(account.roleType));
        item.put("roleId", account.roleId);
        item.put("roleName", account.nickName);
        item.put("hi", account.headImg);
        item.put("examine_status", account.examineStatus);
        item.put("create_time", account.registerTime);
        item.put("activity_time", account.activityTime);
        server.evaluations.rate(item, account.roleType, account.roleId, "praise", "volamount");
        try {
            if (account.position != null) {
                double km = distance(Double.parseDouble(call.param("latitude")), Double.parseDouble(call.param("longitude")),
                        account.position[0], account.position[1]) / 1000;
                item.put("dis", String.format("%.1f公里", km));
            }
        } catch (NumberFormatException e) {
            // The caller sent no position.
        }
        return item;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6378137.0 * Math.asin(Math.sqrt(h));
    }
}
