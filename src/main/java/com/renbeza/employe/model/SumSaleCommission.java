/*
 * Holds sum and total as strings; neither is parsed or checked here, so arithmetic on them needs
 * conversion first.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class SumSaleCommission implements Serializable {

    private String sum;
    private String total;

    public String getSum() {
        return sum;
    }

    public String getTotal() {
        return total;
    }
}
