// Stand-in for the AMap 3D map SDK (its map engine is native and cannot run on a JVM): only the members this app calls.
package com.amap.api.maps.model;

/** Names the icon source only; nothing is drawn. */
public final class BitmapDescriptor {
    final String source;

    BitmapDescriptor(String source) {
        this.source = source;
    }
}
