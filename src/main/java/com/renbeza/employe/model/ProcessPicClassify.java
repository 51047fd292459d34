/*
 * Describes one picture category by name, tied to a service category and service type. isMustFill
 * is a string rather than a boolean, so callers must compare its text to decide whether the
 * picture is required.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class ProcessPicClassify implements Serializable {

    private String isMustFill;
    private String name;
    private String serviceCategory;
    private String serviceType;

    public String getIsMustFill() {
        return isMustFill;
    }

    public String getName() {
        return name;
    }

    public String getServiceCategory() {
        return serviceCategory;
    }

    public String getServiceType() {
        return serviceType;
    }
}
