/*
 * Unlike the other models here, this one is built through a constructor. Its content is set once
 * there and can only be read back, since there is no setter.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class EMPTY implements Serializable {

    private String content;

    public EMPTY(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
