/*
 * Holds one read-only option described by name and title and tied to a service category and type;
 * the class does no filtering, so callers match those fields themselves.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class SiteTransferFeedback implements Serializable {

    private String name;
    private String serviceCategory;
    private String serviceType;
    private String title;

    public String getName() {
        return name;
    }

    public String getServiceCategory() {
        return serviceCategory;
    }

    public String getServiceType() {
        return serviceType;
    }

    public String getTitle() {
        return title;
    }
}
