/*
 * Riding route layer: it keeps one RidePath. When addToMap calls addSteps, it passes each step's
 * points and instruction to RouteOverlay.addStep, in the order the path lists them.
 */
package com.renbeza.employe.widget.map;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

/**
 * 骑行路线图层
 */
public class RideRouteOverlay extends RouteOverlay {

    private final RidePath ridePath;

    public RideRouteOverlay(Context context, AMap amap, RidePath path, LatLonPoint start, LatLonPoint end) {
        super(context, amap, start, end);
        this.ridePath = path;
    }

    @Override
    protected void addSteps() {
        // With no path or steps, only the start and end markers stay on the map.
        if (ridePath == null || ridePath.getSteps() == null) {
            return;
        }
        for (RideStep step : ridePath.getSteps()) {
            addStep(step.getPolyline(), step.getInstruction());
        }
    }
}
