/*
 * Riding variant: supplies its label and asks the engine for a riding route between the two
 * points.
 */
package com.renbeza.employe.ui.mapGps;

/**
 * 骑行导航
 */
public class RideRouteCalculateActivity extends NaviBaseActivity {

    @Override
    protected String getNaviName() {
        return "骑行";
    }

    @Override
    protected void calculateRoute() {
        mAMapNavi.calculateRideRoute(mStartLatlng, mEndLatlng);
    }
}
