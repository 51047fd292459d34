/*
 * Holds a code and a display name as read-only strings, with no parsing or validation of the code
 * here.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class SceneQr implements Serializable {

    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
