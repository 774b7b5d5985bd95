// Stand-in for the NoHttp library (com.yanzhenjie.nohttp): the reply's status line.
package com.yanzhenjie.nohttp;

public class Headers {

    private final int responseCode;

    public Headers(int responseCode) {
        this.responseCode = responseCode;
    }

    /** The HTTP status code, or 0 when no reply arrived. */
    public int getResponseCode() {
        return responseCode;
    }
}
