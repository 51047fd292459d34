/*
 * Serializable per-site holder of four int values, youfuFlag, orderProcessFlag, youfuQr and
 * baseVersion, each starting at 0 and changed only through its setter. The code gives none of them
 * a meaning beyond storing them.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class SwitchOfYoufu implements Serializable {

    private String siteId;

    private int youfuFlag = 0;

    private int orderProcessFlag = 0;

    private int youfuQr = 0;

    private int baseVersion = 0;



    public int getOrderProcessFlag() {
        return orderProcessFlag;
    }

    public void setOrderProcessFlag(int orderProcessFlag) {
        this.orderProcessFlag = orderProcessFlag;
    }

    public int getBaseVersion() {
        return baseVersion;
    }

    public void setBaseVersion(int baseVersion) {
        this.baseVersion = baseVersion;
    }

    public int getYoufuQr() {
        return youfuQr;
    }

    public void setYoufuQr(int youfuQr) {
        this.youfuQr = youfuQr;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public int getYoufuFlag() {
        return youfuFlag;
    }

    public void setYoufuFlag(int youfuFlag) {
        this.youfuFlag = youfuFlag;
    }

    /**
     * The text includes siteId, youfuFlag and orderProcessFlag only, so youfuQr and baseVersion
     * never appear in output built from it.
     */
    @Override
    public String toString() {
        return "SwitchOfYoufu{" +
                "siteId='" + siteId + '\'' +
                ", youfuFlag=" + youfuFlag +
                ", orderProcessFlag=" + orderProcessFlag +
                '}';
    }
}
