/*
 * Holds two counts of returned fittings, not yet arrived and already arrived. It is a Serializable
 * bean whose counts start at 0 and are read and written only through getters and setters.
 */
package com.renbeza.employe.ui.dianjiang.entity;

import java.io.Serializable;

/**
 * 回退的配件：
 * 未到达 已到达
 */
public class DJStatisticFittingRefund implements Serializable {

    private long notArrivedCount = 0;
    private long hasArrivedCount = 0;

    public long getNotArrivedCount() {
        return notArrivedCount;
    }

    public void setNotArrivedCount(long notArrivedCount) {
        this.notArrivedCount = notArrivedCount;
    }

    public long getHasArrivedCount() {
        return hasArrivedCount;
    }

    public void setHasArrivedCount(long hasArrivedCount) {
        this.hasArrivedCount = hasArrivedCount;
    }
}
