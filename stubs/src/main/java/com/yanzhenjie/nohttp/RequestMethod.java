// Stand-in for the NoHttp library (com.yanzhenjie.nohttp): the HTTP methods the app uses.
package com.yanzhenjie.nohttp;

public enum RequestMethod {
    GET, POST, PUT, DELETE;

    /** POST and PUT send their parameters as the body; GET and DELETE in the query string. */
    boolean allowRequestBody() {
        return this == POST || this == PUT;
    }
}
