// Stand-in for the AMap navigation SDK: only the members this app calls.
package com.amap.api.navi.model;

/** A planned route: its length in metres and its time in seconds. */
public class AMapNaviPath {
    private final int allLength;
    private final int allTime;

    public AMapNaviPath(int allLength, int allTime) {
        this.allLength = allLength;
        this.allTime = allTime;
    }

    public int getAllLength() {
        return allLength;
    }

    public int getAllTime() {
        return allTime;
    }
}
