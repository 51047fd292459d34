/*
 * Holds a user's id and userType strings plus an int source, which defaults to 0 when never set,
 * while the strings default to null.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class User implements Serializable {

    private String id;
    private int source;
    private String userType;

    public String getId() {
        return id;
    }

    public int getSource() {
        return source;
    }

    public String getUserType() {
        return userType;
    }
}
