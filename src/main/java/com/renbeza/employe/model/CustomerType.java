/*
 * Holds one read-only name String.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class CustomerType implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
