/*
 * Holds a read-only response carrying four id Strings and a url. The fields stay null unless set
 * by reflection or deserialization.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class CommonResponse implements Serializable {

    private String appId;
    private String id;
    private String mchId;
    private String promotorId;
    private String url;

    public String getAppId() {
        return appId;
    }

    public String getId() {
        return id;
    }

    public String getMchId() {
        return mchId;
    }

    public String getPromotorId() {
        return promotorId;
    }

    public String getUrl() {
        return url;
    }
}
