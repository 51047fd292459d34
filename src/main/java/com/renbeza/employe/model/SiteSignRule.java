/*
 * Serializable data holder for one site's sign rule: an id and site id, working, off-working and
 * creation times held as Long values, a sign point with longitude and latitude, a sign range and a
 * sign count. Sign times are kept twice, as a list of SignTime on/off string pairs and as the
 * single signTimes string. The code keeps no link between the two, since every setter only stores
 * its argument.
 */
package com.renbeza.employe.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SiteSignRule implements Serializable {

    /**
     * Explicit serial version keeps serialized instances readable across compatible changes to the
     * class, instead of relying on one computed from its members.
     */
    private static final long serialVersionUID = -5527414277827418693L;

    private String id;
    private String siteId;
    /**
     * Boxed Long, Double and Integer fields start as null and stay null until set, so callers
     * unboxing them must check first.
     */
    private Long workingTime;
    private Long offWorkingTime;
    private Long createTime;
    private String signPoint;
    private Double longitude;
    private Double latitude;
    private Integer signRange;
    private Integer signNum;
    /**
     * setList stores the caller's list reference, so later changes the caller makes to that list
     * show through getList.
     */
    private ArrayList<SignTime> list;
    private String signTimes;

    public void setList(ArrayList<SignTime> list) {
        this.list = list;
    }

    public ArrayList<SignTime> getList() {
        return list;
    }

    public Integer getSignNum() {
        return signNum;
    }

    public void setSignNum(Integer signNum) {
        this.signNum = signNum;
    }

    public String getSignTimes() {
        return signTimes;
    }

    public void setSignTimes(String signTimes) {
        this.signTimes = signTimes;
    }

    /**
     * A non-static inner class, so every SignTime is bound to an enclosing SiteSignRule instance
     * and must be created through one. It holds an on value and an off value as plain strings,
     * with no format check.
     */
    public class SignTime implements Serializable {

        private String on;

        private String off;

        public String getOn() {
            return on;
        }

        public void setOn(String on) {
            this.on = on;
        }

        public String getOff() {
            return off;
        }

        public void setOff(String off) {
            this.off = off;
        }
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getWorkingTime() {
        return workingTime;
    }

    public void setWorkingTime(Long workingTime) {
        this.workingTime = workingTime;
    }

    public Long getOffWorkingTime() {
        return offWorkingTime;
    }

    public void setOffWorkingTime(Long offWorkingTime) {
        this.offWorkingTime = offWorkingTime;
    }

    public String getSignPoint() {
        return signPoint;
    }

    public void setSignPoint(String signPoint) {
        this.signPoint = signPoint;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Integer getSignRange() {
        return signRange;
    }

    public void setSignRange(Integer signRange) {
        this.signRange = signRange;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}
