/*
 * Holds one right item of an order: name, type, unit, value, stock, use count, default marker and
 * related service type. Every field is a read-only String, and none is parsed here.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class CustomerButlerCardOrderRights implements Serializable {

    private String cardRightsItemName;
    private String endStock;
    private String id;
    /**
     * Kept as a String rather than a boolean, so callers must test it as text.
     */
    private String isDefault;
    private String orderId;
    private String relServiceType;
    private String type;
    private String unit;
    private String unitVal;
    private String useNumber;

    public String getCardRightsItemName() {
        return cardRightsItemName;
    }

    public String getEndStock() {
        return endStock;
    }

    public String getId() {
        return id;
    }

    public String getIsDefault() {
        return isDefault;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getRelServiceType() {
        return relServiceType;
    }

    public String getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public String getUnitVal() {
        return unitVal;
    }

    public String getUseNumber() {
        return useNumber;
    }
}
