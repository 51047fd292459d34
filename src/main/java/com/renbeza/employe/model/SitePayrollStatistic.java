/*
 * Holds two long counts and two double amounts for unpaid and paid items. All four start at zero
 * and have plain accessors with no checks.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class SitePayrollStatistic implements Serializable {
    private long unPayCount;
    private long paidCount;
    /**
     * Amounts are binary doubles, so adding 0.1 and 0.2 gives 0.30000000000000004. Round before
     * displaying or comparing totals.
     */
    private double unPay;
    private double paid;

    public long getUnPayCount() {
        return unPayCount;
    }

    public void setUnPayCount(long unPayCount) {
        this.unPayCount = unPayCount;
    }

    public long getPaidCount() {
        return paidCount;
    }

    public void setPaidCount(long paidCount) {
        this.paidCount = paidCount;
    }

    public double getUnPay() {
        return unPay;
    }

    public void setUnPay(double unPay) {
        this.unPay = unPay;
    }

    public double getPaid() {
        return paid;
    }

    public void setPaid(double paid) {
        this.paid = paid;
    }
}
