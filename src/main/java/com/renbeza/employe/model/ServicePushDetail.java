/*
 * Holds one content item with id, title, subtitle, picture url and appliance category, all
 * read-only except recordId.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class ServicePushDetail implements Serializable {

    private String applianceCate;
    private String id;
    private String picUrl;
    private String recordId;
    private String subTitle;
    private String title;

    public String getApplianceCate() {
        return applianceCate;
    }

    public String getId() {
        return id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getRecordId() {
        return recordId;
    }

    /**
     * Lets local code attach or replace the record id after the object exists, leaving every other
     * field unchanged.
     */
    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }
}
