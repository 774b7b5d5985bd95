// Stand-in for the NoHttp library (com.yanzhenjie.nohttp.rest): a request with its parameters and headers.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

import java.util.ArrayList;
import java.util.List;

public abstract class Request<T> {

    private final String url;
    private final RequestMethod method;
    private final List<String[]> params = new ArrayList<>();
    private final List<String[]> headers = new ArrayList<>();

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /** Parameters go into the query string (GET, DELETE) or a form body (POST, PUT), in the order added. */
    public void add(String key, String value) {
        params.add(new String[]{key, value});
    }

    public void add(String key, int value) {
        add(key, String.valueOf(value));
    }

    public void add(String key, double value) {
        add(key, String.valueOf(value));
    }

    public void addHeader(String key, String value) {
        headers.add(new String[]{key, value});
    }

    public String getUrl() {
        return url;
    }

    public RequestMethod getRequestMethod() {
        return method;
    }

    public List<String[]> getParams() {
        return params;
    }

    public List<String[]> getHeaders() {
        return headers;
    }

    /** Turns the reply body into the result; contentType is the reply's Content-Type, may be null. */
    public abstract T parseResponse(byte[] body, String contentType);
}
