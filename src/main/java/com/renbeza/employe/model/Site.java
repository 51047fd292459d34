/*
 * Describes one site: contact person and numbers, address parts, and several code strings, all
 * exposed only through getters. No constructor or setter assigns them, so each field stays null
 * unless filled by deserialization or reflection.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class Site implements Serializable {

    private String address;
    /**
     * aliCode, aliCodeGroup, wxCode and wxCodeGroup are kept as paired code and group strings, and
     * this class never checks that a code and its group belong together.
     */
    private String aliCode;
    private String aliCodeGroup;
    private String area;
    private String city;
    private String contacts;
    private String id;
    private String mobile;
    private String name;
    /**
     * openCac and pushService are strings, not booleans, so any on or off meaning depends on the
     * exact text the source supplies.
     */
    private String openCac;
    private String pasteCodeContent;
    private String province;
    private String pushService;
    private String telephone;
    /**
     * Only an id string; there is no reference to a parent Site object, so walking up a hierarchy
     * needs a separate lookup by this id.
     */
    private String topSiteId;
    private String wxCode;
    private String wxCodeGroup;

    public String getAddress() {
        return address;
    }

    public String getAliCode() {
        return aliCode;
    }

    public String getAliCodeGroup() {
        return aliCodeGroup;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getContacts() {
        return contacts;
    }

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getOpenCac() {
        return openCac;
    }

    public String getPasteCodeContent() {
        return pasteCodeContent;
    }

    public String getProvince() {
        return province;
    }

    public String getPushService() {
        return pushService;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getTopSiteId() {
        return topSiteId;
    }

    public String getWxCode() {
        return wxCode;
    }

    public String getWxCodeGroup() {
        return wxCodeGroup;
    }
}
