/*
 * Runs the subclass's init() in onCreate, right after the framework's Application setup.
 */
package com.garritor.quickmatch51.base;

import android.app.Application;

/**
 * @decription: 工程的BaseApp
 */
public abstract class BaseApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();
        //自己初始化
        init();
    }

    //在这里初始化app
    public abstract void init();
}
