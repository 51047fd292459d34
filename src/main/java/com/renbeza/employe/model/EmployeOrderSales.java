/*
 * Serializable, read-only pair of string figures, num and sum. EmployeGoodsSales carries the same
 * pair plus count.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class EmployeOrderSales implements Serializable {

    private String num;
    private String sum;

    public String getNum() {
        return num;
    }

    public String getSum() {
        return sum;
    }
}
