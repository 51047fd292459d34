/*
 * Serializable holder for a tip text and three double amounts named total, has and usable, each
 * stored exactly as set.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

/**
 * 禁限配物件
 */
public class FittingLimit implements Serializable {

    private String tip;
    private double total;
    private double has;
    /**
     * Nothing here computes usable from total and has, so callers must keep the three consistent.
     */
    private double usable;

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getHas() {
        return has;
    }

    public void setHas(double has) {
        this.has = has;
    }

    public double getUsable() {
        return usable;
    }

    public void setUsable(double usable) {
        this.usable = usable;
    }
}
