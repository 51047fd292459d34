/*
 * Wraps one read-only name string; serializable so the object can be passed whole.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class SiteOrderOrigin implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
