/*
 * Carries five counts of parts orders, split by review state, as a serializable bean with plain
 * getter and setter pairs. The counts are primitive ints, so an unset count reads 0, and no method
 * here relates the state counts to allCount.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class GoodsOrderStatistic implements Serializable {
    private int allCount;//全部备件订单
    private int waitCount;//待审备件订单
    private int partCount;//部分审核备件订单
    private int completeCount;//完成备件订单
    private int cancelCount;//取消备件订单

    public int getAllCount() {
        return allCount;
    }

    /**
     * Accepts any int, including negative values.
     */
    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getWaitCount() {
        return waitCount;
    }

    public void setWaitCount(int waitCount) {
        this.waitCount = waitCount;
    }

    public int getPartCount() {
        return partCount;
    }

    public void setPartCount(int partCount) {
        this.partCount = partCount;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    public int getCancelCount() {
        return cancelCount;
    }

    public void setCancelCount(int cancelCount) {
        this.cancelCount = cancelCount;
    }
}
