// Stand-in for the AMap navigation SDK (its routing and guidance engine is native and cannot run on a JVM): only the members this app calls.
package com.amap.api.navi;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * One engine per process. A listener hears onInitNaviSuccess once it is added; a route is the
 * straight line from start to end, at a fixed speed for each way of travel; callbacks come on
 * the main thread.
 */
public class AMapNavi {
    /** Error code for a route request without a start or an end. */
    public static final int ERROR_NO_POINT = 3;

    private static final float DRIVE_SPEED = 11.1f;
    private static final float RIDE_SPEED = 4.2f;
    private static final float WALK_SPEED = 1.2f;

    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private AMapNaviPath path;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            instance = new AMapNavi();
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        handler.post(listener::onInitNaviSuccess);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> wayPoints, int strategy) {
        return calculate(from == null || from.isEmpty() ? null : from.get(0),
                to == null || to.isEmpty() ? null : to.get(0), DRIVE_SPEED);
    }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to, RIDE_SPEED);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return calculate(from, to, WALK_SPEED);
    }

    private boolean calculate(NaviLatLng from, NaviLatLng to, float speed) {
        final List<AMapNaviListener> targets = new ArrayList<>(listeners);
        if (from == null || to == null) {
            path = null;
            handler.post(() -> {
                for (AMapNaviListener l : targets) l.onCalculateRouteFailure(ERROR_NO_POINT);
            });
            return false;
        }
        float[] meters = new float[1];
        Location.distanceBetween(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude(), meters);
        path = new AMapNaviPath((int) meters[0], (int) (meters[0] / speed));
        handler.post(() -> {
            for (AMapNaviListener l : targets) l.onCalculateRouteSuccess(new int[]{12});
        });
        return true;
    }

    public AMapNaviPath getNaviPath() {
        return path;
    }

    /** Guidance needs a planned route. */
    public boolean startNavi(int naviType) {
        return path != null;
    }

    public void stopNavi() {
    }

    public void destroy() {
        listeners.clear();
        path = null;
    }
}
