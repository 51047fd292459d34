/*
 * Holds a single title, set once by the constructor and then only read.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class TAB implements Serializable {

    private String title;

    public TAB(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
