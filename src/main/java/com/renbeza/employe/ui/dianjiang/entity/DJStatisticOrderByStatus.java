/*
 * Holds a string id and five long order counts, matching the five order categories listed in the
 * class comment. It is a Serializable bean with one getter and one setter per field, and it does
 * no computation.
 */
package com.renbeza.employe.ui.dianjiang.entity;

import java.io.Serializable;

/**
 * 待派单、待上门、上门中、配件申请，待结单数
 */
public class DJStatisticOrderByStatus implements Serializable {

    /**
     * Unlike the counts, the id has no default, so getId returns null until setId is called.
     */
    private String id;

    /**
     * All five counts start at 0, so a counter that is never set reads as zero.
     */
    private long waitCount = 0;
    private long dropInCount = 0;
    private long serviceCount = 0;
    private long fittingCount = 0;
    private long completeCount = 0;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getWaitCount() {
        return waitCount;
    }

    public void setWaitCount(long waitCount) {
        this.waitCount = waitCount;
    }

    public long getDropInCount() {
        return dropInCount;
    }

    public void setDropInCount(long dropInCount) {
        this.dropInCount = dropInCount;
    }

    public long getServiceCount() {
        return serviceCount;
    }

    public void setServiceCount(long serviceCount) {
        this.serviceCount = serviceCount;
    }

    public long getFittingCount() {
        return fittingCount;
    }

    public void setFittingCount(long fittingCount) {
        this.fittingCount = fittingCount;
    }

    public long getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(long completeCount) {
        this.completeCount = completeCount;
    }
}
