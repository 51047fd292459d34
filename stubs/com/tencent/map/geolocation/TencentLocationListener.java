// Stand-in for the Tencent location SDK (it needs its native library and a network service, neither available on a JVM): only the members this app calls.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    void onStatusUpdate(String name, int status, String desc);
}
