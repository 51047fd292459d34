// Stand-in for the DCloud uniMP SDK (a native uni-app runtime that cannot run on a JVM): only the members this app calls.
package io.dcloud.feature.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.dcloud.feature.sdk.Interface.IDCUniMPPreInitCallback;
import io.dcloud.feature.sdk.Interface.IMenuButtonClickCallBack;
import io.dcloud.feature.sdk.Interface.IOnUniMPEventCallBack;
import io.dcloud.feature.sdk.Interface.IUniMP;
import io.dcloud.feature.unimp.config.UniMPOpenConfiguration;

/**
 * No mini-program runs here: initialize reports success on the main thread, and openUniMP
 * returns a handle to a mini-program that shows nothing and takes no events; the opened app id
 * is then the running one, as getRunningAppid reports.
 */
public class DCUniMPSDK {
    private static DCUniMPSDK instance;

    private IMenuButtonClickCallBack menuButtonClickCallBack;
    private IOnUniMPEventCallBack uniMPEventCallBack;
    private String runningAppid;

    private DCUniMPSDK() {
    }

    public static synchronized DCUniMPSDK getInstance() {
        if (instance == null) {
            instance = new DCUniMPSDK();
        }
        return instance;
    }

    public void initialize(Context context, DCSDKInitConfig config,
                           IDCUniMPPreInitCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onInitFinished(true));
        }
    }

    public void setDefMenuButtonClickCallBack(IMenuButtonClickCallBack callBack) {
        menuButtonClickCallBack = callBack;
    }

    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        uniMPEventCallBack = callBack;
    }

    public IUniMP openUniMP(Context context, String appId) throws Exception {
        return openUniMP(context, appId, null);
    }

    public IUniMP openUniMP(Context context, String appId, UniMPOpenConfiguration configuration)
            throws Exception {
        if (appId == null || appId.isEmpty()) {
            throw new Exception("appid is empty");
        }
        runningAppid = appId;
        return (event, data) -> false;
    }

    public String getRunningAppid() {
        return runningAppid;
    }
}
