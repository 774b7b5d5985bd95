// Stand-in for the NoHttp library (com.yanzhenjie.nohttp.cache): its reply cache. The stand-in
// caches nothing, so every request reaches the server and lists show what the server holds now.
package com.yanzhenjie.nohttp.cache;

import android.content.Context;

public class DBCacheStore {

    public DBCacheStore(Context context) {
    }

    public DBCacheStore setEnable(boolean enable) {
        return this;
    }
}
