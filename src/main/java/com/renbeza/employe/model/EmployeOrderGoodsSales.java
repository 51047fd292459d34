/*
 * Bundles an EmployeGoodsSales with an EmployeOrderSales in one Serializable object. Both parts
 * are read-only here and stay null unless assigned outside these getters.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class EmployeOrderGoodsSales implements Serializable {

    private EmployeGoodsSales goods;
    private EmployeOrderSales orders;

    public EmployeGoodsSales getGoods() {
        return goods;
    }

    public EmployeOrderSales getOrders() {
        return orders;
    }
}
