/*
 * Holds province, city and district names as three read-only strings; nothing here joins or
 * validates them, so callers combine them as needed.
 */
package com.renbeza.employe.model;

import java.io.Serializable;

public class PCDInfo implements Serializable {

    private String cityName;
    private String districtName;
    private String provinceName;

    public String getCityName() {
        return cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getProvinceName() {
        return provinceName;
    }
}
