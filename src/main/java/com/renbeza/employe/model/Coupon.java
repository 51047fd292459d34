/*
 * Holds coupon data. Most descriptive fields are Strings, and the amount fields are boxed Doubles
 * that read null when absent. The only field callers can change is the first flag.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class Coupon implements Serializable {

    private Double amountPerPerson;
    private Double availableAmount;
    private String effect;
    private String effectEndTime;
    private String id;
    private String name;
    private Double obtainedAmount;
    private String optionType;
    private Double optionVal;
    private String remark;
    private String scopeType;
    private String specificUsedRange;
    private String type;
    private String usedRange;
    /**
     * val and voucherVal are Strings, unlike the Double optionVal, so numeric use of them needs
     * parsing first.
     */
    private String val;
    private String voucherVal;
    /**
     * Primitive boolean that reads false until setFirst is called. It is the only mutable field in
     * the class.
     */
    private boolean first;

    public Double getAmountPerPerson() {
        return amountPerPerson;
    }

    public Double getAvailableAmount() {
        return availableAmount;
    }

    public String getEffect() {
        return effect;
    }

    public String getEffectEndTime() {
        return effectEndTime;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Double getObtainedAmount() {
        return obtainedAmount;
    }

    public String getOptionType() {
        return optionType;
    }

    public Double getOptionVal() {
        return optionVal;
    }

    public String getRemark() {
        return remark;
    }

    public String getScopeType() {
        return scopeType;
    }

    public String getSpecificUsedRange() {
        return specificUsedRange;
    }

    public String getType() {
        return type;
    }

    public String getUsedRange() {
        return usedRange;
    }

    public String getVal() {
        return val;
    }

    public String getVoucherVal() {
        return voucherVal;
    }

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }
}
