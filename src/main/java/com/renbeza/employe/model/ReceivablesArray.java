/*
 * Pairs a Receivables value with an untyped list; both have public setters, so the holder is
 * mutable and either part may be null.
 */
package com.renbeza.employe.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ReceivablesArray implements Serializable {

    /**
     * Elements are plain Object, so readers must cast each one to its actual type.
     */
    private ArrayList<Object> list;
    private Receivables receivables;

    public ArrayList<Object> getList() {
        return list;
    }

    public void setList(ArrayList<Object> list) {
        this.list = list;
    }

    public Receivables getReceivables() {
        return receivables;
    }

    public void setReceivables(Receivables receivables) {
        this.receivables = receivables;
    }
}
