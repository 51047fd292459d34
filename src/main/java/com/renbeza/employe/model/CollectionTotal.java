/*
 * Holds per-month totals. amount and commission are boxed Doubles that read null when absent, and
 * the month String can be replaced through setMonth.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class CollectionTotal implements Serializable {

    private Double amount;
    private Double commission;
    private String month;

    public Double getAmount() {
        return amount;
    }

    public Double getCommission() {
        return commission;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
}
