// Back-end stand-in: the shipper's address book of origins (goPlace) and destinations (offPlace)
// that goods are published with, and the distance and reference price the publish screen asks
// for. A shipper's first address is its default; choosing an address makes it the default.
// Distances come from the place names alone, as the geocoding stand-in places them (an MD5 of the
// text spread over 18-54 N, 73-135 E): the great-circle distance times 1.3 for the roads.
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class AddressBook {

    static class Address {
        int id;
        String roleType;
        int roleId;
        String place;
        String details;
    }

    /** Per kind ("goPlace", "offPlace"), in order: a shipper's first one is its default. */
    private final Map<String, List<Address>> books = new LinkedHashMap<>();
    private int lastId;

    void addRoutes(BackendServer server) {
        for (String kind : new String[]{"goPlace", "offPlace"}) {
            books.put(kind, new ArrayList<Address>());
            server.route("POST", kind, true, call -> add(call, kind));
            server.route("GET", kind + "/", true, call -> list(call, kind));
            server.route("PUT", kind + "/", true, call -> makeDefault(call, kind));
            server.route("DELETE", kind + "/", true, call -> delete(call, kind));
        }
        server.route("GET", "getDistance", false, this::distance);
        server.route("GET", "getReferencePrice", false, this::referencePrice);
    }

    private static boolean owns(Call call, Address address) {
        return address.roleType.equals(call.account.roleType) && address.roleId == call.account.roleId;
    }

    /** Adds {kind, kind + "Details"} (the joined province/city/region and the street detail). */
    private Object add(Call call, String kind) {
        String place = call.param(kind).trim();
        if (place.isEmpty()) {
            return BackendServer.fail("省不能为空,可以具体到区或县");
        }
        Address address = new Address();
        address.id = ++lastId;
        address.roleType = call.account.roleType;
        address.roleId = call.account.roleId;
        address.place = place;
        address.details = call.param(kind + "Details");
        books.get(kind).add(address);
        return BackendServer.ok(row(address, kind));
    }

    /** {kind}/{roleId}: the caller's addresses, the default first ([{goPlace, goPlaceDetails, goPlaceId, shipperId}]). */
    private Object list(Call call, String kind) {
        List<Object> rows = new ArrayList<>();
        for (Address address : books.get(kind)) {
            if (owns(call, address)) {
                rows.add(row(address, kind));
            }
        }
        return BackendServer.ok(rows);
    }

    private static Map<String, Object> row(Address address, String kind) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put(kind, address.place);
        row.put(kind + "Details", address.details);
        row.put(kind + "Id", address.id);
        row.put("shipperId", address.roleId);
        return row;
    }

    private Address own(Call call, String kind) {
        for (Address address : books.get(kind)) {
            if (String.valueOf(address.id).equals(call.segment(0)) && owns(call, address)) {
                return address;
            }
        }
        return null;
    }

    /** PUT {kind}/{id}: the chosen address becomes the default. */
    private Object makeDefault(Call call, String kind) {
        Address address = own(call, kind);
        if (address == null) {
            return BackendServer.fail("地址不存在");
        }
        books.get(kind).remove(address);
        books.get(kind).add(0, address);
        return BackendServer.ok(row(address, kind));
    }

    private Object delete(Call call, String kind) {
        Address address = own(call, kind);
        if (address == null) {
            return BackendServer.fail("地址不存在");
        }
        books.get(kind).remove(address);
        return BackendServer.ok("");
    }

    /** Road kilometres between two places, from their names. */
    static long kilometres(String from, String to) {
        double[] a = point(from);
        double[] b = point(to);
        double lat1 = Math.toRadians(a[0]);
        double lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return Math.round(6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h))) * 1.3);
    }

    private static double[] point(String place) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(place.trim().getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return new double[]{18 + 36 * fraction(digest, 0), 73 + 62 * fraction(digest, 4)};
    }

    private static double fraction(byte[] digest, int offset) {
        long value = 0;
        for (int i = offset; i < offset + 4; i++) {
            value = (value << 8) | (digest[i] & 0xff);
        }
        return value / 4294967296.0;
    }

    /** getDistance?go_place&off_place: data is the text the screen shows, e.g. "1234公里". */
    private Object distance(Call call) {
        String from = call.param("go_place");
        String to = call.param("off_place");
        if (from.trim().isEmpty() || to.trim().isEmpty()) {
            return BackendServer.fail("请选择出发地和目的地");
        }
        return BackendServer.ok(kilometres(from, to) + "公里");
    }

    /**
     * getReferencePrice?go_place&off_place[&weight (tons)][&size (m³)]: 0.8 yuan a kilometre plus
     * 0.6 a ton-kilometre and 0.15 a cubic-metre-kilometre, at least 100; data is e.g. "1234.00元".
     */
    private Object referencePrice(Call call) {
        String from = call.param("go_place");
        String to = call.param("off_place");
        if (from.trim().isEmpty() || to.trim().isEmpty()) {
            return BackendServer.fail("请选择出发地和目的地");
        }
        double weight = amount(call.param("weight"));
        double size = amount(call.param("size"));
        double price = Math.max(100, kilometres(from, to) * (0.8 + 0.6 * weight + 0.15 * size));
        return BackendServer.ok(String.format("%.2f元", price));
    }

    private static double amount(String text) {
        try {
            return Math.max(0, Double.parseDouble(text.trim()));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
