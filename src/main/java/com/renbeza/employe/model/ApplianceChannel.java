/*
 * Holds a read-only id and value pair of Strings, filled only through reflection or
 * deserialization.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class ApplianceChannel implements Serializable {

    private String id;
    private String value;

    public String getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
