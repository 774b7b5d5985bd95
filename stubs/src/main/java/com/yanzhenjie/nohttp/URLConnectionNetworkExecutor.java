// Stand-in for the NoHttp library (com.yanzhenjie.nohttp): sends a request with HttpURLConnection.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Unlike the library's executor, which only opens the connection and hands it back for NoHttp to
 * read and parse, this one sends the request, reads the reply, parses it and wraps it in a
 * Response itself, with the timeouts passed in as arguments.
 */
public class URLConnectionNetworkExecutor {

    /** Any HTTP reply (whatever its status) comes back with its body; a failure comes back with its exception. */
    public <T> Response<T> execute(Request<T> request, int connectTimeout, int readTimeout) {
        RequestMethod method = request.getRequestMethod();
        HttpURLConnection connection = null;
        int code = 0;
        try {
            String params = encode(request.getParams());
            String url = request.getUrl();
            if (!method.allowRequestBody() && params.length() > 0) {
                url += !url.contains("?") ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&";
                url += params;
            }
            Logger.d(method + " " + url);
            connection = (HttpURLConnection) new URL(escapeUrl(url)).openConnection();
            connection.setRequestMethod(method.name());
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            for (String[] header : request.getHeaders()) {
                connection.addRequestProperty(header[0], header[1]);
            }
            if (method.allowRequestBody()) {
                // The body is always a form, so its type is said last, over any Content-Type header added.
                byte[] body = params.getBytes("UTF-8");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            code = connection.getResponseCode();
            byte[] body = readAll(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
            Logger.d(code + " " + url);
            return new Response<>(request.parseResponse(body, connection.getContentType()), new Headers(code), null);
        } catch (Exception e) {
            Logger.d("failed " + request.getUrl() + ": " + e);
            return new Response<>(null, new Headers(code), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(List<String[]> params) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (String[] param : params) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(param[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(param[1] == null ? "" : param[1], "UTF-8"));
        }
        return builder.toString();
    }

    /** Percent-encodes spaces and non-ASCII characters the callers put straight into their addresses. */
    private static String escapeUrl(String url) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (char c : url.toCharArray()) {
            if (c > ' ' && c < 0x7f) {
                builder.append(c);
            } else {
                builder.append(URLEncoder.encode(String.valueOf(c), "UTF-8").replace("+", "%20"));
            }
        }
        return builder.toString();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (in == null) {
            return out.toByteArray();
        }
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
