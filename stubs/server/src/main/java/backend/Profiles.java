// Back-end stand-in: the documents (证件资料) and service data (业务资料: business types, order scopes,
// service scopes, delivery places, regular routes, vehicles) of drivers and logistics firms, kept on
// their accounts; filled by the logistics registration and changed by the profile screens.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Profiles {

    /** The choices the app's screens offer, in their order; registration sends sums of 1 << index. */
    static final List<String> BUSINESS_TYPES = Arrays.asList("本地运输", "长途专线", "铁路航空", "综合物流");
    static final List<String> ORDER_SCOPES = Arrays.asList("本地区", "跨地区", "跨境");
    static final List<String> COMPANY_TYPES = Arrays.asList("快递公司", "物流公司", "货运代理", "仓储配送");
    static final List<String> TOOL_TYPES = Arrays.asList("三轮车", "农用车", "面包车", "轻卡", "大型货车", "封闭箱货",
            "大型板车", "飞机", "轮船", "冷藏车", "油罐车", "耐强酸碱车", "汽车挂货", "火车");

    static class Place {
        final int id;
        final String text;

        Place(int id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    static class Route {
        final int id;
        final String goPlace;
        final String offPlace;

        Route(int id, String goPlace, String offPlace) {
            this.id = id;
            this.goPlace = goPlace;
            this.offPlace = offPlace;
        }
    }

    static class Car {
        int id;
        String carType = "";
        String carNumber = "";
        String carImg = "";
        String driverLicense = "";
        String vehicleLicence = "";
        double deadWeight;
        double size;
    }

    /** One account's documents and service data. */
    static class Data {
        /** driverName or logisticsName. */
        String name = "";
        /** Driver: the three ID card pictures "front,back,hand-held". */
        String idCardImg = "";
        String license = "";
        String signImg = "";
        final List<String> companyTypes = new ArrayList<>();
        String description = "";
        String memo = "";
        String registerPlace = "";
        /** "yyyy-MM-dd HH:mm:ss" or "". */
        String validityB = "";
        String validityE = "";
        final List<String> serviceTypes = new ArrayList<>();
        final List<String> orderScopes = new ArrayList<>();
        final List<Place> scopes = new ArrayList<>();
        final List<Place> deliveries = new ArrayList<>();
        final List<Route> routes = new ArrayList<>();
        final List<Car> cars = new ArrayList<>();

        /** offPlace (as Search.plain gives it) lies in one of the delivery places or in a route's off place. */
        boolean goesTo(String offPlace) {
            for (Place place : deliveries) {
                if (Search.plain(place.text).contains(offPlace)) {
                    return true;
                }
            }
            for (Route route : routes) {
                if (Search.plain(route.offPlace).contains(offPlace)) {
                    return true;
                }
            }
            return false;
        }

        /** A vehicle of a type in carType (a sum of 1 << TOOL_TYPES index, 0 for any) with load and size room. */
        boolean carries(long carType, double load, double size) {
            for (Car car : cars) {
                int type = TOOL_TYPES.indexOf(car.carType);
                if ((carType == 0 || type >= 0 && (carType & 1L << type) != 0) && car.deadWeight >= load && car.size >= size) {
                    return true;
                }
            }
            return false;
        }
    }

    private BackendServer server;
    private int lastId;

    void addRoutes(BackendServer server) {
        this.server = server;
        server.route("GET", "personalInfo/document/", true, this::documents);
        server.route("PUT", "personalInfo/driverDocument", false, this::updateDriverDocuments);
        server.route("PUT", "personalInfo/logisticsDocument", false, this::updateLogisticsDocuments);
        server.route("GET", "personalInfo/ServiceData/", true, this::serviceData);
        server.route("PUT", "personalInfo/ServiceData", false, this::updateServiceData);
    }

    /** The registration's documents and service data (the Logistics bean's JSON). */
    void registerLogistics(Accounts.Account account, JsonObject drd, String host) {
        Data data = account.profile;
        data.name = Accounts.text(drd, "logistics_name");
        if (!data.name.isEmpty()) {
            account.nickName = data.name;
        }
        data.companyTypes.addAll(names(COMPANY_TYPES, drd, "company_type"));
        data.license = picture(account, "license", Accounts.text(drd, "license"), host);
        data.signImg = picture(account, "sign_img", Accounts.text(drd, "sign_img"), host);
        account.weChatQR = picture(account, "wechat_qr", Accounts.text(drd, "wechat_qr"), host);
        data.description = Accounts.text(drd, "description");
        data.memo = Accounts.text(drd, "memo");
        data.registerPlace = Accounts.text(drd, "register_place");
        data.validityB = dateTime(Accounts.text(drd, "validityB"));
        data.validityE = dateTime(Accounts.text(drd, "validityE"));
        data.serviceTypes.addAll(names(BUSINESS_TYPES, drd, "service_type"));
        data.orderScopes.addAll(names(ORDER_SCOPES, drd, "order_scope"));
        String contact = Accounts.text(drd, "contect_information");
        if (!contact.isEmpty()) {
            try {
                JsonObject info = JsonParser.parseString(contact).getAsJsonObject();
                account.qq = Accounts.text(info, "qq");
                account.wechat = Accounts.text(info, "wechat");
            } catch (RuntimeException e) {
                // not the contact JSON: no contact kept
            }
        }
        for (JsonObject scope : objects(drd, "servicesScopeDomainList")) {
            data.scopes.add(new Place(++lastId, Accounts.text(scope, "services_scope")));
        }
        for (JsonObject place : objects(drd, "deliveryRegisterDomainList")) {
            data.deliveries.add(new Place(++lastId, Accounts.text(place, "delivery_place")));
        }
        for (JsonObject route : objects(drd, "routeRegisterDomainList")) {
            data.routes.add(new Route(++lastId, Accounts.text(route, "go_place"), Accounts.text(route, "off_place")));
        }
        for (JsonObject tool : objects(drd, "carRegisterDomainList")) {
            Car car = new Car();
            car.id = ++lastId;
            List<String> type = names(TOOL_TYPES, tool, "car_type");
            car.carType = type.isEmpty() ? Accounts.text(tool, "car_type") : type.get(0);
            car.carNumber = Accounts.text(tool, "car_number");
            car.deadWeight = number(Accounts.text(tool, "dead_weight"));
            car.size = number(Accounts.text(tool, "size"));
            data.cars.add(car);
        }
    }

    /** Keeps a Base64 picture of the registration with the uploads; its address, or "" when none. */
    private String picture(Accounts.Account account, String name, String base64, String host) {
        try {
            return base64.isEmpty() ? "" : server.forum.keep(account, name, Base64.getDecoder().decode(base64), host);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** The names whose bits (1 << index) the member's number sums up. */
    private static List<String> names(List<String> choices, JsonObject object, String member) {
        List<String> names = new ArrayList<>();
        long sum = (long) number(Accounts.text(object, member));
        for (int i = 0; i < choices.size(); i++) {
            if ((sum & (1L << i)) != 0) {
                names.add(choices.get(i));
            }
        }
        return names;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static List<JsonObject> objects(JsonObject object, String member) {
        List<JsonObject> objects = new ArrayList<>();
        JsonElement list = object.get(member);
        if (list != null && list.isJsonArray()) {
            for (JsonElement item : list.getAsJsonArray()) {
                if (item.isJsonObject()) {
                    objects.add(item.getAsJsonObject());
                }
            }
        }
        return objects;
    }

    /** "2017-2-5" or "2017-02-05 00:00:00" as "2017-02-05 00:00:00"; "" when not a date. */
    static String dateTime(String text) {
        SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-M-d"}) {
            try {
                SimpleDateFormat in = new SimpleDateFormat(pattern);
                in.setLenient(false);
                return out.format(in.parse(text.trim()));
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return "";
    }

    /** personalInfo/document/{roleType}/{roleId}: the keys UpdateDriverDocInfoActivity or UpdateLogisiticsDocInfoActivity reads. */
    private Object documents(Call call) {
        Accounts.Account account = server.accounts.pathAccount(call);
        if (account == null || Accounts.SHIPPER.equals(account.roleType)) {
            return BackendServer.fail("用户不存在");
        }
        Data data = account.profile;
        Map<String, Object> reply = new LinkedHashMap<>();
        if (Accounts.DRIVER.equals(account.roleType)) {
            reply.put("driverName", data.name);
            reply.put("IDCardImg", data.idCardImg);
            reply.put("PersonalDescription", data.description);
        } else {
            reply.put("logisticsName", data.name);
            reply.put("companyType", data.companyTypes);
            reply.put("license", data.license);
            reply.put("signImg", data.signImg);
            reply.put("description", data.description);
        }
        reply.put("validityB", data.validityB);
        reply.put("validityE", data.validityE);
        reply.put("memo", data.memo);
        return BackendServer.ok(reply);
    }

    /** driverId and the changed fields: driverName, IDCardImg, validityB, validityE, memo, personalDescription. */
    private Object updateDriverDocuments(Call call) {
        Accounts.Account account = server.accounts.byRole(Accounts.DRIVER, call.intParam("driverId", 0));
        if (account == null) {
            return BackendServer.fail("司机不存在");
        }
        String idCardImg = call.param("IDCardImg");
        if (!idCardImg.isEmpty() && idCardImg.split(",").length != 3) {
            return BackendServer.fail("请上传身份证正面、背面和手持身份证照片");
        }
        Data data = account.profile;
        String validityB = changedDate(call, "validityB", data.validityB);
        String validityE = changedDate(call, "validityE", data.validityE);
        if (validityB == null || validityE == null) {
            return BackendServer.fail("有效期格式不正确");
        }
        data.name = or(call.param("driverName"), data.name);
        data.idCardImg = or(idCardImg, data.idCardImg);
        data.validityB = validityB;
        data.validityE = validityE;
        data.memo = or(call.param("memo"), data.memo);
        data.description = or(call.param("personalDescription"), data.description);
        return BackendServer.ok("");
    }

    /** logisticsId, logisticsType ("a,b") and the changed fields: logisticsName, license, signImg, validityB, validityE, memo, description. */
    private Object updateLogisticsDocuments(Call call) {
        Accounts.Account account = server.accounts.byRole(Accounts.LOGISTICS, call.intParam("logisticsId", 0));
        if (account == null) {
            return BackendServer.fail("物流公司不存在");
        }
        List<String> types = new ArrayList<>();
        for (String type : call.param("logisticsType").split(",")) {
            if (COMPANY_TYPES.contains(type)) {
                types.add(type);
            }
        }
        if (types.isEmpty()) {
            return BackendServer.fail("公司类型至少选择一种");
        }
        Data data = account.profile;
        String validityB = changedDate(call, "validityB", data.validityB);
        String validityE = changedDate(call, "validityE", data.validityE);
        if (validityB == null || validityE == null) {
            return BackendServer.fail("有效期格式不正确");
        }
        data.name = or(call.param("logisticsName"), data.name);
        account.nickName = data.name.isEmpty() ? account.nickName : data.name;
        data.companyTypes.clear();
        data.companyTypes.addAll(types);
        data.license = or(call.param("license"), data.license);
        data.signImg = or(call.param("signImg"), data.signImg);
        data.validityB = validityB;
        data.validityE = validityE;
        data.memo = or(call.param("memo"), data.memo);
        data.description = or(call.param("description"), data.description);
        return BackendServer.ok("");
    }

    private static String or(String value, String old) {
        return value.isEmpty() ? old : value;
    }

    /** The sent date normalised, the old one when none is sent, null when the sent one is no date. */
    private static String changedDate(Call call, String name, String old) {
        String sent = call.param(name);
        if (sent.isEmpty()) {
            return old;
        }
        String date = dateTime(sent);
        return date.isEmpty() ? null : date;
    }

    /** personalInfo/ServiceData/{roleType}/{roleId}: the lists UpdateDriverServiceActivity reads. */
    private Object serviceData(Call call) {
        Accounts.Account account = server.accounts.pathAccount(call);
        if (account == null || Accounts.SHIPPER.equals(account.roleType)) {
            return BackendServer.fail("用户不存在");
        }
        Data data = account.profile;
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("serviceTypeList", data.serviceTypes);
        reply.put("orderScopeList", data.orderScopes);
        List<Object> scopes = new ArrayList<>();
        for (Place scope : data.scopes) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("serviceScopeId", scope.id);
            item.put("serviceScope", scope.text);
            scopes.add(item);
        }
        reply.put("serviceScopeList", scopes);
        List<Object> deliveries = new ArrayList<>();
        for (Place delivery : data.deliveries) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("deliveryId", delivery.id);
            item.put("deliveryPlace", delivery.text);
            deliveries.add(item);
        }
        reply.put("deliveryList", deliveries);
        List<Object> routes = new ArrayList<>();
        for (Route route : data.routes) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("routeId", route.id);
            item.put("goPlace", route.goPlace);
            item.put("offPlace", route.offPlace);
            routes.add(item);
        }
        reply.put("routeList", routes);
        List<Object> cars = new ArrayList<>();
        for (Car car : data.cars) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("carId", car.id);
            item.put("carType", car.carType.isEmpty() ? new ArrayList<String>() : Arrays.asList(car.carType));
            item.put("carNumber", car.carNumber);
            item.put("carImg", car.carImg);
            item.put("driverLicense", car.driverLicense);
            item.put("vehicleLicence", car.vehicleLicence);
            item.put("deadWeight", car.deadWeight);
            item.put("size", car.size);
            cars.add(item);
        }
        reply.put("carList", cars);
        return BackendServer.ok(reply);
    }

    /**
     * "str": the ModifyServiceInfoBean JSON - roleId, roleType, serviceType and orderScope ("a,b",
     * replacing the old ones), the ids to delete (serviceScopeIdList, deliveryIdList, routeIdList,
     * carIdList, "1,2") and the entries to add (serviceScopeList, deliveryList: "a,b"; routeList,
     * carList: objects).
     */
    private Object updateServiceData(Call call) {
        JsonObject str;
        try {
            str = JsonParser.parseString(call.param("str")).getAsJsonObject();
        } catch (RuntimeException e) {
            return BackendServer.fail("业务资料有误");
        }
        Accounts.Account account;
        try {
            account = server.accounts.byRole(Accounts.text(str, "roleType"), Integer.parseInt(Accounts.text(str, "roleId")));
        } catch (NumberFormatException e) {
            account = null;
        }
        if (account == null || Accounts.SHIPPER.equals(account.roleType)) {
            return BackendServer.fail("用户不存在");
        }
        List<String> serviceTypes = known(BUSINESS_TYPES, Accounts.text(str, "serviceType"));
        List<String> orderScopes = known(ORDER_SCOPES, Accounts.text(str, "orderScope"));
        if (serviceTypes.isEmpty()) {
            return BackendServer.fail("业务类型至少选择一个");
        }
        if (orderScopes.isEmpty()) {
            return BackendServer.fail("接单范围至少选择一个");
        }
        List<Car> newCars = new ArrayList<>();
        for (JsonObject item : objects(str, "carList")) {
            Car car = new Car();
            car.carType = Accounts.text(item, "carType");
            car.carNumber = Accounts.text(item, "carNumber");
            car.carImg = Accounts.text(item, "carImg");
            car.driverLicense = Accounts.text(item, "driverLicense");
            car.vehicleLicence = Accounts.text(item, "vehicleLicence");
            car.deadWeight = number(Accounts.text(item, "deadWeight"));
            car.size = number(Accounts.text(item, "size"));
            if (car.carType.isEmpty() || car.carNumber.isEmpty()) {
                return BackendServer.fail("请填写运输工具类型和车牌号");
            }
            newCars.add(car);
        }
        Data data = account.profile;
        data.serviceTypes.clear();
        data.serviceTypes.addAll(serviceTypes);
        data.orderScopes.clear();
        data.orderScopes.addAll(orderScopes);
        List<String> deletedScopes = split(Accounts.text(str, "serviceScopeIdList"));
        List<String> deletedDeliveries = split(Accounts.text(str, "deliveryIdList"));
        List<String> deletedRoutes = split(Accounts.text(str, "routeIdList"));
        List<String> deletedCars = split(Accounts.text(str, "carIdList"));
        for (Iterator<Place> it = data.scopes.iterator(); it.hasNext(); ) {
            if (deletedScopes.contains(String.valueOf(it.next().id))) {
                it.remove();
            }
        }
        for (Iterator<Place> it = data.deliveries.iterator(); it.hasNext(); ) {
            if (deletedDeliveries.contains(String.valueOf(it.next().id))) {
                it.remove();
            }
        }
        for (Iterator<Route> it = data.routes.iterator(); it.hasNext(); ) {
            if (deletedRoutes.contains(String.valueOf(it.next().id))) {
                it.remove();
            }
        }
        for (Iterator<Car> it = data.cars.iterator(); it.hasNext(); ) {
            if (deletedCars.contains(String.valueOf(it.next().id))) {
                it.remove();
            }
        }
        for (String scope : split(Accounts.text(str, "serviceScopeList"))) {
            data.scopes.add(new Place(++lastId, scope));
        }
        for (String place : split(Accounts.text(str, "deliveryList"))) {
            data.deliveries.add(new Place(++lastId, place));
        }
        for (JsonObject item : objects(str, "routeList")) {
            data.routes.add(new Route(++lastId, Accounts.text(item, "goPlace"), Accounts.text(item, "offPlace")));
        }
        for (Car car : newCars) {
            car.id = ++lastId;
            data.cars.add(car);
        }
        return BackendServer.ok("");
    }

    private static List<String> split(String text) {
        List<String> parts = new ArrayList<>();
        for (String part : text.split(",")) {
            if (!part.trim().isEmpty()) {
                parts.add(part.trim());
            }
        }
        return parts;
    }

    /** The parts of "a,b" that are among the choices. */
    private static List<String> known(List<String> choices, String text) {
        List<String> parts = new ArrayList<>();
        for (String part : split(text)) {
            if (choices.contains(part) && !parts.contains(part)) {
                parts.add(part);
            }
        }
        return parts;
    }
}
