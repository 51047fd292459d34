/*
 * Holds one read-only template identified by id and name and scoped by brand and category strings,
 * with no matching logic of its own.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class SuperviseTemplate implements Serializable {

    private String brand;
    private String category;
    private String id;
    private String name;

    public String getBrand() {
        return brand;
    }

    public String getCategory() {
        return category;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
