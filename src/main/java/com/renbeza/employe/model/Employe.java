/*
 * Holds a worker profile: identity, contact, location, site and trader data, plus several int
 * flags and a check marker. Address, location, id, id-card, image, name and check fields have
 * setters. Mobile, site, trader, type, user id, the flags and the card field are read-only.
 * Primitive fields read 0 or false when unset, while Strings read null.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class Employe implements Serializable {

    private String address;
    private String area;
    private String city;
    private String id;
    /**
     * idCard and idCardImgs are plain Strings. Both can be overwritten through their setters.
     */
    private String idCard;
    private String idCardImgs;
    private String img;
    /**
     * mapFlag, traderCardFlag, type and vehicleFlag are primitive ints, so an absent value reads
     * 0, never null.
     */
    private int mapFlag;
    private String mobile;
    private String name;
    private String province;
    private String siteCode;
    private String siteId;
    private String siteName;
    private int traderCardFlag;
    private String traderName;
    private int type;
    private String userId;
    private int vehicleFlag;
    private String wjCardBc;
    /**
     * Primitive boolean that reads false until setCheck is called. It is the only boolean field
     * and the only one of the non-String fields with a setter.
     */
    private boolean check;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getId() {
        return id;
    }

    /**
     * Allows the id to be replaced after loading. userId stays read-only.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCardImgs() {
        return idCardImgs;
    }

    public void setIdCardImgs(String idCardImgs) {
        this.idCardImgs = idCardImgs;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getMapFlag() {
        return mapFlag;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getSiteCode() {
        return siteCode;
    }

    public String getSiteId() {
        return siteId;
    }

    public String getSiteName() {
        return siteName;
    }

    public int getTraderCardFlag() {
        return traderCardFlag;
    }

    public String getTraderName() {
        return traderName;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public int getVehicleFlag() {
        return vehicleFlag;
    }

    public String getWjCardBc() {
        return wjCardBc;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
