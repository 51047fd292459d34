/*
 * Holds a link entry with a name, an icon url and a target url; every field has a getter and
 * setter and none is validated, so any may be null or empty.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class YoufuStoreUrl implements Serializable {

    private String iconUrl;
    private String name;
    private String url;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
