// Stand-in for the NoHttp library (com.yanzhenjie.nohttp), which Maven Central does not serve:
// real HTTP through HttpURLConnection, with just the members the app calls.
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.RequestQueue;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

public class NoHttp {

    private static Config config = new Config();

    public static void initialize(Context context, Config config) {
        NoHttp.config = config;
    }

    /** A queue with three worker threads; callbacks arrive on the main looper. */
    public static RequestQueue newRequestQueue() {
        return new RequestQueue(3);
    }

    public static Request<String> createStringRequest(String url) {
        return createStringRequest(url, RequestMethod.GET);
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new StringRequest(url, method);
    }

    /** Runs one request on the calling thread with the configured timeouts; used by RequestQueue's workers. */
    public static <T> Response<T> execute(Request<T> request) {
        return config.networkExecutor.execute(request, config.connectTimeout, config.readTimeout);
    }

    public static class Config {
        private int connectTimeout = 10 * 1000;
        private int readTimeout = 10 * 1000;
        private URLConnectionNetworkExecutor networkExecutor = new URLConnectionNetworkExecutor();

        public Config setConnectTimeout(int millis) {
            connectTimeout = millis;
            return this;
        }

        public Config setReadTimeout(int millis) {
            readTimeout = millis;
            return this;
        }

        /** This stand-in caches no reply (see DBCacheStore). */
        public Config setCacheStore(DBCacheStore cacheStore) {
            return this;
        }

        /** This stand-in keeps no cookies (see DBCookieStore). */
        public Config setCookieStore(DBCookieStore cookieStore) {
            return this;
        }

        public Config setNetworkExecutor(URLConnectionNetworkExecutor executor) {
            networkExecutor = executor;
            return this;
        }
    }
}
