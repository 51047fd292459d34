/*
 * Serializable holder of two strings, each readable only through its own getter and never assigned
 * in this class.
 */
package com.renbeza.employe.ui.dianjiang.entity;

import java.io.Serializable;

public class DJOperationJson implements Serializable {

    private String c;
    private String d;

    public String getC() {
        return c;
    }

    public String getD() {
        return d;
    }
}
