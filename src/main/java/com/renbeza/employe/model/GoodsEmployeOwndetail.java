/*
 * Serializable, read-only detail line for goods an employee owns: an amount, a creation time held
 * as text, a type string, and goods identity fields (brand, category, icon, model, name). No
 * setters exist, so instances are only read.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class GoodsEmployeOwndetail implements Serializable {

    /**
     * A nullable Double; a missing amount is null rather than 0.
     */
    private Double amount;
    /**
     * Kept as a raw String, so no date parsing or format check happens here.
     */
    private String createTime;
    private String goodBrand;
    private String goodCategory;
    private String goodIcon;
    private String goodModel;
    private String goodName;
    private String type;

    public Double getAmount() {
        return amount;
    }

    public String getCreateTime() {
        return createTime;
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

    public String getGoodModel() {
        return goodModel;
    }

    public String getGoodName() {
        return goodName;
    }

    public String getType() {
        return type;
    }
}
