/*
 * Serializable holder of three string figures (count, num and sum). It has getters only, so
 * nothing shown here assigns them after construction.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class EmployeGoodsSales implements Serializable {

    private String count;
    private String num;
    private String sum;

    public String getCount() {
        return count;
    }

    public String getNum() {
        return num;
    }

    public String getSum() {
        return sum;
    }
}
