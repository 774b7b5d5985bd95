// Back-end stand-in: finding carriers and goods - the keyword search (drivers, orders), the send/find
// tab's goods search, nearby cars and goods, the home tab's goods source and cars source lists - and
// the carriers' order by distance from the caller (the positions their apps upload, Home's
// personalInfo/modGpsLoc; the car search, Orders' findCars, lists them in that order). Every list is
// built from what the stores hold: the registered drivers and logistics firms (Accounts) and the
// published goods (Orders).
package backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class Search {

    /** Goods of at least this many tons are "大宗货源" (the home tab's third goods filter). */
    static final double BULK_TONS = 10;

    private BackendServer server;

    void addRoutes(BackendServer server) {
        this.server = server;
        server.route("GET", "searchDrivers", false, this::searchDrivers);
        server.route("GET", "searchOrders", false, this::searchOrders);
        server.route("POST", "findGoods", true, this::findGoods);
        server.route("GET", "driversAndLogistics", true, this::nearbyCars);
        server.route("GET", "nearlyOrdersList", true, this::nearbyGoods);
        server.route("GET", "indexPage/queryDriverOrLogisticByServiceType", false, this::carsSource);
        server.route("GET", "indexPage/goodsListByType", false, this::goodsSource);
    }

    /**
     * Kilometres from (longitude, latitude) to the carrier's last uploaded position (Accounts'
     * position: {latitude, longitude}); -1 when either is unknown.
     */
    double distance(Accounts.Account carrier, String longitude, String latitude) {
        double[] at = carrier.position;
        if (at == null) {
            return -1;
        }
        try {
            return Home.distance(Double.parseDouble(latitude), Double.parseDouble(longitude), at[0], at[1]) / 1000;
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    /** "12.3公里", or "" when the distance is unknown. */
    static String kilometres(double km) {
        return km < 0 ? "" : String.format(Locale.ROOT, "%.1f公里", km);
    }

    /** The drivers and logistics firms, nearest first, those with no known position last (newest first). */
    List<Accounts.Account> carriers(final String longitude, final String latitude) {
        List<Accounts.Account> carriers = new ArrayList<>();
        for (int i = server.accounts.accounts.size() - 1; i >= 0; i--) {
            Accounts.Account account = server.accounts.accounts.get(i);
            if (!account.roleType.equals(Accounts.SHIPPER)) {
                carriers.add(account);
            }
        }
        Collections.sort(carriers, new Comparator<Accounts.Account>() {
            @Override
            public int compare(Accounts.Account a, Accounts.Account b) {
                double da = distance(a, longitude, latitude), db = distance(b, longitude, latitude);
                return Double.compare(da < 0 ? Double.MAX_VALUE : da, db < 0 ? Double.MAX_VALUE : db);
            }
        });
        return carriers;
    }

    /** Place names compare without the "-" and spaces the screens put between province, city and district. */
    static String plain(String place) {
        return place == null ? "" : place.replace("-", "").replace(" ", "");
    }

    /** A value the app URL-encodes itself before the request encodes it again (offPlace, location). */
    static String decoded(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    /** Published goods, newest first, whose origin lies in location (all when location is empty or "null"). */
    List<Orders.Order> goodsFrom(String location, boolean inside) {
        String place = plain(decoded(location));
        List<Orders.Order> rows = new ArrayList<>();
        for (Orders.Order order : server.orders.published()) {
            boolean in = place.isEmpty() || place.equals("null") || plain(order.goPlace).contains(place);
            if (in == inside) {
                rows.add(0, order);
            }
        }
        return rows;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    private Map<String, Object> shipperInfo(Orders.Order order) {
        Accounts.Account shipper = server.accounts.byRole(Accounts.SHIPPER, order.shipperId);
        Map<String, Object> info = new LinkedHashMap<>();
        if (shipper != null) {
            info.put("shipper_name", shipper.nickName);
            info.put("create_time", shipper.registerTime);
            info.put("head_img", shipper.headImg);
            info.put("hi", shipper.headImg);
            info.put("examine_status", shipper.examineStatus);
        }
        return info;
    }

    /** A keyword search reply: data {key: {code: 1, data: rows, page: {hasNext, totalRows, pages}}}. */
    private static Object searchReply(String key, List<?> rows, Call call) {
        Map<String, Object> page = BackendServer.page(rows, call.intParam("pageNum", 1), call.intParam("pageSize", 0));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("code", 1);
        result.put("data", page.get("data"));
        result.put("page", page.get("pageInfo"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(key, result);
        return BackendServer.ok(data);
    }

    /** Drivers and logistics firms whose name or phone holds keyWord (DriverSearchResultFragment). */
    private Object searchDrivers(Call call) {
        String keyword = call.param("keyWord").trim();
        if (keyword.isEmpty()) {
            return BackendServer.fail("请输入搜索关键字");
        }
        List<Object> rows = new ArrayList<>();
        for (Accounts.Account carrier : carriers(call.param("longitude"), call.param("latitude"))) {
            if (contains(carrier.nickName, keyword) || contains(carrier.userName, keyword)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("roleType", Integer.parseInt(carrier.roleType));
                row.put("roleId", carrier.roleId);
                row.put("driverName", carrier.nickName);
                row.put("headImg", carrier.headImg);
                row.put("examineStatus", carrier.examineStatus);
                row.put("registerTime", carrier.registerTime);
                row.put("activityTime", carrier.activityTime);
                row.put("awayFromMe", kilometres(distance(carrier, call.param("longitude"), call.param("latitude"))));
                server.evaluations.rate(row, carrier.roleType, carrier.roleId, "praise", "numberOfTrades");
                rows.add(row);
            }
        }
        return searchReply("driverResult", rows, call);
    }

    /** Published goods whose name, order number, origin or destination holds keyWord (ShipperSearchResultFragment). */
    private Object searchOrders(Call call) {
        String keyword = call.param("keyWord").trim();
        if (keyword.isEmpty()) {
            return BackendServer.fail("请输入搜索关键字");
        }
        List<Object> rows = new ArrayList<>();
        for (Orders.Order order : goodsFrom("", true)) {
            if (contains(order.goodsName, keyword) || contains(order.orderNumber, keyword)
                    || contains(order.goPlace, keyword) || contains(order.offPlace, keyword)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("orderId", order.orderId);
                row.put("goodsName", order.goodsName);
                row.put("goPlace", order.goPlace);
                row.put("offPlace", order.offPlace);
                row.put("weight", String.valueOf(order.weight));
                row.put("size", String.valueOf(order.length * order.width * order.height));
                row.put("publishTime", order.publishTime);
                row.put("shipperId", order.shipperId);
                Map<String, Object> shipper = shipperInfo(order);
                row.put("shipperName", shipper.get("shipper_name"));
                row.put("registerTime", shipper.get("create_time"));
                row.put("headImg", shipper.get("head_img"));
                row.put("examine_status", shipper.get("examine_status"));
                rows.add(row);
            }
        }
        return searchReply("orderResult", rows, call);
    }

    /** A carrier as CarData (CarRoot2) carries it: SendFindFragment's and NearBySourceAndGoodsActivity's nearby cars. */
    private Map<String, Object> carData(Accounts.Account carrier, Call call) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("roleType", Integer.parseInt(carrier.roleType));
        row.put("roleId", carrier.roleId);
        row.put("roleName", carrier.nickName);
        row.put("head_img", carrier.headImg);
        row.put("examine_status", carrier.examineStatus);
        row.put("create_time", carrier.registerTime);
        row.put("activity_time", carrier.activityTime);
        row.put("awayForMe", kilometres(distance(carrier, call.param("longitude"), call.param("dimension"))));
        server.evaluations.rate(row, carrier.roleType, carrier.roleId, "praise", "volamount");
        return row;
    }

    /** Nearby cars: the carriers with a known position, nearest first (pageSize/pageNum). */
    private Object nearbyCars(Call call) {
        List<Object> rows = new ArrayList<>();
        for (Accounts.Account carrier : carriers(call.param("longitude"), call.param("dimension"))) {
            if (carrier.position != null) {
                rows.add(carData(carrier, call));
            }
        }
        return BackendServer.page(rows, call.intParam("pageNum", 1), call.intParam("pageSize", 0));
    }

    /** Goods with the short keys NearBySourceAndGoodsActivity and SendFindFragment's nearby list read. */
    private Map<String, Object> shortGoods(Orders.Order order) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("order_id", order.orderId);
        row.put("oNum", order.orderNumber);
        row.put("goods_name", order.goodsName);
        row.put("go_place", order.goPlace);
        row.put("off_place", order.offPlace);
        row.put("wt", order.weight);
        row.put("l", order.length);
        row.put("wd", order.width);
        row.put("h", order.height);
        row.put("sm", order.shipperMessage);
        row.put("goods_type", Collections.singletonList(order.goodsType));
        row.put("goods_location_type", Collections.singletonList(order.goodsLocationType));
        row.put("publish_time", order.publishTime);
        row.put("shipper_id", order.shipperId);
        row.put("shipperInfo", shipperInfo(order));
        return row;
    }

    /** Nearby goods: published goods whose origin lies in the caller's location, newest first. */
    private Object nearbyGoods(Call call) {
        List<Object> rows = new ArrayList<>();
        for (Orders.Order order : goodsFrom(call.param("location"), true)) {
            rows.add(shortGoods(order));
        }
        return BackendServer.page(rows, call.intParam("pageNum", 1), call.intParam("pageSize", 0));
    }

    /**
     * The driver's goods search (SendFindFragment): published goods, newest first, going to offPlace,
     * that fit the load (weight, tons) and capacity (size, m³) given, share a bit with the goodsType and
     * goodsLocationType masks sent (1 << index of the publish screen's entries) and were published on pushTime.
     */
    private Object findGoods(Call call) {
        String offPlace = plain(decoded(call.param("offPlace")));
        double load = number(call.param("weight"), Double.MAX_VALUE);
        double capacity = number(call.param("size"), Double.MAX_VALUE);
        int goodsType = call.intParam("goodsType", 0);
        int goodsLocationType = call.intParam("goodsLocationType", 0);
        String pushTime = Profiles.dateTime(call.param("pushTime"));
        String day = pushTime.isEmpty() ? "" : pushTime.substring(0, "yyyy-MM-dd".length());
        List<Object> rows = new ArrayList<>();
        for (Orders.Order order : goodsFrom("", true)) {
            if (!plain(order.offPlace).contains(offPlace) || order.weight > load
                    || order.length * order.width * order.height > capacity
                    || goodsType != 0 && (order.goodsTypeMask & goodsType) == 0
                    || goodsLocationType != 0 && (order.goodsLocationTypeMask & goodsLocationType) == 0
                    || !order.publishTime.startsWith(day)) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("order_id", order.orderId);
            row.put("order_number", order.orderNumber);
            row.put("goods_name", order.goodsName);
            row.put("go_place", order.goPlace);
            row.put("off_place", order.offPlace);
            row.put("weight", order.weight);
            row.put("length", order.length);
            row.put("width", order.width);
            row.put("height", order.height);
            row.put("shipper_memo", order.shipperMessage);
            row.put("goods_type", Collections.singletonList(order.goodsType));
            row.put("goods_location_type", Collections.singletonList(order.goodsLocationType));
            row.put("publish_time", order.publishTime);
            row.put("shipper_id", order.shipperId);
            row.put("shipperInfo", shipperInfo(order));
            rows.add(row);
        }
        return BackendServer.page(rows, call.intParam("pageNum", 1), call.intParam("pageSize", 0));
    }

    static double number(String text, double otherwise) {
        try {
            return text.trim().isEmpty() ? otherwise : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /**
     * The home tab's goods source (GoodsSourceActivity): filter 1 本地货源 leaves from location,
     * 2 外地货源 from elsewhere, 3 大宗货源 weighs BULK_TONS or more, 4 特殊货源 has a goods type given.
     */
    private Object goodsSource(Call call) {
        int filter = call.intParam("filter", 0);
        List<Orders.Order> goods = goodsFrom(call.param("location"), filter != 2);
        List<Object> rows = new ArrayList<>();
        for (Orders.Order order : goods) {
            if (filter == 3 && order.weight < BULK_TONS || filter == 4 && order.goodsType.trim().isEmpty()) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("roleType", Accounts.SHIPPER);
            row.put("orderId", order.orderId);
            row.put("oNum", order.orderNumber);
            row.put("goodsName", order.goodsName);
            row.put("origin", order.goPlace);
            row.put("destination", order.offPlace);
            row.put("load", order.weight);
            row.put("capacity", order.length * order.width * order.height);
            row.put("l", order.length);
            row.put("wd", order.width);
            row.put("h", order.height);
            row.put("volamount", order.bulkAmount);
            row.put("sm", order.shipperMessage);
            row.put("publishTime", order.publishTime);
            row.put("goods_type", Collections.singletonList(order.goodsType));
            row.put("goods_location_type", Collections.singletonList(order.goodsLocationType));
            Accounts.Account shipper = server.accounts.byRole(Accounts.SHIPPER, order.shipperId);
            if (shipper != null) {
                row.put("nickName", shipper.nickName);
                row.put("avatar", shipper.headImg);
                row.put("examine_status", shipper.examineStatus);
                row.put("registerTime", shipper.registerTime);
            }
            rows.add(row);
        }
        return BackendServer.page(rows, call.intParam("pageNum", 1), call.intParam("pageSize", 0));
    }

    /**
     * The home tab's cars source (CarsSourceActivity): the carriers, nearest to longitude/dimension
     * first, whose business types (业务类型, from the logistics registration or the service-info
     * screens) hold the one the filter names: filter n is Profiles.BUSINESS_TYPES' entry n - 1 (1
     * 本地运输, 2 长途专线, 3 铁路航空, 4 综合物流), the home grid item's title and the registration's
     * bit 1 << (n - 1); any other filter lists none. Each row carries the carrier's vehicles.
     */
    private Object carsSource(Call call) {
        int filter = call.intParam("filter", 0);
        String type = filter >= 1 && filter <= Profiles.BUSINESS_TYPES.size() ? Profiles.BUSINESS_TYPES.get(filter - 1) : "";
        List<Object> rows = new ArrayList<>();
        for (Accounts.Account carrier : carriers(call.param("longitude"), call.param("dimension"))) {
            if (!carrier.profile.serviceTypes.contains(type)) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("roleType", carrier.roleType);
            row.put("roleId", carrier.roleId);
            row.put("nickName", carrier.nickName);
            row.put("avatar", carrier.headImg);
            row.put("examine_status", carrier.examineStatus);
            row.put("registerTime", carrier.registerTime);
            row.put("activity_time", carrier.activityTime);
            row.put("awayForMe", kilometres(distance(carrier, call.param("longitude"), call.param("dimension"))));
            List<Object> cars = new ArrayList<>();
            for (Profiles.Car car : carrier.profile.cars) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("licenseNumber", car.carNumber);
                item.put("tool", Collections.singletonList(car.carType));
                item.put("load", car.deadWeight);
                item.put("capacity", car.size);
                cars.add(item);
            }
            row.put("carList", cars);
            server.evaluations.rate(row, carrier.roleType, carrier.roleId, "praise", "volamount");
            rows.add(row);
        }
        return BackendServer.page(rows, call.intParam("pageNum", 1), call.intParam("pageSize", 0));
    }
}
