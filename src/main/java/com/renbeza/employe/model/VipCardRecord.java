/*
 * Holds one read-only usage record of a card benefit: consumption time, an employee name, the
 * benefit name, remarks, and the two type strings rtype and userType, which this class leaves
 * uninterpreted.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class VipCardRecord implements Serializable {

    private String consumeTime;
    private String employeName;
    private String remarks;
    private String rtype;
    private String userType;
    private String vipRightsName;

    public String getConsumeTime() {
        return consumeTime;
    }

    public String getEmployeName() {
        return employeName;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getRtype() {
        return rtype;
    }

    public String getUserType() {
        return userType;
    }

    public String getVipRightsName() {
        return vipRightsName;
    }
}
