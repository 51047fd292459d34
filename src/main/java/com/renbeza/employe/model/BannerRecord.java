/*
 * Holds read-only banner data: an image, a name and an href, all Strings with no setters.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class BannerRecord implements Serializable {

    private String href;
    private String img;
    private String name;

    public String getHref() {
        return href;
    }

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }
}
