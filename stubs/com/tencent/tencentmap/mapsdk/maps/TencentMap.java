// Stand-in for the Tencent map SDK (its map engine is native and cannot run on a JVM): only the members this app calls.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.MyLocationConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the markers and the camera in memory. With my-location enabled the location source is
 * activated; each location it reports becomes the camera target, and every camera move is
 * reported to the camera change listener, as on the real map.
 */
public class TencentMap {
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private MyLocationConfig myLocationConfig = MyLocationConfig.newBuilder().build();
    private CameraPosition cameraPosition = new CameraPosition(null, 10f);
    private OnCameraChangeListener cameraChangeListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private final Map<Marker, View> markerViews = new HashMap<>();
    private ViewGroup markerList;

    TencentMap() {
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);

        void onInfoWindowClickLocation(int width, int height, int x, int y);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * In this stub the camera jumps at once and both listener calls come before the method
     * returns; the real map animates the move and reports onCameraChangeFinished only when the
     * animation ends.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        LatLng target = update.target != null ? update.target : cameraPosition.target;
        float zoom = Float.isNaN(update.zoom) ? cameraPosition.zoom : update.zoom;
        cameraPosition = new CameraPosition(target, zoom);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
            cameraChangeListener.onCameraChangeFinished(cameraPosition);
        }
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    /**
     * The flag is ignored in this stub, which lists every marker whose info window is shown. The
     * real map keeps one info window open at a time unless this is enabled.
     */
    public void enableMultipleInfowindow(boolean enable) {
    }

    public MyLocationConfig getMyLocationConfig() {
        return myLocationConfig;
    }

    public void setMyLocationConfig(MyLocationConfig config) {
        MyLocationConfig old = myLocationConfig;
        myLocationConfig = config;
        boolean wasActive = old.isMyLocationEnabled() && old.getLocationSource() != null;
        boolean active = config.isMyLocationEnabled() && config.getLocationSource() != null;
        if (wasActive && (!active || old.getLocationSource() != config.getLocationSource())) {
            old.getLocationSource().deactivate();
        }
        if (active && (!wasActive || old.getLocationSource() != config.getLocationSource())) {
            config.getLocationSource().activate(this::onMyLocation);
        }
    }

    private void onMyLocation(Location location) {
        if (location != null) {
            moveCamera(new CameraUpdate(
                    new LatLng(location.getLatitude(), location.getLongitude()), Float.NaN));
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, new Marker.Host() {
            @Override
            public void remove(Marker m) {
                markers.remove(m);
                View view = markerViews.remove(m);
                if (view != null && markerList != null) {
                    markerList.removeView(view);
                }
            }

            @Override
            public void showInfoWindow(Marker m) {
                if (markerList != null && !markerViews.containsKey(m)) {
                    addMarkerView(m);
                }
            }
        });
        markers.add(marker);
        return marker;
    }

    /** The markers on the map. */
    public List<Marker> getScreenMarkers() {
        return new ArrayList<>(markers);
    }

    void attach(ViewGroup list) {
        markerList = list;
        markerViews.clear();
        if (list != null) {
            for (Marker marker : markers) {
                if (marker.isInfoWindowShown()) {
                    addMarkerView(marker);
                }
            }
        }
    }

    private void addMarkerView(Marker marker) {
        TextView view = new TextView(markerList.getContext());
        view.setText(marker.getTitle());
        view.setPadding(24, 24, 24, 24);
        view.setOnClickListener(v -> {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        markerViews.put(marker, view);
        markerList.addView(view);
    }
}
