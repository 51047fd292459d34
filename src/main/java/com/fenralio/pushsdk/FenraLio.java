/*
 * Entry point of the push SDK: init keeps the Application in a weak reference that PushManager and
 * PushLog read, null until init runs, and passes it to the push configuration.
 */
package com.fenralio.pushsdk;

import android.app.Application;

import com.fenralio.pushsdk.config.PushConfig;

import java.lang.ref.WeakReference;

/**
 * 描述：推送SDK入口，保存应用并初始化推送配置
 */
public class FenraLio {

    public static WeakReference<Application> mApplication = new WeakReference<>(null);

    /**
     * 初始化推送SDK
     */
    public static void init(Application application) {
        mApplication = new WeakReference<>(application);
        PushConfig.getInstance().initConfig(application);
    }

    /**
     * 设置调试模式
     */
    public static void setDebug(boolean debug) {
        PushConfig.getInstance().setDebug(debug);
    }
}
