/*
 * Groups a total and several per-state counts under a type, all as strings. Nothing here checks
 * that the per-state counts add up to total, and none of them are numbers, so summing or comparing
 * them needs parsing and null checks first; any field left unset is null, not zero.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class TotalOfFitting implements Serializable {

    private String dckTotal;
    private String dlqTotal;
    private String dshTotal;
    private String qjTotal;
    private String total;
    private String type;
    private String wtgTotal;
    private String yjsTotal;
    private String ylqTotal;
    private String yqxTotal;

    public String getDckTotal() {
        return dckTotal;
    }

    public String getDlqTotal() {
        return dlqTotal;
    }

    public String getDshTotal() {
        return dshTotal;
    }

    public String getQjTotal() {
        return qjTotal;
    }

    public String getTotal() {
        return total;
    }

    public String getType() {
        return type;
    }

    public String getWtgTotal() {
        return wtgTotal;
    }

    public String getYjsTotal() {
        return yjsTotal;
    }

    public String getYlqTotal() {
        return ylqTotal;
    }

    public String getYqxTotal() {
        return yqxTotal;
    }
}
