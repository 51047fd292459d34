/*
 * Serializable payment option pairing an int payment type with a display name, plus two flags.
 * click says whether the option can be clicked, and select says whether it is chosen. paymentType
 * and name are fixed at construction.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class MyPay implements Serializable {

    private String name;
    private int paymentType;
    private boolean click;
    private boolean select;

    /**
     * Shorthand constructor that defaults click to true. For example, new MyPay(1, "x") is
     * clickable and unselected.
     */
    public MyPay(int paymentType, String name) {
        this(paymentType, name, true);
    }

    /**
     * select is not a parameter, so every new instance starts unselected (false) whatever click is
     * given.
     */
    public MyPay(int paymentType, String name, boolean click) {
        this.paymentType = paymentType;
        this.name = name;
        this.click = click;
    }

    public String getName() {
        return name;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
