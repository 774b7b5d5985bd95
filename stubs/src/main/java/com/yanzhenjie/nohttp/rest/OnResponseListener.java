// Stand-in for the NoHttp library (com.yanzhenjie.nohttp.rest): callbacks of a queued request, on the main looper.
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {

    void onStart(int what);

    /** A reply arrived, whatever its HTTP status. */
    void onSucceed(int what, Response<T> response);

    /** No reply: connection, timeout or read failure; response.getException() says why. */
    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
