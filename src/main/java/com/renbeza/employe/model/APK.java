/*
 * Holds read-only update information. With no setters and no constructor, its fields are filled
 * only by reflection or deserialization and otherwise stay null or 0.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class APK implements Serializable {

    private String content;
    private String info;
    private int updateFlag;
    private String url;
    private String version;

    public String getContent() {
        return content;
    }

    public String getInfo() {
        return info;
    }

    /**
     * Primitive int, so an unset flag reads 0, never null.
     */
    public int getUpdateFlag() {
        return updateFlag;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }
}
