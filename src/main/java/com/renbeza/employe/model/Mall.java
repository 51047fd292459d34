/*
 * Serializable wrapper around one read-only mall name string.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class Mall implements Serializable {

    private String mallName;

    public String getMallName() {
        return mallName;
    }
}
