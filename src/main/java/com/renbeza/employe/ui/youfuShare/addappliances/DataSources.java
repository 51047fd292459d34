/*
 * Serializable record of six strings, each read through a getter; no setter or constructor in this
 * class assigns them.
 */
package com.renbeza.employe.ui.youfuShare.addappliances;

import java.io.Serializable;

/**
 * 员工名下的公众号用户（GetCustomerByEmploye返回的results中的一项）
 */
public class DataSources implements Serializable {
    private String id;
    private String openId;
    private String appId;
    private String nickName;
    private String imgUrl;
    /**
     * Kept as text; this class never parses it into a date.
     */
    private String createTime;

    public String getId() {
        return id;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAppId() {
        return appId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getCreateTime() {
        return createTime;
    }
}
