/*
 * Serializable record that groups a list of ExcitationGoods lines with a payment time kept as text
 * and a nullable Double commission. The list getter returns the stored list itself, not a copy.
 */
package com.renbeza.employe.model;

import java.io.Serializable;
import java.util.List;

public class ExcitationOrder implements Serializable {

    private List<ExcitationGoods> goodsDetails;
    private String paymentTime;
    private Double salesCommissions;

    public List<ExcitationGoods> getGoodsDetails() {
        return goodsDetails;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public Double getSalesCommissions() {
        return salesCommissions;
    }
}
