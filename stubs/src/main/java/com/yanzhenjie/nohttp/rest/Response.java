// Stand-in for the NoHttp library (com.yanzhenjie.nohttp.rest): the outcome of one request.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.Headers;

public class Response<T> {

    private final T result;
    private final Headers headers;
    private final Exception exception;

    public Response(T result, Headers headers, Exception exception) {
        this.result = result;
        this.headers = headers;
        this.exception = exception;
    }

    /** The parsed body; null when the request failed. */
    public T get() {
        return result;
    }

    public int responseCode() {
        return headers.getResponseCode();
    }

    public Headers getHeaders() {
        return headers;
    }

    /** Why the request failed; null when a reply arrived. */
    public Exception getException() {
        return exception;
    }
}
