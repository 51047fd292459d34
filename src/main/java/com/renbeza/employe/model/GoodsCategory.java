/*
 * Serializable wrapper around a single read-only category name string.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class GoodsCategory implements Serializable {

    private String name;

    public String getName() {
        return name;
    }
}
