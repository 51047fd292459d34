/*
 * Holds a read-only entry with a name, a type string and an href, which is stored as given without
 * any link validation.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class TechnicalData implements Serializable {

    private String href;
    private String name;
    private String type;

    public String getHref() {
        return href;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
