/*
 * Holds one payroll line: amount, type, remarks, order number, and creation and payment times, all
 * read-only.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class SitePayrollDetail implements Serializable {

    /**
     * Boxed Double, so a missing amount is null; summing amounts by unboxing without a null check
     * throws NullPointerException.
     */
    private Double amount;
    private String createTime;
    private String orderNumber;
    private String payTime;
    private String remarks;
    private String type;

    public Double getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getType() {
        return type;
    }
}
