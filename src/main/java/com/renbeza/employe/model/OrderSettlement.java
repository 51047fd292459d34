/*
 * Holds two read-only settlement values; sumMoney is a string, so any arithmetic on it needs
 * parsing first.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class OrderSettlement implements Serializable {

    private String serviceMeasures;
    private String sumMoney;

    public String getServiceMeasures() {
        return serviceMeasures;
    }

    public String getSumMoney() {
        return sumMoney;
    }
}
