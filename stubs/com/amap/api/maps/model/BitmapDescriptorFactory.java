// Stand-in for the AMap 3D map SDK (its map engine is native and cannot run on a JVM): only the members this app calls.
package com.amap.api.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor("res:" + resId);
    }

    public static BitmapDescriptor fromAsset(String name) {
        return new BitmapDescriptor("asset:" + name);
    }

    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor("default");
    }
}
