/*
 * Holds a read-only title and content pair. It has no setters, so the values come from reflection
 * or deserialization and stay null otherwise.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class Announcement implements Serializable {

    private String content;
    private String title;

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
