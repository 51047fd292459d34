/*
 * Holds a read-only membership card: holder name, card name and image, validity, remark, an
 * amount, and a list of VipCardDetail items.
 */
package com.renbeza.employe.model;

import java.io.Serializable;
import java.util.List;

public class VipCard implements Serializable {

    private String customerName;
    private String id;
    /**
     * getItems returns this same list object, not a copy, so changes made through it, such as
     * toggling an item's selected flag, show through the card.
     */
    private List<VipCardDetail> items;
    private String remark;
    private String validity;
    /**
     * Boxed Double, so an absent amount is null rather than 0.
     */
    private Double vipAmount;
    private String vipImg;
    private String vipName;

    public String getCustomerName() {
        return customerName;
    }

    public String getId() {
        return id;
    }

    public List<VipCardDetail> getItems() {
        return items;
    }

    public String getRemark() {
        return remark;
    }

    public String getValidity() {
        return validity;
    }

    public Double getVipAmount() {
        return vipAmount;
    }

    public String getVipImg() {
        return vipImg;
    }

    public String getVipName() {
        return vipName;
    }
}
