// Stand-in for the DCloud uniMP SDK (a native uni-app runtime that cannot run on a JVM): only the members this app calls.
package io.dcloud.feature.sdk.Interface;

import io.dcloud.feature.unimp.DCUniMPJSCallback;

public interface IOnUniMPEventCallBack {
    void onUniMPEventReceive(String appId, String event, Object data, DCUniMPJSCallback callback);
}
