/*
 * Holds a read-only id, image, name and push time, all Strings. pushTime is kept as text and is
 * never parsed here.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class AppPushSetting implements Serializable {

    private String id;
    private String img;
    private String name;
    private String pushTime;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getPushTime() {
        return pushTime;
    }
}
