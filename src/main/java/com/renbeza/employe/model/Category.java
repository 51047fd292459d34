/*
 * Holds a read-only id and name pair of Strings.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class Category implements Serializable {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
