// Stand-in for the Tencent map SDK (its map engine is native and cannot run on a JVM): only the members this app calls.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

/** A camera move, built by {@link CameraUpdateFactory}: a new target, a new zoom, or both. */
public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
