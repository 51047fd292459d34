/*
 * Holds an openId and a url as read-only strings; the url is stored as given, with no validation.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class ServicePush implements Serializable {

    private String openId;
    private String url;

    public String getOpenId() {
        return openId;
    }

    public String getUrl() {
        return url;
    }
}
