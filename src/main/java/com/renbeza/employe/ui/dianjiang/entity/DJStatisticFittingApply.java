/*
 * Holds three counts of fitting applications: awaiting delivery, in transit and completed. It is a
 * Serializable bean with plain getters and setters.
 */
package com.renbeza.employe.ui.dianjiang.entity;

import java.io.Serializable;

/**
 * 待发货 在途配件 已完成
 */
public class DJStatisticFittingApply implements Serializable {

    /**
     * Each count is a long that starts at 0 until its setter assigns a value.
     */
    private long unDeliveryCount = 0;
    private long deliveryCount = 0;
    private long completeCount = 0;

    public long getUnDeliveryCount() {
        return unDeliveryCount;
    }

    public void setUnDeliveryCount(long unDeliveryCount) {
        this.unDeliveryCount = unDeliveryCount;
    }

    public long getDeliveryCount() {
        return deliveryCount;
    }

    public void setDeliveryCount(long deliveryCount) {
        this.deliveryCount = deliveryCount;
    }

    public long getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(long completeCount) {
        this.completeCount = completeCount;
    }
}
