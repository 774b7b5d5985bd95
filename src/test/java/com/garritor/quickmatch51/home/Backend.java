package com.garritor.quickmatch51.home;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Preconditions made through the back-end stand-in's HTTP calls, as the app (or the back office,
 * for the admin calls) would send them.
 */
public final class Backend {

    private static final Random RANDOM = new Random();

    private Backend() {
    }

    /** An address under the app's API_BASE on the running stand-in. */
    public static String url(String path) {
        return System.getProperty("quickmatch.host") + "/kp51/" + path;
    }

    /** A phone number no other test has used (the stand-in lives as long as the JVM). */
    public static String newPhone() {
        return "13" + String.format("%09d", RANDOM.nextInt(1000000000));
    }

    /** Sends the call with the parameters (name, value, ...) as query (GET) or form, returns the reply. */
    public static JSONObject call(String method, String path, String... params) {
        try {
            return new JSONObject(new String(fetch(method, path, params), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The raw body of the call's reply. */
    public static byte[] fetch(String method, String path, String... params) {
        StringBuilder form = new StringBuilder();
        try {
            for (int i = 0; i + 1 < params.length; i += 2) {
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(params[i], "UTF-8"))
                        .append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
            }
            boolean query = method.equals("GET") || method.equals("DELETE");
            String address = path.startsWith("http") ? path : url(path);
            HttpURLConnection connection = (HttpURLConnection) new URL(query && form.length() > 0
                    ? address + (address.contains("?") ? "&" : "?") + form : address).openConnection();
            connection.setRequestMethod(method);
            if (!query) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                out.close();
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Registers a shipper ("3") or driver ("1") with the phone and password: asks for the SMS code,
     * reads it from the stand-in's log (stdout) as a person would, checks it and registers.
     * Returns the session (token, t_role_type, t_role_id, ...).
     */
    public static JSONObject register(String roleType, String phone, String password) {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            call("POST", "identifyingCodeV", "userName", phone);
        } finally {
            System.setOut(out);
        }
        Matcher code = Pattern.compile("SMS code for " + phone + ": (\\d+)").matcher(log.toString());
        if (!code.find()) {
            throw new IllegalStateException("no SMS code in the log: " + log);
        }
        call("POST", "identifyCodeAndPhone", "userName", phone, "code", code.group(1));
        JSONObject reply = call("POST", "3".equals(roleType) ? "registerShipper" : "registerDriver",
                "userName", phone, "password", password);
        try {
            return reply.getJSONObject("data");
        } catch (JSONException e) {
            throw new IllegalStateException(reply.toString(), e);
        }
    }
}
