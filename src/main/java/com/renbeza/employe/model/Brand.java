/*
 * Holds brand data with an id, image, name and first letter. Only firstLetter has a setter, so
 * callers can fill it in or replace it after the object is loaded.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class Brand implements Serializable {

    private String firstLetter;
    /**
     * Primitive long, so a missing id reads 0 rather than null.
     */
    private long id;
    private String img;
    private String name;

    public String getFirstLetter() {
        return firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public long getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }
}
