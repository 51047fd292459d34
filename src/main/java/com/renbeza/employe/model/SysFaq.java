/*
 * Pairs an id with a desc text, both read-only, and carries nothing else.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class SysFaq implements Serializable {

    private String desc;
    private String id;

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }
}
