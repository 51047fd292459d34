/*
 * Serializable record of a site id, two long flags, a code type and a URL. The constructor sets
 * both flags to 0 and codeType to 2; every other value is stored as given.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

/**
 * 派件评价码、签名评价码
 */
public class EvaluateCode implements Serializable {

    /**
     * codeType starts at 2 rather than 0, so a fresh object differs from an all-default one;
     * siteId and url remain null.
     */
    public EvaluateCode() {
        pjFlag = 0;
        qmFlag = 0;
        codeType = 2;
    }

    private String siteId;
    private long pjFlag;
    private long qmFlag;
    private int codeType;
    private String url;

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public long getPjFlag() {
        return pjFlag;
    }

    public void setPjFlag(long pjFlag) {
        this.pjFlag = pjFlag;
    }

    public long getQmFlag() {
        return qmFlag;
    }

    public void setQmFlag(long qmFlag) {
        this.qmFlag = qmFlag;
    }

    public int getCodeType() {
        return codeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Prints every field, showing a null siteId or url as null.
     */
    @Override
    public String toString() {
        return "EvaluateCode{" +
                "siteId='" + siteId + '\'' +
                ", pjFlag=" + pjFlag +
                ", qmFlag=" + qmFlag +
                ", codeType=" + codeType +
                ", url='" + url + '\'' +
                '}';
    }
}
