/*
 * Shared part of the route layers. A subclass supplies addSteps; addToMap places the start and end
 * markers and then calls it, and each addStep draws a polyline, adds a node marker and collects
 * the step's points. Everything added is kept in fields, so removeFromMap can take it all off the
 * map and zoomToSpan can fit the camera to the points. Run removeFromMap before calling addToMap
 * again: a second addToMap replaces the start and end marker references, so the first pair can no
 * longer be removed.
 */
package com.renbeza.employe.widget.map;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 路线图层的公共部分：起终点标记、路段节点标记和路线折线，
 * 以及加到地图、从地图移除、缩放到全部可见
 */
abstract class RouteOverlay {

    /**
     * Line width passed to the map SDK for every step's polyline.
     */
    private static final int ROUTE_WIDTH = 18;

    protected final AMap mAMap;
    protected final LatLng startPoint;
    protected final LatLng endPoint;

    private Marker startMarker;
    private Marker endMarker;
    private final List<Marker> stationMarkers = new ArrayList<>();
    private final List<Polyline> allPolyLines = new ArrayList<>();
    /**
     * Every point of every drawn step; used only to widen the camera bounds in zoomToSpan.
     */
    private final List<LatLng> routePoints = new ArrayList<>();
    /**
     * Node markers added later take this value, so a setNodeIconVisibility call made before
     * addToMap also applies to them.
     */
    private boolean nodeIconVisible = true;

    RouteOverlay(Context context, AMap amap, LatLonPoint start, LatLonPoint end) {
        this.mAMap = amap;
        // Start or end may be null; then addToMap places no marker for it and zoomToSpan does
        // nothing.
        this.startPoint = start == null ? null : AMapUtil.convertToLatLng(start);
        this.endPoint = end == null ? null : AMapUtil.convertToLatLng(end);
    }

    /**
     * Adds one polyline for a step and a node marker at its first point.
     */
    protected void addStep(List<LatLonPoint> polyline, String instruction) {
        // An empty step adds neither a line nor a marker, so stationMarkers can hold fewer entries
        // than the path has steps.
        if (polyline == null || polyline.isEmpty()) {
            return;
        }
        List<LatLng> points = new ArrayList<>();
        for (LatLonPoint point : polyline) {
            points.add(AMapUtil.convertToLatLng(point));
        }
        routePoints.addAll(points);
        allPolyLines.add(mAMap.addPolyline(new PolylineOptions().addAll(points)
                .color(getRouteColor()).width(ROUTE_WIDTH)));
        // The node marker sits on the step's first point, so each marker marks where its
        // instruction begins.
        stationMarkers.add(mAMap.addMarker(new MarkerOptions().position(points.get(0))
                .title(instruction).visible(nodeIconVisible)));
    }

    /**
     * 路线颜色
     */
    protected int getRouteColor() {
        // Read once for each step, so a subclass can override it to give its route a different
        // colour.
        return Color.parseColor("#537edc");
    }

    /**
     * 把路线的各段加到地图上
     */
    protected abstract void addSteps();

    /**
     * 添加到地图
     */
    public void addToMap() {
        if (startPoint != null) {
            startMarker = mAMap.addMarker(new MarkerOptions().position(startPoint).title("起点"));
        }
        if (endPoint != null) {
            endMarker = mAMap.addMarker(new MarkerOptions().position(endPoint).title("终点"));
        }
        addSteps();
    }

    /**
     * 去掉本图层加到地图上的全部标记和折线
     */
    public void removeFromMap() {
        if (startMarker != null) {
            startMarker.remove();
            startMarker = null;
        }
        if (endMarker != null) {
            endMarker.remove();
            endMarker = null;
        }
        for (Marker marker : stationMarkers) {
            marker.remove();
        }
        stationMarkers.clear();
        for (Polyline line : allPolyLines) {
            line.remove();
        }
        allPolyLines.clear();
        // The points are cleared too, so the next zoomToSpan only covers points drawn by a new
        // addToMap.
        routePoints.clear();
    }

    /**
     * 移动镜头，使起点、终点和整条路线都在可视区域内
     */
    public void zoomToSpan() {
        if (startPoint == null || endPoint == null) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(startPoint);
        builder.include(endPoint);
        for (LatLng point : routePoints) {
            builder.include(point);
        }
        // 50 is the padding in pixels kept between the route bounds and the edge of the map view.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 50));
    }

    /**
     * 路段节点标记是否显示
     */
    public void setNodeIconVisibility(boolean visible) {
        nodeIconVisible = visible;
        for (Marker marker : stationMarkers) {
            marker.setVisible(visible);
        }
    }
}
