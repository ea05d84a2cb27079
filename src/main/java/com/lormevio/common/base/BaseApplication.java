/*
 * Keeps the running Application in a static field so utilities can reach a context without one
 * being passed in.
 */
package com.lormevio.common.base;

import android.app.Application;
import android.content.Context;

/**
 * 基础 Application：提供全局 Context
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance and getContext return null; SPUtil and ToastUitl both
        // depend on it.
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }
}
