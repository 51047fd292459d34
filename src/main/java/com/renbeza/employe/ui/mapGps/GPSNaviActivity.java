/*
 * Driving variant of the shared navigation screen: it gives the label and asks the engine for a
 * driving route.
 */
package com.renbeza.employe.ui.mapGps;

import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车导航
 */
public class GPSNaviActivity extends NaviBaseActivity {

    @Override
    protected String getNaviName() {
        return "驾车";
    }

    @Override
    protected void calculateRoute() {
        List<NaviLatLng> sList = new ArrayList<>();
        List<NaviLatLng> eList = new ArrayList<>();
        sList.add(mStartLatlng);
        eList.add(mEndLatlng);
        // One start, one end, null for no waypoints, and strategy 0.
        mAMapNavi.calculateDriveRoute(sList, eList, null, 0);
    }
}
