/*
 * Driving route layer: it keeps one DrivePath from a route search. When RouteOverlay.addToMap
 * calls addSteps, each of the path's steps becomes a polyline and a node marker titled with that
 * step's instruction.
 */
package com.renbeza.employe.widget.map;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;

import java.util.List;

/**
 * 驾车路线图层
 */
public class DrivingRouteOverlay extends RouteOverlay {

    private final DrivePath drivePath;

    /**
     * @param throughPointList 途经点（不绘制，调用方传 null）
     */
    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPointList) {
        super(context, amap, start, end);
        this.drivePath = path;
    }

    @Override
    protected void addSteps() {
        // A missing path or step list draws nothing more than the start and end markers that
        // addToMap has already placed.
        if (drivePath == null || drivePath.getSteps() == null) {
            return;
        }
        for (DriveStep step : drivePath.getSteps()) {
            addStep(step.getPolyline(), step.getInstruction());
        }
    }
}
