/*
 * Holds one read-only model String with no setter.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class BarcodeBcmRel implements Serializable {

    private String model;

    public String getModel() {
        return model;
    }
}
