// Stand-in for the AMap 3D map SDK (its map engine is native and cannot run on a JVM): only the members this app calls.
package com.amap.api.maps;

public class UiSettings {
    private int zoomPosition;

    UiSettings() {
    }

    public void setZoomPosition(int position) {
        zoomPosition = position;
    }

    public int getZoomPosition() {
        return zoomPosition;
    }
}
