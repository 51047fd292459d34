/*
 * Serializable pair of read-only URL strings, jdUrl and tmUrl. Each is null unless assigned
 * outside its getter.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class GoodJdTmPrice implements Serializable {

    private String jdUrl;
    private String tmUrl;

    public String getJdUrl() {
        return jdUrl;
    }

    public String getTmUrl() {
        return tmUrl;
    }
}
