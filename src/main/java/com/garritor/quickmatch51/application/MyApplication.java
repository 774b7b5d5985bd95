/*
 * Sets up process-wide services: the preferences singleton, NoHttp networking with 30-second
 * connect and read timeouts and a database cache, the logging switches, and JPush. AppPrefs.init
 * runs first in init, so code that later calls AppPrefs.getInstance finds an instance.
 * attachBaseContext installs MultiDex as soon as the base context is attached.
 */
package com.garritor.quickmatch51.application;

import android.content.Context;
import android.support.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.garritor.quickmatch51.base.BaseApplication;
import com.garritor.quickmatch51.util.AppPrefs;
import com.garritor.quickmatch51.util.Logger2;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.URLConnectionNetworkExecutor;
import com.yanzhenjie.nohttp.cache.DBCacheStore;
import com.yanzhenjie.nohttp.cookie.DBCookieStore;

public class MyApplication extends BaseApplication {
    @Override
    public void init() {
        AppPrefs.init(this);
        //初始化
        NoHttp.initialize(this, new NoHttp.Config()
                .setConnectTimeout(30 * 1000)   // 设置全局连接超时时间，单位毫秒
                .setReadTimeout(30 * 1000)      // 设置全局服务器响应超时时间，单位毫秒
                .setCacheStore(new DBCacheStore(this).setEnable(true))// 配置缓存到数据库
                .setCookieStore(new DBCookieStore(this).setEnable(false))
                .setNetworkExecutor(new URLConnectionNetworkExecutor())); // 使用HttpURLConnection请求

        // 设置NoHttp打印Log的开关，建议在应用上线时关闭，将严重影响应用性能、体验
        Logger.setDebug(false);
        Logger.setTag("NoHttpSample");
        // Turns off the app's own Logger2 output together with NoHttp's logging.
        Logger2.enabled = false;

        // Debug mode is set before init, so the push SDK starts with its logging off.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached, so classes in secondary dex files can be
        // loaded before init runs.
        MultiDex.install(this);
    }
}
