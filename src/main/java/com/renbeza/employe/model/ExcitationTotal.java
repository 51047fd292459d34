/*
 * Serializable pair of nullable Double totals, money and num. Unboxing either one while it is null
 * throws NullPointerException.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class ExcitationTotal implements Serializable {

    private Double money;
    private Double num;

    public Double getMoney() {
        return money;
    }

    public Double getNum() {
        return num;
    }
}
