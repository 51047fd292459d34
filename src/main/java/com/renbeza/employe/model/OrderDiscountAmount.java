/*
 * Carries a discount amount and whether it has been used. Both are primitives, so a new object
 * reads 0.0 and false.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class OrderDiscountAmount implements Serializable {
    private double discountAmount;
    private boolean hasUsed;

    public double getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.discountAmount = discountAmount;
    }

    /**
     * Bean tools derive the property name hasUsed from this is-prefixed boolean getter.
     */
    public boolean isHasUsed() {
        return hasUsed;
    }

    public void setHasUsed(boolean hasUsed) {
        this.hasUsed = hasUsed;
    }
}
