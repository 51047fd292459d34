package com.renbeza.employe.widget.map;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkStep;

/**
 * 步行路线图层
 */
public class WalkRouteOverlay extends RouteOverlay {

    private final WalkPath walkPath;

    public WalkRouteOverlay(Context context, AMap amap, WalkPath path, LatLonPoint start, LatLonPoint end) {
        super(context, amap, start, end);
        this.walkPath = path;
    }

    @Override
    protected void addSteps() {
        if (walkPath == null || walkPath.getSteps() == null) {
            return;
        }
        for (WalkStep step : walkPath.getSteps()) {
            addStep(step.getPolyline(), step.getInstruction());
        }
    }
}
