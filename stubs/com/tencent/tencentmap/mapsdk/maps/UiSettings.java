// Stand-in for the Tencent map SDK (its map engine is native and cannot run on a JVM): only the members this app calls.
package com.tencent.tencentmap.mapsdk.maps;

public final class UiSettings {
    UiSettings() {
    }
}
