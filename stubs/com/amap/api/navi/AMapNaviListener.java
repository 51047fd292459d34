// Stand-in for the AMap navigation SDK (its routing and guidance engine is native and cannot run on a JVM): only the members this app calls.
package com.amap.api.navi;

public interface AMapNaviListener {
    void onInitNaviSuccess();

    void onCalculateRouteSuccess(int[] routeIds);

    void onCalculateRouteFailure(int errorCode);
}
