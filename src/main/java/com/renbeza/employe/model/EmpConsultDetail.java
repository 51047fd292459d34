/*
 * Holds a content and type pair of Strings. Both fields have getters and setters, so callers can
 * build or change the object freely.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class EmpConsultDetail implements Serializable {

    private String content;
    private String type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
