// Stand-in for the Tencent map SDK (its map engine is native and cannot run on a JVM): only the members this app calls.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;

public final class TencentMapInitializer {
    private TencentMapInitializer() {
    }

    public static void setAgreePrivacy(Context context, boolean agree) {
    }

    public static void start(Context context) {
    }
}
