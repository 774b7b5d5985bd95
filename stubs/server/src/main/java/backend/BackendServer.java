// Back-end stand-in: the HTTP server the app talks to in runs and tests (JDK HttpServer, Gson, all in
// memory). Each store registers its calls in the route table; a call answers with the envelope the
// app parses: code ("0000" success), successMessage, errorMessage, data (and pageInfo for pages).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class BackendServer {

    /** The app's addresses are API_BASE + path, API_BASE being host + "/kp51/". */
    static final String API = "/kp51/";

    interface Handler {
        Object handle(Call call);
    }

    private static class Route {
        final String method;
        final String path;
        final boolean login;
        final Handler handler;

        Route(String method, String path, boolean login, Handler handler) {
            this.method = method;
            this.path = path;
            this.login = login;
            this.handler = handler;
        }

        /** A path ending in "/" takes the segments after it (e.g. "Message/amount/" + type/id). */
        boolean matches(String method, String path) {
            return this.method.equals(method) && (this.path.equals(path) || this.path.endsWith("/") && path.startsWith(this.path));
        }
    }

    private static BackendServer running;

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final List<Route> routes = new ArrayList<>();
    private final HttpServer http;

    final Accounts accounts = new Accounts();
    final Messages messages = new Messages();
    final Orders orders = new Orders();
    final Payments payments = new Payments();
    final Refunds refunds = new Refunds();
    final Evaluations evaluations = new Evaluations();
    final Home home = new Home();
    final Forum forum = new Forum();
    final Wallet wallet = new Wallet();
    final Follows follows = new Follows();
    final Invoices invoices = new Invoices();
    final Profiles profiles = new Profiles();
    final Search search = new Search();

    private BackendServer(int port) throws IOException {
        accounts.addRoutes(this);
        messages.addRoutes(this);
        home.addRoutes(this);
        forum.addRoutes(this);
        orders.addRoutes(this);
        payments.addRoutes(this);
        refunds.addRoutes(this);
        evaluations.addRoutes(this);
        new AddressBook().addRoutes(this);
        new Districts().addRoutes(this);
        wallet.addRoutes(this);
        follows.addRoutes(this);
        invoices.addRoutes(this);
        new OrderLists().addRoutes(this);
        new Express().addRoutes(this);
        profiles.addRoutes(this);
        search.addRoutes(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        // One thread: calls run one at a time, so the stores need no locks.
        http.setExecutor(Executors.newSingleThreadExecutor());
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        start(port);
        System.out.println("back-end stand-in on http://127.0.0.1:" + running.http.getAddress().getPort() + API);
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 takes a free one) and returns the port. */
    public static synchronized int start(int port) throws IOException {
        stop();
        running = new BackendServer(port);
        running.http.start();
        return running.http.getAddress().getPort();
    }

    /** The running stand-in (test seeding in package backend), or null. */
    static synchronized BackendServer running() {
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    /** Adds a call: path is relative to API, login says the call needs a live token. */
    void route(String method, String path, boolean login, Handler handler) {
        routes.add(new Route(method, path, login, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        Object reply;
        int status = 200;
        Route route = null;
        // The district lookups have their own base (DISTRICT_BASE, host + "/district/"); their route keeps its "/".
        if (path.startsWith(API) || path.startsWith(Districts.PATH)) {
            path = URLDecoder.decode(path.startsWith(API) ? path.substring(API.length()) : path, "UTF-8");
            for (Route candidate : routes) {
                if (candidate.matches(method, path) && (route == null || candidate.path.length() > route.path.length())) {
                    route = candidate;
                }
            }
        }
        if (route == null) {
            status = 404;
            reply = fail("no such call: " + method + " " + exchange.getRequestURI().getRawPath());
        } else {
            Call call = new Call(method, path.substring(Math.min(route.path.length(), path.length())),
                    exchange.getRequestURI().getRawQuery(), readBody(exchange.getRequestBody()));
            call.account = accounts.byToken(call.param("token"));
            call.host = exchange.getRequestHeaders().getFirst("Host");
            if (route.login && call.account == null) {
                reply = envelope("99999", "", "未登录,请登录", "");
            } else {
                reply = route.handler.handle(call);
            }
        }
        // A handler's String is sent as bare text, its byte[] as they are (an image), the rest as JSON.
        byte[] body = reply instanceof byte[] ? (byte[]) reply : reply instanceof String
                ? ((String) reply).getBytes(StandardCharsets.UTF_8) : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        System.out.println(method + " " + exchange.getRequestURI().getRawPath() + " -> " + status);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream"
                : reply instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    static Map<String, Object> envelope(String code, String successMessage, String errorMessage, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("successMessage", successMessage);
        reply.put("errorMessage", errorMessage);
        reply.put("data", data);
        return reply;
    }

    static Map<String, Object> ok(Object data) {
        return envelope("0000", "", "", data);
    }

    static Map<String, Object> fail(String errorMessage) {
        return envelope("0001", "", errorMessage, "");
    }

    /** One page of rows; pageNumber counts from 1, pageSize 0 gives all rows. */
    static Map<String, Object> page(List<?> rows, int pageNumber, int pageSize) {
        int size = pageSize > 0 ? pageSize : Math.max(rows.size(), 1);
        int number = Math.max(pageNumber, 1);
        int from = Math.min((number - 1) * size, rows.size());
        int to = Math.min(from + size, rows.size());
        Map<String, Object> reply = ok(new ArrayList<>(rows.subList(from, to)));
        Map<String, Object> pageInfo = new LinkedHashMap<>();
        pageInfo.put("hasNext", to < rows.size());
        pageInfo.put("totalRows", rows.size());
        pageInfo.put("pages", (rows.size() + size - 1) / size);
        reply.put("pageInfo", pageInfo);
        return reply;
    }
}
