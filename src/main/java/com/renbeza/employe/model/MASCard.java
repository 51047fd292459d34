/*
 * Serializable, read-only card description with an id, a name and three category or type strings.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class MASCard implements Serializable {

    /**
     * applianceCategory, applianceType and cateType are three separate strings; nothing here
     * relates or validates them.
     */
    private String applianceCategory;
    private String applianceType;
    private String cateType;
    private String id;
    private String name;

    public String getApplianceCategory() {
        return applianceCategory;
    }

    public String getApplianceType() {
        return applianceType;
    }

    public String getCateType() {
        return cateType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
