// Back-end stand-in: one call as a handler sees it - the path segments after its route and the
// parameters from the query and the form body, by the names the app sends.
package backend;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Call {

    final String method;
    /** Path segments after the route, e.g. ["1", "5"] for "Message/amount/1/5". */
    final List<String> segments = new ArrayList<>();
    private final Map<String, String> params = new HashMap<>();
    /** The account whose token the call carries, or null. */
    Accounts.Account account;
    /** The Host header the call came with (host:port), for addresses the reply hands out. */
    String host;

    Call(String method, String rest, String query, String form) {
        this.method = method;
        for (String segment : rest.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        parse(query);
        parse(form);
    }

    /**
     * Some callers put a path value and a second "?" after an address that already ends in "?"
     * (e.g. "findCars?" + orderId + "?examine_status=..."); a key keeps only what follows its last
     * "?". Those callers send the same values again as parameters.
     */
    private void parse(String text) {
        if (text == null) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            key = key.substring(key.lastIndexOf('?') + 1);
            if (!key.isEmpty() && !params.containsKey(key)) {
                params.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    /** The first of the names the call carries, or "" (callers send some values under two names). */
    String param(String... names) {
        for (String name : names) {
            String value = params.get(name);
            if (value != null) {
                return value;
            }
        }
        return "";
    }

    int intParam(String name, int otherwise) {
        try {
            return Integer.parseInt(param(name).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    String segment(int index) {
        return index < segments.size() ? segments.get(index) : "";
    }
}
