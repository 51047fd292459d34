/*
 * Serializable goods record with identity, pricing, rebate and stock data. Most fields are
 * read-only. Four can be changed: customerPrice, estocks, zgStocks and goodSelfFlag, so those are
 * the values callers may adjust on an already-built instance. The three stock figures are
 * independent fields; nothing here sums or cross-checks them.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class GoodsSiteself implements Serializable {

    private String brand;
    private String category;
    /**
     * customerPrice, employePrice and rebatePrice are nullable Doubles, so a missing price is
     * null, not 0.
     */
    private Double customerPrice;
    private String description;
    private Double employePrice;
    private Double estocks;
    /**
     * The only primitive field. It defaults to 0 when unset and can never be null, unlike the
     * String rebateFlag.
     */
    private int goodSelfFlag;
    private String icon;
    private String id;
    private String model;
    private String name;
    private String number;
    /**
     * rebateFlag is text, whereas goodSelfFlag is an int; the two flags are unrelated in this
     * class.
     */
    private String rebateFlag;
    private Double rebatePrice;
    /**
     * stocks is read-only, while estocks and zgStocks have setters. Callers can overwrite those
     * two without touching stocks.
     */
    private Double stocks;
    private String unit;
    private String unitType;
    private Double zgStocks;

    public String getBrand() {
        return brand;
    }

    public String getCategory() {
        return category;
    }

    public Double getCustomerPrice() {
        return customerPrice;
    }

    public void setCustomerPrice(Double customerPrice) {
        this.customerPrice = customerPrice;
    }

    public String getDescription() {
        return description;
    }

    public Double getEmployePrice() {
        return employePrice;
    }

    public Double getEstocks() {
        return estocks;
    }

    /**
     * Stores the value as given; null is allowed and no range check is applied.
     */
    public void setEstocks(Double estocks) {
        this.estocks = estocks;
    }

    public int getGoodSelfFlag() {
        return goodSelfFlag;
    }

    /**
     * Any int is accepted; nothing here limits it to particular values.
     */
    public void setGoodSelfFlag(int goodSelfFlag) {
        this.goodSelfFlag = goodSelfFlag;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getRebateFlag() {
        return rebateFlag;
    }

    public Double getRebatePrice() {
        return rebatePrice;
    }

    public Double getStocks() {
        return stocks;
    }

    public String getUnit() {
        return unit;
    }

    public String getUnitType() {
        return unitType;
    }

    public Double getZgStocks() {
        return zgStocks;
    }

    public void setZgStocks(Double zgStocks) {
        this.zgStocks = zgStocks;
    }
}
