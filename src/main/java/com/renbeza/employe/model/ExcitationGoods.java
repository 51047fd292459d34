/*
 * Serializable goods line used inside ExcitationOrder: a goods name and a purchase count held as a
 * nullable Double.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class ExcitationGoods implements Serializable {

    private String goodName;
    private Double purchaseNum;

    public String getGoodName() {
        return goodName;
    }

    public Double getPurchaseNum() {
        return purchaseNum;
    }
}
