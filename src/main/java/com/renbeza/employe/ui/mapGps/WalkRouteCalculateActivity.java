/*
 * Walking variant: supplies its label and asks the engine for a walking route between the two
 * points.
 */
package com.renbeza.employe.ui.mapGps;

/**
 * 步行导航
 */
public class WalkRouteCalculateActivity extends NaviBaseActivity {

    @Override
    protected String getNaviName() {
        return "步行";
    }

    @Override
    protected void calculateRoute() {
        mAMapNavi.calculateWalkRoute(mStartLatlng, mEndLatlng);
    }
}
