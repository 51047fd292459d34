/*
 * Pairs a num string with an orderId, both assigned only by the constructor and afterwards only
 * read through the getters.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class OrderSort implements Serializable {

    private String num;
    private String orderId;

    public OrderSort(String num, String orderId) {
        this.num = num;
        this.orderId = orderId;
    }

    public String getNum() {
        return num;
    }

    public String getOrderId() {
        return orderId;
    }
}
