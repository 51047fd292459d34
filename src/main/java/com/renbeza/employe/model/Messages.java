/*
 * Serializable, read-only message with content and time, both held as text.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class Messages implements Serializable {

    private String content;
    private String time;

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
