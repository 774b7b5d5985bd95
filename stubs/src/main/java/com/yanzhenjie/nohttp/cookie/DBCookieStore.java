// Stand-in for the NoHttp library (com.yanzhenjie.nohttp.cookie): its cookie store. The app turns it
// off, and the stand-in keeps no cookies.
package com.yanzhenjie.nohttp.cookie;

import android.content.Context;

public class DBCookieStore {

    public DBCookieStore(Context context) {
    }

    public DBCookieStore setEnable(boolean enable) {
        return this;
    }
}
