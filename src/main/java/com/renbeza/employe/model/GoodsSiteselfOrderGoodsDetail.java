/*
 * Serializable, read-only goods line inside GoodsSiteselfOrder: the goods id, name, brand,
 * category and icon, plus an amount, a quantity and a real amount.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class GoodsSiteselfOrderGoodsDetail implements Serializable {

    /**
     * goodAmount and purchaseNum are nullable Doubles, unlike realAmount below.
     */
    private Double goodAmount;
    private String goodBrand;
    private String goodCategory;
    private String goodIcon;
    private String goodId;
    private String goodName;
    private Double purchaseNum;
    /**
     * A primitive double, so it defaults to 0.0 and is never null. This differs from the nullable
     * Double realAmount on GoodsSiteselfOrder.
     */
    private double realAmount;

    public Double getGoodAmount() {
        return goodAmount;
    }

    public String getGoodBrand() {
        return goodBrand;
    }

    public String getGoodCategory() {
        return goodCategory;
    }

    public String getGoodIcon() {
        return goodIcon;
    }

    public String getGoodId() {
        return goodId;
    }

    public String getGoodName() {
        return goodName;
    }

    public Double getPurchaseNum() {
        return purchaseNum;
    }

    public double getRealAmount() {
        return realAmount;
    }
}
