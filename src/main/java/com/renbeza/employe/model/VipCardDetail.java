package com.renbeza.employe.model;

import java.io.Serializable;

/**
 * Holds one card benefit line with name, icon, type, scope, value and remaining stock; only the
 * selected flag can change, and it starts false.
 */
public class VipCardDetail implements Serializable {

    /**
     * Boxed Double, so an unknown stock is null rather than 0; unboxing it without a null check
     * throws NullPointerException.
     */
    private Double endStocks;
    private String icon;
    private String id;
    private String itemVal;
    private String scope;
    private String type;
    private String vipRightsName;
    private boolean selected;

    public Double getEndStocks() {
        return endStocks;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getItemVal() {
        return itemVal;
    }

    public String getScope() {
        return scope;
    }

    public String getType() {
        return type;
    }

    public String getVipRightsName() {
        return vipRightsName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
